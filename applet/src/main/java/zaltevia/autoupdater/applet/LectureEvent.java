/*
 * Carries one server-pushed page update: a URL to open, a message for the status bar and optional
 * popup, a target name from the TARGET_ constants, and whether the popup is shown. The applet
 * reads instances back by Java serialization, so changing the fields changes the serialized form.
 */
package zaltevia.autoupdater.applet;

import java.io.Serializable;

public class LectureEvent implements Serializable {

    /**
     * The applet maps each of these strings to a browser frame name, and any other target string
     * opens a new window.
     */
    public static final String TARGET_MAIN_FRAME = "main frame";
    public static final String TARGET_NEW_WINDOW = "new";
    public static final String TARGET_APPLET_FRAME = "applet";
    public static final String TARGET_SMART_WINDOW = "smart window";

    public static final boolean VISIBLE_MESSAGE = true;
    public static final boolean INVISIBLE_MESSAGE = false;

    private String url;
    private String message;
    private String target = null;
    /**
     * Defaults to true, so the three-argument constructor always asks for the popup.
     */
    private boolean showMessage = true;

    public LectureEvent(String url, String message, String target){
        this.url = url;
        this.message = message;
        this.target = target;
    }

    public LectureEvent(String url, String message, String target, boolean isShowMessage){
        this.url = url;
        this.message = message;
        this.target = target;
        this.showMessage = isShowMessage;
    }

    public String getMessage() {
        return message;
    }
    public String getTarget() {
        return target;
    }
    public String getUrl() {
        return url;
    }
    public boolean showMessage() {
        return showMessage;
    }
    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }
}
