<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" %>
<html>
<head><title>授業</title></head>
<frameset rows="*,80">
<frame name="main" src="/zaltevia/servlet/zaltevia.servlet.student.StateServlet">
<frame name="smartwindow" src="/zaltevia/servlet/zaltevia.autoupdater.servlet.AppletLaunchServlet">
<noframes>
<body><a href="/zaltevia/servlet/zaltevia.servlet.student.StateServlet">授業へ</a></body>
</noframes>
</frameset>
</html>
