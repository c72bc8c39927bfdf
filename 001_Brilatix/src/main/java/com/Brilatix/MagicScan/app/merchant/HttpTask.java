/*
 * Posts form parameters to the URL given to execute, on AsyncTask's background thread, and reports
 * to a Handler when finished. doInBackground returns the response body on status 200 and a fixed
 * marker string otherwise. onPostExecute runs on the main thread: it sends RESULT_ERROR for the
 * marker, or RESULT_OK with the body under "result".
 */
package com.Brilatix.MagicScan.app.merchant;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class HttpTask extends AsyncTask<String, Integer, String>{
	private Handler handler = null;
	List<NameValuePair> params = null;
	public Context context;
	public static int proxyPort ;
	public static String proxyHost ;
	public final static int RESULT_ERROR = -1;
	public final static int RESULT_OK = 1;
	MapResult mapR=null;
	String key="";
	public HttpTask(Handler handler,List<NameValuePair> params,Context context)
	{
		this.handler =handler;
		this.params =params;
		this.context =context;
		mapR = MapResult.getMapResults();
		
	}
	public void setKey(String key) {
		this.key = key;
	}
	
	@Override
	protected String doInBackground(String... url) {
		
			System.out.println(url[0]);
			String result="";
			HttpClient client = QHttpClientUtils.getHttpClient(context);
			HttpPost post=new HttpPost(url[0]);
			try {	
				if(params!=null){
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,"UTF-8");
				post.setEntity(entity); 
				}
				 HttpResponse respons;
	        	// A failed first execute is retried once. If the retry also throws, the outer
	        	// catch aborts the request and returns the marker.
	        	try {
					 respons= client.execute(post);
				}
	     catch (Exception e) {
	    	 respons= client.execute(post);
		        e.printStackTrace();
	        }
				 // A non-200 reply aborts the request and maps to the same marker as an exception,
				 // so the handler receives RESULT_ERROR for both.
				 if(respons.getStatusLine().getStatusCode()==200)
					{
						
					 result =EntityUtils.toString(respons.getEntity());  
						
					}else{
						post.abort();
			        	result ="\ufffd??\ufffd?????";
					}
					return result;
	     } catch (Exception e) {
	    	 post.abort();
	        	result ="\ufffd??\ufffd?????";
	        	e.printStackTrace();
	 }
			return result;
		
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = new Message();
		Bundle bundle=new Bundle();
		// The body is compared with the marker text from doInBackground, so both places must keep
		// exactly the same string.
		if(result.equals("\ufffd??\ufffd?????")){
		
			msg.what=RESULT_ERROR;
			handler.sendMessage(msg);
		
		}else{
			bundle.putString("result", result);
			msg.what=RESULT_OK;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		
	}
	
	
}
