/*
 * Pushes lecture events from the server to connected student applets over plain sockets. run
 * accepts connections and hands each one to an EntryServerForOneApplet thread, which reads the
 * student id sent as the first line and records the socket in three shared tables: id to socket,
 * socket to id, and socket to its ObjectOutputStream. After that the socket stays open. unicast
 * and broadcast look a student up by id and write LectureEvent objects to the stored stream, while
 * deleteConnectionStudentWithSocket and a failed write drop the connection's entries and close it.
 */
package zaltevia.autoupdater.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import zaltevia.autoupdater.applet.LectureEvent;
import zaltevia.model.Student;

public class ZalteViaServer extends Thread{

    /**
     * Prepared events, each naming a path to open, a message and the target window; the ones built
     * with INVISIBLE_MESSAGE carry that extra flag.
     */
    public static final LectureEvent EVENT_NEW_QUESTION
	    = new LectureEvent("/zaltevia/servlet/zaltevia.servlet.student.StateServlet", "質問が出題されました。", LectureEvent.TARGET_MAIN_FRAME);
    public static final LectureEvent EVENT_RENEW_QUSETION
	    = new LectureEvent("/zaltevia/servlet/zaltevia.servlet.student.StateServlet", "質問が更新されました", LectureEvent.TARGET_MAIN_FRAME, LectureEvent.INVISIBLE_MESSAGE);
    public static final LectureEvent EVENT_CLOSE_QUESTION
	    = new LectureEvent("/zaltevia/servlet/zaltevia.servlet.student.StateServlet", "回答が締め切られました。", LectureEvent.TARGET_MAIN_FRAME);
    public static final LectureEvent EVENT_CLOSE_LECTURE
	    = new LectureEvent("/zaltevia/jsp/smartwindow/closesmartwindow.jsp?closeLecture=yes", "システムの授業サポートが終了しました。", LectureEvent.TARGET_SMART_WINDOW, LectureEvent.INVISIBLE_MESSAGE);
    public static final LectureEvent EVENT_STUDENT_LOGOUT
	    = new LectureEvent("/zaltevia/jsp/smartwindow/closesmartwindow.jsp", "ログアウト中。\nしばらくお待ち下さい。", LectureEvent.TARGET_SMART_WINDOW, LectureEvent.INVISIBLE_MESSAGE);
    
    public static final String DEFAULT_LOG_PATH = "ZalteViaServer.log";
    /**
     * Read only by init, so it must be set before a server is constructed; null means
     * DEFAULT_LOG_PATH is used.
     */
    public static String logFilePath = null;
    /**
     * One static logger is shared by all instances, and every constructed server adds its own file
     * handler to it.
     */
    private static Logger logger;
    static {
	logger = Logger.getLogger("log.LoggingTest");
    }
    private ServerSocket serverSocket = null;
    
    private int port;
    
    /**
     * The three tables describe the same connections from different keys, and each removal path
     * below clears all of a socket's entries.
     */
    private Hashtable studentIdToSocketTable = new Hashtable();
    private Hashtable socketToStudentIdTable = new Hashtable();
    private Hashtable socketToOutputStreamTable = new Hashtable();
    
    public String lastModified = "2003/07/10 23:09";
    
	public ZalteViaServer(int port) {
		super();
		this.port = port;
		init();
	}

	public void init() {
	    Handler handler = null;
	    String filePath = DEFAULT_LOG_PATH;
	    if(logFilePath != null) filePath  = logFilePath;
	    try {
		handler = new FileHandler(filePath);
	    }
	    catch(Exception e) {
		e.printStackTrace();
	    }
	    // Without the log file the server goes on logging without a file handler.
	    if(handler != null) {
		handler.setFormatter(new SimpleFormatter());
		logger.addHandler(handler);
	    }
	    // Level.ALL lets the finer-level DEBUG messages reach the file.
	    logger.setLevel(Level.ALL);
	}
	
