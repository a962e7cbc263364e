<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" import="java.util.List,zaltevia.model.Lecture" %>
<html>
<head><title>担当者トップ</title></head>
<body bgcolor="#FFFFFF">
<h1>担当者トップ</h1>
<h2>登録講義一覧</h2>
<table border="1">
<tr><th>講義ID</th><th>講義名</th><th>担当者</th></tr>
<%
	List lectures = (List)request.getAttribute("lectures");
	for (int i = 0; i < lectures.size(); i++) {
		Lecture lecture = (Lecture)lectures.get(i);
%>
<tr><td><%= lecture.getId() %></td><td><%= lecture.getName() %></td><td><%= lecture.getTeacher() %></td></tr>
<%
	}
%>
</table>
<h2>授業サポートを開始する</h2>
<form method="post" action="/zaltevia/servlet/zaltevia.servlet.teacher.LoginServlet">
講義ID <input type="text" name="lectureId"><br>
パスワード <input type="password" name="password"><br>
<input type="submit" value="開始">
</form>
<h2>講義を登録する</h2>
<form method="post" action="/zaltevia/servlet/zaltevia.servlet.teacher.RegisterServlet">
講義名 <input type="text" name="lectureName"><br>
担当者名 <input type="text" name="teacherName"><br>
パスワード <input type="password" name="password"><br>
<input type="submit" value="登録">
</form>
</body>
</html>
