/*
 * Fetches a string from a URL on a fixed pool of worker threads and delivers it to the caller's
 * Handler, with an in-memory cache keyed by id. DisplayData first looks up a non-empty id in the
 * shared MapResult cache and, on a hit, answers at once with what=1 and the text under "result".
 * Otherwise it submits a DatasLoader runnable. The runnable sends a GET or a POST and stores a
 * successful body in the same cache under the id. It then posts what=1 with the body, or what=-1
 * when the result equals the fixed error marker string.
 */
package com.Brilatix.MagicScan.app.merchant;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class DataLoader {
	/**
	 * Process-wide cache shared with every other MapResult user: DatasLoader writes into it and
	 * DisplayData reads from it.
	 */
	MapResult mapR =null;
	private DatasLoader dataLoader = null;
	private Context context = null;
	private ExecutorService executorService;
	public DataLoader(Context context)
	{
		mapR =MapResult.getMapResults();
		// Five threads cap how many requests run at once; further submissions wait in the pool's
		// queue.
		executorService = Executors.newFixedThreadPool(5);
		this.context =context;
	}
	
	 /**
	  * The get argument picks the method: exactly "get" sends a GET, and any other non-null value
	  * sends a POST. id must be non-null because it is compared with equals.
	  */
	 public void DisplayData(String url,List<NameValuePair> params,Handler handler,String id,boolean isc,String get) {
		 if(!id.equals("")){
			 String str=mapR.getValueForKey(id);
			
				 // A cache hit never touches the network, so a stored reply is reused until
				 // something removes it from MapResult.
				 if(str!=null){
					 Message msg = new Message();
						Bundle bundle=new Bundle();  
						bundle.putString("result", str);
						msg.what=1;  
						msg.setData(bundle); 
						handler.sendMessage(msg);
						System.out.println("memoryCache");
				 }else{
					 System.out.println("not memoryCache");
					 dataLoader = new DatasLoader(url,params,handler,id,isc,get);
						executorService.submit(dataLoader);
				 }
			 
		 }else{
			 // An empty id bypasses the cache in both directions: there is no lookup here and no
			 // store in run.
			 dataLoader = new DatasLoader(url,params,handler,id,isc,get);
				executorService.submit(dataLoader);
		 }
	
}

	class DatasLoader implements Runnable {
		List<NameValuePair> params = null;
		Handler handler = null;
		String url = "";
		int l_num = 0;
		String id="";
		boolean isc =false;
		HttpClient client = null;
		String get ;
		public DatasLoader(String url,List<NameValuePair> params,Handler handler,String id,boolean isc,String get) {
			this.params = params;
			this.handler = handler;
			this.url = url;
			this.id = id;
			client = QHttpClientUtils.getHttpClient(context);
			this.isc = isc;
			this.get = get;
		}
	
		@Override
		public void run() {
			 String result = "";
			 // Both requests are built up front so that the catch block can retry or abort them.
			 // params are attached to the POST only, so a GET sends just the URL.
			 HttpPost post=new HttpPost(url);
			 HttpGet httpGet=new HttpGet(url);
				try {
					if(params!=null){
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
				                "UTF-8");
					post.setEntity(entity); 
					}
				 
				 HttpResponse respons;
					if(this.get.equals("get")){
						respons=client.execute(httpGet);
					}else{
						respons= client.execute(post);
					}
					
					if(respons.getStatusLine().getStatusCode()==200)
					{
						
						result =EntityUtils.toString(respons.getEntity()); 
						
					}else{
						// Any non-200 status becomes the same marker string as a failure, which
						// the code after the try turns into what=-1.
						result ="\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04f4\ufffd\ufffd\ufffd" ;
					}
					System.out.println(respons.getStatusLine().getStatusCode());
					
		        } catch (Exception e) {
		        	
			        // With isc set, one retry of the same request is made, and a failure of that
			        // retry also yields the marker.
			        if(isc){
			        	System.out.println(isc);
			        		try {
								
								HttpResponse retry = client.execute(this.get.equals("get") ? httpGet : post);
								result = retry.getStatusLine().getStatusCode()==200 ? EntityUtils.toString(retry.getEntity()) : "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04f4\ufffd\ufffd\ufffd";
							}
			        		catch (Exception e1) {
			        			result ="\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04f4\ufffd\ufffd\ufffd";
								post.abort();
								 e1.printStackTrace();
						} finally {
							client.getConnectionManager().shutdown();
						}
			        	
			        }else{
			        	post.abort();
			        	result ="\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04f4\ufffd\ufffd\ufffd";
			        	e.printStackTrace();
			        }
		        
				}
					
		        finally {
		        	// When isc is false, the connection manager is shut down after every request,
		        	// success or failure. When isc is true, it is shut down only on the retry path
		        	// in the catch.
		        	if(!isc){
		        	client.getConnectionManager().shutdown();
		        	}
				}
				Message msg = new Message();
				Bundle bundle=new Bundle();
				if(result.equals("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04f4\ufffd\ufffd\ufffd")){
					msg.what=-1;
					handler.sendMessage(msg);
				}
				else{
				
					// Only successful bodies are cached, and only under a non-empty id. Failures
					// are never stored, so the next call for that id goes back to the network.
					if(!id.equals("")){
						mapR.putValueForKey(id, result);
				}
					
					bundle.putString("result", result);
					msg.what=1;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
		}

		

			
	}
}
