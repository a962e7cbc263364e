<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" import="java.util.List,zaltevia.viewmodel.AnswerStatistics" %>
<html>
<head><title>回答結果</title></head>
<body bgcolor="#FFFFFF">
<h1>回答結果</h1>
<h2>${statistics.questionContent}</h2>
<p>参加人数：${statistics.total}人</p>
<table border="1">
<tr><th>選択肢</th><th>人数</th><th>割合</th><th>回答者</th></tr>
<%
	AnswerStatistics statistics = (AnswerStatistics)session.getAttribute("statistics");
	for (int i = 0; i < statistics.getSizeOfValidAnswers(); i++) {
		List names = statistics.getAnswerStudentNamesAt(i);
		List ids = statistics.getAnswerStudentIdsAt(i);
%>
<tr><td><%= statistics.getAnswerContentAt(i) %></td><td><%= statistics.getAnswerCountAt(i) %>人</td><td><%= statistics.getAnswerPercent(i, 1) %>%</td><td>
<%		for (int j = 0; j < names.size(); j++) { %><%= names.get(j) %>（<%= ids.get(j) %>）<br><% } %>
</td></tr>
<%
	}
	List names = statistics.getNoAnswerStudentNames();
	List ids = statistics.getNoAnswerStudentIds();
%>
<tr><td><%= statistics.getNoAnswerContent() %></td><td><%= statistics.getNoAnswerCount() %>人</td><td><%= statistics.getNoAnswerPercent(1) %>%</td><td>
<%	for (int j = 0; j < names.size(); j++) { %><%= names.get(j) %>（<%= ids.get(j) %>）<br><% } %>
</td></tr>
</table>
<%@ include file="questionform.jspf" %>
</body>
</html>
