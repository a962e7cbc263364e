/*
 * Closes the lecture stored in the current session and invalidates that session, printing debug
 * lines. It forwards nowhere and writes no response body.
 */
package zaltevia.servlet.teacher;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import zaltevia.model.Lecture;
import zaltevia.servlet.ZalteViaServlet;

public class TestLogout extends ZalteViaServlet {

	protected void doGet(HttpServletRequest req, HttpServletResponse res)
	throws ServletException,IOException
	{
		// Without an argument, getSession creates a session when none exists, so lecture can be
		// null here.
		HttpSession session = req.getSession();

		if(session != null){
			Lecture lecture = (Lecture)session.getAttribute("lecture");
			this.getApp().closeLecture(lecture);
			session.invalidate();
			System.out.println("DEBUG:授業" + lecture + "ログアウトしたよ");
		}
		System.out.println("DEBUG:授業ログアウトできなかった");
	}
}
