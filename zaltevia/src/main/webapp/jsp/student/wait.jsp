<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" %>
<html>
<head><title>待機中</title></head>
<body bgcolor="#FFFFFF">
<h1>質問が出題されるまでお待ちください</h1>
<%@ include file="menu.jspf" %>
</body>
</html>
