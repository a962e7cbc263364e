/*
 * STAND-IN, not the real host. The applet's host is a browser with a Java plug-in, which can't be
 * had here. This class does the host's part and no more: it creates ZalteViaApplet, hands it a code
 * base (the web application's address) and the parameters that the launcher page gives it, calls
 * init and start, and carries out showDocument and showStatus by printing what it is asked to
 * open, and where.
 *
 *   java stubs.AppletHost CODEBASE name=value ...
 */
package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import zaltevia.autoupdater.applet.ZalteViaApplet;

public class AppletHost implements AppletStub, AppletContext {
	private URL codeBase;
	private Map parameters;
	private PrintStream out;
	private Applet applet = null;

	public AppletHost(URL codeBase, Map parameters, PrintStream out) {
		this.codeBase = codeBase;
		this.parameters = parameters;
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.out.println("java stubs.AppletHost CODEBASE name=value ...");
			System.exit(2);
		}
		Map parameters = new HashMap();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		new AppletHost(new URL(args[0]), parameters, System.out).start(new ZalteViaApplet());
	}

	public void start(Applet applet) {
		this.applet = applet;
		applet.setStub(this);
		applet.init();
		applet.start();
	}

	public boolean isActive() {
		return applet != null;
	}
	public URL getDocumentBase() {
		return codeBase;
	}
	public URL getCodeBase() {
		return codeBase;
	}
	public String getParameter(String name) {
		return (String)parameters.get(name);
	}
	public AppletContext getAppletContext() {
		return this;
	}
	public void appletResize(int width, int height) {
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}
	public void showDocument(URL url, String target) {
		out.println("showDocument " + target + " " + url);
		out.flush();
	}
	public void showStatus(String status) {
		out.println("showStatus " + status);
		out.flush();
	}
	public AudioClip getAudioClip(URL url) {
		return null;
	}
	public Image getImage(URL url) {
		return null;
	}
	public Applet getApplet(String name) {
		return null;
	}
	public Enumeration getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}
	public void setStream(String key, InputStream stream) {
	}
	public InputStream getStream(String key) {
		return null;
	}
	public Iterator getStreamKeys() {
		return Collections.emptyIterator();
	}
}
