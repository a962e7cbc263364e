/*
 * Drives the application through a scripted lecture on a single GET. It registers a lecture, then
 * loops forever: it logs in, posts and closes a yes/no question, posts, rewords and closes a
 * three-choice question, and closes the lecture. The request returns only when a sleep is
 * interrupted.
 */
package zaltevia.servlet.student;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zaltevia.app.ZalteViaApplication;
import zaltevia.model.Lecture;
import zaltevia.servlet.ZalteViaServlet;

public class TestServlet extends ZalteViaServlet{

	//何秒おきにテスト処理をするかのミリ秒での設定
	private final int TIME = 10*1000;


	protected void doGet(HttpServletRequest req, HttpServletResponse res)throws ServletException, IOException {
		ZalteViaApplication app = this.getApp();
		app.registLecture("テストばっかり","password","山田花子");

		//10秒ごとに処理を繰り返す
		while(true){
			try{
				System.out.print("TestServlet開始 ");
				//授業のリストを取得し、該当の授業を取得
				ArrayList lectures = app.getLectureList();
				String lectureId = null;
				// The lecture is found again on each pass by the name registered above, because
				// loginLecture takes its id rather than its name.
				for(int i=0;i<lectures.size();i++){
					Lecture searchLecture = (Lecture)lectures.get(i);
					if(searchLecture.getName().equals("テストばっかり")){
						lectureId=searchLecture.getId();
						break;
					}
				}

				//ログイン
				Lecture lecture = app.loginLecture(lectureId,"password");
				System.out.print("login→");
				Thread.sleep(TIME);

				//Yes/No問題の作成
				app.setNewYesNoPatternQuestion(lecture);
				System.out.print("Q1→");
				Thread.sleep(TIME);

				//問題の終了
				app.closeQusetion(lecture);
				System.out.print("Q1終了→");
				Thread.sleep(TIME);

				//選択肢数3の選択問題を作成
				app.setNewSelectQuestion(lecture,3);
				System.out.print("Q2→");
				Thread.sleep(TIME);

				//問題文の変更
				String content = "明日の天気は？";
				// The three contents match the three alternatives created by
				// setNewSelectQuestion(lecture,3).
				ArrayList answerContents = new ArrayList();
				answerContents.add("晴れ");
				answerContents.add("雨");
				answerContents.add("曇り");

				app.renewQuestion(lecture,content,answerContents);
				System.out.print("Q2変更→");
				Thread.sleep(TIME);

				//問題の終了
				app.closeQusetion(lecture);
				System.out.print("Q2終了→");
				Thread.sleep(TIME);

				//授業のログアウト
				app.closeLecture(lecture);
				System.out.println("TestServlet終了");
				Thread.sleep(TIME);
			}
			catch(InterruptedException e){
				e.printStackTrace();
				return;
			}
		}
	}


}
