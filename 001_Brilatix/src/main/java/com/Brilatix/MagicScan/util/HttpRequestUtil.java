/*
 * Runs one HTTP call through HttpUtil on an AsyncTask and hands the response string to an
 * HttpAckback on the UI thread. postRequest and getRequest store the callback in a shared field
 * that onPostExecute reads when the task ends, so a later request replaces the callback of one
 * still running.
 */
package com.Brilatix.MagicScan.util;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class HttpRequestUtil{
	HttpAckback httpAckback;
	
	public void setHttpAckback(HttpAckback httpAckback) {
		this.httpAckback = httpAckback;
	}
	public void postRequest(String requestUrl,ArrayList<BasicNameValuePair> pairs,
			HttpAckback httpAckback){
		this.httpAckback = httpAckback;
		new HttpTask(requestUrl, pairs).execute("");
	}
	public void getRequest(String requestUrl,String requestContent,HttpAckback httpAckback){
		this.httpAckback = httpAckback;
		new HttpTask(requestUrl, requestContent).execute("");
	}
	class HttpTask extends AsyncTask<String,String,String>{
		String requestUrl;
		ArrayList<BasicNameValuePair> pairs;
		String requestContent;
		public HttpTask(String requestUrl,ArrayList<BasicNameValuePair> pairs){
			this.requestUrl = requestUrl;
			this.pairs = pairs;
		}
		public HttpTask(String requestUrl,String requestContent){
			this.requestUrl = requestUrl;
			this.requestContent = requestContent;
		}
		@Override
		protected String doInBackground(String... params) {
			String ackBack = null;
			// Only the String constructor leaves pairs null, and that selects the GET path.
			if(pairs==null){
				try {
					ackBack = HttpUtil.
							getUrlMessage(requestUrl+"?"+requestContent);
				} catch (Exception e) {
					// On error onPostExecute calls back with "error".
					ackBack = "error";
					e.printStackTrace();
				}
			}
			else{
				try {
					ackBack = HttpUtil.
							PostMethod(requestUrl, pairs);
				} catch (Exception e) {
					ackBack = "error";	
					e.printStackTrace();
				}
			}
			return ackBack;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread with the response, or with "error" after an exception.
			if(httpAckback!=null)
			httpAckback.onHttpResponse(result);
		}
		
		
	}
	
	
	
	public interface HttpAckback{
		void onHttpResponse(String string);
	}
	
}
