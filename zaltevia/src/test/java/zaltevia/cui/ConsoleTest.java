/*
 * Tests the teacher and student text consoles over plain sockets. The class setup starts the web
 * app and requests CuiStartServlet, and both console ports must report that they are running
 * before any test connects. Console wraps one socket and writes each line only after reading up to
 * the prompt before it. All tests share one running app, so every test uses its own lecture names
 * and student ids. The raw-socket tests and the CuiClient test check that Q, a closed stream, or
 * lines sent in a batch end or feed a session.
 */
package zaltevia.cui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import zaltevia.WebApp;
import zaltevia.model.Alternative;
import zaltevia.model.Lecture;
import zaltevia.viewmodel.AnswerStatistics;

/** The consoles, one line a command as CuiClient sends them. */
public class ConsoleTest {
	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		WebApp.Browser browser = new WebApp.Browser();
		// The console listeners are started by fetching this servlet. Its page must name both port
		// 40000 and port 40001 as running.
		String page = browser.get("servlet/zaltevia.cui.CuiStartServlet");
		assertTrue(page, page.contains("40000ポート：担当者CUI稼働中。") && page.contains("40001ポート：学生CUI稼働中。"));
	}

	/** A console session: each line is sent in answer to a prompt, a line that ends with ">". */
	static class Console {
		private BufferedReader in;
		private PrintWriter out;
		/**
		 * True when the last readToPrompt consumed a prompt that has not been answered yet. The
		 * next run must then write at once, because reading again would wait for a prompt that
		 * only comes after a line is sent.
		 */
		private boolean atPrompt = false;

		Console(int port) throws Exception {
			Socket socket = WebApp.connect(port);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// Autoflush sends each println at once. Without it the line would sit in the buffer
			// while readToPrompt blocks waiting for a reply.
			out = new PrintWriter(socket.getOutputStream(), true);
		}

		/** Sends the lines and gives all that came back, up to the next prompt. */
		String run(String... lines) throws Exception {
			StringBuilder text = new StringBuilder();
			// Example: run("1","a") on a fresh console reads the greeting up to the first prompt,
			// sends "1", reads the next prompt, sends "a", and then the final read collects
			// everything up to the following prompt.
			for (int i = 0; i < lines.length; i++) {
				if (!atPrompt) {
					readToPrompt(text);
				}
				out.println(lines[i]);
				atPrompt = false;
			}
			readToPrompt(text);
			atPrompt = true;
			return text.toString();
		}

		/**
		 * readLine gives null at end of stream. null.endsWith then throws NullPointerException, so
		 * a session the server closes makes the test fail instead of loop.
		 */
		private void readToPrompt(StringBuilder text) throws Exception {
			String line;
			do {
				line = in.readLine();
				text.append(line).append('\n');
			} while (!line.endsWith(">"));
		}
	}

	/** Registers and opens a lecture with password pw through [1] and [2]; gives its id. */
	private static String openLecture(Console teacher, String name) throws Exception {
		// Menu 1 asks in turn for the lecture name, the password and the teacher name.
		assertTrue(teacher.run("1", name, "pw", "山田").contains("成功"));
		// Menu 2 lists the lectures. Its output stops at the prompt for the id, and the regex
		// takes the digits after "ID:" on this lecture's line.
		Matcher id = Pattern.compile("授業名:" + name + " 担当:山田 ID:(\\d+)").matcher(teacher.run("2"));
		assertTrue(id.find());
		// The id and password answer the prompts left open by menu 2, and this opens the lecture.
		assertTrue(teacher.run(id.group(1), "pw").contains("成功"));
		return id.group(1);
	}

	@Test
	public void teacherRunsALectureAndStudentAnswers() throws Exception {
		Console teacher = new Console(CuiStartServlet.TEACHER_PORT);
		String id = openLecture(teacher, "端末の講義");
		assertEquals(Lecture.ACTIVE, WebApp.lecture(id).getState());
		Console student = new Console(CuiStartServlet.STUDENT_PORT);
		// Student registration asks for family name, first name, student id and password.
		assertTrue(student.run("1", "佐藤", "花子", "c01", "pw").contains("成功"));
		String login = student.run("2");
		assertTrue(login, login.contains("授業名:端末の講義 id:" + id));
		// Login asks for lecture id, student id and password.
		assertTrue(student.run(id, "c01", "pw").contains("成功"));
		// Teacher menu 3 with choice 1 sets a yes/no question; the model check confirms that
		// alternative 0 is "YES".
		assertTrue(teacher.run("3", "1").contains("成功"));
		assertEquals("YES", ((Alternative)WebApp.app().getCurrentAnswers(WebApp.lecture(id)).get(0)).getContent());
		assertTrue(teacher.run("3", "3").contains("成功"));
		// Menu 6 replaces the question text and then each alternative in order.
		assertTrue(teacher.run("6", "天気は？", "晴れ", "雨", "曇り").contains("成功"));

		String answer = student.run("3");
		// The choice prompt ends with ">", so run stops there and the next run sends the choice.
		assertTrue(answer, answer.contains("質問:天気は？\n[0]:晴れ\n[1]:雨\n[2]:曇り\n選択番号?(0-2)>"));
		assertTrue(student.run("1").contains("成功"));
		assertTrue(student.run("3", "1").contains("成功"));
		AnswerStatistics statistics = WebApp.app().getAnswerStatistics(WebApp.lecture(id));
		assertEquals("[c01]", statistics.getAnswerStudentIdsAt(1).toString());

		String answers = teacher.run("4");
		// With one participant who chose 雨, 雨 shows 1 of 1 = 100.00% and 晴れ shows 0.00%. Each row
		// names its detail key: A followed by the index, or N for no answer.
		assertTrue(answers, answers.contains("参加人数:1\n質問：天気は？\n晴れ :0人(0.00%)[詳細A→0]\n雨 :1人(100.00%)[詳細A→1]\n"));
		assertTrue(answers.contains("未回答:0人(0.00%)[詳細N]"));
		String detail = teacher.run("A", "1");
		assertTrue(detail, detail.contains("回答「雨」の回答者一覧\n佐藤　花子 id:c01\n"));
		assertTrue(teacher.run("N").contains("回答「未回答」の回答者一覧\n-"));
		// Q leaves the answer view.
		assertTrue(teacher.run("Q").contains("回答を見る　終了"));

		// Menu 7 stops accepting answers, so the student's menu 3 now prints the error. Menu 5
		// then closes the lecture.
		assertTrue(teacher.run("7").contains("成功"));
		assertTrue(student.run("3").contains("ERROR:回答受付中ではありません"));
		assertTrue(teacher.run("5").contains("成功"));
		assertEquals(Lecture.INACTIVE, WebApp.lecture(id).getState());
	}

	@Test
	public void errorPathsPrintTheirMessagesAndTheSessionGoesOn() throws Exception {
		Console student = new Console(CuiStartServlet.STUDENT_PORT);
		assertTrue(student.run("3").contains("ERROR:回答受付中ではありません"));
		assertTrue(student.run("1", "佐藤", "花子", "c02", "pw").contains("成功"));
		assertTrue(student.run("1", "佐藤", "花子", "c02", "pw").contains("ERROR:重複登録です。すでに存在しています。"));

		Console teacher = new Console(CuiStartServlet.TEACHER_PORT);
		String id = openLecture(teacher, "誤りの講義");
		// Registering a lecture name a second time prints the failure text.
		assertTrue(teacher.run("1", "誤りの講義", "pw", "山田").contains("失敗"));
		assertTrue(student.run("2", id, "c02", "bad").contains("ERROR:原因不明"));
		// The run holds "3", "5" and then text where a number is expected. It must give the
		// integer error and no success.
		String text = teacher.run("3", "5", "たくさん");
		assertTrue(text, text.contains("ERROR:入力整数エラー") && !text.contains("成功"));
		// 9 is not one of the offered choices.
		assertTrue(teacher.run("3", "9").contains("ERROR:存在しない番号を入力しました。"));
		assertTrue(teacher.run("3", "2").contains("成功"));
		teacher.run("4");
		// Choice 2 set a question with alternatives 0 and 1, so detail index 2 is out of range.
		assertTrue(teacher.run("A", "2").contains("ERROR:入力整数が範囲外"));
		assertTrue(teacher.run("2", id, "wrong").contains("ERROR:原因不明"));
	}

	/**
	 * readToEnd returns only when the server closes the socket, so a session that does not end
	 * shows up as a timeout failure.
	 */
	@Test(timeout = 60000)
	public void aSessionEndsWhenItsClientTypesQOrLeaves() throws Exception {
		Socket quits = WebApp.connect(CuiStartServlet.STUDENT_PORT);
		new PrintWriter(quits.getOutputStream(), true).println("Q");
		readToEnd(quits);
		Socket leaves = WebApp.connect(CuiStartServlet.TEACHER_PORT);
		// Shutting down output sends end of stream, as when the client goes away.
		leaves.shutdownOutput();
		readToEnd(leaves);
	}

	@Test(timeout = 60000)
	public void linesSentTogetherAnswerThePromptsInTurn() throws Exception {
		Socket pasted = WebApp.connect(CuiStartServlet.TEACHER_PORT);
		// The whole registration and the Q go out in a single write without waiting for any
		// prompt. The server must take the lines in turn as answers to its prompts.
		pasted.getOutputStream().write("1\n貼り付けの講義\npw\n山田\nQ\n".getBytes("UTF-8"));
		readToEnd(pasted);
		// readToEnd has returned, so the server has closed the session after the Q and the lines
		// before it have been handled when the lecture is looked up by name.
		WebApp.lecture("貼り付けの講義");
	}

	/**
	 * Reads and throws away bytes one at a time until the stream ends.
	 */
	private static void readToEnd(Socket socket) throws Exception {
		InputStream in = socket.getInputStream();
		while (in.read() != -1) {
		}
	}

	@Test(timeout = 60000)
	public void clientProgramSendsABlankLineAsBlankAndEndsAfterQ() throws Exception {
		// The lecture count is taken first so the test can show that the blank name registered
		// nothing.
		int lectures = WebApp.app().getLectureList().size();
		// The client runs in a separate JVM from target/classes with UTF-8 encoding. Its error
		// output is merged into the output read here.
		Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
			"-cp", "target/classes", "zaltevia.cui.CuiClient", "localhost", String.valueOf(CuiStartServlet.TEACHER_PORT))
			.redirectErrorStream(true).start();
		try {
			BufferedReader screen = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
			OutputStream keyboard = client.getOutputStream();
			StringBuilder text = new StringBuilder();
			// Entry 0 is never sent; its turn only reads the greeting up to the first prompt. The
			// lecture name is then sent as an empty line.
			String[] typed = {"", "1", "", "pw", "山田"};
			for (int i = 0; i < typed.length; i++) {
				if (i > 0) {
					keyboard.write((typed[i] + "\n").getBytes("UTF-8"));
					keyboard.flush();
				}
				String line;
				do {
					line = screen.readLine();
					text.append(line).append('\n');
				} while (!line.endsWith(">"));
			}
			// The blank lecture name must make the client print the failure right after the
			// teacher prompt.
			assertTrue(text.toString(), text.toString().contains("担当者>\n失敗\n"));
			assertEquals(lectures, WebApp.app().getLectureList().size());
			// pasted: every line is sent, up to Q
			keyboard.write("1\n貼り付けた講義\npw\n山田\nQ\n".getBytes("UTF-8"));
			keyboard.flush();
			// The client must exit within 10 seconds of the Q.
			assertTrue(client.waitFor(10, TimeUnit.SECONDS));
			WebApp.lecture("貼り付けた講義");
		} finally {
			// Kills the child JVM even when an assertion fails, so it cannot outlive the test.
			client.destroyForcibly();
		}
	}
}
