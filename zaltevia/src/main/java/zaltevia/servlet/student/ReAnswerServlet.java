/*
 * Lets a logged-in student return to the answer page for the question stored in their session. On
 * POST it asks the application whether answering is still open and whether the current question id
 * matches the one in the session. If so, it forwards to the answer page with the current question
 * and alternatives and marks the session as answering again. Otherwise it shows the answers-closed
 * error. A request without a student goes to the site root, and a GET goes to the start page.
 */
package zaltevia.servlet.student;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import zaltevia.model.Question;
import zaltevia.model.Student;
import zaltevia.servlet.ZalteViaServlet;

public class ReAnswerServlet extends ZalteViaServlet {
	private static final String STUDENT = "student";
	private static final String QUESTION = "question";
	private static final String ALTERNATIVES = "alternatives";
	private static final String ERROR_MESSAGE = "errorMessage";
	private static final String ERROR_ANSWER_CLOSED = "回答が締め切られました";
	
	/**
	 * 再回答サーブレット作成
	 */
	public ReAnswerServlet(){
		super();
	}
	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		req.setCharacterEncoding("Shift_JIS");
		ServletContext servletContext = this.getServletContext();
		HttpSession session = req.getSession(false);
		Student student = session == null ? null : (Student)session.getAttribute(STUDENT);
		Question sessionQuestion = session == null ? null : (Question)session.getAttribute(QUESTION);
		if(student != null){
			//まだ回答締め切ってなくて回答可で問題idが合ってるならこっち
			if(this.getApp().isAbleToAnswer(student) && this.getApp().getCurrentQuestion(student).getId() == sessionQuestion.getId()){
				req.setAttribute(QUESTION, this.getApp().getCurrentQuestion(student));
				req.setAttribute(ALTERNATIVES, this.getApp().getCurrentAnswers(student));
				// Replaces the STATE_ANSWERED value that AnswerServlet sets after a successful
				// answer.
				session.setAttribute(StateServlet.KEY_ANSWER_STATE, StateServlet.STATE_IS_ANSWERING);
				RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/answer.jsp");
				reqDispatcher.forward(req, res);
			}
			else{
				req.setAttribute(ERROR_MESSAGE, ERROR_ANSWER_CLOSED);
				RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/error.jsp");
				reqDispatcher.forward(req, res);

			}
		}
		else{
			RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/");
			reqDispatcher.forward(req, res);
		}
	}
	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		ServletContext servletContext = this.getServletContext();
		RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/index.html");
		reqDispatcher.forward(req, res);
	}
}
