/*
 * Handles the student sign-up form: it reads the four fields in Shift_JIS, filters the two names
 * through ServletUtilities.getFileteredFormParameter, checks for blanks and for the id and
 * password format, and asks the application to register the student only when no check failed. The
 * application's result picks the page: the success page, or else the failure page, which gets the
 * message list in the errorMessages request attribute. A request with no id parameter at all goes
 * to the top page, with no attribute set.
 */
package zaltevia.servlet.student;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zaltevia.app.ZalteViaApplication;
import zaltevia.servlet.ZalteViaServlet;
import zaltevia.servlet.ServletUtilities;

public class RegisterServlet extends ZalteViaServlet {
	public static final String FAMILY_NAME = "familyName";
	public static final String FIRST_NAME = "firstName";
	public static final String STUDENT_ID = "id";
	public static final String PASSWORD = "password";
	public static final String ERROR_MESSAGES = "errorMessages";
	private static final String ERROR_BLANK = "空欄の項目があります";
	private static final String ERROR_INAPPROPRIATE_PASSWORD = "不適切なパスワードです";
	private static final String ERROR_SAME_STUDENT = "既に登録されています";
	private static final String ERROR_WORNG_FORM = "学籍番号は半角数字、パスワードは半角英数で入力してください";
	public RegisterServlet(){
		super();
	}
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// Must come before any getParameter call, because the form is sent in Shift_JIS and
		// parameters read before this would be decoded with the container's default.
		req.setCharacterEncoding("Shift_JIS");
		ServletContext servletContext = this.getServletContext();
		int appResult = 0;
		ArrayList errorMessages = new ArrayList();
		String familyName = req.getParameter(FAMILY_NAME);
		String firstName = req.getParameter(FIRST_NAME);
		String studentId = req.getParameter(STUDENT_ID);
		String password = req.getParameter(PASSWORD);
		
		//出力時文字列フィルタ
		familyName = ServletUtilities.getFileteredFormParameter(familyName);
		// Only the two names are filtered; the id and password are checked and passed on as they
		// were received.
		firstName = ServletUtilities.getFileteredFormParameter(firstName);
		//一応エラー処理
		if(studentId == null){
			RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/index.html");
			reqDispatcher.forward(req, res);
		}
		else{
			//空欄エラー（空欄がいくつあっても一度だけ）
			if(studentId == null||studentId.length() == 0){
				errorMessages.add(ERROR_BLANK);
			}
			else if(familyName == null || familyName.length() == 0){
				errorMessages.add(ERROR_BLANK);
			}
			else if(firstName == null ||firstName.length() == 0){
				errorMessages.add(ERROR_BLANK);
			}
			else if(password == null || password.length() == 0){
				errorMessages.add(ERROR_BLANK);
			}
			//書式エラー（パスワードが無ければ空欄エラーのみ）
			if(password != null && !(password.matches("\\w+") && studentId.matches("\\w+"))){
				// \w+ accepts only ASCII letters, digits and underscore, so an id such as s-01 or
				// one in full-width digits fails here. An empty password also fails this check, so
				// a blank password adds both the blank message and the format message.
				errorMessages.add(ERROR_WORNG_FORM);
			}
			//学生登録
			if(errorMessages.size() == 0){
				System.out.println("DEBUG: id=" + studentId + "でアプリに委託");
				// If any message was added, the application is not called and appResult keeps its
				// starting 0.
				appResult = this.getApp().registStudent(familyName, firstName, studentId, password);
			}
			// A result of -1 is reported as an already registered student. Only 1 counts as
			// success.
			if(appResult == ZalteViaApplication.ERR_DUPLICATE_REGISTRATION){
				errorMessages.add(ERROR_SAME_STUDENT);
			}
			req.setAttribute(ERROR_MESSAGES, errorMessages);
			if(appResult == ZalteViaApplication.SUCCESS){//登録に成功したら
				RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/registersuccess.jsp");
				reqDispatcher.forward(req, res);
			}
			else{//登録に失敗したら
				RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/student/registerfailure.jsp");
				reqDispatcher.forward(req, res);
			}
		}
	}
	/**
	 * GET is handled like POST. Without form parameters it reaches the missing-id branch and shows
	 * the top page.
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		this.doPost(req, res);
	}
	
	
}
