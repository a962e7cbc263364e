<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" %>
<html>
<head><title>ログイン</title></head>
<body bgcolor="#FFFFFF">
<h1>ログインできませんでした</h1>
<p>学籍番号・パスワードが違うか、講義が開講中ではありません。</p>
<a href="/zaltevia/servlet/zaltevia.servlet.student.StudentServlet">学生トップへ</a>
</body>
</html>
