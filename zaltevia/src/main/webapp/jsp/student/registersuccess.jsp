<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" %>
<html>
<head><title>学生登録</title></head>
<body bgcolor="#FFFFFF">
<h1>登録しました</h1>
<a href="/zaltevia/servlet/zaltevia.servlet.student.StudentServlet">学生トップへ</a>
</body>
</html>
