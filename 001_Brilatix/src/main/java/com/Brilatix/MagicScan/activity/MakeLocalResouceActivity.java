/*
 * Lets the user pair a local video with a local picture, check that both have the same aspect
 * ratio, and submit the picture for a limited number of trial makes. The paths saved in settings
 * are loaded into the activity's fields in initView, and makeLocal and copyResource then read
 * those fields. When the server accepts the picture, the try counter goes up and both files are
 * copied into the local test folder, where they are registered as a picture-to-video pair. The
 * top-right button asks the server about this device's make status, downloads any data set it
 * reports, then opens a dialog.
 */
package com.Brilatix.MagicScan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.entity.DialogContentEntity;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.Brilatix.MagicScan.util.CommentUtil;
import com.Brilatix.MagicScan.util.DownloadQuere;
import com.Brilatix.MagicScan.util.FileUtil;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;
import com.Brilatix.MagicScan.util.SettingsSPUtil;
import com.Brilatix.MagicScan.util.StringUtil;
import com.Brilatix.MagicScan.util.UUID;
import com.Brilatix.MagicScan.widget.DialogToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 绑定本地资源
 *
 */
public class MakeLocalResouceActivity extends BaseActivity{

	/**
	 * Set only in initView, and only when both saved files exist; makeLocal and copyResource read
	 * these fields, not the edit boxes.
	 */
	String videoPath = null;
	String imgPath = null;
	/**
	 * Key under which copyResource registers the made pair in ResourceMap.
	 */
	String username = "localmake";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_local_resouce);
		setHeadTitle("绑定本地资源");
		initView();
	}

	private void initView() {
		ImageView rightTopBtn = (ImageView)findViewById(R.id.img_head_right);
		rightTopBtn.setVisibility(View.VISIBLE);
		rightTopBtn.setImageResource(R.drawable.icon_change_list);
		rightTopBtn.setOnClickListener(checkMakeProgressClickListener);
		
		EditText videoEdt = (EditText)findViewById(R.id.edt_localvideo);
		EditText imgEdt = (EditText)findViewById(R.id.edt_localimage);
		// Counts how many of the two saved paths still point to existing files; both must exist
		// before the aspect check runs.
		int check = 0;
		String videoPath = SettingsSPUtil.getLocalMakeVideoPath(this);
		String imgPath = SettingsSPUtil.getLocalMakeImagePath(this);
		if(StringUtil.notNullOrEmpty(videoPath) && (new File(videoPath).exists()))
		{
			videoEdt.setText(SettingsSPUtil.getLocalMakeVideoPath(this));
			check++;
		}
		if(StringUtil.notNullOrEmpty(imgPath) && (new File(imgPath).exists()))
		{
			imgEdt.setText(SettingsSPUtil.getLocalMakeImagePath(this));
			check++;
		}
		if(check == 2)
		{
			this.videoPath = videoPath;
			this.imgPath = imgPath;
			TextView txtView = (TextView)findViewById(R.id.txt_makelocal_info);
			if(checkImageAndVideo(videoPath, imgPath))
			{
				txtView.setText("点击开始制作");
				txtView.setCompoundDrawables(null, null, null, null);
				// The make button is enabled only on this path, so makeLocal is reached only with
				// two existing files whose aspect ratios match.
				findViewById(R.id.btn_makelocal).setEnabled(true);
			}
			else
			{
				txtView.setText("视频图片的比例不同 请重新选择");
			}
		}
		
	}
	
	/**
	 * Compares the picture's width/height ratio with that of one video frame, both rounded to two
	 * decimals as text. For example, 1920x1080 gives 1.7777…, formatted "1.78", and 1280x720 also
	 * gives "1.78", so they match. A portrait 1080x1920 gives ".56", because "#.00" drops the
	 * leading zero; both sides use the same format, so the comparison still holds.
	 */
	private boolean checkImageAndVideo(String videoPath,String imgPath)
	{
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.applyPattern("#.00");
		Bitmap localImg = BitmapFactory.decodeFile(imgPath);
		String imgAspect = decimalFormat.format(localImg.getWidth()/(localImg.getHeight() * 1.0f));
		localImg.recycle();
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(videoPath);
		// A negative time lets the retriever choose a representative frame, not a frame at a set
		// position.
		Bitmap videoCap = mediaMetadataRetriever.getFrameAtTime(-1);
		String videoAspect = decimalFormat.format(videoCap.getWidth() / (videoCap.getHeight() * 1.0f));
		videoCap.recycle();
		// Runs after both bitmaps are recycled, so their memory can be collected before returning.
		System.gc();
		return imgAspect.equalsIgnoreCase(videoAspect);
	}

	public void btnClick(View view)
	{
		int rId = view.getId();
		Intent intent = new Intent(this,ChooseLocalResourceActivity.class);
		if(rId == R.id.btn_makelocal)
		{
			makeLocal();
		}
		else
		{
			// Ids other than the two chooser buttons still open the chooser, but with no "type"
			// extra.
			if(rId == R.id.btn_localimage)
				intent.putExtra("type", "image");
			else if(rId == R.id.btn_localvideo)
				intent.putExtra("type", "video");
			startActivity(intent);
		}
		
	}
	
	private synchronized void makeLocal()
	{
		// The stored count starts at -1 or 0, and onMakeSuccess raises it by one per accepted
		// upload. Counts -1, 0 and 1 pass this check, and 2 is blocked, so two uploads can
		// succeed.
		if(SettingsSPUtil.getMakeTestCount(this) > 1)
		{
			DialogToast.showMessageDialog(this, "已使用完所有的试做次数", 3500);
			return;
		}
		String imgData = CommentUtil.getImageinStringFormat(imgPath);
		if(imgData == null)
			DialogToast.makeText(this, "解析图片失败", 3500).show();
		else
		{
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// Keeps the text before the first dot, so "cat.v2.jpg" is sent as "cat". copyResource
			// builds its key the same way, so the local pair and the server name match.
			String fileName = new File(imgPath).getName().split("\\.")[0];
			params.addBodyParameter("fileName", fileName);
			params.addBodyParameter("machineNumber", UUID.getUUIDNoNULL(this));
			params.addBodyParameter("imageData", imgData);
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://service.example/Mobile_App/ms.ashx?t=LocalMsSaveImg", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String ackBack = responseInfo.result;
					JSONObject jo;
					String info = "";
					try
					{
					    // A parse failure is swallowed and leaves info empty, so no dialog
					    // appears. When state is "0", the copy runs before the server's info
					    // message is shown.
					    jo= JSONObject.parseObject(ackBack);
						   
					    if(jo.containsKey("info"))
					    {
					    	info = jo.getString("info");
					    }
					    if(jo.containsKey("state") && jo.getString("state").equals("0"))
					    {
					    	onMakeSuccess();
					    }
					    	
					}
					catch(Exception e)
					{
						
					}
					// The server's info text is shown whether the state was success or not.
					if(info.length() > 0)
					{
						DialogToast.showMessageDialog(MakeLocalResouceActivity.this, info, 3500);
					}
				}
				
				@Override
				public void onFailure(HttpException e, String s) {
					DialogToast.showMessageDialog(MakeLocalResouceActivity.this, "提交素材到服务器失败，请稍后再试", 3500);													
				}
			}); 
		}
	}
	
	private void onMakeSuccess()
	{
		// Treats -1 as 0, so the first success stores 1. The second check repeats makeLocal's
		// limit, because a reply can arrive after the count has already changed.
		int makeCount = SettingsSPUtil.getMakeTestCount(this);
		if(makeCount == -1)
			makeCount = 0;
		if(makeCount > 1) return;
		makeCount ++;
		SettingsSPUtil.setMakeTestCount(this, makeCount);
		copyResource();
	}
	
	
	/**
	 * Any IOException from either copy or the registration skips the rest and shows an error
	 * dialog.
	 */
	private void copyResource()
	{
		//拷贝文件过去
		try
		{
		
			FileUtil.copyFile(videoPath,PathUtil.getLocalTestMakePath() + new File(videoPath).getName(), true);
			FileUtil.copyFile(imgPath, PathUtil.getLocalTestMakePath() + new File(imgPath).getName(), true);
			// the made target, named by the picture as it was uploaded, plays the copied video on the scan screen
			HashMap<String, ImageAndVideoPair> made = new HashMap<>();
			// The key is the picture name before its first dot. The value pairs the copied picture
			// path with the copied video path in the local test folder.
			made.put(new File(imgPath).getName().split("\\.")[0], new ImageAndVideoPair(PathUtil.getLocalTestMakePath()
					+ new File(imgPath).getName(), PathUtil.getLocalTestMakePath() + new File(videoPath).getName()));
			ResourceMap.setARAssets(username, made);
		}
		catch(IOException e)
		{
			DialogToast.showMessageDialog(this, "拷贝资源文件时出错", 3500);
			e.printStackTrace();
		}
		
	
	}
	
	/**
	 * Sends only this device's id. An empty reply means nothing has been made; a reply with
	 * "state" shows its info; a reply with "time" carries download URLs and an upload time in
	 * seconds.
	 */
	private View.OnClickListener checkMakeProgressClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			RequestParams params = new RequestParams();
			params.addBodyParameter("machineNumber", UUID.getUUIDNoNULL(MakeLocalResouceActivity.this));
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://service.example/Mobile_App/ms.ashx?t=GetGTDataBseByMachineNumber", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String ackBack = responseInfo.result;
					DialogContentEntity entity = new DialogContentEntity();
					entity.setExtraBtnText("我知道了");
					Intent intent = new Intent(MakeLocalResouceActivity.this,ContentDialogActivity.class);
					String dataUrl = null;
					String xmlUrl = null;
					// Network failures are ignored by the empty onFailure, so only successful
					// replies open a dialog.
					if(ackBack.length() == 0)
					{
						entity.setContent("未制作状态");
					}
					else
					{
						try
						{
							JSONObject jo = JSON.parseObject(ackBack);
							if(jo.containsKey("state"))
							{
								jo.getString("state");
								entity.setContent(jo.getString("info"));
							}
							else if(jo.containsKey("time"))
							{
								dataUrl = jo.getString("datUrl");
								xmlUrl = jo.getString("localXml");
								String time = jo.getString("time");
								//制作成功
								//如果超过3分钟  那么过期
								if(System.currentTimeMillis() - Long.parseLong(time) * 1000 <= 3 * 60 * 1000)
								{
									int count = SettingsSPUtil.getScanTestCount(MakeLocalResouceActivity.this);
									// Below three scans, the dialog shows the count and expiry and
									// turns on its extra action, labelled for scanning.
									if(count < 3)
									{
										StringBuilder builder = new StringBuilder();
										builder.append("可扫次数：" + String.valueOf(count)).append("\n");
										builder.append("到期时间：" + StringUtil.getDateFull(Long.parseLong(time) * 1000 + 3*60*1000));
										entity.setContent(builder.toString());
										entity.setExtraFunction(true);
										entity.setExtraBtnText("我去扫描");
									}
									else
									{
										entity.setContent("此次试做已使用完");
									}
								}
							}
						}
						catch(Exception e)
						{
							
						}
					}
					intent.putExtra("entity", entity);
					// Both URLs are set only in the "time" branch, so only then are the files
					// fetched before the dialog opens.
					if(xmlUrl != null && dataUrl != null)
					{
						intent.putExtra("xml", xmlUrl);
						intent.putExtra("dat", dataUrl);
						downloadDataSet(intent);
					}
					else
						startActivity(intent);
				}
				
				@Override
				public void onFailure(HttpException e, String s) {
					
				}
			});
			
		}
	};
	
	/**
	 * Queues the xml and dat files, tagged "xml" and "dat". Each is saved in the local test folder
	 * under the file name taken from its URL.
	 */
	private void downloadDataSet(final Intent intent)
	{
		//先下载取过来再操作
		DownloadQuere downloadQuere = new DownloadQuere();
		DownloadQuere.DownloadTaskEntity xmlEntity = new DownloadQuere.DownloadTaskEntity();
		String xmlUrl = intent.getStringExtra("xml");
		xmlEntity.setUrl(xmlUrl);
		xmlEntity.setDestPath(PathUtil.getLocalTestMakePath() + new File(FileUtil.getFileNameWithExt(xmlUrl)).getName());
		downloadQuere.addTask("xml", xmlEntity);
		
		DownloadQuere.DownloadTaskEntity datEntity = new DownloadQuere.DownloadTaskEntity();
		String datUrl = intent.getStringExtra("dat");
		datEntity.setUrl(datUrl);
		datEntity.setDestPath(PathUtil.getLocalTestMakePath() + new File(FileUtil.getFileNameWithExt(datUrl)).getName());
		downloadQuere.addTask("dat",datEntity );
		
		downloadQuere.addQuereStateListener(new DownloadQuere.QuereStateListener() {
			
			@Override
			public void onTaskBegin(String taskTag, String url) {
				
			}
			
			@Override
			public void onTaskWorking(String taskTag, int perent) {
				
			}
			
			@Override
			public void onTaskError(String taskTag, String url) {
				
			}
			
			@Override
			public void onTaskCancle(String taskTag, String url) {
				
			}
			
			@Override
			public void onTaskFinish(String taskTag) {
				
			}
			
			@Override
			public void onQuereFinish() {
				// The dialog opens only once the whole queue reports that it has finished; the
				// per-task callbacks do nothing.
				startActivity(intent);
			}
		});
		downloadQuere.execute();
	}
	
}
