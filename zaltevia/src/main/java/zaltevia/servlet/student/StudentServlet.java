/*
 * Builds the student top page from the application's active lectures, which are put in the request
 * under LECTURES. When there are none it picks a registration-only page instead.
 */
package zaltevia.servlet.student;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zaltevia.servlet.ZalteViaServlet;

public class StudentServlet extends ZalteViaServlet {
    public static final String LECTURES = "lectures";

    protected void doGet(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException {

		ArrayList lectures = this.getApp().getActiveLectures();

		req.setAttribute(LECTURES,lectures);

		ServletContext servletContext = this.getServletContext();
		// Only an empty list selects the registration-only page, and size is called directly on
		// the returned list.
		if(lectures.size() == 0){
		    RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/topregisteronly.jsp");
		    reqDispatcher.forward(req,res);
		}
		else{
		    RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/top.jsp");
		    reqDispatcher.forward(req,res);
		}
    }
}
