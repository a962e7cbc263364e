/*
 * Creates a new question for the teacher's lecture held in the session. The questionPattern
 * parameter is either YN for a yes/no question or a positive number of alternatives for a select
 * question. A missing session, a non-numeric pattern or a non-positive count goes to the error
 * page. Otherwise the application's result code decides between the question page and the error
 * page.
 */
package zaltevia.servlet.teacher;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import zaltevia.app.ZalteViaApplication;
import zaltevia.model.Lecture;
import zaltevia.servlet.ZalteViaServlet;

public class QuestionServlet extends ZalteViaServlet{
    private static final String ERROR_MESSAGE = "errorMessage";

    protected void doPost(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException {
        // リクエストのエンコードを設定
        req.setCharacterEncoding("Shift_JIS");

        //リクエストパラメータからコンテントを取り出す
        String questionPattern = req.getParameter("questionPattern");

        ServletContext servletContext = this.getServletContext();

        // セッションから授業、問題、選択肢を取り出す
        HttpSession session = req.getSession(false);

        if(session == null){
            req.setAttribute(ERROR_MESSAGE,"ログインして下さい");
            servletContext.getRequestDispatcher("/jsp/teacher/error.jsp").forward(req,res);
            return;
        }

        // 現在の授業ページを取り出す
        Lecture lecture = (Lecture)session.getAttribute("lecture");


        // Left unassigned because every path below either sets it or returns after forwarding.
        int result;

        //Yes/Noパターンの場合
        if(questionPattern.equals("YN"))
        {
            // 新しいYes/No問題を作成し、結果を取得
            result = this.getApp().setNewYesNoPatternQuestion(lecture);
        }
        else //選択問題の場合
        {
            int intQuestionNumber = 0;
            try
            {
                // For example, 4 gives a question with four alternatives, while abc ends here with
                // an error message.
                intQuestionNumber = Integer.parseInt(questionPattern);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                req.setAttribute(ERROR_MESSAGE,"不正な問題パターンが送られました");
                servletContext.getRequestDispatcher("/jsp/teacher/error.jsp").forward(req,res);
                return;
            }
            // Zero and negative counts are rejected here, so setNewSelectQuestion only receives 1
            // or more.
            if(intQuestionNumber>0)
            {
            //問題ごとの選択肢数をセットし、選択肢を作成
                result = this.getApp().setNewSelectQuestion(lecture, intQuestionNumber);
            }
            else
            {
            //選択肢数エラーへいく
                req.setAttribute(ERROR_MESSAGE,"選択肢数は1以上にしてください");
                servletContext.getRequestDispatcher("/jsp/teacher/error.jsp").forward(req,res);
                return;
            }
        }


        if(result == ZalteViaApplication.SUCCESS){
        //成功：問題ページに遷移する。
            System.out.println("成功");
            // The page gets the question and alternatives from the application as they were
            // created by the call above.
            req.setAttribute("question",this.getApp().getCurrentQuestion(lecture));
            req.setAttribute("alternatives",this.getApp().getCurrentAnswers(lecture));
            servletContext.getRequestDispatcher("/jsp/teacher/question.jsp").forward(req,res);
        }
        else{
        //失敗：エラー内容を表示するページに遷移する。
            req.setAttribute(ERROR_MESSAGE,"質問作成失敗");
            servletContext.getRequestDispatcher("/jsp/teacher/error.jsp").forward(req,res);
        }
    }
}
