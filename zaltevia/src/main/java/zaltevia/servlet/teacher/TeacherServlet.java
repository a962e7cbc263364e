/*
 * Shows the teacher top page with the application's lecture list, stored in the request under
 * LECTURES.
 */
package zaltevia.servlet.teacher;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zaltevia.servlet.ZalteViaServlet;

public class TeacherServlet extends ZalteViaServlet {
	public static final String LECTURES = "lectures";

	protected void doGet(HttpServletRequest req, HttpServletResponse res)
    		throws ServletException, IOException {
		// Unlike the student top page, this uses getLectureList rather than the active lectures
		// and has no separate page for an empty list.
		ArrayList lectures = this.getApp().getLectureList();

		req.setAttribute(LECTURES,lectures);

		ServletContext servletContext = this.getServletContext();
		RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/teacher/top.jsp");
		reqDispatcher.forward(req,res);
	}
}
