/*
 * An applet that opens a socket to its code-base host on a configured port, sends the user id as
 * one text line, then listens for serialized LectureEvents and opens each event's URL in the frame
 * its target selects. init reads the page parameters, builds the message window and connects;
 * start launches the receiving thread once; destroy closes the socket and interrupts any slide
 * show. Messages marked visible slide into view in the message window on a separate thread while
 * the status bar tracks progress. Failures to connect or to open the event stream send the parent
 * frame to the configured error page.
 */
package zaltevia.autoupdater.applet;

import java.applet.Applet;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.Date;

public class ZalteViaApplet extends Applet{
    private static final String STATUS_SUCCESS = "更新しました!";
    private static final String STATUS_PREPARE_TO_RENEW = "準備OK";
    private static final String STATUS_FAIL_TO_CONNECT = "サーバ接続失敗";
    private static final String STATUS_CONNECTING = "サーバに接続中...";

    private String htmlVersion = null;
    private String codeVersion = "5.2";
    // read from html (param tag)
    private String userId;
    private String mainFrameTargetName;
    private String errorPageURL; // ＊＊＊指定しないとデフォルトでエラーになるよ＊＊＊
    private int port; // 必ず指定すること

    /**
     * Milliseconds the popup stays in view after sliding in; init overwrites it from the
     * eventMessageInterval parameter.
     */
    private int eventMessageInterval = 5000; // イベントメッセージ表示間隔

    // objects
    private Socket socket = null;
    private Thread mainThread = null;
    private Thread slideShowThread = null;
    /**
     * A String object serves as the lock guarding slideShowThread, and showMessageWindow,
     * doSlideShow and destroy all synchronize on it.
     */
    private Object slideShowThreadLock = "slideShowThreadLock";

    // visual objects
    private MessageWindow messageWindow = null;

