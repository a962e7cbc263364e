<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" %>
<html>
<head><title>授業サポート</title></head>
<body bgcolor="#FFFFFF">
<h1>${lecture.name}（講義ID：${lecture.id}）</h1>
<%@ include file="questionform.jspf" %>
</body>
</html>
