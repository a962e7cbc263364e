package zaltevia.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import zaltevia.autoupdater.server.ZalteViaServer;
import zaltevia.model.Alternative;
import zaltevia.model.Lecture;
import zaltevia.model.Question;
import zaltevia.model.Student;
import zaltevia.viewmodel.AnswerStatistics;

/**
 * <b>MilMilユーザとのやりとりをするアプリケーション機能</b>
 * <div>☆Thread-safe: 本クラスはMilMilサーバから 共有される可能性があります。
 *        各メソッドは他メソッドが実行中に呼び出しても動作がおかしくならないよう
 *        実装されています。
 * </div>
 * 
 */
public class ZalteViaApplication
{
	////////////////////////////定数宣言--ここから--///////////////////////////
	/** 処理成功 */
	public static final int SUCCESS = 1;

	/** 重複して登録 */
	public static final int ERR_DUPLICATE_REGISTRATION = -1;

	/** パスワードが違う */
	public static final int ERR_WRONG_PASSWORD = -2;

	/** 講義は見つからない */
	public static final int ERR_NOTFOUND_LECTURE = -10;

	/** 学生は見つからない */
	public static final int ERR_NOTFOUND_STUDENT = -11;

	/** 不正な設問、または設問なし */
	public static final int ERR_UNSUITABLE_QUESTION = -20;

	/** 不正な回答選択肢 */
	public static final int ERR_UNSUITABLE_ANSWER = -21;

	/** 一つ以上の項目がnullまたは長さ０ */
	public static final int ERR_LACK_INPUT = -30;

	/** 回答はできない（設問が閉じられた、講義が閉講された等） */
	public static final int ERR_QUESTION_CLOSE = -40;

	/** IDの空きがない */
	public static final int ERR_ID_FULL = -200;

	/** 講義が閉講された */
	public static final int ERR_LECTURE_INACTIVE = -300;

	//未回答選択肢の文字（登録時にシステムがつけます)
	public static final String NOANSWER_LABEL = "未回答";
	//選択肢の文字を設定する場合につけるprefix
	public static final String DECORARION_FOR_NEW_SELECTION = "No.";
	//新しい設問の設問文のデフォルト文字
	public static final String DEFAULT_QUESTION_CONTENT = "質問";
	
	////////////////////////////定数宣言--ここまで--///////////////////////////

	////////////////////////////シリアスオブジェクト--ここから--///////////////////////////

	/** 講義と学生をセーブするファイル */
	public static final String DEFAULT_SAVE_PATH = "lectures.obj";
	/** ファイルのパスを指定する */
	public static String saveFilePath = null;

	/** ログファイル */
	public static final String DEFAULT_LOG_FILE_PATH = "ZalteViaApplication.log";
	/**
	 * Static and read only in init, so it must be set before an instance is built. saveFilePath is
	 * likewise read at construction, by load.
	 */
	public static String logFilePath = null;

	/** ファイルの保存・読み込み時に障害 */
	private static final int ERR_FILE_SAVE = -100000;
	private static final int ERR_FILE_LOAD = -100001;
	/** 保存の有無: --trueの場合、デフォルトファイルに保存、false:しない **/
	private boolean isAbleToSave = false;

	/** 本ノードのバージョン */
	public String codeVersion = "2003/07/14 11:41";

	/** 講義一覧 **/
	private Hashtable lectures = null;

	////////////////////////////シリアスオブジェクト--ここまで--///////////////////////////

	/** MilMil学生サーバ */
	private ZalteViaServer server = null;

	//////////////////////////////ローカルオブジェクト---ここから----///////////////////////////////////////
	private static Logger logger = Logger.getLogger("zaltevia.app.ZalteViaApplication");
	//////////////////////////////ローカルオブジェクト---ここまで----///////////////////////////////////////

	/**デフォルトコンストラクター
	 */
	public ZalteViaApplication()
	{
		// 初期化
		init();
	}

