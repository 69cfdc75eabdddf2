/*
 * Sends an HTTP POST off the main thread and hands the parsed JSON reply to a callback. Callers
 * pass up to two maps to execute: request parameters first, then headers. An EquipmentID header is
 * added to every request. The reply, or null if the request or parsing fails, reaches the
 * PostRunnable in onPostExecute.
 */
package com.torverel.app.net;

import android.os.AsyncTask;

import com.torverel.app.utils.Ld;
import com.torverel.app.utils.SPF;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AsyncHttpClient  extends AsyncTask<Map<String,String>,Void, JSONObject> {

	public static final int NOCHANGE = 1;
	
	private int type;
	private String url;
	private PostRunnable postRun;
	
	
	public AsyncHttpClient(String url,PostRunnable postRun){
		this.url = url;
		this.postRun = postRun;
	}
	
	public AsyncHttpClient(String url,PostRunnable postRun,int type){
		this.type = type;
		this.url = url;
		this.postRun = postRun;
	}
	 
	@Override
	protected  JSONObject doInBackground(Map<String,String>... params) {
		// first map: request parameters, optional second map: request headers
		Map<String, String> requestParams = null;
		Map<String, String> headers = null;
		// Only one or two maps are read. Any other count leaves both parameters and headers null,
		// so the request carries only the EquipmentID header.
		if(params!=null){
			if(params.length == 1){
				requestParams = params[0];
			}else if(params.length == 2){
				requestParams = params[0];
				headers = params[1];
			}
		}

		if(headers == null){
			headers = new HashMap<String, String>();
		}
		headers.put("EquipmentID", SPF.getIMEI());

		JSONObject responseJson = null;
		try {
			String response = HttpUtils.post(url,headers,requestParams);
			Ld.i("dzp", "请求结果:[ "+url+" ]");
			Ld.i("dzp", "         "+response);
			Ld.i("dzp", "＿＿＿＿＿＿＿＿＿＿＿＿＿＿＿＿＿＿＿＿");
			responseJson =  new JSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseJson;
	}
    @Override
	protected void onPostExecute(JSONObject result) {
    	// Runs after doInBackground returns, so the callback must handle a null result.
    	postRun.run(result);
	}
    
    public interface PostRunnable{
    	public void run(JSONObject json);
    }
	
}
