/*
 * Contract for fetching a URL's response body, optionally with name-value parameters, with results
 * coming back through RequestCallback as text or as a failure message.
 */
package com.Brilatix.MagicScan.util;

import java.util.List;

import org.apache.http.NameValuePair;

public interface HttpMsgAdapterImpl {

	public interface RequestCallback{
		void onSuccess(String response);
		void onFaile(String exception);
		
	}
	
	
	public void getUrlData(final String url,final RequestCallback callback);
	
	
	
	public void getUrlDataWithParams(final String url,List<NameValuePair> params
			,final RequestCallback callback);
	
	
	}
