/*
 * Starts the teacher and student CUI servers when the servlet is initialised and serves a page
 * listing their ports. Each server is stored as a ServletContext attribute and reused if already
 * there, so a later init does not start a second thread on the same port. The fields keep this
 * instance's references so destroy can close both listening sockets.
 */
package zaltevia.cui;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zaltevia.servlet.ZalteViaServlet;

public class CuiStartServlet extends ZalteViaServlet {
	public static final String TEACHER_CUI_SERVER = "teacher_cuiServer";
	public static final int TEACHER_PORT = 40000;
	public static final String STUDENT_CUI_SERVER = "Studnet_cuiServer";
	public static final int STUDENT_PORT = 40001;
	private CuiServer teacherCuiServer = null;
	private CuiServer studentCuiServer = null;

	public CuiStartServlet() {
		super();
	}
	
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		initializeCuiServer();
	}
	
	private void initializeCuiServer() {
		ServletContext context = super.getServletContext();
		// The attribute is checked before creating, since creating also starts the thread and
		// binds the port.
		if(context.getAttribute(TEACHER_CUI_SERVER) == null) {
			context.setAttribute(TEACHER_CUI_SERVER, createCuiServer(TEACHER_PORT));
		}
		teacherCuiServer = (CuiServer)context.getAttribute(TEACHER_CUI_SERVER);
		if(context.getAttribute(STUDENT_CUI_SERVER) == null) {
			context.setAttribute(STUDENT_CUI_SERVER, createCuiServer(STUDENT_PORT));
		}
		studentCuiServer = (CuiServer)context.getAttribute(STUDENT_CUI_SERVER);
	}
	
	/**
	 * The server thread is already running when it is returned and stored.
	 */
	private CuiServer createCuiServer(int port) {
		CuiServer cuiServer = new CuiServer(port, getApp());
		initializeCuiServer(cuiServer);
		return cuiServer;
	}
	
	private void initializeCuiServer(CuiServer cuiServer) {
		cuiServer.start();
		System.out.println("DEBUG:CUI START");
	}
	
	public void destroy() {
		// isAlive is false once run has returned, for example after the port could not be bound,
		// so only running servers are closed.
		if(teacherCuiServer != null && teacherCuiServer.isAlive()) {
			teacherCuiServer.destroy();
		}
		if(studentCuiServer != null && studentCuiServer.isAlive()) {
			studentCuiServer.destroy();
		}
		super.destroy();
	}
	
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// Shift_JIS is declared to match the Japanese text written below.
		res.setContentType("text/html;charset=Shift_JIS");
		PrintWriter out = res.getWriter();
		out.println("<html>");
		out.println("<head>");
		out.println("</head>");
		out.println("<body bgcolor=\"#FFFFFF\">");
		out.println("<h1>CUI START</h1>");
		out.println("<h2>CuiClientでアクセスします。</h2>");
		out.println("<h2>(コマンドラインなどからソースのディレクトリで)「zaltevia.cui.CuiClient　ホスト　ポート」</h2>");
		out.println("<h2>" + TEACHER_PORT + "ポート：担当者CUI稼働中。</h2>");
		out.println("<h2>" + STUDENT_PORT + "ポート：学生CUI稼働中。</h2>");
		out.println("</body>");
		out.println("</html>");
	}
}
