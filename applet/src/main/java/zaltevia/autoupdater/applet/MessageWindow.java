/*
 * A plain white top-level window that shows a multi-line message as one centered label per line
 * and sizes itself from the longest line and the line count. Closing it only hides it, so the same
 * instance can be refilled with setMessage and shown again.
 */
package zaltevia.autoupdater.applet;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

public class MessageWindow extends Frame{
    private Vector labels = new Vector();

    public MessageWindow() {
        initialize();
    }
    public void initialize() {
        setBackground(Color.white);
        setForeground(Color.black);
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent event) {
                    hide();
                }
            }
        );
    }

    public void setMessage(String message, String title) {
        this.setTitle(title);
        this.setMessage(message);
    }

    public void setMessage(String message) {
        labels.removeAllElements();
        removeAll();

        int maxMessageLength = 0;

        // Blank lines between consecutive newlines produce no label, because the tokenizer skips
        // empty tokens.
        StringTokenizer tokens = new StringTokenizer(message, "\n");
        while (tokens.hasMoreTokens()) {
            String labelMessage = tokens.nextToken();
            Label label = new Label(labelMessage, Label.CENTER);
            labels.addElement(label);
            add(label);
            if (maxMessageLength < labelMessage.length()) {
                maxMessageLength = labelMessage.length();
            }
        }
        // Each character and each line is allowed 16 pixels, plus a 64-pixel margin; two lines
        // whose longest has 10 characters give 10*16+64 = 224 by 2*16+64 = 96.
        setSize(maxMessageLength*16+64, labels.size()*16+64);
        setLayout(new GridLayout(labels.size(), 1));
        validate();
    }
}
