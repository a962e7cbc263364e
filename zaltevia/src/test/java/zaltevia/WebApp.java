package zaltevia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

import zaltevia.app.ZalteViaApplication;
import zaltevia.model.Lecture;

/**
 * The web application in an embedded Jetty, as "mvn jetty:run" serves it, on a port of its own and
 * from a copy of src/main/webapp in a temporary folder, so that its data folder is its own. Each
 * test class runs in a JVM of its own, so each gets a new application.
 */
public class WebApp {
	public static final String TEACHER = "servlet/zaltevia.servlet.teacher.";
	public static final String STUDENT = "servlet/zaltevia.servlet.student.";

	private static WebAppContext context = null;
	private static String base = null;

	public static synchronized void start() throws Exception {
		if (context != null) {
			return;
		}
		Path dir = Files.createTempDirectory("zaltevia");
		copy(Paths.get("src/main/webapp"), dir);
		copy(Paths.get("target/applet"), dir);
		Files.createDirectories(dir.resolve("data/objects"));
		Files.createDirectories(dir.resolve("data/log"));

		Server server = new Server(new InetSocketAddress("localhost", 0));
		Configuration.ClassList.setServerDefault(server).addBefore(
			"org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
			"org.eclipse.jetty.annotations.AnnotationConfiguration");
		context = new WebAppContext(dir.toString(), "/zaltevia");
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
		base = "http://localhost:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/zaltevia/";
	}

	/** Copies a folder, but nothing that a run saved or logged under data/. */
	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>)paths::iterator) {
				Path relative = from.relativize(path);
				if (relative.startsWith("data") || Files.isDirectory(path)) {
					continue;
				}
				Files.createDirectories(to.resolve(relative).getParent());
				Files.copy(path, to.resolve(relative));
			}
		}
	}

	/** The application object that the running web app holds. */
	public static ZalteViaApplication app() {
		return (ZalteViaApplication)context.getServletContext().getAttribute("app");
	}

	/** The lecture of that id or name, from the running application. */
	public static Lecture lecture(String idOrName) {
		List lectures = app().getLectureList();
		for (int i = 0; i < lectures.size(); i++) {
			Lecture lecture = (Lecture)lectures.get(i);
			if (lecture.getId().equals(idOrName) || lecture.getName().equals(idOrName)) {
				return lecture;
			}
		}
		throw new AssertionError(idOrName);
	}

	/** The port of ZalteViaServer, from the settings. */
	public static int serverPort() {
		return Integer.parseInt(ResourceBundle.getBundle("zaltevia").getString("serverPort"));
	}

	/** Connects to a server thread that may still be binding its port. */
	public static Socket connect(int port) throws Exception {
		for (int i = 0; ; i++) {
			try {
				Socket socket = new Socket("localhost", port);
				socket.setSoTimeout(10000);
				return socket;
			} catch (IOException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	/** Fails unless each part stands in the page, after the one before it. */
	public static void assertInOrder(String page, String... parts) {
		int from = 0;
		for (int i = 0; i < parts.length; i++) {
			from = page.indexOf(parts[i], from);
			if (from < 0) {
				throw new AssertionError(parts[i] + " not in order in:\n" + page);
			}
			from += parts[i].length();
		}
	}

	/** A browser: keeps its session cookie, sends forms in Shift_JIS and reads pages as Shift_JIS. */
	public static class Browser {
		public String cookie = null;
		public int status;

		/** path is relative to /zaltevia/ */
		public String get(String path) throws IOException {
			return request(path, null);
		}

		/** Posts the names and values given in turn. */
		public String post(String path, String... form) throws IOException {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "Shift_JIS"));
			}
			return request(path, body.toString());
		}

		private String request(String path, String body) throws IOException {
			HttpURLConnection connection = (HttpURLConnection)new URL(base + path).openConnection();
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes("US-ASCII"));
				}
			}
			status = connection.getResponseCode();
			String setCookie = connection.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				cookie = setCookie.split(";")[0];
			}
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					page.write(buffer, 0, n);
				}
			}
			return page.toString("Shift_JIS");
		}
	}
}
