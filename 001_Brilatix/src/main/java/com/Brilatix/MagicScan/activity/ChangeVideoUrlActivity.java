/*
 * Screen where the user enters a replacement video link and posts it to the server's ChangeLink
 * endpoint. The request carries the account name, the device id, the YUN resource type and the
 * image tag held in ChangeResourceActivity. The outcome is shown as a 3.5-second message dialog.
 */
package com.Brilatix.MagicScan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.AccountMap;
import com.Brilatix.MagicScan.util.CHANGE_RESOURCE_TYPE;
import com.Brilatix.MagicScan.util.MyApplication;
import com.Brilatix.MagicScan.util.UUID;
import com.Brilatix.MagicScan.widget.DialogToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ChangeVideoUrlActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_video_url);
		setHeadTitle("替换视频");
	}
	/**
	 * Sends the field's text exactly as typed. It is not trimmed and not checked for being empty,
	 * so a blank link is posted too.
	 */
	public void submit(View view) {
		MyApplication app = (MyApplication) getApplication();
		EditText edt = (EditText) findViewById(R.id.edt_changevideo);
		String videoUrl = edt.getText().toString();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userCode", AccountMap.getUserName());
		params.addQueryStringParameter("machineNumber", UUID.getUUIDNoNULL(this));
		params.addQueryStringParameter("resourceType", CHANGE_RESOURCE_TYPE.YUN.getValue()+"");
		params.addQueryStringParameter("linkUrl", videoUrl);
		// imgUrl is read from a static field of ChangeResourceActivity, so that screen must have
		// set it before this submit; otherwise whatever value it currently holds is sent.
		params.addQueryStringParameter("imgUrl", ChangeResourceActivity.tagName);

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://magicscan.example/Mobile_App/ms.ashx?t=ChangeLink",
				params, new RequestCallBack<String>() {

					// The response body is never read; reaching this callback is enough to show
					// the success message.
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						DialogToast.showMessageDialog(
								ChangeVideoUrlActivity.this,
								"提交成功", 3500);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogToast.showMessageDialog(
								ChangeVideoUrlActivity.this,
								"提交失败", 3500);
					}
				});
	}
	/**
	 * Closes the screen without sending anything.
	 */
	public void headClick(View view){

		finish();
	}

}