	/** 内部保存データの初期化**/
	private void init()
	{
		ResourceBundle res = ResourceBundle.getBundle("zaltevia");
		String level = res.getString("appLogLevel");
		String save = res.getString("appSave");
		// The comparison is case-sensitive; only exactly "ON" turns saving on. getString throws
		// MissingResourceException if either key is absent, and Level.parse rejects an unknown
		// level name, so construction fails in those cases.
		if (save.equals("ON"))
		{
			isAbleToSave = true;
		}

		///////////////////////////ログ設定///////////////////////////////
		//log file
		FileHandler logFile= null;
		//logFilePathが設定されていればそちらを使う
		String filePath = DEFAULT_LOG_FILE_PATH;
		if(logFilePath != null){
			filePath = logFilePath;
		}

		// If the log file cannot be opened, the trace is printed and logging goes on without a
		// file handler.
		try {
			logFile = new FileHandler(filePath);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (logFile != null)
		{
			logFile.setFormatter(new SimpleFormatter());
			logger.addHandler(logFile);
		}
		logger.setLevel(Level.parse(level));

		//////////////////////////////////////////////////////////
		logger.finer("DEBUG:Instance:"+hashCode());

		//保存なモデルがあるかどうか
		if(load() == SUCCESS){
			return;
		}

		//保存データがない場合は新規作成し、ログアウト講義を登録
		lectures = new Hashtable();
		// The logoff lecture sits under the Integer key 0, while registered lectures get String
		// keys from "1" upward. So searchLecture, which takes a String, never returns it, and
		// getNewLectureId never collides with it. Only getLogoffLecture reaches it.
		lectures.put(new Integer(0), new Lecture("ログアウト", "", "", "0"));
	}

	/** 学生サーバの設定
	 * @param server 学生サーバ
	 **/
	public void setServer(ZalteViaServer server)
	{
		this.server = server;
	}

	/** 開講中の講義をファイルに保存を要求
	 * @return 常にSUCCESS
	 */
	public synchronized int save()
	{
		// Changes are written by saveModels inside each saving call; this method itself writes
		// nothing.
		return SUCCESS;
	}

	/**講義登録
	  * @param lectureName 講義名
	  * @param cKey 講義のパスワード
	  * @param teacherName 先生名
	  * @return SUCCESS 処理成功  ERR_LACK_INPUT 入力不足  ERR_DUPLICATE_REGISTRATION 重複登録  ERR_ID_FULL IDの空きなし
	  **/
	public synchronized int registLecture(
		String lectureName,
		String cKey,
		String teacherName)
	{
		logger.info(
			"registLecture, "
				+ lectureName
				+ ", "
				+ "****"
				+ ", "
				+ teacherName);

		//１：　不正な入力はどうか？
		if (lectureName == null || lectureName.length() <= 0)
		{
			return ERR_LACK_INPUT;
		}
		if (cKey == null || cKey.length() <= 0)
		{
			return ERR_LACK_INPUT;
		}
		if (teacherName == null || teacherName.length() <= 0)
		{
			return ERR_LACK_INPUT;
		}

		//２：　既存講義の重複確認;
		Lecture sameLec =
			searchLectureWithName(
				lectureName,
				teacherName);
		if (sameLec != null)
		{
			return ERR_DUPLICATE_REGISTRATION;
		}

		//３：自動ID付与し:
		String newId = getNewLectureId();

		//４：　IDの空きがない場合:
		if (newId == null)
		{
			return ERR_ID_FULL;
		}

		//講義オブジェクトを生成；
		Lecture newLec = new Lecture(lectureName, teacherName, cKey, newId);

		//講義を登録
		lectures.put(newId, newLec);
		logger.finer(
			"DEBUG:新規lecture　"
				+ newLec
				+ "追加");
		
		//５．変更を保存し、リターン
		saveModels();

		return SUCCESS;
	}

	/**講義開講
	  * @param lectureId 開講する講義のID
	  * @param cKey 講義のパスワード
	  * @return 開講した講義、講義が見つからないかパスワードが違う場合はnull
	  * @see zaltevia.app.ZalteViaApplication#closeLecture closeLecture
	  **/
	public synchronized Lecture loginLecture(
		String lectureId,
		String cKey)
	{
		//0.
		logger.info(
			"loginLecture, "
				+ lectureId
				+ ", "
				+ "****");

		//1. 対象講義を検索
		Lecture targetLec = searchLecture(lectureId);

		//講義は既存？
		if (targetLec == null)
		{
			logger.finer("DEBUG:アプリ：該当授業見つからない");
			return null;
		}

		//キーはあってる？
		if (!targetLec.getPassword().equals(cKey))
		{
			logger.finer("DEBUG:アプリ：パスワード駄目");
			return null;
		}

		//3. 講義ステータスを開講中(1)に
		targetLec.setState(Lecture.ACTIVE);

		//save models --------------------------------------------------------
		saveModels();

		// By this point the lecture is open (1) whatever its earlier state, including a lecture
		// closed by closeLecture, and the change has been saved.
		return targetLec;
	}

	/** 講義リストを出す（ログアウト講義を除く）
	  * @return List of Lecture Objects
	  **/
	public synchronized ArrayList getLectureList()
	{
		logger.info("getLectureList");
		//1. 講義を全部取得
		ArrayList responseList = getAllLectureList();

		//2. ログアウト講義を取り出す
		Lecture logoffLec = getLogoffLecture();

		//3. 削除する
		responseList.remove(logoffLec);

		// The logoff lecture is removed by equals. The list is freshly built, so removing from it
		// leaves the table untouched.
		return responseList;
	}

	/** 講義を閉じる
	  * @param lecture Lectureクラス
	  * @return SUCESS -- ノーマル、
	  * 　　　　　　ERR_NOTFOUND_LECTURE -- 講義は無効
	  * @see zaltevia.app.ZalteViaApplication#loginLecture loginLecture
	  **/
	public synchronized int closeLecture(Lecture lecture)
	{
		logger.info("closeLecture, "
				+ lecture);

		//1.　講義は有効
		if (lecture == null)
		{
			return ERR_NOTFOUND_LECTURE;
		}

		//2.現在の質問を無効(1)に
		Question q = lecture.getCurrentQuestion();
		if (q != null)
		{
			q.setState(Question.INACTIVE);
		}

		//3. 講義を閉講(2)に
		lecture.setState(Lecture.INACTIVE);

		//4. 全学生をログアウト状態に
		ArrayList students = lecture.getStudents();
		
		//学生に講義閉じたことを通知：
		if (server != null){
			server.broadcast(students, ZalteViaServer.EVENT_CLOSE_LECTURE);
		}
		
		for (int i = 0; i < students.size(); i++)
		{
			// logoutStudent is synchronized too; the monitor is reentrant, so calling it here does
			// not block. The broadcast above goes first because these moves and clearStudents
			// empty the lecture's list.
			Student student = (Student)students.get(i);

			//ログアウトする
			logoutStudent(student);
		}

		lecture.clearStudents();

		//save models --------------------------------------------------------
		saveModels();

		return SUCCESS;
	}

	/** 第ｎ問設問を設定
	* @param lecture　授業
	* @param option　設問（選択肢）数
	* @return SUCCESS 処理成功  ERR_NOTFOUND_LECTURE 講義無し  ERR_LECTURE_INACTIVE 講義が閉講中
	 */
	public synchronized int setNewSelectQuestion(
		Lecture lecture,
		int option)
	{
		/*講義が有効ではない場合はERR_NOTFOUND_LECTURE をリターンします*/

		logger.info("setNewSelectQuestion, "
				+ lecture
				+ ", "
				+ option);

		//1.講義はイネーブルかどうか..。
		if (lecture == null)
		{
			return ERR_NOTFOUND_LECTURE;
		}
		
		//閉講(2)なら
		if(Lecture.INACTIVE == lecture.getState()){
			return ERR_LECTURE_INACTIVE;
		}

		//選択肢数optionの設問を生成
		Question q = createAlternativeQuestion(option);

		registNewQuestion(lecture, q);

		return SUCCESS;
	}

	/** Yes/No設問タイプを設定する
	  * @param lecture　講義
	  * @return SUCCESS 処理成功  ERR_NOTFOUND_LECTURE　講義は無効
	  **/
	public synchronized int setNewYesNoPatternQuestion(Lecture lecture)
	{
		logger.info("setNewYesNoPatternQuestion, "
				+ lecture);

		//1.講義はイネーブルかどうか...
		if (lecture == null)
		{
			return ERR_NOTFOUND_LECTURE;
		}

		//Yes/No問題をつくる
		Question q = createAlternativeQuestion(2);

		//不正な問題データ
		ArrayList selList = q.getValidAnswers();
		// Guards against a question built with fewer valid alternatives than requested; the first
		// two become YES and NO.
		if (selList.size() < 2)
		{
			return ERR_UNSUITABLE_QUESTION;
		}

		//１番目と２番目の選択肢をYES/NOに
		Alternative selObj = (Alternative)selList.get(0);
		selObj.setContent("YES");

		selObj = (Alternative)selList.get(1);
		selObj.setContent("NO");

		registNewQuestion(lecture, q);

		return SUCCESS;
	}

	/** もう一度現在の問題を設定する
	* @param lecture (アップデート)対象の講義クラス
	* @param questionContent 質問文
	* @param answerContentList　選択肢名リスト
	* @return SUCCESS 処理成功  ERR_NOTFOUND_LECTURE 講義無し  ERR_LECTURE_INACTIVE 講義が閉講中  ERR_UNSUITABLE_QUESTION 設問無し又は締め切り済み
	 */
	public synchronized int renewQuestion(
		Lecture lecture,
		String questionContent,
		List answerContentList)
	{
		logger.info(
			"renewQuestion, "
				+ lecture
				+ ", "
				+ questionContent
				+ ", "
				+ answerContentList);

		//1.講義は有効かな

		if (lecture == null)
		{
			return ERR_NOTFOUND_LECTURE;
		}

		//閉講(2)なら
		if(Lecture.INACTIVE == lecture.getState()){
			return ERR_LECTURE_INACTIVE;
		}

		//２．現在の設問を取得、無いか無効(1)ならERR_UNSUITABLE_QUESTION　リターン。
		Question q = lecture.getCurrentQuestion();
		if (q == null || q.getState() == Question.INACTIVE)
		{
			return ERR_UNSUITABLE_QUESTION;
		}

		//３．現在の設問内容は上書き、選択肢名は先頭から順に新しい選択肢名に上書き
		q.setContent(questionContent);
		ArrayList selList = q.getValidAnswers();
		// Names are applied by position up to the shorter of the two lists. With four alternatives
		// and two names, only the first two change, the rest keep their text, and extra names are
		// ignored.
		for (int i=0;(i < selList.size()) && (i < answerContentList.size());i++){
			Alternative selObj = (Alternative)selList.get(i);
			String newSelName = (String)answerContentList.get(i);
			selObj.setContent(newSelName);
		}

		//４．設定したことを学生に通知
		if (server != null){
			//各選択肢の学生に通知
			Iterator it = q.getAnswers().iterator();
			// Notifies the students of every alternative returned by getAnswers, not the lecture's
			// student list.
			while(it.hasNext()){
				Alternative sel = (Alternative)it.next();
				server.broadcast(sel.getStudents(), ZalteViaServer.EVENT_RENEW_QUSETION);
			}
		}

		return SUCCESS;
	}

	/** 現在の問題クラスを取得する
	   * @param lecture 講義クラス
	   * @return Question クラス・・・成功
	   * 　　　　　　 null --　講義が無効,current問題が無効又は、設問なし
	  **/
	public synchronized Question getCurrentQuestion(Lecture lecture)
	{
		logger.info("getCurrentQuestion, " + lecture);

		if (lecture == null)
		{
			return null;
		}

		Question q = lecture.getCurrentQuestion();
		if (q == null)
		{
			return null;
		}

		//設問が無効(1)なら
		if (q.getState() == Question.INACTIVE)
		{
			return null;
		}

		// A closed question (state 1) is reported as null, the same as no question.
		return q;
	}

	/** 現在の回答選択肢を取得する
	  * @param lecture 講義クラス
	  * @return ArrayList クラス・・・成功
	  * 　　　　　　 null --　講義が無効,current問題が無効
	 **/
	public synchronized ArrayList getCurrentAnswers(Lecture lecture)
	{
		logger.info("getCurrentAnswers, " + lecture);

		if (lecture == null)
		{
			return null;
		}

		Question q = lecture.getCurrentQuestion();
		if (q == null)
		{
			return null;
		}

		//設問が無効(1)なら
		if (q.getState() == Question.INACTIVE)
		{
			return null;
		}

		// Returns a new list, so callers can change it without changing the question; the
		// Alternative objects themselves are shared.
		return new ArrayList(q.getValidAnswers());
	}

	/** 現在回答を閉じる
	  * @param lecture 講義クラス
	  * @return SUCCESS 処理成功  ERR_UNSUITABLE_QUESTION　設問無し  ERR_NOTFOUND_LECTURE 講義無し
	 **/
	public synchronized int closeQusetion(Lecture lecture)
	{
		logger.info("closeQusetion, " + lecture);

		if (lecture == null)
		{
			return ERR_NOTFOUND_LECTURE;
		}

		Question q = lecture.getCurrentQuestion();
		if (q == null)
		{
			return ERR_UNSUITABLE_QUESTION;
		}

		//設問無効(1)
		q.setState(Question.INACTIVE);

		//回答は学生は選択できない
		if (server != null){
			//各選択肢の学生に通知
			Iterator it = q.getAnswers().iterator();
			while(it.hasNext()){
				Alternative sel = (Alternative)it.next();
				server.broadcast(sel.getStudents(), ZalteViaServer.EVENT_CLOSE_QUESTION);
			}
		}

		return SUCCESS;
	}

	/** 回答統計情報を取得
	 * @param lecture 講義クラス
	 * @return AnswerStatistics クラス --- 成功
	 * 　　　　　　null   --- 回答統計を取ることはできない
	 **/
	public synchronized AnswerStatistics getAnswerStatistics(Lecture lecture)
	{
		logger.info("getAnswerStatistics, " + lecture);

		if (lecture == null)
		{
			return null;
		}

		Question q = lecture.getCurrentQuestion();
		if (q == null)
		{
			return null;
		}

		// Unlike getCurrentQuestion, this does not check the question state, so statistics stay
		// available after the question is closed.
		return new AnswerStatistics(q);
	}

	/**初期学生登録
	   * @return SUCCESS 処理成功  ERR_DUPLICATE_REGISTRATION　同じIDの学生が登録済み  ERR_LACK_INPUT パスワード無し
	  **/
	public synchronized int registStudent(
		String studentFamilyName,
		String studentFirstName,
		String studentId,
		String studentSimplePassword)
	{
		logger.info(
			"registStudent, "
				+ studentFamilyName
				+ ", "
				+ studentFirstName
				+ ", "
				+ studentId
				+ ", "
				+ "****");

		Student student = new Student(studentFamilyName, studentFirstName, studentId, studentSimplePassword);

		if (studentSimplePassword == null || studentSimplePassword.length() < 1)
		{
			return ERR_LACK_INPUT;
		}

		//重複チェック
		Student sameStudent = searchStudent(studentId);
		if (sameStudent != null)
		{
			return ERR_DUPLICATE_REGISTRATION;
		}

		//初期学生はログアウト講義に
		Lecture initLecture = getLogoffLecture();

		initLecture.addStudent(student);
		student.setLecture(initLecture);

		saveModels();

		return SUCCESS;
	}

	/** 学生ログイン
	 * @param studentId 学生ID
	 * @param password パスワード
	 * @param lectureId 出席する講義のID
	 * @return Student クラス --- 成功
	 * 　　　　　　null --- 学生・講義が見つからない、パスワード駄目、または講義が閉講中
	 **/
	public synchronized Student loginStudent(
		String studentId,
		String password,
		String lectureId)
	{
		logger.info(
			"loginStudent, "
				+ studentId
				+ ", "
				+ "****"
				+ ", "
				+ lectureId);

		Student student = searchStudent(studentId);
		if (student == null)
		{
			return null;
		}

		if (!password.equals(student.getPassword()))
		{
			return null;
		}

		Lecture lecture = searchLecture(lectureId);
		if (lecture == null)
		{
			return null;
		}

		//閉講(2)なら
		if (lecture.getState() == Lecture.INACTIVE)
		{
			return null;
		}

		//現在の講義から出席する講義に移動
		student.getLecture().removeStudent(student);
		lecture.addStudent(student);
		student.setLecture(lecture);

		//有効(2)な設問があれば、その設問での回答を復元
		Question currentQ = lecture.getCurrentQuestion();
		// For a question, state 2 means open and 1 closed; for a lecture, 1 means open and 2
		// closed. Moving between lectures does not touch the alternatives' student lists, so a
		// student who answered, left and logs back in gets the earlier answer restored. Otherwise
		// the answer is cleared below.
		if (currentQ != null && currentQ.getState() == Question.ACTIVE)
		{
			List ansList = currentQ.getAnswers();
			for (int i = 0; i < ansList.size(); i++)
			{
				Alternative answer = (Alternative)ansList.get(i);
				List students = answer.getStudents();
				if (students.contains(student))
				{
					student.setAnswer(answer);
					return student;
				}
			}
		}

		student.setAnswer(null);
		return student;
	}

	/** 学生をログアウト講義に移動する
	 * @param student 対象学生
	 **/
	public synchronized void logoutStudent(Student student)
	{
		Lecture lecture = student.getLecture();
		lecture.removeStudent(student);
		student.setLecture(getLogoffLecture());
		getLogoffLecture().addStudent(student);
	}

	/**選択肢回答
	  * @param student 回答者
	  * @param selNo　選択肢番号 (0~n-1)
	  * @return SUCCESS 処理成功
	  *    -- ERR_QUESTION_CLOSE -- 回答できない
	  *    -- ERR_UNSUITABLE_ANSWER -- 選択肢番号は不正
	 **/
	public synchronized int answer(
		Student student,
		int selNo)
	{
		logger.info("answer, "
				+ student
				+ ", "
				+ selNo);

		// isAbleToAnswer requires a non-null current answer, which the removal from the old
		// alternative below relies on.
		if (!isAbleToAnswer(student))
		{
			return ERR_QUESTION_CLOSE;
		}

		//授業検索
		Lecture lecture = student.getLecture();

		//授業の現在の問題を検索
		Question q = lecture.getCurrentQuestion();

		//答える選択肢を取得
		List selList = q.getValidAnswers();

		//　選択肢番号は不正
		if (selList.size() <= selNo)
		{
			return ERR_UNSUITABLE_ANSWER;
		}
		// Valid numbers run from 0 to size-1; with four alternatives, selNo 4 is rejected above.
		// The student is added to the new alternative before being removed from the old one.
		Alternative sel = (Alternative)selList.get(selNo);

		//選択肢に学生を追加
		sel.addStudent(student);

		//旧選択肢から学生を削除:
		student.getAnswer().removeStudent(student);

		//学生の回答をアップデート
		student.setAnswer(sel);

		return SUCCESS;
	}

	/** 現在回答できるかどうか判別
	* @param student 判別する学生
	* @return true --回答可能
	* 　　　　　false --回答不可
	 */
	public synchronized boolean isAbleToAnswer(Student student)
	{
		logger.info("isAbleToAnswer, " + student);

		//１．学生または学生の回答がなければfalse
		if (student == null || student.getAnswer() == null)
		{
			return false;
		}

		Lecture lecture = student.getLecture();

		Question q = lecture.getCurrentQuestion();

		//２．講義が閉講(2)なら
		if(Lecture.INACTIVE == lecture.getState()){
			return false;
		}

		//３．設問がなければfalse
		if (q == null)
		{
			return false;
		}

		//４．設問が無効(1)の場合もfalse
		if (Question.INACTIVE == q.getState())
		{
			return false;
		}

		return true;
	}

	/** 学生の場合、現在の問題クラスを返す
	 * @param student 出席している学生
	 * @return 現在の問題クラス、現在の問題が無いか無効ならnull
	 **/
	public synchronized Question getCurrentQuestion(Student student)
	{
		logger.info("getCurrentQuestion, " + student);

		Lecture lecture = student.getLecture();

		return getCurrentQuestion(lecture);
	}

	/** 学生の場合、現在の問題に対する回答選択肢を返す
	 * @param student 出席している学生
	 * @return 現在の回答選択肢のリスト、現在の問題が無いか無効ならnull
	 **/
	public synchronized ArrayList getCurrentAnswers(Student student)
	{
		logger.info("getCurrentAnswers, " + student);

		Lecture lecture = student.getLecture();

		return getCurrentAnswers(lecture);
	}

	/**************************************************************************************/
	/*****************************以下補助メソッド******************************/
	/**************************************************************************************/

	/** 内部に持っている学生を検索；ログインのときに使える
	 * @param id 学生ID
	 * @return 学生　null -- 該当する学生なし
	 **/
	private Student searchStudent(String id)
	{
		ArrayList plist = getAllLectureList();

		//すべての講義から；
		for (int i = 0; i < plist.size(); i++)
		{
			Lecture lecture = (Lecture)plist.get(i);
			//講義内の学生から：
			List slist = lecture.getStudents();
			for (int j = 0; j < slist.size(); j++)
			{
				Student s = (Student)slist.get(j);
				// Scans every lecture, the logoff one included, so a student is found wherever
				// they currently attend. IDs are unique because registStudent rejects a repeat.
				if (s.getId().equals(id)){
					return s;
				}
			}
		}
		return null;
	}

	/** 講義を検索
	 * @param id 講義ID
	 * @return Lecture or null
	 */
	private Lecture searchLecture(String id)
	{

		return (Lecture)lectures.get(id);
	}

	/** 講義名と先生名が同じ講義を検索
	   * 内部用
	   * @param lectureName 講義名
	   * @param teacherName 先生名
	   * @return Lecture or null
	   */
	private Lecture searchLectureWithName(
		String lectureName,
		String teacherName)
	{
		//講義リスト
		ArrayList plist = getAllLectureList();

		for (int i = 0; i < plist.size(); i++)
		{
			Lecture lecture = (Lecture)plist.get(i);
			// A duplicate needs both the same name and the same teacher; the same lecture name
			// under another teacher is accepted.
			if (!lecture.getName().equals(lectureName)
				|| !lecture.getTeacher().equals(teacherName))
			{
				continue;
			} else
			{
				return lecture;
			}
		}
		return null;
	}
	/** 全講義のリストを取得
	* @return ログアウト講義を含む全講義のリスト
	**/
	private ArrayList getAllLectureList()
	{
		Enumeration elements = lectures.elements();
		ArrayList responseList = new ArrayList();
		while (elements.hasMoreElements())
		{
			responseList.add(elements.nextElement());
		}

		return responseList;
	}

	/** アクティブな講義リストを取得
	* @return 開講中の講義リスト
	**/
	public synchronized ArrayList getActiveLectures()
	{
		logger.info("getActiveLectures");

		ArrayList resList = new ArrayList();

		//ログアウト講義を除く全講義を取得
		ArrayList validLecList = getLectureList();
		for (int i = 0; i < validLecList.size(); i++)
		{
			Lecture lecture = (Lecture)validLecList.get(i);

			//開講中(1)のみ
			if (lecture.getState() == Lecture.ACTIVE)
			{
				resList.add(lecture);
			}
		}
		return resList;
	}

	/**未使用の講義IDを取得
	 * 内部用
	 * @return null -- 空きはありません
	 **/
	private String getNewLectureId()
	{
		//ナンバーの上限：
		int max = Integer.MAX_VALUE;
		
		// Returns the smallest unused number as a string. With keys "1", "2" and "4" present it
		// returns "3".
		for (int i = 1; i <= max; i++)
		{
			String key = String.valueOf(i);
			if (!lectures.containsKey(key))
			{
				return key;
			}
		}

		//空きない
		return null;
	}

	/** 講義に新しい設問を設定
	 * 内部用
	 * 設問IDは現在の設問のID＋１（現在の設問がなければ０）を自動設定
	 * @param lecture 講義
	 * @param question 新しい設問
	 * @return SUCCESS 処理成功  ERR_ID_FULL 設問IDの空きなし
	 **/
	private int registNewQuestion(
		Lecture lecture,
		Question question)
	{
		int id = 0;

		Question qu = lecture.getCurrentQuestion();

		//現在の問題があれば、そのID＋１：
		if (qu != null)
		{
			id =  qu.getId();
			// Stops the increment from wrapping to a negative ID. A current question with ID 4
			// gives the new question ID 5; with no current question the first gets ID 0.
			if (id >= Integer.MAX_VALUE)
			{
				return ERR_ID_FULL;
			}
			id+=1;
		}

		question.setId(id);
		//設問を有効(2)に
		question.setState(Question.ACTIVE);
		lecture.setCurrentQuestion(question);

		//全学生の回答を未回答に
		ArrayList students = lecture.getStudents();
		for (int i = 0; i < students.size(); i++)
		{
			Student s = (Student)students.get(i);
			// Every attending student starts on the no-answer alternative, so isAbleToAnswer sees
			// a non-null answer and answer can take the student off it.
			s.setAnswer(question.getNoAnswer());
		}
		// setAllStudents hands the lecture's student list to the no-answer alternative. The
		// broadcast follows these updates, so notified students already hold the no-answer
		// alternative.
		question.getNoAnswer().setAllStudents(students);

		//設定したことを学生に通知
		if (server != null)
			server.broadcast(students, ZalteViaServer.EVENT_NEW_QUESTION);

		return SUCCESS;
	}

	/**講義データを保存する
	   * 内部メソッド
	   * @return 成功
	   * 　　　　エラーerror code　
	  **/
	private int saveModels()
	{
		//saveしなかったら飛ばす
		if (isAbleToSave == false)
		{
			// With appSave other than "ON" nothing is written, but init still loads existing
			// files.
			return SUCCESS;
		}
		
		// Only the lectures table is written; students, questions and answers are reached from it.
		// Calls that change questions or answers do not save, so those changes reach the file with
		// the next saving call.
		String filename = DEFAULT_SAVE_PATH;
		if(saveFilePath != null){
			filename = saveFilePath;
		}

		//古いほうのファイルに上書き保存
		return saveObject(lectures, getOldFile(filename));
	}

	/** オブジェクトシリアス保存メソッド
	 * 内部メソッド
	 * @param saveObj    セーブオブジェクト
	 * @param targetFile 保存するファイル
	 * @return <ul>
	 *         <li> ERR_FILE_SAVE – 保存中に障害が発生
	 * 		   <li> SUCESS 処理成功
	 * 		   </ul>
	 */
	private int saveObject(
		Object saveObj,
		File targetFile)
	{
		try
		{
			// Each save rewrites the chosen file from the start; the other file keeps the previous
			// save.
			FileOutputStream out = new FileOutputStream(targetFile);
			try
			{
				ObjectOutputStream s = new ObjectOutputStream(out);
				s.writeObject(saveObj);
				s.close();
			} finally
			{
				out.close();
			}

			return SUCCESS;

		} catch (IOException e)
		{
			logger.warning("WARNING:ERR_saveObjct():" + e);

			return ERR_FILE_SAVE;
		}
	}

	/**_NO1と_NO2のうち、更新日時の古いほうのファイルを返す（保存先に使う）
	 * @param filename　保存ファイル名
	 * @return　ファイル
	 */
	private File getOldFile(String filename)
	{
		// Saves alternate between the _NO1 and _NO2 files, so a write that stops midway leaves the
		// previous save whole in the other file. With neither file present, the starting values 0
		// and 1 pick _NO1. With only _NO1 present, its time exceeds 1, so _NO2 is picked. On equal
		// times _NO2 is picked.
		File no1File = new File(filename + "_NO1");
		File no2File = new File(filename + "_NO2");

		long no1Time = 0;
		long no2Time = 1;

		if (no1File.exists())
		{
			no1Time = no1File.lastModified();
		}

		if (no2File.exists())
		{
			no2Time = no2File.lastModified();
		}

		if (no1Time < no2Time)
		{
			return no1File;
		} else
		{
			return no2File;
		}
	}

	/** オブジェクトシリアス読み込みメソッド
	 * 内部メソッド
	 * @param targetFile 読み込みファイル
	 * @return null - 読み込みは失敗 \n
	 *         obj - 読み込まれた保存対象
	 */
	private Object loadObject(File targetFile)
	{
		Object loadObj = null;

		try
		{
			FileInputStream in =
				new FileInputStream(targetFile);
			try
			{
				ObjectInputStream s = new ObjectInputStream(in);
				loadObj = s.readObject();
			} finally
			{
				in.close();
			}

			return loadObj;

		} catch (Exception e)
		{
			// Any failure, including a missing file, unreadable data or an unknown class, gives
			// null, which load treats as a failed read.
			logger.warning("DEBUG:アプリ：loadObject:" + e);

			return null;
		}
	}

	/** _NO1と_NO2のうち、更新日時の新しいほうのファイルを返す
	 * @param filename　保存ファイル名
	 * @return　ファイル
	 */
	private File getNewFile(String filename)
	{
		File no1File = new File(filename + "_NO1");
		File no2File = new File(filename + "_NO2");

		// When at least one file exists, this method and getOldFile name different files. With
		// neither present, both name _NO1. On equal times this returns _NO1.
		long no1Time = 1;
		long no2Time = 0;

		if (no1File.exists())
		{
			no1Time = no1File.lastModified();
		}

		if (no2File.exists())
		{
			no2Time = no2File.lastModified();
		}

		if (no1Time >= no2Time)
		{
			return no1File;
		} else
		{
			return no2File;
		}
	}

	/**起動時、ファイルを読み込みして、保存された状態に戻す
	 * 
	   * @return SUCCESS 処理成功<br>ERR_FILE_LOAD－－ファイル読み込み障害
	 */
	private int load()
	{
		String filename = DEFAULT_SAVE_PATH;
		if(saveFilePath != null){
			filename = saveFilePath;
		}

		File newFile = getNewFile(filename);
		logger.finer("DEBUG:ファイル読みこみ:新しいほうのファイル:" + newFile.getPath());

		// If the newest file cannot be read, for example after a save that stopped partway, the
		// older file is tried. With only one file on disk, getOldFile names the missing one, so
		// that read also fails and ERR_FILE_LOAD is returned.
		Object obj = loadObject(newFile);
		if (obj == null)
		{
			logger.finer("DEBUG:新ファイル読み失敗");

			//Oldファイルを読み込み：
			logger.finer("DEBUG:古ファイルを読みます");
			File oldFile = getOldFile(filename);

			obj = loadObject(oldFile);
			if (obj == null)
			{
				logger.finer("DEBUG:古ファイルも読み込み失敗:" + oldFile.getPath());
				//新しいファイル、古いファイルともに読み込み失敗
				return ERR_FILE_LOAD;
			}
		}

		lectures = (Hashtable)obj;

		return SUCCESS;
	}

	/** ログアウト授業を出す
	 * 講義はオブジェクトでのみ一つ
	* @return 講義
	**/
	public synchronized Lecture getLogoffLecture()
	{
		//ログアウト授業はキー0
		// Looks up the Integer key 0 set when the table was created; a String "0" would not match.
		return (Lecture)lectures.get(new Integer(0));
	}

	/** 指定数の選択肢を持つ設問を、デフォルト文字で生成します
	  * @param num 選択肢数
	  * @return 設問クラス
	  **/
	private Question createAlternativeQuestion(int num)
	{
		// Valid alternatives are labelled from 1: with num 3 the labels are "No.1", "No.2" and
		// "No.3", while selNo in answer counts from 0.
		Question q = new Question(num);
		//設問文
		q.setContent(DEFAULT_QUESTION_CONTENT);

		//未回答文字
		q.getNoAnswer().setContent(NOANSWER_LABEL);

		ArrayList selList = q.getValidAnswers();
		//選択肢に番号をつける
		for (int i = 0; i < selList.size(); i++)
		{
			Alternative sel = (Alternative)selList.get(i);
			sel.setContent(DECORARION_FOR_NEW_SELECTION + (i + 1));
		}

		return q;
	}

}
