/*
 * Builds Intents identified by action: one with only an action, and a "search_res" one whose
 * extras carry nickname, title, index and a fixed data_type.
 */
package com.Brilatix.MagicScan.util;

import android.content.Intent;
import android.os.Bundle;

public class FragmentIntentFactory {
	
	/**
	 * 获得一个action为"search_res"的Intent，携带分类数据
	 * _nickName        用户昵称
	 * _title           用以请求数据的标题 
	 * _index           用以请求数据的索引
	 */
	public static Intent getCatAndSectionIntent(String _nickName,String _title,String _index){
		Intent fromChildfragmentsIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("nickname",_nickName); 
		bundle.putString("title", _title);
		bundle.putString("index", _index);
		// Receivers read these four keys; data_type is "dtype_cate" whatever the arguments are.
		bundle.putString("data_type", "dtype_cate");
		fromChildfragmentsIntent.putExtras(bundle);
		fromChildfragmentsIntent.setAction("search_res");
		return fromChildfragmentsIntent;
	}
	
	
	
	
	/**
	 * 
	 * 只带Action、无附加数据的Intent
	 * 
	 */
	public static Intent getActionIntent(String action){
		Intent fromChildfragmentsIntent = new Intent();
		fromChildfragmentsIntent.setAction(action);
		return fromChildfragmentsIntent;
	}
	
	
}
