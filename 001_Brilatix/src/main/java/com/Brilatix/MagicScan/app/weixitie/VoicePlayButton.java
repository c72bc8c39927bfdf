/*
 * A button that plays a voice clip from a URL. setVoice stores the URL and makes the button its
 * own click listener, and each click starts a background task that reuses a cached copy or
 * downloads the clip into a cache file. The cache path is the user voice directory plus the MD5 of
 * the URL. When the task returns a non-empty path on the UI thread and a listener is set, the left
 * compound drawable's animation starts and the path goes to the listener, which does the actual
 * playing. stopPlay ends the animation.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.app.weixiangce.StringUtil;
import com.Brilatix.MagicScan.util.FileUtil;
import com.Brilatix.MagicScan.util.MD5;
import com.Brilatix.MagicScan.util.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VoicePlayButton extends Button implements View.OnClickListener {
	/**
	 * Stays empty until setVoice. The task reads this field rather than its own argument.
	 */
	String voiceUrl="";
	Context context;
	public VoicePlayButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	public VoicePlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public VoicePlayButton(Context context) {
		super(context);
		this.context=context;
	}
	public void setVoice(String url){
		voiceUrl=url;
		// Clicks start no download until a URL has been set here.
		setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		PrepareVoiceTask task=new PrepareVoiceTask();
		// Each click starts a new task, even if an earlier download is still running.
		task.execute(voiceUrl);
	}
	class PrepareVoiceTask extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			try {
				String path = StringUtil.genUserZhufuVoicePath(context)
						+ MD5.getMD5(voiceUrl);
				// A cached copy skips the network entirely.
				if (new File(path).exists())
					return path;
				// The download is written to a ".part" file beside the final path.
				File voiceFile = FileUtil.makeFile(path + ".part");
				// 组装好了地址
				URL url = new URL(voiceUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				FileOutputStream fos = new FileOutputStream(voiceFile);
				InputStream ins = conn.getInputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = ins.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
				// 关闭当前链接的输入流
				ins.close();
				fos.close();
				// Only a whole download takes the cache name, so a failed one is fetched again.
				voiceFile.renameTo(new File(path));
				return path;
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			// An empty string marks failure, and onPostExecute then skips playback.
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Without a listener nothing plays or animates, even though the file may already be
			// downloaded.
			if(vListener!=null&&result.length()>0){
				// The animation starts before the listener is called, so it is already running
				// when playback begins.
				startPlay();
				vListener.voicePlay(result,VoicePlayButton.this);
			}
		}
	}
	private void startPlay(){
		// Index 0 is the left drawable, and it must be an AnimationDrawable for this cast to
		// succeed.
		AnimationDrawable animation=(AnimationDrawable)getCompoundDrawables()[0];
		animation.start();
		MyLog.e("animation start");
	}
	public void stopPlay(){
		AnimationDrawable animation=(AnimationDrawable)getCompoundDrawables()[0];
		animation.stop();
		// After stopping, the left drawable is replaced with the voice_play resource.
		this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_play, 0,0, 0);
		MyLog.e("animation stop");
	}
	/**
	 * Stays null until setvListener is called.
	 */
	VoiceClickListener vListener;
	public void setvListener(VoiceClickListener vListener) {
		this.vListener = vListener;
	}
	public interface VoiceClickListener{
		public void voicePlay(String path,VoicePlayButton vplayer);
	}
}
