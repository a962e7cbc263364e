<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" import="java.util.List" %>
<html>
<head><title>学生登録</title></head>
<body bgcolor="#FFFFFF">
<h1>登録できませんでした</h1>
<ul>
<%
	List errorMessages = (List)request.getAttribute("errorMessages");
	for (int i = 0; i < errorMessages.size(); i++) {
%>
<li><%= errorMessages.get(i) %></li>
<%
	}
%>
</ul>
<a href="/zaltevia/servlet/zaltevia.servlet.student.StudentServlet">学生トップへ</a>
</body>
</html>
