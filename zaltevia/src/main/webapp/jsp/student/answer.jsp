<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" import="java.util.List,zaltevia.model.Alternative" %>
<html>
<head><title>回答</title></head>
<body bgcolor="#FFFFFF">
<h1>${question.content}</h1>
<form method="post" action="/zaltevia/servlet/zaltevia.servlet.student.AnswerServlet">
<%
	List alternatives = (List)session.getAttribute("alternatives");
	for (int i = 0; i < alternatives.size(); i++) {
%>
<input type="radio" name="selectedIndex" value="<%= i %>"><%= ((Alternative)alternatives.get(i)).getContent() %><br>
<%
	}
%>
<input type="submit" value="回答">
</form>
<%@ include file="menu.jspf" %>
</body>
</html>