    /**
     * Any failure is only printed, and the steps after the failing one are skipped, so a missing
     * parameter leaves no message window and no connection.
     */
    public void init(){
        try {
            debug("init");
            initializeParameters();
            initializeMessageWindow();
            connectToServer();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void initializeMessageWindow(){
        messageWindow = new MessageWindow();
    }

    // read updater parameter
    private void initializeParameters(){
        // Each required string parameter is checked in turn, and the first missing one aborts init
        // through the thrown exception.
        htmlVersion = getParameter("version");
        if (htmlVersion == null){
            throw new RuntimeException("version not found");
        }

        errorPageURL = getParameter("errorPageURL");
        if (errorPageURL == null){
            throw new RuntimeException("errorPageURL not found");
        }
        userId = getParameter("userId");
        if (userId == null){
            throw new RuntimeException("userID not found");
        }

        mainFrameTargetName = getParameter("mainFrameTargetName");
        if (mainFrameTargetName == null){
            throw new RuntimeException("mainFrameTargetName not found");
        }
        // port and eventMessageInterval have no null check; a missing or non-numeric value makes
        // parseInt throw NumberFormatException, which init also catches.
        port = Integer.parseInt(getParameter("port"));

        eventMessageInterval = Integer.parseInt(getParameter("eventMessageInterval"));
    }

    public void start(){
        debug("start");
        debug("DocumentBase="+getDocumentBase());
        debug("CodeBase="+getCodeBase());
        debug("CodeBase.getHost()="+getCodeBase().getHost());
        debug("CodeBase.getPort()="+getCodeBase().getPort());
        debug("port="+port);
        showStatus(STATUS_PREPARE_TO_RENEW);
        // Made and started once: a start after stop finds it still receiving.
        if (mainThread == null){
            mainThread = new Thread(new Runnable(){
                public void run(){
                    mainLoop();
                }
            });
            mainThread.start();
        }
    }
    public void stop(){
        debug("stop");
    }
    public void destroy(){
        try {
            debug("destroy");
            // Clearing the field does not stop the thread; closing the socket below ends its
            // blocking read with a SocketException, which mainLoop swallows.
            if (mainThread != null){
                mainThread = null;
            }
            if (socket != null){
                socket.close();
            }
            // The slide show stops and the message window is released with the applet.
            synchronized (slideShowThreadLock){
                if (slideShowThread != null){
                    slideShowThread.interrupt();
                }
            }
            if (messageWindow != null){
                messageWindow.dispose();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // receive events from the server until the connection ends
    private void mainLoop(){
        try {
            // Only LectureEvent and String may be resolved from the stream; any other class name
            // is rejected with InvalidClassException before the class is loaded.
            ObjectInputStream inputStream = new ObjectInputStream(socket.getInputStream()){
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!name.equals(LectureEvent.class.getName())
                            && !name.equals(String.class.getName())){
                        throw new InvalidClassException(name, "unexpected class in event stream");
                    }
                    return super.resolveClass(desc);
                }
            };
            try {
                // Each event is fully handled before the next read.
                while (true){
                    debug("listening...");
                    LectureEvent event = (LectureEvent)inputStream.readObject();
                    processEvent(event);
                }
            } catch (SocketException ex ){
                // connection closed; ignored silently
            } catch (Exception ex){
                ex.printStackTrace();
                showStatus(ex.getMessage());
            }
        } catch (Exception ex){
            ex.printStackTrace();
            showStatus(ex.getMessage());
            getAppletContext().showDocument(createURL(errorPageURL), "_parent");
        }
    }

    /**
     * The status bar shows the event message while the page opens and the popup starts, then the
     * success text replaces it.
     */
    private void processEvent(LectureEvent event){
        showStatus(event.getMessage());
        updatePage(event);
        if (event.showMessage() == LectureEvent.VISIBLE_MESSAGE){
            showMessageWindow(event.getMessage());
        }
        showStatus(STATUS_SUCCESS);
    }
    private void updatePage(LectureEvent event){
        getAppletContext().showDocument(createURL(event.getUrl()), getTarget(event));
    }

    private void showMessageWindow(String message){
        messageWindow.setMessage(message, "●みるみるイベント●");
        // Interrupting the running slide show skips its hide, so the new show reuses the window.
        // The new thread is set under the same lock, so the old one's cleanup cannot clear it.
        synchronized (slideShowThreadLock){
            if (slideShowThread != null){
                slideShowThread.interrupt();
            }
            slideShowThread = new Thread(new Runnable(){
                public void run(){
                    doSlideShow();
                }});
            slideShowThread.start();
        }
    }

    private void connectToServer(){
        BufferedWriter writer;
        try {
            showStatus(STATUS_CONNECTING);
            // The server must be the host the applet was loaded from; only the port comes from the
            // page.
            socket = new Socket(getCodeBase().getHost(), port);

            OutputStream outputStream = socket.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));

            // クライアントからのメッセージ送信
            writer.write(userId);
            // The user id goes as one newline-terminated line and flush sends it before mainLoop
            // reads; the writer is not closed, since that would close the socket's output stream
            // and with it the socket.
            writer.newLine();
            writer.flush();
        } catch (Exception ex){
            ex.printStackTrace();
            showStatus(STATUS_FAIL_TO_CONNECT);
            getAppletContext().showDocument(createURL(errorPageURL), "_parent");
        }

    }

    /**
     * Slides the window from fully off-screen left to x = 0 along the top edge in 40 steps of 10
     * ms, holds it for eventMessageInterval, then hides it; with a 224-pixel-wide window each step
     * moves 5.6 pixels and the last lands at -224 + 40 * 5.6 = 0.
     */
    private void doSlideShow(){
        try {
            int width = messageWindow.getSize().width;
            int frequency = 40;
            int interval = 10;
            double x = -width;
            double increaseX = 1.0 * width / frequency;
            messageWindow.setLocation((int)x, 0);
            messageWindow.show();
            for(int i = 0;i < frequency; i++){
                Thread.sleep(interval);
                x += increaseX;
                messageWindow.setLocation((int)x, 0);
            }
            Thread.sleep(eventMessageInterval);
            messageWindow.hide();
        } catch (InterruptedException ex){
            // ignore
        }
        // This runs after normal completion and after interruption alike, so the field is released
        // whichever way the show ends.
        synchronized(slideShowThreadLock){
            if (slideShowThread == Thread.currentThread()){
                slideShowThread = null;
            }
        }

    }

    private URL createURL(String url){
        try {
            debug("url="+url);
            if (url.length() >= 1 && url.substring(0, 1).equals("/")){
                url = getCodeBase().getProtocol()+"://"+getCodeBase().getHost()+":"+getCodeBase().getPort() + url;
            }

            if (url.indexOf("?") < 0){
                url += "?";
            } else {
                url += "&";
            }
            url += "forNoCache=" + (new Date()).getTime();
            debug(url+"で更新！");
            return new URL(url);
        } catch (MalformedURLException ex){
            throw new RuntimeException("URLが不正です URL : " + url);
        }
    }

    /**
     * The page-supplied name is used for main frame, _self for applet and _parent for smart
     * window, while new and any unknown value get a time-based name such as miru1000, so events in
     * different milliseconds open separate windows.
     */
    private String getTarget(LectureEvent event){
        String target;
        if (event.getTarget().equals(LectureEvent.TARGET_MAIN_FRAME)){
            target = mainFrameTargetName;
        } else if (event.getTarget().equals(LectureEvent.TARGET_NEW_WINDOW)){
            target = "miru" + (new Date()).getTime();
        } else if (event.getTarget().equals(LectureEvent.TARGET_APPLET_FRAME)){
            target = "_self";
        } else if (event.getTarget().equals(LectureEvent.TARGET_SMART_WINDOW)){
            target = "_parent";
        } else {
            target = "miru" + (new Date()).getTime();
        }
        return target;
    }
    private void debug(String contents){
        // Each line carries this instance's hash code and both versions, which tells apart output
        // from several applet instances.
        System.out.println("DEBUG:ZalteViaApplet (instance "+this.hashCode()+", code-version "+codeVersion+", html-version"+htmlVersion+" ) : " + contents);
    }


}
