<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" %>
<html>
<head><title>授業サポート</title></head>
<body bgcolor="#FFFFFF">
<h1>授業サポートを開始できませんでした</h1>
<p>講義IDまたはパスワードが違います。</p>
<a href="/zaltevia/servlet/zaltevia.servlet.teacher.TeacherServlet">担当者トップへ</a>
</body>
</html>
