/*
 * Listens on one port and starts a handler thread for each connection; the handler type is chosen
 * by comparing this server's own port with CuiStartServlet's student and teacher ports.
 */
package zaltevia.cui;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import zaltevia.app.ZalteViaApplication;

public class CuiServer extends Thread {
	
	private ZalteViaApplication app = null;
	private int port = -1; 
	private ServerSocket serverSocket = null;
	

	public CuiServer(int port, ZalteViaApplication app) {
		super();
		this.port = port;
		this.app = app;
	}

	
	public void run() {
		try {
			serverSocket = new ServerSocket(port);
			while(true) {
				System.out.println("DEBUG:CUISERVER" + hashCode() + ":Accept中");
				Socket socket = serverSocket.accept();
				System.out.println("DEBUG:CUISERVER" + socket.getPort() + "サンとつながりました");
				// On any other port, connections are accepted but no handler is started.
				if(port == CuiStartServlet.STUDENT_PORT) {//学生の場合
					(new OneStudentCuiServer(socket, app)).start();
				}
				else if(port == CuiStartServlet.TEACHER_PORT) {//先生側の場合
					(new OneTeacherCuiServer(socket, app)).start();
				}
			}
		}catch(Exception ex) {
			System.out.println("DEBUG:serverSocketError");
			ex.printStackTrace();
			try {
				if(serverSocket != null) serverSocket.close();
			}
			catch(Exception exc) {
				exc.printStackTrace();
			}
			return;
		}
	}
	public void destroy() {
		if(serverSocket != null) {
			try {
				serverSocket.close();
			}
			catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
}
