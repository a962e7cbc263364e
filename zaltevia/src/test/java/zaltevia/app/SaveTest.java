/*
 * Each test points the application's static save and log paths into a fresh temporary folder,
 * registers through one application object, then builds a new one on the same paths and checks
 * what it loaded.
 */
package zaltevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zaltevia.model.Lecture;

/** What is registered is saved and loaded again, the way ZalteViaServlet sets the paths. */
public class SaveTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String savePath;

	@Before
	public void paths() throws Exception {
		savePath = new File(folder.newFolder("objects"), "lectures.obj").getPath();
		// These paths are static, so they must be set before any ZalteViaApplication is built; the
		// rule makes new folders for each test.
		ZalteViaApplication.saveFilePath = savePath;
		ZalteViaApplication.logFilePath = new File(folder.newFolder("log"), "ZalteViaApplication.log").getPath();
	}

	@Test
	public void lecturesAndStudentsAreBackInANewApplication() {
		ZalteViaApplication app = new ZalteViaApplication();
		app.registLecture("保存する講義", "pw", "山田");
		app.registStudent("佐藤", "花子", "s01", "spw");

		ZalteViaApplication again = new ZalteViaApplication();
		List lectures = again.getLectureList();
		assertEquals(1, lectures.size());
		Lecture lecture = (Lecture)lectures.get(0);
		assertEquals("保存する講義", lecture.getName());
		assertNotNull(again.loginLecture(lecture.getId(), "pw"));
		assertNotNull(again.loginStudent("s01", "spw", lecture.getId()));
	}

	@Test
	public void anUnreadableNewerSaveGivesTheOlderOne() throws Exception {
		ZalteViaApplication app = new ZalteViaApplication();
		app.registLecture("先の講義", "pw", "山田");
		app.registLecture("後の講義", "pw", "山田");
		// Two registrations are expected to leave savePath_NO1 and savePath_NO2. The older file is
		// dated 10 seconds before the newer one, and the newer one is then overwritten with bytes
		// that are not a serialized object.
		File older = new File(savePath + "_NO1");
		File newer = new File(savePath + "_NO2");
		older.setLastModified(newer.lastModified() - 10000);
		try (FileOutputStream out = new FileOutputStream(newer)) {
			out.write("broken".getBytes());
		}

		ArrayList names = new ArrayList();
		List lectures = new ZalteViaApplication().getLectureList();
		for (int i = 0; i < lectures.size(); i++) {
			names.add(((Lecture)lectures.get(i)).getName());
		}
		// Only the first lecture comes back, so the older file is expected to hold the state saved
		// after the first registration.
		assertEquals("[先の講義]", names.toString());
	}
}
