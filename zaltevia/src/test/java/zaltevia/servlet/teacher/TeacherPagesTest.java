/*
 * Tests the teacher servlets through WebApp.Browser, whose session holds the opened lecture. The
 * public register and open helpers are also used by StudentPagesTest's join and its other tests to
 * set up lectures. The app state is shared and duplicate lecture names are rejected, so every test
 * registers names of its own. The statistics test puts students in through ZalteViaApplication
 * directly and only reads the results through the page.
 */
package zaltevia.servlet.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import zaltevia.WebApp;
import zaltevia.app.ZalteViaApplication;
import zaltevia.model.Lecture;
import zaltevia.model.Student;

/** The teacher's pages: list, register, open, set and change a question, results, close. */
public class TeacherPagesTest {
	private static final String T = WebApp.TEACHER;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		new WebApp.Browser().get(T + "TeacherServlet");
	}

	/** Registers a lecture with password pw through the page and gives its id. */
	public static String register(WebApp.Browser teacher, String name) throws Exception {
		String page = teacher.post(T + "RegisterServlet", "lectureName", name, "teacherName", "山田", "password", "pw");
		assertTrue(page, page.contains("講義を登録しました"));
		// The id is looked up in the app by lecture name rather than read from the page.
		return WebApp.lecture(name).getId();
	}

	/** Registers and opens a lecture: the browser's session holds it. */
	public static String open(WebApp.Browser teacher, String name) throws Exception {
		String id = register(teacher, name);
		String page = teacher.post(T + "LoginServlet", "lectureId", id, "password", "pw");
		// A successful login page shows the lecture name followed by its id.
		assertTrue(page, page.contains(name + "（講義ID：" + id + "）"));
		return id;
	}

	@Test
	public void topListsTheLecturesWithLoginAndRegisterForms() throws Exception {
		WebApp.Browser teacher = new WebApp.Browser();
		String id = register(teacher, "一覧の講義");
		String page = teacher.get(T + "TeacherServlet");
		// Each lecture row shows id, name and teacher, in that order.
		assertTrue(page, page.contains("<td>" + id + "</td><td>一覧の講義</td><td>山田</td>"));
		assertTrue(page.contains("zaltevia.servlet.teacher.LoginServlet") && page.contains("name=\"lectureId\""));
		assertTrue(page.contains("zaltevia.servlet.teacher.RegisterServlet") && page.contains("name=\"lectureName\""));
	}

	@Test
	public void registerRejectsABlankFieldAndADuplicate() throws Exception {
		WebApp.Browser teacher = new WebApp.Browser();
		register(teacher, "重複する講義");
		String page = teacher.post(T + "RegisterServlet", "lectureName", "重複する講義", "teacherName", "山田", "password", "pw");
		assertTrue(page, page.contains("<li>既に登録されています</li>"));
		page = teacher.post(T + "RegisterServlet", "lectureName", "", "teacherName", "山田", "password", "pw");
		assertTrue(page, page.contains("<li>空欄の項目があります</li>"));
		assertFalse(page.contains("既に登録されています"));
	}

	@Test
	public void openingGivesTheSessionANewIdAndResultsWithoutOneAskForTheLogin() throws Exception {
		WebApp.Browser teacher = new WebApp.Browser();
		teacher.get(T + "TeacherServlet");
		String before = teacher.cookie;
		open(teacher, "入り直しの講義");
		assertNotNull(before);
		// The first page visit gives a session cookie. Opening a lecture must replace it with a
		// new one.
		assertFalse(before.equals(teacher.cookie));

		WebApp.Browser stranger = new WebApp.Browser();
		// A browser with no session asking for results gets a request to log in.
		String page = stranger.post(T + "ShowResultServlet");
		assertTrue(page, page.contains("<p>ログインして下さい</p>"));
	}

	@Test
	public void openingWithAWrongPasswordFails() throws Exception {
		WebApp.Browser teacher = new WebApp.Browser();
		String id = register(teacher, "鍵の講義");
		String page = teacher.post(T + "LoginServlet", "lectureId", id, "password", "wrong");
		assertTrue(page, page.contains("授業サポートを開始できませんでした"));
		// A refused password must leave the lecture not active.
		assertFalse(WebApp.lecture(id).getState() == Lecture.ACTIVE);
	}

	@Test
	public void setAQuestionWithAlternativesOrYesNo() throws Exception {
		WebApp.Browser teacher = new WebApp.Browser();
		open(teacher, "出題の講義");
		String page = teacher.post(T + "QuestionServlet", "questionPattern", "3");
		// Pattern 3 fills in default alternatives No.1 to No.3. Their fields are numbered from 0,
		// so alternativeContent2 is the last one.
		WebApp.assertInOrder(page, "<li>No.1</li>", "<li>No.2</li>", "<li>No.3</li>", "</ol>");
		assertTrue(page.contains("name=\"alternativeContent2\" value=\"No.3\""));
		assertFalse(page.contains("alternativeContent3"));

		page = teacher.post(T + "QuestionServlet", "questionPattern", "YN");
		// YN gives a list that starts at 0 with YES and NO.
		WebApp.assertInOrder(page, "<ol start=\"0\">", "<li>YES</li>", "<li>NO</li>", "</ol>");
	}

	@Test
	public void aZeroOrTextPatternIsAnError() throws Exception {
		WebApp.Browser teacher = new WebApp.Browser();
		open(teacher, "誤りの講義");
		String page = teacher.post(T + "QuestionServlet", "questionPattern", "0");
		// Zero and non-numeric patterns give different messages.
		assertTrue(page, page.contains("選択肢数は1以上にしてください"));
		page = teacher.post(T + "QuestionServlet", "questionPattern", "three");
		assertTrue(page, page.contains("不正な問題パターンが送られました"));
	}

	@Test
	public void changeTheQuestionAndItsAlternativesByPosition() throws Exception {
		WebApp.Browser teacher = new WebApp.Browser();
		open(teacher, "変更の講義");
		teacher.post(T + "QuestionServlet", "questionPattern", "3");
		String page = teacher.post(T + "ChangeQuestionServlet", "questionContent", "明日の天気は？",
			"alternativeContent0", "晴れ", "alternativeContent1", "雨", "alternativeContent2", "曇り");
		assertTrue(page, page.contains("<h2>明日の天気は？</h2>"));
		WebApp.assertInOrder(page, "<li>晴れ</li>", "<li>雨</li>", "<li>曇り</li>");
		assertTrue(page.contains("name=\"questionContent\" value=\"明日の天気は？\""));

		teacher.post(T + "ShowResultServlet");
		// After the results are shown, a change still answers 200 but reports failure.
		page = teacher.post(T + "ChangeQuestionServlet", "questionContent", "遅い変更", "alternativeContent0", "晴れ");
		assertEquals(200, teacher.status);
		assertTrue(page, page.contains("<p>質問変更失敗</p>"));
	}

	@Test
	public void closeTheQuestionAndShowTheStatistics() throws Exception {
		WebApp.Browser teacher = new WebApp.Browser();
		String id = open(teacher, "集計の講義");
		ZalteViaApplication app = WebApp.app();
		app.registStudent("佐藤", "花子", "t61", "pw");
		app.registStudent("鈴木", "一郎", "t62", "pw");
		app.registStudent("高橋", "次郎", "t63", "pw");
		// The three students log in through the app, not the pages. Only t61 and t62 answer, both
		// choosing index 1 (No.2).
		Student s1 = app.loginStudent("t61", "pw", id);
		Student s2 = app.loginStudent("t62", "pw", id);
		assertNotNull(app.loginStudent("t63", "pw", id));
		teacher.post(T + "QuestionServlet", "questionPattern", "2");
		app.answer(s1, 1);
		app.answer(s2, 1);

		String page = teacher.post(T + "ShowResultServlet");
		// Shares: 2 of 3 is 66.7%, 1 of 3 is 33.3% and 0 of 3 is 0.0%, rounded to one decimal.
		// Each row lists its students after the figures.
		assertTrue(page, page.contains("参加人数：3人"));
		assertTrue(page, page.contains("<td>No.1</td><td>0人</td><td>0.0%</td>"));
		assertTrue(page, page.contains("<td>No.2</td><td>2人</td><td>66.7%</td><td>\n佐藤　花子（t61）<br>鈴木　一郎（t62）<br>"));
		assertTrue(page, page.contains("<td>未回答</td><td>1人</td><td>33.3%</td><td>\n高橋　次郎（t63）<br>"));
		assertTrue(page.contains("zaltevia.servlet.teacher.QuestionServlet"));
		assertEquals(-40, app.answer(s1, 0));
	}

	@Test
	public void closeTheLecture() throws Exception {
		WebApp.Browser teacher = new WebApp.Browser();
		String id = open(teacher, "終了の講義");
		String page = teacher.post(T + "LogoutServlet");
		assertTrue(page, page.contains("<h1>ログアウトしました</h1>"));
		assertEquals(Lecture.INACTIVE, WebApp.lecture(id).getState());

		id = open(teacher, "試験終了の講義");
		// TestLogout, fetched with GET, must also answer 200 and close the lecture.
		teacher.get(T + "TestLogout");
		assertEquals(200, teacher.status);
		assertEquals(Lecture.INACTIVE, WebApp.lecture(id).getState());
	}
}
