/*
 * Starts the embedded web application once for the class and checks that the top page links
 * TeacherServlet, StudentServlet and CuiStartServlet. It then requests TeacherServlet and opens a
 * socket to the serverPort from the settings.
 */
package zaltevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

public class WebAppStartTest {
	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	@Test
	public void indexLinksTheTopsAndTheFirstServletStartsZalteViaServer() throws Exception {
		WebApp.Browser browser = new WebApp.Browser();
		String index = browser.get("");
		assertEquals(200, browser.status);
		assertTrue(index.contains("/zaltevia/servlet/zaltevia.servlet.teacher.TeacherServlet"));
		assertTrue(index.contains("/zaltevia/servlet/zaltevia.servlet.student.StudentServlet"));
		assertTrue(index.contains("/zaltevia/servlet/zaltevia.cui.CuiStartServlet"));

		browser.get(WebApp.TEACHER + "TeacherServlet");
		assertEquals(200, browser.status);
		// connect retries every 100 ms, 51 tries in all, because the server may still be binding
		// its port.
		try (Socket socket = WebApp.connect(WebApp.serverPort())) {
			assertTrue(socket.isConnected());
		}
	}
}
