/*
 * Passes a logged-in student's data to the applet launcher page: the request gets the port of the
 * server from getServer() and the student's id as attributes, then is forwarded to
 * appletlauncher.jsp.
 */
package zaltevia.autoupdater.servlet;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import zaltevia.model.Student;
import zaltevia.servlet.ZalteViaServlet;

public class AppletLaunchServlet extends ZalteViaServlet {
    
    public static final String STUDENT_KEY = "student";
    public static final String SERVER_PORT = "server_port";
    
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
	ServletContext servletContext = getServletContext();
	if(isLogined(req)) {
	    //サーバーポート
	    req.setAttribute(SERVER_PORT, new Integer(getServer().getPort()));
	    //学生ID
	    req.setAttribute(STUDENT_KEY, getStudent(req).getId());
	    // The JSP path is resolved against the web application's context root.
	    RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/smartwindow/appletlauncher.jsp");
	    reqDispatcher.forward(req, res);
	}
	else {//ログインしていないのか?
	    // A request with no Student in its session gets this exception instead of a page.
	    throw new ServletException("ERROR code = 100 (not logined)");
	}
    }
    private boolean isLogined(HttpServletRequest req) {
	Student student = getStudent(req);
	if(student != null) {
	    return true;
	}
	else {
	    return false;
	}
    }
    private Student getStudent(HttpServletRequest req) {
	// getSession(true) creates a session when none exists, so a first visit yields null here and
	// counts as not logged in.
	HttpSession session = req.getSession(true);
	return (Student)session.getAttribute("student");
    }
}
