<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" import="java.util.List" %>
<html>
<head><title>講義登録</title></head>
<body bgcolor="#FFFFFF">
<h1>講義を登録できませんでした</h1>
<ul>
<%
	List error = (List)request.getAttribute("error");
	for (int i = 0; i < error.size(); i++) {
%>
<li><%= error.get(i) %></li>
<%
	}
%>
</ul>
<a href="/zaltevia/servlet/zaltevia.servlet.teacher.TeacherServlet">担当者トップへ</a>
</body>
</html>
