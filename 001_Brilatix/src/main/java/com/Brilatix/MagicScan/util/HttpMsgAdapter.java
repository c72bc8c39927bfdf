/*
 * Fetches URL bodies through xUtils HttpUtils, by GET or by POST with form parameters, saving each
 * successful body in CacheAdapter under its URL and answering from that cache when offline or when
 * a request fails. It is a lazily built singleton, and the network check uses a static context set
 * by init; getInstance throws until init has received a non-null context. Callers see only
 * RequestCallback: onSuccess carries fresh or cached text, and onFaile carries a message.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Http请求适配器，请求失败或无网络时使用缓存数据
 */


public class HttpMsgAdapter implements HttpMsgAdapterImpl {

	/**
	 * volatile, together with the class lock in getInstance, keeps a single instance across
	 * threads.
	 */
	private static volatile HttpMsgAdapter adapter = null;
	
	static Context context;
	
	private HttpMsgAdapter(){}
	
	public static void init(Context _context){
		context = _context;
	}
	
	/**
	 * context为null的话不能执行，会抛出NullPointerException
	 * @return
	 */
	public static HttpMsgAdapter getInstance(){
		synchronized(HttpMsgAdapter.class){
			
			if(adapter==null&&context!=null){
				adapter = new HttpMsgAdapter();
			}
			else if(context == null){
				// A null context throws even when an instance already exists, e.g. after
				// init(null).
				throw new NullPointerException("context null! object destroyed or not init");
			}
			
		}
		return adapter;
	}
	@Override
	public void getUrlData(final String url, final RequestCallback callback) {
		
		// Offline, the cached string goes to onSuccess, or onFaile is called when nothing is cached.
		if(NetStateTool.isNetWorkingEnable(context)){
			HttpUtils httpUtils = getHttpUtils();
			
			httpUtils.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String>(){

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					callback.onSuccess(responseInfo.result);
					CacheAdapter.save(url, responseInfo.result);
				}

				@Override
				public void onFailure(HttpException e, String s) {
					answerFromCache(url, callback, e.getMessage()+"--"+s);
				}
			});
		}else{
			answerFromCache(url, callback, "no network, nothing cached");
		}
	}

	@Override
	public void getUrlDataWithParams(final String url,List<NameValuePair> params,
			final RequestCallback callback) {
		if(NetStateTool.isNetWorkingEnable(context)){
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter(params);
			getHttpUtils().send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The body is cached by URL alone, so POSTs with different params to one URL
					// share one entry, and the fallback returns the latest body.
					CacheAdapter.save(url, responseInfo.result);
					callback.onSuccess(responseInfo.result);
				}

				@Override
				public void onFailure(HttpException e, String s) {
					answerFromCache(url, callback, e.getMessage()+"---"+s);
				}
				
			});
		}
		else{
			answerFromCache(url, callback, "no network, nothing cached");
		}
	}
	
	
	/** The cached string goes to onSuccess; with nothing cached, onFaile gets the failure. */
	private static void answerFromCache(String url, RequestCallback callback, String failure){
		String cacheStr = CacheAdapter.get(url);
		// Whatever StringUtil.notNullOrEmpty rejects counts as nothing cached.
		if(StringUtil.notNullOrEmpty(cacheStr)){
			callback.onSuccess(cacheStr);
		}else{
			callback.onFaile(failure);
		}
	}

	private static HttpUtils getHttpUtils(){
		HttpUtils httpUtils = new HttpUtils();
		// A new client is made per request with its cache size set to 0; responses are kept only
		// through CacheAdapter.
		httpUtils.configHttpCacheSize(0);
		return httpUtils;
	}
	
}
