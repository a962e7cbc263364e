/*
 * Tests the student servlets through WebApp.Browser, which sends form fields as name/value pairs
 * and keeps the session cookie and the last status. join builds on TeacherPagesTest.open. It opens
 * a lecture in the teacher's browser, then registers a new student in a fresh browser and logs
 * that student in to the lecture. All tests share one running app, so each uses its own lecture
 * name and student id, and registering an id twice would fail. Results are checked both in the
 * returned HTML and in the model through WebApp.app() and WebApp.lecture().
 */
package zaltevia.servlet.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import zaltevia.WebApp;
import zaltevia.model.Lecture;
import zaltevia.servlet.teacher.TeacherPagesTest;
import zaltevia.viewmodel.AnswerStatistics;

/** The student's pages: list, register, log in, state, answer, change the answer, log out, and the smart window. */
public class StudentPagesTest {
	/**
	 * S and T are the path prefixes for the student and teacher servlets.
	 */
	private static final String S = WebApp.STUDENT;
	private static final String T = WebApp.TEACHER;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	/**
	 * Fails the test unless the page shows the registration success heading, so each id may be
	 * registered through here only once.
	 */
	private static void register(WebApp.Browser student, String id) throws Exception {
		String page = student.post(S + "RegisterServlet", "familyName", "佐藤", "firstName", "花子", "id", id, "password", "pw");
		assertTrue(page, page.contains("<h1>登録しました</h1>"));
	}

	/** Opens a lecture as a teacher, then registers the student and logs it in to the lecture. */
	public static WebApp.Browser join(WebApp.Browser teacher, String lecture, String id) throws Exception {
		String lectureId = TeacherPagesTest.open(teacher, lecture);
		WebApp.Browser student = new WebApp.Browser();
		register(student, id);
		// The login result is not checked here; callers check the page or the model.
		student.post(S + "LoginServlet", "studentId", id, "password", "pw", "lectureId", lectureId);
		return student;
	}

	@Test
	public void topListsOpenLecturesOrOnlyTheRegisterForm() throws Exception {
		// Every open lecture is closed first, whichever earlier test opened it, so the page shows
		// the "no open lectures" text.
		List open = WebApp.app().getActiveLectures();
		for (int i = 0; i < open.size(); i++) {
			WebApp.app().closeLecture((Lecture)open.get(i));
		}
		WebApp.Browser student = new WebApp.Browser();
		String page = student.get(S + "StudentServlet");
		assertTrue(page, page.contains("開講中の講義はありません"));
		assertTrue(page.contains("name=\"familyName\"") && page.contains("zaltevia.servlet.student.RegisterServlet"));
		// With nothing open, the page has the register form but no login form.
		assertFalse(page.contains("zaltevia.servlet.student.LoginServlet"));

		String id = TeacherPagesTest.open(new WebApp.Browser(), "学生一覧の講義");
		// This lecture is registered but never opened, so it must not be offered. An open
		// lecture's option shows its name with the teacher in parentheses.
		TeacherPagesTest.register(new WebApp.Browser(), "開いていない講義");
		page = student.get(S + "StudentServlet");
		assertTrue(page, page.contains("<option value=\"" + id + "\">学生一覧の講義（山田）</option>"));
		assertFalse(page.contains("開いていない講義"));
		assertTrue(page.contains("name=\"studentId\"") && page.contains("zaltevia.servlet.student.LoginServlet"));
		assertTrue(page.contains("name=\"familyName\""));
	}

	@Test
	public void registerRejectsABlankFieldABadFormatAndADuplicate() throws Exception {
		WebApp.Browser student = new WebApp.Browser();
		register(student, "r01");
		String page = student.post(S + "RegisterServlet", "familyName", "佐藤", "firstName", "花子", "id", "r01", "password", "pw");
		assertTrue(page, page.contains("<li>既に登録されています</li>"));
		page = student.post(S + "RegisterServlet", "familyName", "", "firstName", "花子", "id", "r02", "password", "pw");
		assertTrue(page, page.contains("<li>空欄の項目があります</li>"));
		// The hyphen in "r-03" breaks the digits-only rule for student ids. The page must give
		// only the format message, not the duplicate message too.
		page = student.post(S + "RegisterServlet", "familyName", "佐藤", "firstName", "花子", "id", "r-03", "password", "pw");
		assertTrue(page, page.contains("<li>学籍番号は半角数字、パスワードは半角英数で入力してください</li>"));
		assertFalse(page.contains("既に登録されています"));
	}