	public void destroy() {
	    logger.warning("destroy");
	    // serverSocket is created in run, so it is still null if destroy comes before run starts;
	    // closing it makes the blocked accept throw, which ends run.
	    if(serverSocket != null) {
		try {
		    serverSocket.close();
		}
		catch(IOException ex) {
		    logger.finer("DEBUG:" + ex);
		    ex.printStackTrace();
		}
	    }
	}
	/**
	 * 接続を受け付け、アプレットごとにスレッドを起動する
	 */
	public void run() {
	    logger.finer("DEBUG:MiruServer instance=" + hashCode());
	    try {
		// The socket is bound here rather than in the constructor, so a port already in use
		// surfaces as the exception below and the thread just ends.
		serverSocket = new ServerSocket(port);
		while(true) {
		    logger.finer("DEBUG:Accept中");
		    Socket socket = serverSocket.accept();
		    (new EntryServerForOneApplet(socket)).start();
		}
	    }catch(Exception ex) {
		logger.finer("DEBUG:serverSocketError:" + ex);
		try {
		    if(serverSocket != null) serverSocket.close();
		}
		catch(Exception exc) {
		    logger.finer("DEBUG:serverSocketError:" + exc); 
		}
		return;
	    }
	}
	public void putStudentLinkWithSessionId(Student student, String sessionId) {
	}
	public void deleteConnectionStudentWithSocket(Student student) {
	    logger.info("deleteConnectionStudentWithSocket, " + student);
	    String id = student.getId();
	    Socket socket = (Socket)studentIdToSocketTable.get(id);
	    // A student whose applet never connected has nothing to close.
	    if(socket == null) return;
	    ObjectOutputStream out = (ObjectOutputStream)socketToOutputStreamTable.get(socket);
	    // Entries are removed before closing, so even when close fails the student can no longer
	    // be reached by unicast.
	    studentIdToSocketTable.remove(id);
	    socketToStudentIdTable.remove(socket);
	    socketToOutputStreamTable.remove(socket);
	    try {
		out.close();
		socket.close();
	    } catch (IOException e) {
		logger.finer("DEBUG:socket close" + e);
		e.printStackTrace();
	    }
	}
	public void broadcast(List students, LectureEvent event) {
	    logger.info("broadcast, " + students + ", " + event.getMessage());
	    // Each element must be a Student; a failed send to one student is handled inside unicast
	    // and does not stop the loop.
	    for(Iterator i = students.iterator(); i.hasNext();) {
		unicast((Student)i.next(), event);
	    }
	}
	public void unicast(Student student, LectureEvent event) {
	    logger.info("unicast, " + student + ", " + event.getMessage());
	    try {
		Socket socket = getSocketWithStudent(student);
		if(socket == null) {
		    logger.finer("DEBUG:送ろうと思ったけど相手" + student + "が見つからない");
		    return;
		}
		logger.finer("DEBUG:" + socket.getPort() + "さんにURLを送ります");
		// The same ObjectOutputStream is reused for every event on a socket, since a fresh one
		// would write a second stream header in the middle of the data.
		ObjectOutputStream out = (ObjectOutputStream)socketToOutputStreamTable.get(socket);
		try {
		    out.writeObject(event);
		    out.flush();
		}catch(Exception ex) {
		    logger.finer("DEBUG:" + socket.getPort() + "さんは接続をきられました");
		    ex.printStackTrace();
		    out.close();
		    socket.close();
		    String studentId = (String)socketToStudentIdTable.get(socket);
		    if(studentId == null) { logger.finer("DEBUG:sessionID==null"); return;}
		    studentIdToSocketTable.remove(studentId);
		    socketToStudentIdTable.remove(socket);
		    socketToOutputStreamTable.remove(socket);
		}
	    }
	    catch(Exception e) {
		logger.warning("ERROR" + e);
	    }
	}
	public int getPort() {
	    return port;
	}
	private Socket getSocketWithStudent(Student student) {
	    String id = student.getId();
	    return (Socket)studentIdToSocketTable.get(id);
	}
	class EntryServerForOneApplet extends Thread {
	    private Socket socket;
	    EntryServerForOneApplet(Socket socket) {
		this.socket = socket;
	    }
	    /**
	     * Registration is this thread's only task; once it ends, the open socket is used only
	     * through the tables.
	     */
	    public void run() {
		logger.finer("DEBUG:" + socket.getPort() + "ポートがつながりました");
		String studentId = null;
		InputStream stream;
		try {
		    stream = socket.getInputStream();
		    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		    logger.finer("DEBUG:" + Boolean.toString(reader.ready()));
		    logger.finer("DEBUG:listening...");
		    // The first line from the client is taken as the student id; null means the client
		    // closed before sending one.
		    studentId = reader.readLine();
		    if(studentId == null) {
			logger.finer("DEBUG:sessionIdがおかしい。接続遮断");
			socket.close();
		    }
		    else {
			// An earlier connection of the same student is closed and forgotten.
			Socket oldSocket = (Socket)studentIdToSocketTable.get(studentId);
			if(oldSocket != null) {
			    socketToStudentIdTable.remove(oldSocket);
			    socketToOutputStreamTable.remove(oldSocket);
			    oldSocket.close();
			}
			// put replaces the old socket under the same id, so the id then maps only to this
			// connection.
			studentIdToSocketTable.put(studentId, socket);
			socketToStudentIdTable.put(socket, studentId);
			// The ObjectOutputStream constructor writes its stream header at once, so the client
			// can open its ObjectInputStream before any event is sent.
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			socketToOutputStreamTable.put(socket, out);
			logger.finer("DEBUG:sessionId:port=" + studentId + ":" + socket.getPort() + "番ポート");
		    }
		}
		catch(Exception ex) {
		    ex.printStackTrace();
		    try {
			socket.close();
		    } catch(IOException e) {
			logger.finer("DEBUG:socket close" + e);
		    }
		}
	    }
	}
}
