<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" %>
<html>
<head><title>エラー</title></head>
<body bgcolor="#FFFFFF">
<h1>エラー</h1>
<p>${errorMessage}</p>
<%@ include file="questionform.jspf" %>
<a href="/zaltevia/servlet/zaltevia.servlet.teacher.TeacherServlet">担当者トップへ</a>
</body>
</html>
