/*
 * Applies a teacher's edit to the lecture's current question. It reads the new wording and one
 * text per existing alternative from the form, then passes them to renewQuestion. On success it
 * forwards the refreshed question and alternatives to the question page, otherwise it goes to the
 * error page. The lecture comes from the session, so the teacher must already have one.
 */
package zaltevia.servlet.teacher;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import zaltevia.app.ZalteViaApplication;
import zaltevia.model.Alternative;
import zaltevia.model.Lecture;
import zaltevia.model.Question;
import zaltevia.servlet.ZalteViaServlet;
import zaltevia.servlet.ServletUtilities;

public class ChangeQuestionServlet extends ZalteViaServlet {
    protected void doPost(HttpServletRequest req,HttpServletResponse res)
    throws ServletException, IOException {

        //リクエストのエンコードを設定
        req.setCharacterEncoding("Shift_JIS");

        //セッションから授業、問題、選択肢を取り出す
        HttpSession session = req.getSession(false);

        if(session==null){
            System.out.println("ログインして下さい");
            req.setAttribute("errorMessage","ログインして下さい");
            this.getServletContext().getRequestDispatcher("/jsp/teacher/error.jsp").forward(req,res);
            return;
        }
        // 現在の授業と問題を取り出す。
        Lecture lecture = (Lecture)session.getAttribute("lecture");
        Question question= (Question)session.getAttribute("question");
        Alternative alternative= (Alternative)session.getAttribute("alternative");

        // リクエストから変更後問題文を取り出す。
        String questionContent = req.getParameter("questionContent");
        questionContent=ServletUtilities.getFileteredFormParameter(questionContent);

        // リクエストから変更後選択肢を取り出す。
        // No open question gives no alternatives; renewQuestion then refuses the change.
        ArrayList currentAnswers = this.getApp().getCurrentAnswers(lecture);
        // The number of fields read follows the application's current alternatives, not the form.
        // For example, with three alternatives it reads alternativeContent0 to alternativeContent2
        // and ignores any higher-numbered fields.
        int answerSize = currentAnswers == null ? 0 : currentAnswers.size();
        ArrayList alternativeContents = new ArrayList();

        for(int i=0;i<answerSize;i++)
        {
            String alternativeContent = req.getParameter("alternativeContent" + i);
            // A missing field is skipped rather than stored as null, so the list can be shorter
            // than answerSize and later entries shift down. If alternativeContent1 is absent, the
            // text of field 2 lands at index 1.
            if(alternativeContent != null){
                alternativeContent = ServletUtilities.getFileteredFormParameter(alternativeContent);
                alternativeContents.add(alternativeContent);
            }
        }

        ServletContext servletContext = this.getServletContext();

        //問題更新メソッド呼びだし
        int result = this.getApp().renewQuestion(lecture,questionContent,alternativeContents);
        if (result == ZalteViaApplication.SUCCESS)
        {
        //成功：問題ページに遷移する。
            System.out.println("成功");
            System.out.println("DEBUG:変更後質問内容：" + this.getApp().getCurrentQuestion(lecture).getContent());
            System.out.println("DEBUG:選択肢１:" + ((Alternative)this.getApp().getCurrentAnswers(lecture).get(0)).getContent());
            // The question and alternatives are fetched again from the application after the
            // change, so the page shows the state that renewQuestion left.
            req.setAttribute("question",this.getApp().getCurrentQuestion(lecture));
            req.setAttribute("alternatives",this.getApp().getCurrentAnswers(lecture));
            servletContext.getRequestDispatcher("/jsp/teacher/question.jsp").forward(req,res);
        }
        else
        {
            //失敗：結果コードを出力し、エラー内容を表示するページに遷移する。
            System.out.println(result);
            req.setAttribute("errorMessage","質問変更失敗");
            servletContext.getRequestDispatcher("/jsp/teacher/error.jsp").forward(req,res);
        }
    }
}
