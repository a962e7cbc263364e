<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" %>
<html>
<head><title>授業</title></head>
<body bgcolor="#FFFFFF">
<h1>${param.closeLecture == 'yes' ? '授業が終了しました' : 'ログアウトしました'}</h1>
<a href="/zaltevia/servlet/zaltevia.servlet.student.StudentServlet">学生トップへ</a>
</body>
</html>
