/*
 * Offers two ways to get one picture, picking it from the gallery or taking a photo, and returns
 * its file path to the caller under the extra "picpath". Each button starts another activity with
 * its own request code, and onActivityResult turns the matching reply into a path.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.app.weixiangce.MainConstants;

import java.io.File;

public class ChoosePicTypeActivity extends Activity {

	/**
	 * Request codes that let onActivityResult tell the gallery reply from the camera reply.
	 */
	final int FROM_LOCAL = 0;
	final int FROM_CAM = 1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled pick or photo leaves this screen open with no result set.
		if (resultCode == RESULT_OK) {
			String picPath = "";
			if (requestCode == FROM_LOCAL) {
				// The gallery returns a content Uri, so the DATA column is queried to get the file
				// path behind it.
				Uri imgUri = data.getData();

				String[] pathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(imgUri, pathColumn,
						null, null, null);
				int columnIndex = cursor.getColumnIndex(pathColumn[0]);
				cursor.moveToFirst();
				picPath = cursor.getString(columnIndex);
				cursor.close();

			} else if (requestCode == FROM_CAM) {
				// The camera wrote the photo to the file passed as EXTRA_OUTPUT, so the path is
				// known without reading data.
				picPath = MainConstants.TMP_PIC;
			}
			Intent intent = new Intent();
			intent.putExtra("picpath", picPath);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choosepictype);

		findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btn_choosefromlocal).setOnClickListener(
				choosefromLocalClickListener);
		findViewById(R.id.btn_choosefromcam).setOnClickListener(
				choosefromCamClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 从相册选择图片
	private View.OnClickListener choosefromLocalClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, FROM_LOCAL);

		}
	};

	// 拍照获取图片
	private View.OnClickListener choosefromCamClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String SD_CARD_TEMP_DIR = MainConstants.TMP_PIC;
			Intent camera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// FileProvider needs an authority that matches a provider declared for this package;
			// here it is the package name plus ".fileprovider".
			camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ChoosePicTypeActivity.this,
					getPackageName() + ".fileprovider", new File(SD_CARD_TEMP_DIR)));
			// Lets the camera app write to the content Uri it was given.
			camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(camera, FROM_CAM);
		}
	};
}
