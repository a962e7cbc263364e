<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" import="java.util.List,zaltevia.model.Lecture" %>
<html>
<head><title>学生トップ</title></head>
<body bgcolor="#FFFFFF">
<h1>学生トップ</h1>
<h2>ログインする</h2>
<form method="post" action="/zaltevia/servlet/zaltevia.servlet.student.LoginServlet">
講義 <select name="lectureId">
<%
	List lectures = (List)request.getAttribute("lectures");
	for (int i = 0; i < lectures.size(); i++) {
		Lecture lecture = (Lecture)lectures.get(i);
%>
<option value="<%= lecture.getId() %>"><%= lecture.getName() %>（<%= lecture.getTeacher() %>）</option>
<%
	}
%>
</select><br>
学籍番号 <input type="text" name="studentId"><br>
パスワード <input type="password" name="password"><br>
<input type="submit" value="ログイン">
</form>
<%@ include file="registerform.jspf" %>
</body>
</html>
