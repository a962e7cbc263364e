/*
 * Shows a multi-line message in an AWT frame, with one centred label per line stacked in a
 * single-column grid; closing the window only hides it, so the same instance can be refilled with
 * setMessage and shown again.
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

public class MessageWindow extends Frame {
	
	private Vector labels = new Vector();

	public MessageWindow() {
		super();
		initialize();
	}

	public void initialize() {
		setBackground(Color.white);
		setForeground(Color.black);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				MessageWindow.this.hide();
			}
		});
	}

	public void setMessage(String message, String title) {
		setTitle(title);
		setMessage(message);
	}

	public void setMessage(String message) {
		// Both the label list and the frame's components are cleared, so labels.size() counts only
		// the lines of this message.
		labels.removeAllElements();
		removeAll();
		StringTokenizer tokens = new StringTokenizer(message,"\n");
		int maxMessageLength = 0;
		while (tokens.hasMoreTokens()) {
			String labelMessage = tokens.nextToken();
			Label label = new Label(labelMessage,Label.CENTER);
			labels.addElement(label);
			add(label);
			if (maxMessageLength < labelMessage.length()) {
				maxMessageLength = labelMessage.length();
			}
		}
		// Each character of the longest line and each line add 16 pixels, plus 64; for example
		// "abc\nde" gives 3*16+64=112 wide and 2*16+64=96 high, and StringTokenizer skips empty
		// lines, so "a\n\nb" counts as two lines.
		setSize((maxMessageLength * 16) + 64, (labels.size() * 16) + 64);
		setLayout(new GridLayout(labels.size(),1));
		validate();
	}
}
