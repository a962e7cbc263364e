/*
 * Base servlet that the student servlets extend. It shares one ZalteViaApplication and one
 * ZalteViaServer through the servlet context attributes APP and SERVER. init builds the
 * application before the server, because creating the server hands it to the application through
 * getApp(). Whichever servlet initializes first creates both objects. Later servlets find them in
 * the context and keep references in their own fields.
 */
package zaltevia.servlet;

import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import zaltevia.app.ZalteViaApplication;
import zaltevia.autoupdater.server.ZalteViaServer;

public class ZalteViaServlet extends HttpServlet {
	public static final String APP = "app";
	public static final String SERVER = "server";
	private ZalteViaApplication app = null;
	private ZalteViaServer server = null;
	public ZalteViaServlet(){
		super();
	}
	//アプリケーション立ち上げ
	public void init(ServletConfig config) throws ServletException {
	    super.init(config);
	    
	    initializeApplication();
	    
	    initializeServer();
	}
	//アプリケーション初期化
	private void initializeApplication(){
		ServletContext context = super.getServletContext();
	    //保存ファイル先決定
	    ZalteViaApplication.saveFilePath = context.getRealPath("/data/objects/lectures.obj");
	    ZalteViaApplication.logFilePath = context.getRealPath("/data/log/ZalteViaApplication.log");
	    // Only the first servlet to initialize creates the application, but the file paths above
	    // are set again on every init.
	    if(context.getAttribute(APP) == null){
	    	context.setAttribute(APP, createApplication());
	    }
	    app = (ZalteViaApplication)context.getAttribute(APP);
		
	}
	/**
	 * アプリケーション生成
	 * @return　アプリケーションインスタンス
	 */
	private ZalteViaApplication createApplication(){
		ZalteViaApplication app = new ZalteViaApplication();
	    System.out.println("DEBUG:生成app:コードヴァージョン=" + app.codeVersion);
	    initializeApplication(app);
	    return app;
	}
	private void initializeApplication(ZalteViaApplication app){
    	// Every newly created application gets the student whose id and password the settings
    	// give. With the password blank, as shipped, registStudent refuses it and none is made.
    	ResourceBundle properties = ResourceBundle.getBundle("zaltevia");
    	app.registStudent("みる", "るみ", properties.getString("studentId"), properties.getString("studentPassword"));
	}
	/**
	 * サーバーの初期化
	 */
	protected void initializeServer(){
		ServletContext context = super.getServletContext();
	    ZalteViaServer.logFilePath = context.getRealPath("/data/log/ZalteViaServer.log");
	    if(context.getAttribute(SERVER) == null){
	    	// When createServer returns null, setAttribute with null acts as removeAttribute, so
	    	// the next servlet to initialize tries again.
	    	context.setAttribute(SERVER, createServer());
	    	System.out.println("DEBUG:serverをセットserver");
	    	System.out.flush();
	    }
	    server = (ZalteViaServer)context.getAttribute(SERVER);
	}
	/**
	 * サーバー生成
	 */
	private ZalteViaServer createServer(){
	    ResourceBundle properties = ResourceBundle.getBundle("zaltevia");
	    String serverPort = properties.getString("serverPort");
	    Integer portInt;
	    try{
	    	// A non-numeric serverPort, such as 80a, throws here, so null is returned and no
	    	// server is started.
	    	portInt = new Integer(serverPort);
	    }
	    catch(NumberFormatException e){
	    	System.out.println("DEBUG:サーバのポートエラー");
	    	return null;
	    }
	    ZalteViaServer server = new ZalteViaServer(portInt);
	    initializeServer(server);
	    System.out.println("DEBUG:生成server:コードヴァージョン=" + server.lastModified);
	    return server;
	}
	private void initializeServer(ZalteViaServer server){
		// getApp() must already be set, so initializeApplication has to run before this.
		this.getApp().setServer(server);
		server.start();
	}
	public void destroy() {
		// Every servlet holds the same server, so the first one destroyed stops the server for all
		// of them if it is still alive.
		if(server != null){
			if(server.isAlive()){
				server.destroy();
			}
		}
		super.destroy();
	}
	public ZalteViaApplication getApp(){
		return this.app;
	}
	public ZalteViaServer getServer(){
		System.out.println("DEBUG:getServer:server=" + this.server);
		return this.server;
	}
	public String getWebApplicationUrl(HttpServletRequest request){
		// The port is always included, even when it is the default for the scheme.
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
	}
}
