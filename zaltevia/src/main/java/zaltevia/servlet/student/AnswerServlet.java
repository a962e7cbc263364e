package zaltevia.servlet.student;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import zaltevia.app.ZalteViaApplication;
import zaltevia.model.Question;
import zaltevia.model.Student;
import zaltevia.servlet.ZalteViaServlet;

/**
 * Accepts a student's selected alternative for the current question.
 */
public class AnswerServlet extends ZalteViaServlet {
	public static final String SELECTED_INDEX = "selectedIndex";
	private static final String STUDENT = "student";
	private static final String QUESTION = "question";
	private static final String ALTERNATIVES = "alternatives";
	private static final String ERROR_MESSAGE = "errorMessage";
	private static final String ERROR_ANSWER_FAILURE = "回答できませんでした";
		
	public AnswerServlet(){
		super();
	}
	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		ServletContext servletContext = this.getServletContext();
		// Must run before the first getParameter call, or the encoding has no effect.
		req.setCharacterEncoding("Shift_JIS");
		
		// Expects the session created at login. No session is created here, and a request without
		// one is taken like a session without a student.
		HttpSession session = req.getSession(false);
		Student student = session == null ? null : (Student)session.getAttribute(STUDENT);
		Question sessionQuestion = session == null ? null : (Question)session.getAttribute(QUESTION);
		
		String selectedIndex = req.getParameter(SELECTED_INDEX);//anser画面で選択した選択肢のインデックス		
		if(student != null){
			// An answer counts only if an alternative was chosen, answering is open and the question
			// on the submitted page is still the student's current question. A closed or newer
			// question means the page is out of date.
			if(selectedIndex != null && this.getApp().isAbleToAnswer(student) && this.getApp().getCurrentQuestion(student).getId() == sessionQuestion.getId()){//問題と学生の現在のはずの問題idが合ってなかったらerrorにいく
				System.out.println("DEBUG: id=" + student.getId() + ",selectedIndex=" + selectedIndex + "でアプリに委託");
				// Integer.parseInt throws NumberFormatException when selectedIndex is not numeric.
				int appResult = this.getApp().answer(student, Integer.parseInt(selectedIndex));
				//answerに成功してたらこっち
				if(appResult == ZalteViaApplication.SUCCESS){
					req.setAttribute(QUESTION, this.getApp().getCurrentQuestion(student));
					req.setAttribute(ALTERNATIVES, this.getApp().getCurrentAnswers(student));
					req.setAttribute(SELECTED_INDEX, selectedIndex);
					// ReAnswerServlet sets this back to STATE_IS_ANSWERING.
					session.setAttribute(StateServlet.KEY_ANSWER_STATE, StateServlet.STATE_ANSWERED);
					RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/answersuccess.jsp");
					reqDispatcher.forward(req, res);
				}
				//応答無効時
				else{
					req.setAttribute(ERROR_MESSAGE, ERROR_ANSWER_FAILURE);
					RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/error.jsp");
					reqDispatcher.forward(req, res);
				}
			}
			else{
				req.setAttribute(ERROR_MESSAGE, ERROR_ANSWER_FAILURE);
				RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/error.jsp");
				reqDispatcher.forward(req, res);
			}
		}
		else{
			// A session without a student is sent back to the context root.
			RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/");
			reqDispatcher.forward(req, res);
		}
	}
	/**
	 * Answers are only taken by POST. GET shows the top page.
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		ServletContext servletContext = this.getServletContext();
		RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/index.html");
		reqDispatcher.forward(req, res);
	}
}
