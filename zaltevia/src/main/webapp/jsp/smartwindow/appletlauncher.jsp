<%@ page contentType="text/html; charset=Shift_JIS" pageEncoding="UTF-8" %>
<html>
<head><title>スマートウィンドウ</title></head>
<body bgcolor="#FFFFFF">
<applet code="zaltevia.autoupdater.applet.ZalteViaApplet" codebase="/zaltevia/applet/" archive="zaltevia-applet.jar" width="300" height="40">
<param name="version" value="5.2">
<param name="errorPageURL" value="/zaltevia/jsp/student/error.jsp">
<param name="userId" value="${student}">
<param name="mainFrameTargetName" value="main">
<param name="port" value="${server_port}">
<param name="eventMessageInterval" value="5000">
</applet>
</body>
</html>
