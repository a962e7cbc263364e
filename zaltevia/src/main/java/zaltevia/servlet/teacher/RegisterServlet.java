/*
 * Handles the lecture sign-up form: it reads the lecture name, teacher name and password in
 * Shift_JIS, filters the two names through ServletUtilities.getFileteredFormParameter, and asks
 * the application to register the lecture only when no field is blank. Unlike the student form, it
 * makes no format check, so any non-empty password is passed on. The result then picks the success
 * page or the failure page.
 */
package zaltevia.servlet.teacher;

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
    public static final String LECTURE_NAME = "lectureName";
    public static final String TEACHER_NAME = "teacherName";
    public static final String PASSWORD = "password";
    public static final String ERROR_MESSAGES = "errorMessages";
    private static final String ERROR_BLANK = "空欄の項目があります";
    private static final String ERROR_INAPPROPRIATE_PASSWORD = "不適切なパスワードです";
    private static final String ERROR_SAME_LECTURE = "既に登録されています";
    private static final String ERROR_WORNG_FORM = "パスワードは半角英数で入力してください";

    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        int appResult = 0;

        ArrayList errorMessages = new ArrayList();

        // リクエストのエンコードを設定
        req.setCharacterEncoding("Shift_JIS");

        //リクエストパラメータからコンテントを取り出す
        String lectureName = req.getParameter(LECTURE_NAME);
        String teacherName = req.getParameter(TEACHER_NAME);
        String password = req.getParameter(PASSWORD);


        // The password is not filtered and is passed on exactly as it was sent.
        lectureName = ServletUtilities.getFileteredFormParameter(lectureName);
        teacherName = ServletUtilities.getFileteredFormParameter(teacherName);


        //空欄エラー（空欄がいくつあっても一度だけ）
        if(lectureName.length() == 0)
            errorMessages.add(ERROR_BLANK);

        else if(teacherName.length() == 0)
            errorMessages.add(ERROR_BLANK);

        else if(password == null || password.length() == 0)
            errorMessages.add(ERROR_BLANK);

        // If a field was blank, the application is not called and appResult keeps its starting 0.
        if(errorMessages.size() == 0){
            // registLecture takes the lecture name, then the password, then the teacher name,
            // which is not the order in which the fields are read.
            System.out.println("DEBUG: lectureName=" + lectureName + "でアプリに委託");
    	//アプリケーションに授業登録依頼を出す
    	    appResult = this.getApp().registLecture(lectureName,password,teacherName);

    	}
        if(appResult == ZalteViaApplication.ERR_DUPLICATE_REGISTRATION)
        {
            errorMessages.add(ERROR_SAME_LECTURE);
            System.out.println("新規登録失敗");
        }

        // The list is stored under the name "error", not under ERROR_MESSAGES as in the student
        // RegisterServlet, so a page that reads it must use that name.
        req.setAttribute("error",errorMessages);

        ServletContext servletContext = this.getServletContext();
        if(appResult == ZalteViaApplication.SUCCESS){
    	//成功：成功ページに遷移
            RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/teacher/registersuccess.jsp");
            reqDispatcher.forward(req,res);
    	}
    	else{
        //失敗：失敗ページに遷移
            RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/teacher/registerfailure.jsp");
            reqDispatcher.forward(req,res);
    	}
    }
}