	@Test
	public void logInGivesTheStatePageAndTheSmartWindow() throws Exception {
		// System.out is captured during login to check what gets logged. It is restored in
		// finally, even if join throws.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		WebApp.Browser student;
		try {
			student = join(new WebApp.Browser(), "参加の講義", "l01");
		} finally {
			System.setOut(console);
		}
		String log = printed.toString("UTF-8");
		// The log must mention the session attribute for l01 but never the password "pw".
		assertTrue(log, log.contains("セッション属性[l01") && !log.contains("pw"));
		String before = student.cookie;
		String page = student.post(S + "LoginServlet", "studentId", "l01", "password", "pw", "lectureId", WebApp.lecture("参加の講義").getId());
		// A second login must give the browser a new session cookie.
		assertFalse(before.equals(student.cookie));
		// The login reply is a frameset: the main frame loads StateServlet and another frame loads
		// AppletLaunchServlet.
		assertTrue(page, page.contains("<frame name=\"main\" src=\"/zaltevia/servlet/zaltevia.servlet.student.StateServlet\">"));
		assertTrue(page.contains("src=\"/zaltevia/servlet/zaltevia.autoupdater.servlet.AppletLaunchServlet\""));
		assertTrue(WebApp.lecture("参加の講義").getStudents().toString().contains("l01"));
	}

	@Test
	public void logInFailsWithAWrongPasswordOrALectureThatIsNotOpen() throws Exception {
		WebApp.Browser student = new WebApp.Browser();
		register(student, "l02");
		WebApp.Browser teacher = new WebApp.Browser();
		String closed = TeacherPagesTest.open(teacher, "閉じた講義");
		// The teacher's logout closes the lecture, so this student's login to it must fail.
		teacher.post(T + "LogoutServlet");
		String page = student.post(S + "LoginServlet", "studentId", "l02", "password", "pw", "lectureId", closed);
		assertTrue(page, page.contains("ログインできませんでした"));
		String open = TeacherPagesTest.open(new WebApp.Browser(), "開いた講義");
		page = student.post(S + "LoginServlet", "studentId", "l02", "password", "bad", "lectureId", open);
		assertTrue(page, page.contains("ログインできませんでした"));
		// "id"/"password" is a pair that was never registered.
		page = student.post(S + "LoginServlet", "studentId", "id", "password", "password", "lectureId", open);
		assertTrue(page, page.contains("ログインできませんでした"));
	}

	@Test
	public void statePageWaitsAsksAnswersAndEndsWithTheLecture() throws Exception {
		WebApp.Browser teacher = new WebApp.Browser();
		WebApp.Browser student = join(teacher, "状態の講義", "st1");
		String page = student.get(S + "StateServlet");
		assertTrue(page, page.contains("質問が出題されるまでお待ちください"));
		assertTrue(page.contains("zaltevia.servlet.student.LogoutServlet") && page.contains("href=\"/zaltevia/servlet/zaltevia.servlet.student.StateServlet\""));

		teacher.post(T + "QuestionServlet", "questionPattern", "YN");
		page = student.get(S + "StateServlet");
		// After a YN question the state page must hold the answer form, then option 0 YES, then
		// option 1 NO, in that order.
		WebApp.assertInOrder(page, "zaltevia.servlet.student.AnswerServlet", "name=\"selectedIndex\" value=\"0\">YES", "name=\"selectedIndex\" value=\"1\">NO");

		student.post(S + "AnswerServlet", "selectedIndex", "0");
		page = student.get(S + "StateServlet");
		assertTrue(page, page.contains("<h1>回答しました</h1>"));

		teacher.post(T + "LogoutServlet");
		page = student.get(S + "StateServlet");
		// Closing the lecture shows the ended page once. The next fetch shows the top link and no
		// longer the notice.
		assertTrue(page, page.contains("<h1>授業が終了しました</h1>"));
		page = student.get(S + "StateServlet");
		assertTrue(page, page.contains("zaltevia.servlet.student.StudentServlet") && !page.contains("授業が終了しました"));
	}

	@Test
	public void answerShowsTheChosenAlternative() throws Exception {
		WebApp.Browser teacher = new WebApp.Browser();
		WebApp.Browser student = join(teacher, "回答の講義", "a01");
		teacher.post(T + "QuestionServlet", "questionPattern", "3");
		// The contents are matched to alternatives by position, so index 1 is 夏.
		teacher.post(T + "ChangeQuestionServlet", "questionContent", "好きな季節は？",
			"alternativeContent0", "春", "alternativeContent1", "夏", "alternativeContent2", "秋");
		student.get(S + "StateServlet");
		String page = student.post(S + "AnswerServlet", "selectedIndex", "1");
		assertTrue(page, page.contains("<h2>好きな季節は？</h2>") && page.contains("あなたの回答：夏"));
		assertTrue(page.contains("zaltevia.servlet.student.ReAnswerServlet"));
		AnswerStatistics statistics = WebApp.app().getAnswerStatistics(WebApp.lecture("回答の講義"));
		assertEquals("[a01]", statistics.getAnswerStudentIdsAt(1).toString());
	}

