/*
 * Routes a student's polling request to the page that matches their state. With no student in the
 * session it goes to the top page. Once their lecture is inactive or is the application's logoff
 * lecture it goes to the logout page. While they may not answer it shows a waiting page, and
 * otherwise either the answer form or the answered page. Session attributes for student, question,
 * alternatives and answer state carry the student's progress between requests.
 */
package zaltevia.servlet.student;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import zaltevia.model.Lecture;
import zaltevia.model.Question;
import zaltevia.model.Student;
import zaltevia.servlet.ZalteViaServlet;

public class StateServlet extends ZalteViaServlet {
    /**
     * Session key of the answering state. This class writes STATE_IS_ANSWERING and only reads
     * STATE_ANSWERED, comparing with equals so that any Integer of the same value matches.
     */
    public static final String KEY_ANSWER_STATE = "answerState";
	public static final Integer STATE_IS_ANSWERING = new Integer(1);
	public static final Integer STATE_ANSWERED = new Integer(2);
	private static final String SELECTED_INDEX = "selectedIndex";
	private static final String STUDENT = "student";
	private static final String QUESTION = "question";
	private static final String ALTERNATIVES = "alternatives";
	public static final String MESSAGE = "message";
	private static final String LECTURE_CLOSED = "授業が終了しました";

	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {

		//このメソッドは何もせず、doPostに処理をそのまま委譲する

		doPost(req,res);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException {

		ServletContext servletContext = this.getServletContext();

        // Passing false means no session is created here. A student can only be found in an
        // existing session, so every branch past the student null check has a non-null session.
        HttpSession session = req.getSession(false);
		Student student = session == null ? null : (Student)session.getAttribute(STUDENT);
		Question question = session == null ? null : (Question)session.getAttribute(QUESTION);
		Integer answerState = session == null ? null : (Integer)session.getAttribute(KEY_ANSWER_STATE);

		RequestDispatcher reqDispatcher = null;

		//学生が登録されていない場合はトップに飛ばす
        if(student == null){
            reqDispatcher = servletContext.getRequestDispatcher("/");
            reqDispatcher.forward(req,res);
        }
        else{
			//授業の状態をチェック
			Lecture lecture = student.getLecture();

			// The session is invalidated before forwarding, so the student's stored attributes are
			// dropped together with the closed lecture.
			if(lecture.getState() == Lecture.INACTIVE||lecture.equals(this.getApp().getLogoffLecture())){
				session.invalidate();
				req.setAttribute(MESSAGE,LECTURE_CLOSED);
				reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/logout.jsp");
				reqDispatcher.forward(req,res);
			}
			else{
				if(this.getApp().isAbleToAnswer(student)){
					// The answered page is shown only when the stored question has the same id as
					// the application's current question and the state is STATE_ANSWERED. Once a
					// new question becomes current the ids differ, and the student is sent back to
					// the answer form.
					if(question != null&&this.getApp().getCurrentQuestion(student).getId() == question.getId()&&answerState!=null&&answerState.equals(StateServlet.STATE_ANSWERED)){
						reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/answersuccess.jsp");
						reqDispatcher.forward(req,res);
					}
					else{
						// Question, alternatives and state are refreshed together, which resets
						// the student to answering the current question.
						session.setAttribute(QUESTION,this.getApp().getCurrentQuestion(student));
						session.setAttribute(ALTERNATIVES,this.getApp().getCurrentAnswers(student));
						session.setAttribute(KEY_ANSWER_STATE,STATE_IS_ANSWERING);
						reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/answer.jsp");
						reqDispatcher.forward(req,res);
					}
				}
				else{
					reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/wait.jsp");
					reqDispatcher.forward(req,res);
				}
			}
        }
    }
}
