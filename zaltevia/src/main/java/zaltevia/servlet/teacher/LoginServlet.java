/*
 * Logs a teacher into a lecture: the lecture id and password from the Shift_JIS form go to the
 * application's loginLecture, and a non-null Lecture means success. On success the Lecture is
 * stored in the session under "lecture", where the teacher LogoutServlet reads it back, and the
 * lecture page is shown; on null the failure page is shown.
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

public class LoginServlet extends ZalteViaServlet {

    private static final String PASSWORD="password";
    private static final String LECTURE_ID="lectureId";

    protected void doPost(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException {

    	// Must come before the parameters are read, or the Shift_JIS values are decoded wrongly.
    	req.setCharacterEncoding("Shift_JIS");

        String lectureId = req.getParameter(LECTURE_ID);
        String password = req.getParameter(PASSWORD);

        System.out.println("DEBUG: id=" + lectureId + "でアプリに委託");
        // The servlet only sees null on failure, so it shows the same failure page whatever the
        // reason.
        Lecture lecture=this.getApp().loginLecture(lectureId,password);

        ServletContext servletContext = this.getServletContext();

        if (lecture!=null) { //成功
            // 新しくセッションオブジェクトを生成する。
            HttpSession session = req.getSession(true);
            // ログイン前からのセッションならIDを新しくし、前のIDでは授業に入れないようにする。
            req.changeSessionId();
            // 得られたLectureをセッションに記録する。
            session.setAttribute("lecture", lecture);
            // ログイン後の授業ページにアクセスする。
            RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/teacher/lecture.jsp");
            reqDispatcher.forward(req,res);
        } else { // 失敗
            //ログイン失敗の通知ページに遷移する。
            RequestDispatcher reqDispatcher = servletContext.getRequestDispatcher("/jsp/teacher/loginfailure.jsp");
            reqDispatcher.forward(req,res);
        }
    }
}
