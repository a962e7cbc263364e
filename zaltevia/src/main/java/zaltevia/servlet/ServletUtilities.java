/*
 * Escapes <, >, " and & in a form parameter as HTML entities and returns null for null input.
 */
package zaltevia.servlet;

public class ServletUtilities {
	/**
	 * サーブレットで使うフォームのパラメータを得る
	 * @param param フォームパラメータ
	 * @return フィルタリング後文字列
	 */
	public static String getFileteredFormParameter(String param){
		if(param == null){
			return null;
		}
		StringBuffer res = new StringBuffer();
		// Each input character is examined once, so the & of an emitted entity is never escaped
		// again; for example, a<b becomes a&lt;b.
		for(int i = 0; i < param.length();i++){
			char c = param.charAt(i);
			if(c == '<'){
				res.append("&lt;");
			}
			else if(c == '>'){
				res.append("&gt;");
			}
			else if(c == '\"'){
				res.append("&quot;");
			}
			else if(c == '&'){
				res.append("&amp;");
			}
			else{
				res.append(c);
			}
		}
		return res.toString();
	}
}
