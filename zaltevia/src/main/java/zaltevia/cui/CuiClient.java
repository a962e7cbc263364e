/*
 * Connects the console to a line-based text server. An Input thread sends standard input lines to
 * the socket, the main thread prints every line the server sends, and the program exits when the
 * server closes its side.
 */
package zaltevia.cui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;

public class CuiClient extends Thread {

	public static void main(String[] args) {
		// Host and port are required; the exit code is 2 for too few arguments, 3 for a bad port
		// and 4 when the connection fails.
		if(args.length < 2) {
			System.out.println("「コマンド　ホスト　ポート番号」で実行してください。\n異常終了");
			System.exit(2);
		}
		Integer portInt = null;
		try {
			portInt = Integer.valueOf(args[1]);
		}catch(NumberFormatException ex) {}
		// Text that is not a number leaves portInt null, and that or a port outside 1 to 65535
		// (0xffff) is refused.
		if(portInt == null || portInt.intValue() <= 0 || portInt.intValue() > 0xffff) {
			System.out.println("「ポート番号」異常");
			System.exit(3);
		}
		PrintStream out = null;
		InputStream in = null;
		try {
			Socket socket = new Socket(args[0], portInt.intValue());
			out = new PrintStream(socket.getOutputStream());
			in = socket.getInputStream();
		}catch(Exception ex) {
			ex.printStackTrace();
			System.exit(4);
		}
		new Input(out).start();
		CuiClient client = new CuiClient(in, out);
		// run is called directly, not started, so the read loop blocks main until the server ends
		// the stream; System.exit then also stops the Input thread still waiting on the console.
		client.run();
		System.exit(0);
	}
	
	private int port = -1;
	private String host = null;
	private PrintStream out = null;
	private InputStream in = null;
	
	public CuiClient(InputStream in, PrintStream out) {
		super();
		this.in = in;
		this.out = out;
		init();
	}
	
	private void init() {
	}

	public void run() {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try{
			while(true) {
				String message = reader.readLine();
				if(message == null) break;
				System.out.println(message);
				System.out.flush();
			}
		}catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	public void println(String message) {
		out.println(message);
		out.flush();
	}
	/**
	 * コンソールからの入力を待ち受ける。だから、// ここに処理が来る
	 * 一行読み終わったら//　次の処理へ行くのだ！
	 *
	 */
	public String input() {
		String returnString = null;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
			returnString = br.readLine();
			// An empty line and any read error both return null, so a caller cannot tell them
			// apart.
			if(returnString.length() == 0) {
				returnString = null;
			}
			return returnString;
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
