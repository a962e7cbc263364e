/*
 * Watches the session attribute named student and keeps the ZalteViaServer's record of logged-in
 * students in step with it. Adding or replacing the attribute links the student to the session id.
 * Removing it, which session invalidation also does, sends the student the logout event and drops
 * their connection. The server is read from the servlet context attribute that ZalteViaServlet
 * sets.
 */
package zaltevia.servlet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

import zaltevia.autoupdater.server.ZalteViaServer;
import zaltevia.model.Student;

public class SessionEventListener implements HttpSessionAttributeListener {
	public SessionEventListener(){
		super();
	}
	public void attributeAdded(HttpSessionBindingEvent event) {
		System.out.println("DEBUG:追加セッション属性" + event.getValue());
		// Treats an addition as a replacement, so both paths link the student to the session.
		this.attributeReplaced(event);
	}

	public void attributeReplaced(HttpSessionBindingEvent event) {
		System.out.println("DEBUG:変更セッション属性" + event.getValue());
		if(event.getName().equals("student")){
			HttpSession session = event.getSession();
			// Reads the attribute from the session because, on a replacement, event.getValue()
			// gives the old value, not the new one.
			Student student = (Student)session.getAttribute("student");
			String id = session.getId();
			ServletContext servletContext = session.getServletContext();
			// Relies on the server attribute set in ZalteViaServlet. It is null if the port could
			// not be parsed.
			ZalteViaServer server = (ZalteViaServer)servletContext.getAttribute(ZalteViaServlet.SERVER);
			server.putStudentLinkWithSessionId(student, id);
		}
	}

	public void attributeRemoved(HttpSessionBindingEvent event) {
		System.out.println("DEBUG:削除セッション属性" + event.getValue());
		if(event.getName().equals("student")){
			Student student = (Student)event.getValue();
			System.out.println("DEBUG:学生ログアウト");
			ServletContext servletContext = event.getSession().getServletContext();
			ZalteViaServer server = (ZalteViaServer)servletContext.getAttribute(ZalteViaServlet.SERVER);
			server.unicast(student, ZalteViaServer.EVENT_STUDENT_LOGOUT);
			server.deleteConnectionStudentWithSocket(student);
		}
	}
}
