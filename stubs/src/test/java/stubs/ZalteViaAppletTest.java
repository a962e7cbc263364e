/*
 * Starts ZalteViaApplet in AppletHost against a local socket, reads the user id it sends, pushes
 * two events and checks the printed showDocument lines, since this host prints the page a browser
 * would open.
 */
package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import zaltevia.autoupdater.applet.LectureEvent;
import zaltevia.autoupdater.applet.ZalteViaApplet;

/** The applet connects, sends its user id and opens each event's page where it names. */
public class ZalteViaAppletTest {
	@Test
	public void opensEachEventsPageInItsFrame() throws Exception {
		assumeFalse("the applet's message window needs a display", GraphicsEnvironment.isHeadless());
		try (ServerSocket server = new ServerSocket(0)) {
			Map parameters = new HashMap();
			parameters.put("version", "5.2");
			parameters.put("errorPageURL", "/zaltevia/jsp/student/error.jsp");
			parameters.put("userId", "s01");
			parameters.put("mainFrameTargetName", "main");
			parameters.put("port", String.valueOf(server.getLocalPort()));
			parameters.put("eventMessageInterval", "100");
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			AppletHost host = new AppletHost(new URL("http://localhost:8080/zaltevia/applet/"), parameters, new PrintStream(printed, true, "UTF-8"));
			host.start(new ZalteViaApplet());

			Socket socket = server.accept();
			socket.setSoTimeout(10000);
			assertEquals("s01", new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
			ObjectOutputStream events = new ObjectOutputStream(socket.getOutputStream());
			events.writeObject(new LectureEvent("/zaltevia/servlet/zaltevia.servlet.student.StateServlet", "質問が出題されました。", LectureEvent.TARGET_MAIN_FRAME));
			events.writeObject(new LectureEvent("/zaltevia/jsp/smartwindow/closesmartwindow.jsp?closeLecture=yes", "終了", LectureEvent.TARGET_SMART_WINDOW, false));
			events.flush();

			String shown = "";
			for (int i = 0; i < 100 && !shown.contains("showDocument _parent"); i++) {
				Thread.sleep(100);
				shown = printed.toString("UTF-8");
			}
			int main = shown.indexOf("showDocument main http://localhost:8080/zaltevia/servlet/zaltevia.servlet.student.StateServlet?forNoCache=");
			int parent = shown.indexOf("showDocument _parent http://localhost:8080/zaltevia/jsp/smartwindow/closesmartwindow.jsp?closeLecture=yes&forNoCache=");
			assertTrue(shown, main >= 0 && parent > main);
			socket.close();
		}
	}
}
