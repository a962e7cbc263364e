<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" %>
<html>
<head><title>講義登録</title></head>
<body bgcolor="#FFFFFF">
<h1>講義を登録しました</h1>
<a href="/zaltevia/servlet/zaltevia.servlet.teacher.TeacherServlet">担当者トップへ</a>
</body>
</html>
