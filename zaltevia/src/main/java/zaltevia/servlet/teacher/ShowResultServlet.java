/*
 * Ends the lecture's current question and shows its answer statistics to the teacher. The result
 * of closeQusetion is only printed, so statistics are fetched whether or not the close succeeded.
 * A null statistics object sends the teacher to the error page.
 */
package zaltevia.servlet.teacher;

import java.io.IOException;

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
import zaltevia.viewmodel.AnswerStatistics;

public class ShowResultServlet extends ZalteViaServlet  {
	protected void doPost(HttpServletRequest req,HttpServletResponse res)
	   	throws ServletException, IOException {
	
		//リクエストのエンコードを設定
		req.setCharacterEncoding("Shift_JIS");
		
		//セッションから授業を取り出す
		HttpSession session = req.getSession(false);
		
		// Without a session there is no lecture to close, so the request stops at the error page.
		if(session==null){
			System.out.println("ログインして下さい");
			req.setAttribute("errorMessage","ログインして下さい");
			this.getServletContext().getRequestDispatcher("/jsp/teacher/error.jsp").forward(req,res);
			return;
		}
		
		//現在の授業と問題を取り出す
		Lecture lecture = (Lecture)session.getAttribute("lecture");
		Question question=(Question)session.getAttribute("question");
		Alternative alternative=(Alternative)session.getAttribute("alternative");
		
		ServletContext servletContext = this.getServletContext();
		
		

		//問題閉鎖メソッドの呼び出し
		int result = this.getApp().closeQusetion(lecture);
		
		//CloseQuestion
		if (result == ZalteViaApplication.SUCCESS)
		{
		//成功
			System.out.println("成功");
		}
		else
		{
		//失敗：結果コードを出力する
			System.out.println(result);
		}
	
		//回答集計メソッドの呼び出し
		AnswerStatistics statistics=this.getApp().getAnswerStatistics(lecture);
	
		if (statistics!=null)
		{
		//成功：集計結果にセットし、回答ページにいく
			session.setAttribute("statistics",statistics);		
			servletContext.getRequestDispatcher("/jsp/teacher/showresult.jsp").forward(req,res);
		}
		else
		{
			System.out.println("回答の集計に失敗しました");
			req.setAttribute("errorMessage","回答の集計に失敗しました");
			servletContext.getRequestDispatcher("/jsp/teacher/error.jsp").forward(req,res);
		}
	}
}
