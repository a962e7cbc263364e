<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" %>
<html>
<head><title>学生トップ</title></head>
<body bgcolor="#FFFFFF">
<h1>学生トップ</h1>
<p>開講中の講義はありません。</p>
<%@ include file="registerform.jspf" %>
</body>
</html>
