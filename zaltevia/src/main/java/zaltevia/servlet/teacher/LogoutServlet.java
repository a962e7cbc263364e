/*
 * Ends a teacher's lecture: the Lecture that the teacher LoginServlet stored under "lecture" is
 * passed to the application's closeLecture, the session is invalidated, and the logout page is
 * shown with the message attribute.
 */
package zaltevia.servlet.teacher;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import zaltevia.model.Lecture;
import zaltevia.servlet.ZalteViaServlet;

public class LogoutServlet extends ZalteViaServlet {
	private static final String LECTURE = "lecture";
	public static final String MESSAGE = "message";
	private static final String LOGOUT = "ログアウトしました";

	protected void doPost(HttpServletRequest req, HttpServletResponse res)
	throws ServletException,IOException
	{
		HttpSession session = req.getSession();
		ServletContext servletContext = this.getServletContext();

		Lecture lecture = (Lecture)session.getAttribute(LECTURE);

		if(session != null){
			this.getApp().closeLecture(lecture);
			session.invalidate();
			System.out.println("DEBUG:授業" + lecture + "ログアウトしたよ");
		}
		// The message is set on every request, so the logout page always receives it.
		req.setAttribute(MESSAGE, LOGOUT);
		RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/teacher/logout.jsp");
		reqDispatcher.forward(req,res);
		System.out.println("DEBUG:授業ログアウトできなかった");
	}
}
