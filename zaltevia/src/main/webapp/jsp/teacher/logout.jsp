<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" %>
<html>
<head><title>授業サポート終了</title></head>
<body bgcolor="#FFFFFF">
<h1>${message}</h1>
<a href="/zaltevia/servlet/zaltevia.servlet.teacher.TeacherServlet">担当者トップへ</a>
</body>
</html>
