/*
 * Sends a guest comment to a web service. A text comment goes as it is; a picture or audio comment
 * reads the file at the given path, encodes its bytes with StringUtil.encode, and sends them
 * together with the file suffix. Every request carries the same field set from getNameValuePairs,
 * including device and user identifiers, and SubmitInfoAsyncTask posts it off the UI thread and
 * reports the server reply to the caller's Handler. A private helper also sends an SMS and shows a
 * toast on delivery.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.app.weixiangce.StringUtil;
import com.Brilatix.MagicScan.util.HttpUtil;
import com.Brilatix.MagicScan.util.UUID;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class CommentUtil {

	/**
	 * Values of submitMsg's type argument; the same number is sent as the "type" field.
	 */
	public static final int TYPE_MESSAGE=1;
	public static final int TYPE_PIC=2;
	public static final int TYPE_AUDIO=3;
	
	/**
	 * Tags passed to execute; onPostExecute decides what to do with the reply by its tag.
	 */
	public static final String TAG_LIUYAN="LIUYAN";
	public static final String TAG_PHONENUMBER="phone";
	public static final String TAG_COMMENTS="comments";

	/**
	 * 提交留言或评论或录音
	 * 
	 * @param handler
	 *            消息处理器,用于发多个消息给对应的activity页面，来进行下一步的处理。
	 * @param type
	 *            留言标识:1,普通留言;2,图片评论;3,语音评论
	 * @param content
	 *            普通留言时为留言内容,图片或语音评论时为文件路径
	 */
	public void submitMsg(Context context, Handler handler,int type, String timelength,String content,String festivalTypeID,String imgId) {
		// An unknown type, a missing file or a read error sends no request and posts no message to
		// the handler.
		switch (type) {
		case TYPE_MESSAGE:
			// 普通留言
			SubmitInfoAsyncTask urlTask = new SubmitInfoAsyncTask(context, handler,getNameValuePairs(context, type + "", "", "", timelength, content, festivalTypeID,imgId));
			urlTask.execute(TAG_LIUYAN);
			break;
		case TYPE_PIC:
		case TYPE_AUDIO:
			File picFile=new File(content);
			if (picFile.exists()) {
				// The suffix keeps the dot: "/sdcard/a.jpg" gives ".jpg". It is taken from the file
				// name, so a name with no dot gives "".
				String suffix=picFile.getName().lastIndexOf(".")<0 ? "" : picFile.getName().substring(picFile.getName().lastIndexOf("."));
				// The whole file is held in memory, read 1024 bytes at a time, before it is
				// encoded.
				ByteArrayOutputStream bos=new ByteArrayOutputStream();
				try {
					FileInputStream fis=new FileInputStream(picFile);
					byte buf[]=new byte[1024];
					int len=0;
					while ((len=fis.read(buf))!=-1) {
						bos.write(buf, 0, len);
					}
					bos.flush();
					fis.close();
					String binary=StringUtil.encode(bos.toByteArray());
					// Carriage returns in the encoded text are dropped before it goes into a form
					// field.
					binary=binary.replaceAll("\r", "");
					bos.close();
					
					// For a file the content field is empty and the data travels in Binary and
					// Suffix; a text comment is the other way round.
					SubmitInfoAsyncTask urlTask2 = new SubmitInfoAsyncTask(context, handler, getNameValuePairs(context, type+"", binary, suffix, timelength, "", festivalTypeID,imgId));
					urlTask2.execute(TAG_LIUYAN);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fields are added in a fixed order, and unused ones go as empty strings rather than being
	 * left out. "t" always carries SetCommentSave, and content passes through
	 * StringUtil.getUtf8Str.
	 */
	private static ArrayList<BasicNameValuePair> getNameValuePairs(Context context,String type,String binary,String Suffix,String timelength,String content,String festivalTypeId,String imgId){
		ArrayList<BasicNameValuePair> pairList=new ArrayList<BasicNameValuePair>();
		pairList.add(new BasicNameValuePair("type", type));
		pairList.add(new BasicNameValuePair("Binary", binary));
		pairList.add(new BasicNameValuePair("Suffix", Suffix));
		pairList.add(new BasicNameValuePair("timelength", timelength));
		pairList.add(new BasicNameValuePair("content", StringUtil.getUtf8Str(content)));
		pairList.add(new BasicNameValuePair("FestivalTypeID", festivalTypeId));
		pairList.add(new BasicNameValuePair("ImgID", imgId));
		
		pairList.add(new BasicNameValuePair("t", "SetCommentSave"));
		pairList.add(new BasicNameValuePair("UUID", UUID.getUUIDNoNULL(context)));
		pairList.add(new BasicNameValuePair("usercode", StringUtil.getUserCode(context)));
		pairList.add(new BasicNameValuePair("Studioid", StringUtil.getStudioId(context)));
		
		return pairList;
	}
	
	/**
	 * Posts the pairs given at construction. The tag comes from the first execute argument so that
	 * onPostExecute can route the reply.
	 */
	private class SubmitInfoAsyncTask extends AsyncTask<String, String, String> {
		Context context;
		Handler handler;
		ArrayList<BasicNameValuePair> pairs;
		String tag="";
		public SubmitInfoAsyncTask(Context context, Handler handler,
				ArrayList<BasicNameValuePair> pairs) {
			this.context = context;
			this.handler = handler;
			this.pairs = pairs;
		}

		@Override
		protected String doInBackground(String... params) {
			tag=params[0];
			String ackBack = "";
			try {
				// If the post throws, the reply stays "", which onPostExecute treats as a failure
				// for TAG_LIUYAN.
				ackBack = HttpUtil.PostMethod(
						"http://test.service.example/ajax/CommentManage.ashx",
						pairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ackBack;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A reply of "1" sends message 1 to the handler; any other reply, including "", sends
			// 0.
			if(tag.equals(TAG_LIUYAN)){
				if (result.equals("1")) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
			}else if(tag.equals(TAG_PHONENUMBER)){
				// For the phone tag the reply text itself is stored.
				StringUtil.setPhoneNumbers(context, result);
			}else if(tag.equals(TAG_COMMENTS)){
				
			}
		}
	}
	
	/**
	 * The sent and delivered results come back as broadcasts with the SMS_SENT and SMS_DELIVERED
	 * actions. Each is heard by a receiver registered on the given context before the message goes
	 * out.
	 */
	private void sendSMS(Context context,String phoneNumber,String message){        
	    //---sends an SMS message to another device---    
	    String SENT = "SMS_SENT";    
	    String DELIVERED = "SMS_DELIVERED";    

	    PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
	        new Intent(SENT), 0);    

	    PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
	        new Intent(DELIVERED), 0);

	    //---when the SMS has been sent---    
	    context.registerReceiver(new BroadcastReceiver(){
	        @Override
	        public void onReceive(Context arg0, Intent arg1) {
	            getResultCode();
	        }
	        }, new IntentFilter(SENT));

	    //---when the SMS has been delivered---    
	    context.registerReceiver(new BroadcastReceiver(){
	        @Override
	        public void onReceive(Context arg0, Intent arg1) {
	            // Result codes other than RESULT_OK and RESULT_CANCELED show no toast.
	            switch (getResultCode())
	            {
	                case Activity.RESULT_OK:    
	                    Toast.makeText(context, R.string.sms_send_success,         
	                            Toast.LENGTH_SHORT).show();    
	                    break;        
	                case Activity.RESULT_CANCELED:    
	                    Toast.makeText(context, R.string.sms_send_success,         
	                            Toast.LENGTH_SHORT).show();    
	                    break;                        
	            }
	        }
	        }, new IntentFilter(DELIVERED));        

	    SmsManager sms = SmsManager.getDefault();    
	    sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}
}
