/*
 * Runs one text-menu session over a socket on its own thread. A subclass stores the socket and
 * calls init, which wraps the socket's streams in a writer and a line reader. run then asks the
 * subclass for its menu entries and loops: it shows the menu, reads a command line and hands it to
 * excuteCommand. The loop ends on Q, on end of input or on a shut-down socket, and the socket is
 * then closed. Every output helper flushes after writing, so each prompt reaches the client before
 * the blocking read.
 */
package zaltevia.cui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

import zaltevia.app.ZalteViaApplication;

/**
 * CUI担当クラス.別スレッドで動作する.
 */
public abstract class OnePersonCuiServer extends Thread{
    /**
     * Compared after upper-casing, so a typed "q" also ends the session.
     */
    public static final String QUIT = "Q";
    public static final String QUIT_MSG = "終了";
    /**
     * Flat list of alternating key and label entries, filled once by setCommandMessages at the
     * start of run; showCommands reads it two entries at a time.
     */
    protected ArrayList commandMessages = null;

    protected PrintWriter out = null;
    protected InputStream in = null;
    // One reader for the session: a line it has read ahead is taken by the next prompt.
    private BufferedReader bufreader = null;
    protected Socket socket = null;


    /**
     * Must run after socket is set, as both subclass constructors do; if getting a stream throws,
     * the trace is printed and the method returns normally.
     */
    public void init(){
        System.out.println("DEBUG:CuiServer:init");
        try{
            out = new PrintWriter(socket.getOutputStream());
            in = socket.getInputStream();
            bufreader = new BufferedReader(new InputStreamReader(in));
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    public OnePersonCuiServer(){
        this.commandMessages = new ArrayList();
    }
    /* (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        String command;
        // Filled here rather than in the constructor, so it happens once on the session thread
        // before the first menu is shown.
        this.setCommandMessages();
        while(true) {
            command = this.inputCommand();
            // command is never null here. A missing line arrives as QUIT, so the session ends when
            // the client goes away.
            if (command.equals(QUIT)) {
                break;
            }
            this.excuteCommand(command);
            // Ends the loop after a command if either half of the socket has been shut down.
            if (socket.isInputShutdown() || socket.isOutputShutdown()){
                break;
            }
        }
        // Both loop exits reach here, so the socket is closed whichever way the session ends.
        this.destroy();
    }

    public void destroy() {
        try{socket.close();}
        catch(IOException e){e.printStackTrace();}
    }

    protected abstract void excuteCommand(String command);
    /**
     * Upper-cases the input so letter keys match in either case. A null from end of stream or a
     * read error becomes QUIT.
     */
    protected String inputCommand() {
        String command;
        
        this.showCommands();
        command = this.inputString("コマンド番号");
        if (command != null){command = command.toUpperCase();}
        else{command = QUIT;}
        return command;
    }

    
    /**
     * Returns null when the text is not a decimal integer or the line is null, since the Integer
     * constructor throws on both; callers test for null instead of catching.
     */
    protected Integer inputInteger(String message){
        String input = this.inputString(message);
        Integer res;
        try{
            res = new Integer(input);
        }
        catch(Exception e){
            res = null;
        }
        return res;
    }

    /**
     * Prints the message followed by ">" and flushes before blocking on the read, so the client
     * sees the prompt first; returns null at end of stream or on a read error.
     */
    protected String inputString(String message){        
        out.println(message + ">");
        out.flush();
        return inputLine();
    }

    /**
     * Any exception from readLine is swallowed and reported only as a null result.
     */
    private String inputLine() {
        String res=null;
        try{
            res = bufreader.readLine();
        }catch(Exception e){}
        return res;
    }

    protected void outErrorMessage(String message){
        out.println("ERROR:" + message);
        out.flush();
    }

    protected void showCommands() {
        this.outMessage("");
        this.outMessage("コマンド一覧--------------------");
        // Steps by two over key/label pairs, and i < size-1 means a trailing key without a label
        // is not shown; for example, 8 entries print 4 lines, from "[1]..." to "[Q]終了".
        for (int i=0;i<this.commandMessages.size()-1;i+=2) {
            String str = "[" + this.commandMessages.get(i) + "]"
                + this.commandMessages.get(i+1);
            this.outMessage(str);
        }
    }

    protected void outMessage(String message){
        out.println(message);
        out.flush();
    }

    protected void outLine(){
        out.println("--------------------------------");
        out.flush();
    }
    protected abstract void setCommandMessages();

    /**
     * Maps an application error code to a readable message; a code matching none of the cases
     * prints the unknown-cause text.
     */
    protected void outAppError(int error){
        switch(error){
            case ZalteViaApplication.ERR_NOTFOUND_LECTURE:
                this.outErrorMessage("該当授業が存在しません");
                break;
            case ZalteViaApplication.ERR_NOTFOUND_STUDENT:
                this.outErrorMessage("該当学生は存在しません");
                break;
            case ZalteViaApplication.ERR_LACK_INPUT:
                this.outErrorMessage("不十分な入力です");
                break;
            case ZalteViaApplication.ERR_UNSUITABLE_ANSWER:
                this.outErrorMessage("不適切な回答を利用");
                break;
            case ZalteViaApplication.ERR_UNSUITABLE_QUESTION:
                    this.outErrorMessage("不適切な質問を利用しようとしました");
                    break;
            case ZalteViaApplication.ERR_QUESTION_CLOSE:
                this.outErrorMessage("回答は現在受け付けていません");
                break;
            case ZalteViaApplication.ERR_WRONG_PASSWORD:
                this.outErrorMessage("パスワードが違います");
                break;
            case ZalteViaApplication.ERR_DUPLICATE_REGISTRATION:
                this.outErrorMessage("重複登録です。すでに存在しています。");
                break;
            default:
                this.outErrorMessage("原因不明");
        }
    }
}
