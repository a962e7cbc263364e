<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" import="java.util.List,zaltevia.model.Alternative" %>
<html>
<head><title>出題中</title></head>
<body bgcolor="#FFFFFF">
<h1>出題中</h1>
<h2>${question.content}</h2>
<ol start="0">
<%
	List alternatives = (List)request.getAttribute("alternatives");
	for (int i = 0; i < alternatives.size(); i++) {
%>
<li><%= ((Alternative)alternatives.get(i)).getContent() %></li>
<%
	}
%>
</ol>
<h2>質問を変更する</h2>
<form method="post" action="/zaltevia/servlet/zaltevia.servlet.teacher.ChangeQuestionServlet">
質問 <input type="text" name="questionContent" value="${question.content}"><br>
<%
	for (int i = 0; i < alternatives.size(); i++) {
%>
選択肢<%= i %> <input type="text" name="alternativeContent<%= i %>" value="<%= ((Alternative)alternatives.get(i)).getContent() %>"><br>
<%
	}
%>
<input type="submit" value="変更">
</form>
<h2>回答を締め切る</h2>
<form method="post" action="/zaltevia/servlet/zaltevia.servlet.teacher.ShowResultServlet">
<input type="submit" value="締め切って結果を見る">
</form>
<form method="post" action="/zaltevia/servlet/zaltevia.servlet.teacher.LogoutServlet">
<input type="submit" value="授業サポートを終了する">
</form>
</body>
</html>
