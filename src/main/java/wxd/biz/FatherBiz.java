/*
 * Posts a string as form parameter "i" to Conet.TerraceUrl through HttpTool and decodes the reply
 * with ParseData.deciphering. getResult then reads the integer "r" from such a decoded JSON
 * string.
 */
package wxd.biz;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wxd.http.HttpTool;
import wxd.util.Conet;
import wxd.util.ParseData;

public class FatherBiz {

	/**
	 * 返回解密后的结果, 无结果时为空串, -1标识网络异常
	 */
	 public static String getString(String userInforMation,boolean Terrace){
	
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair value = new BasicNameValuePair("i", userInforMation);
		params.add(value);
		// Stays empty when HttpTool returns null, and becomes "-1" on ClassNotFoundException as
		// well as IOException.
		String result = "";
			String json ;
			try {
				// Both branches send the same request to the same URL; Terrace only changes what
				// is printed.
				if (Terrace) {
					System.out.println("333");
					json = HttpTool.toSring(Conet.TerraceUrl,
							params, 1);
					
				} else {
					System.out.println("444");
					json = HttpTool.toSring(Conet.TerraceUrl,
							params, 1);
					System.out.println("url"+Conet.TerraceUrl);
				}
				if (json != null) {
					result = ParseData.deciphering(json);
				}
			} catch (IOException e) {
				result = "-1";
				System.out.println("exception1==="+(e.toString()).substring(10));
			} catch (ClassNotFoundException e) {
				result = "-1";
				System.out.println("exception2"+(e.toString())
						.substring(10));
			}
		return result;
	}
	 
	 /**
	 * 返回结果中的 r 值, -1标识解析异常
	 */

	public static int getResult(String result){
		int re = -1;
		try {
			JSONObject json = new JSONObject(result);
			// A missing or non-integer "r", or text that is not JSON, throws JSONException and
			// leaves -1.
			re = json.getInt("r");
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return re;
	}


}
