/*
 * Runs a hold-to-record voice button: a press starts a recording, and the way the press ends
 * decides whether the clip is kept. A press first checks the microphone permission, then shows a
 * small "recording" dialog and starts a MediaRecorder writing to mFileName. A release inside the
 * button keeps the clip, while a release outside it or a system cancel stops the recorder and
 * deletes the file. The fields recorder, recordIndicator and startTime are shared by these steps.
 * setSavePath must be called before the first press, because every path builds a File from
 * mFileName.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;

import java.io.File;
import java.io.IOException;

/**
 * 按住录音: records AMR to the save path while held, and on release hands the file and its
 * length in seconds to the listener. A press shorter than a second, or one that slides off the
 * button, is dropped; without the microphone permission a press asks for it.
 */
public class RecordButton extends Button {
	/**
	 * Milliseconds a press must last. A clip held for less than this is deleted instead of being
	 * passed to the listener.
	 */
	private static final int MIN_INTERVAL_TIME = 1000;

	private String mFileName;
	private OnFinishedRecordListener finishedListener;
	/**
	 * Wall-clock milliseconds taken at the press; finishRecord subtracts it from the release time
	 * to get the clip length.
	 */
	private long startTime;
	private Dialog recordIndicator;
	/**
	 * Non-null only between startRecording and stopRecording, so a second stop finds null and does
	 * nothing.
	 */
	private MediaRecorder recorder;

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordButton(Context context) {
		super(context);
	}

	public void setSavePath(String path) {
		mFileName = path;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
					!= PackageManager.PERMISSION_GRANTED) {
				// Request code 0 is used for the permission request. The cast requires the button
				// to sit in an Activity context.
				ActivityCompat.requestPermissions((Activity) getContext(),
						new String[] { Manifest.permission.RECORD_AUDIO }, 0);
				// Returning false on the down event means the view does not take this gesture, so
				// no UP or CANCEL follows and there is nothing to stop or delete.
				return false;
			}
			initDialogAndStartRecord();
			break;
		case MotionEvent.ACTION_UP:
			// Touch coordinates are relative to the button, so any point outside 0..width by
			// 0..height counts as sliding off.
			if (event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight()) {
				cancelRecord();
			} else {
				finishRecord();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelRecord();
			break;
		}
		// Returning true keeps the rest of the gesture, UP or CANCEL, coming to this view.
		return true;
	}

	private void initDialogAndStartRecord() {
		// The clock starts before the recorder is prepared, so preparation time counts toward the
		// clip length.
		startTime = System.currentTimeMillis();
		recordIndicator = new Dialog(getContext());
		TextView view = new TextView(getContext());
		view.setText(R.string.recording);
		view.setPadding(40, 40, 40, 40);
		recordIndicator.setContentView(view);
		recordIndicator.show();
		setText(R.string.release_to_send);
		startRecording();
	}

	private void finishRecord() {
		stopRecording();
		recordIndicator.dismiss();
		setText(R.string.hold_to_talk);
		// Example: a hold of 2700 ms passes the check and is reported as 2700 / 1000 = 2 seconds;
		// a hold of 999 ms is discarded.
		long intervalTime = System.currentTimeMillis() - startTime;
		if (intervalTime < MIN_INTERVAL_TIME) {
			Toast.makeText(getContext(), R.string.record_too_short, Toast.LENGTH_SHORT).show();
			new File(mFileName).delete();
			return;
		}
		if (finishedListener != null) {
			finishedListener.onFinishedRecord(mFileName, intervalTime / 1000);
		}
	}

	private void cancelRecord() {
		stopRecording();
		// recordIndicator is null until the first press has built a dialog.
		if (recordIndicator != null) {
			recordIndicator.dismiss();
		}
		setText(R.string.hold_to_talk);
		new File(mFileName).delete();
	}

	private void startRecording() {
		// Creates any missing folders above the output file before the recorder opens it.
		new File(mFileName).getParentFile().mkdirs();
		recorder = new MediaRecorder();
		// MediaRecorder needs this order: source, output format, encoder, output file, then
		// prepare and start.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(mFileName);
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void stopRecording() {
		if (recorder != null) {
			try {
				// stop() throws a RuntimeException when no valid audio was captured, for example
				// on a very quick release. It is caught so that release() still runs.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}

	public interface OnFinishedRecordListener {
		/**
		 * time is the clip length in whole seconds, rounded down.
		 */
		public void onFinishedRecord(String audioPath, long time);
	}
}
