<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" %>
<html>
<head><title>回答済み</title></head>
<body bgcolor="#FFFFFF">
<h1>回答しました</h1>
<h2>${question.content}</h2>
<% if (request.getAttribute("selectedIndex") != null) { %>
<p>あなたの回答：${alternatives[selectedIndex].content}</p>
<% } %>
<form method="post" action="/zaltevia/servlet/zaltevia.servlet.student.ReAnswerServlet">
<input type="submit" value="回答を変更する">
</form>
<%@ include file="menu.jspf" %>
</body>
</html>