	@Test
	public void anAnswerWithoutAChoiceOrToAQuestionNoLongerCurrentShowsTheError() throws Exception {
		WebApp.Browser teacher = new WebApp.Browser();
		WebApp.Browser student = join(teacher, "古い質問の講義", "a02");
		teacher.post(T + "QuestionServlet", "questionPattern", "2");
		student.get(S + "StateServlet");
		// Posting with no selectedIndex must still answer 200 with the error page.
		String page = student.post(S + "AnswerServlet");
		assertEquals(200, student.status);
		assertTrue(page, page.contains("回答できませんでした"));
		// The student read the 2-choice question, and then a new question replaced it. Answering
		// after that must fail.
		teacher.post(T + "QuestionServlet", "questionPattern", "3");
		page = student.post(S + "AnswerServlet", "selectedIndex", "0");
		assertTrue(page, page.contains("回答できませんでした"));

		student.get(S + "StateServlet");
		// Showing the results stops answers, so even the current question refuses one.
		teacher.post(T + "ShowResultServlet");
		page = student.post(S + "AnswerServlet", "selectedIndex", "0");
		assertEquals(200, student.status);
		assertTrue(page, page.contains("回答できませんでした"));
	}

	/** The student, logged in before the question was set, is under no-answer until answering. */
	@Test
	public void changeTheAnswer() throws Exception {
		WebApp.Browser teacher = new WebApp.Browser();
		WebApp.Browser student = join(teacher, "再回答の講義", "a03");
		teacher.post(T + "QuestionServlet", "questionPattern", "2");
		Lecture lecture = WebApp.lecture("再回答の講義");
		// Right after the question is set, the logged-in student counts as not answered.
		assertEquals("[a03]", WebApp.app().getAnswerStatistics(lecture).getNoAnswerStudentIds().toString());
		student.get(S + "StateServlet");
		student.post(S + "AnswerServlet", "selectedIndex", "0");
		String page = student.post(S + "ReAnswerServlet");
		// The re-answer page offers the choices again.
		assertTrue(page, page.contains("name=\"selectedIndex\" value=\"1\""));
		student.post(S + "AnswerServlet", "selectedIndex", "1");
		AnswerStatistics statistics = WebApp.app().getAnswerStatistics(lecture);
		// The new answer moves a03 from index 0 to index 1, and the not-answered list stays empty.
		assertEquals("[]", statistics.getNoAnswerStudentIds().toString());
		assertEquals("[]", statistics.getAnswerStudentIdsAt(0).toString());
		assertEquals("[a03]", statistics.getAnswerStudentIdsAt(1).toString());

		teacher.post(T + "ShowResultServlet");
		page = student.post(S + "ReAnswerServlet");
		// Once the results are shown, re-answering is refused.
		assertTrue(page, page.contains("回答が締め切られました"));
	}

	@Test
	public void logOut() throws Exception {
		WebApp.Browser student = join(new WebApp.Browser(), "退出の講義", "o01");
		String page = student.post(S + "LogoutServlet");
		assertTrue(page, page.contains("<h1>ログアウトしました</h1>"));
		// Logging out moves the student from the lecture into the app's logoff lecture.
		assertFalse(WebApp.lecture("退出の講義").getStudents().toString().contains("o01"));
		assertTrue(WebApp.app().getLogoffLecture().getStudents().toString().contains("o01"));

		// Without a session, as when it ran out: an answer or re-answer shows the top, a logout
		// its message.
		WebApp.Browser expired = new WebApp.Browser();
		for (String servlet : new String[] {"AnswerServlet", "ReAnswerServlet"}) {
			page = expired.post(S + servlet, "selectedIndex", "0");
			assertEquals(200, expired.status);
			assertTrue(page, page.contains("zaltevia.servlet.student.StudentServlet"));
		}
		page = expired.post(S + "LogoutServlet");
		assertEquals(200, expired.status);
		assertTrue(page, page.contains("<h1>ログアウトしました</h1>"));
	}

	@Test
	public void smartWindowGivesTheAppletItsParametersAndJar() throws Exception {
		WebApp.Browser student = join(new WebApp.Browser(), "窓の講義", "p01");
		String page = student.get("servlet/zaltevia.autoupdater.servlet.AppletLaunchServlet");
		assertTrue(page, page.contains("code=\"zaltevia.autoupdater.applet.ZalteViaApplet\" codebase=\"/zaltevia/applet/\" archive=\"zaltevia-applet.jar\""));
		assertTrue(page.contains("<param name=\"userId\" value=\"p01\">"));
		// The port parameter must match the port WebApp's server listens on.
		assertTrue(page.contains("<param name=\"port\" value=\"" + WebApp.serverPort() + "\">"));
		assertTrue(page.contains("<param name=\"mainFrameTargetName\" value=\"main\">"));
		for (String name : new String[] {"version", "errorPageURL", "eventMessageInterval"}) {
			assertTrue(name, page.contains("<param name=\"" + name + "\" value=\""));
		}
		String jar = student.get("applet/zaltevia-applet.jar");
		assertEquals(200, student.status);
		// The jar is read as text. A ZIP file starts with "PK" and stores entry names
		// uncompressed, so the class entry's path can be found by contains.
		assertTrue(jar.startsWith("PK") && jar.contains("zaltevia/autoupdater/applet/ZalteViaApplet.class"));
	}
}
