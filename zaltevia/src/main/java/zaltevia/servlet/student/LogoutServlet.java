/*
 * Logs a student out on POST. The application is told first, then the session is invalidated, and
 * the logout page is shown whether or not anyone was logged in. Invalidation removes the student
 * attribute, which makes SessionEventListener notify the server and drop the student's connection.
 * A GET is forwarded to the start page.
 */
package zaltevia.servlet.student;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import zaltevia.model.Student;
import zaltevia.servlet.ZalteViaServlet;

public class LogoutServlet extends ZalteViaServlet {
	private static final String STUDENT = "student";//session attribute
	public static final String MESSAGE = "message";//request attribute
	private static final String LOGOUT="ログアウトしました";
	
	/**
	 * 学生ログアウトサーブレット生成
	 */
	public LogoutServlet(){
		super();
	}
	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		ServletContext servletContext = this.getServletContext();
		// Expects the session created at login; without one, no student is logged out.
		HttpSession session = req.getSession(false);
		Student student = session == null ? null : (Student)session.getAttribute(STUDENT);
		if(student != null){
			this.getApp().logoutStudent(student);
			session.invalidate();
		}
		// This is set on both paths, so a repeated logout or one without a session shows the same
		// message.
		req.setAttribute(MESSAGE, LOGOUT);
		RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/logout.jsp");
		reqDispatcher.forward(req, res);
	}
	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		ServletContext servletContext = this.getServletContext();
		RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/index.html");
		reqDispatcher.forward(req, res);
	}
}
