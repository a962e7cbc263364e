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

public class LoginServlet extends ZalteViaServlet {
	public static final String PASSWORD = "password";
	public static final String STUDENT_ID = "studentId";
	public static final String LECTURE_ID = "lectureId";
	public LoginServlet(){
		super();
	}
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// Must run before the parameters are read, or the Shift_JIS form values are decoded
		// wrongly.
		req.setCharacterEncoding("Shift_JIS");
		
		//フォームからの入力受け取り
		String studentId = req.getParameter(STUDENT_ID);
		String password = req.getParameter(PASSWORD);
		String lectureId = req.getParameter(LECTURE_ID);
		
		//ログ受付通知
		System.out.println("DEBUG: id=" + studentId + ", lectureId=" + lectureId + "でアプリに委託");
		
		//アプリ通信
		Student student = this.getApp().loginStudent(studentId, password, lectureId);
		
		//学生をセッション属性に保存
		if(this.isLoginSuccess(student)){
			// A session is created only on success, and one that existed before gets a new id, so
			// the old id does not reach the student. Storing the student triggers
			// SessionEventListener, which links the student to this session id.
			HttpSession session = req.getSession(true);
			req.changeSessionId();
			session.setAttribute("student", student);
		}
		ServletContext servletContext = this.getServletContext();
		//ログインに成功したらこっち
		if(this.isLoginSuccess(student)){
			RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/loginsuccess.jsp");
			reqDispatcher.forward(req, res);
		}
		//ログインに失敗したらこっち
		else{
			RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/loginfailure.jsp");
			reqDispatcher.forward(req, res);
		}
	}
	
	private boolean isLoginSuccess(Student student) {
		if(student != null){
			return true;
		}
		else {
			return false;
		}
	}	
}
