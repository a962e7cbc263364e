package zaltevia.autoupdater.server;

import static org.junit.Assert.assertEquals;

import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

import zaltevia.WebApp;
import zaltevia.autoupdater.applet.LectureEvent;
import zaltevia.model.Student;
import zaltevia.servlet.student.StudentPagesTest;

/** ZalteViaServer pushes each event to the applet of each student it concerns. */
public class PushTest {
	private static final String S = WebApp.STUDENT;
	private static final String T = WebApp.TEACHER;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	/** Connects as the logged-in student's applet does. */
	private static ObjectInputStream appletOf(String id) throws Exception {
		Socket socket = WebApp.connect(WebApp.serverPort());
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
		out.println(id);
		ObjectInputStream applet = new ObjectInputStream(socket.getInputStream());
		// The server sends the stream header before it files the stream under the student, and
		// sends no word when it has: give it that moment, as a person at the browser would.
		Thread.sleep(300);
		return applet;
	}

	private static void assertEvent(LectureEvent expected, ObjectInputStream applet) throws Exception {
		LectureEvent event = (LectureEvent)applet.readObject();
		assertEquals(expected.getUrl(), event.getUrl());
		assertEquals(expected.getTarget(), event.getTarget());
		assertEquals(expected.getMessage(), event.getMessage());
	}

	@Test
	public void eachQuestionAndLectureEventReachesTheStudent() throws Exception {
		WebApp.Browser teacher = new WebApp.Browser();
		StudentPagesTest.join(teacher, "通知の講義", "e01");
		ObjectInputStream applet = appletOf("e01");

		teacher.post(T + "QuestionServlet", "questionPattern", "2");
		assertEvent(ZalteViaServer.EVENT_NEW_QUESTION, applet);
		teacher.post(T + "ChangeQuestionServlet", "questionContent", "変更後", "alternativeContent0", "A", "alternativeContent1", "B");
		assertEvent(ZalteViaServer.EVENT_RENEW_QUSETION, applet);
		teacher.post(T + "ShowResultServlet");
		assertEvent(ZalteViaServer.EVENT_CLOSE_QUESTION, applet);
		teacher.post(T + "LogoutServlet");
		assertEvent(ZalteViaServer.EVENT_CLOSE_LECTURE, applet);
	}

	/** Neither a log file that can't be made nor a student whose applet never connected stops the server. */
	@Test
	public void aServerWithoutItsLogFileLetsAStudentWithoutAnAppletGo() throws Exception {
		ZalteViaServer.logFilePath = "target/no-such-folder/ZalteViaServer.log";
		ZalteViaServer server = new ZalteViaServer(0);
		server.deleteConnectionStudentWithSocket(new Student("佐藤", "花子", "e03", "pw"));
	}

	@Test
	public void logoutIsPushedAndTheConnectionClosed() throws Exception {
		WebApp.Browser student = StudentPagesTest.join(new WebApp.Browser(), "退出通知の講義", "e02");
		ObjectInputStream applet = appletOf("e02");

		student.post(S + "LogoutServlet");
		assertEvent(ZalteViaServer.EVENT_STUDENT_LOGOUT, applet);
		try {
			applet.readObject();
			throw new AssertionError("still connected");
		} catch (EOFException closed) {
		}
	}
}
