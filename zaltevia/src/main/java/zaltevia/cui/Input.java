package zaltevia.cui;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class Input extends Thread {

	private PrintStream out = null;
	// One reader for standard input: lines typed or pasted together are each sent in turn.
	private BufferedReader br = new BufferedReader(new InputStreamReader(System.in));

	public Input(PrintStream out) {
		super();
		this.out = out;
	}

	public void run() {
		try {
			while(true) {
				String message = input();
				if(message == null) break;
				out.println(message);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * コンソールからの入力を待ち受ける。だから、// ここに処理が来る
	 * 一行読み終わったら//　次の処理へ行くのだ！
	 *
	 */
	public String input() {
		String returnString = null;
		try {
			returnString = br.readLine();
			return returnString;
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
