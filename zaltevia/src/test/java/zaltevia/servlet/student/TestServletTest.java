/*
 * Requests TestServlet on a daemon thread because that request does not return. The student top
 * page is then polled every 100 ms, at most 50 times, until the scripted lecture with its teacher
 * shows in the open list. The daemon flag lets the JVM exit with the thread still blocked.
 */
package zaltevia.servlet.student;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import zaltevia.WebApp;

/** The scripted lecture loop. It never ends; this class's JVM ends it. */
public class TestServletTest {
	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	@Test
	public void aGetStartsTheScriptedLecture() throws Exception {
		String page = new WebApp.Browser().get(WebApp.STUDENT + "StudentServlet");
		assertFalse(page.contains("テストばっかり"));
		Thread loop = new Thread() {
			public void run() {
				try {
					new WebApp.Browser().get(WebApp.STUDENT + "TestServlet");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		loop.setDaemon(true);
		loop.start();
		for (int i = 0; i < 50 && !page.contains("テストばっかり"); i++) {
			Thread.sleep(100);
			page = new WebApp.Browser().get(WebApp.STUDENT + "StudentServlet");
		}
		assertTrue(page, page.contains("テストばっかり（山田花子）"));
	}
}
