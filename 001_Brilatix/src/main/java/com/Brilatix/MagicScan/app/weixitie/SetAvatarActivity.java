/*
 * Launches ChoosePicTypeActivity once, on first creation only, so a recreated activity does not
 * open it again. The returned "picpath" file is decoded in two passes: the first reads only the
 * size, the second decodes a subsampled bitmap. The bitmap is center-cropped to HEAD_SIZE square,
 * stored through StringUtil.saveUserHead and set as the result. Any result, including a cancel or
 * an undecodable file, ends the activity.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;

import com.Brilatix.MagicScan.app.weixiangce.StringUtil;

/**
 * 设置头像: a picture is chosen in ChoosePicTypeActivity (gallery or camera), cut to a square
 * head, saved to the user's head path and returned as the Bitmap extra "data".
 */
public class SetAvatarActivity extends Activity {
	private static final int HEAD_SIZE = 150;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(this, ChoosePicTypeActivity.class), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			String picPath = data.getStringExtra("picpath");
			BitmapFactory.decodeFile(picPath, options);
			// The shorter side is divided by 150. Example: a 3000x4000 picture gives 20; the
			// decoder rounds this down to the power of two 16, giving about 187x250. Pictures
			// smaller than 150 stay at 1.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / HEAD_SIZE);
			options.inJustDecodeBounds = false;
			Bitmap pic = BitmapFactory.decodeFile(picPath, options);
			if (pic != null) {
				Intent result = new Intent();
				result.putExtra("data", ThumbnailUtils.extractThumbnail(pic, HEAD_SIZE, HEAD_SIZE));
				StringUtil.saveUserHead(this, result);
				setResult(RESULT_OK, result);
			}
		}
		// Runs for every result, so a cancel leaves the default RESULT_CANCELED.
		finish();
	}
}
