/*
 * Draws the content that FrameworkShareActivity shares as a 350×350 QR code. onCreate picks the
 * text to encode, and createQRCode turns ZXing's bit matrix into a black and white bitmap for
 * img_qrcode.
 */
package com.brilatix.weiphoto_framework.shareActivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brilatix.weiphoto_framework.R;
import com.brilatix.weiphoto_framework.util.MyLog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;

/**
 * Shows what FrameworkShareActivity shares as a QR code: the "shareurl" extra, or the "text" extra
 * when there is no link.
 */
public class QrCodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode);

		findViewById(R.id.bt_back_qrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The link takes priority, and the "text" extra is used only when "shareurl" is missing or
		// empty.
		String content = getIntent().getStringExtra("shareurl");
		if (content == null || content.length() == 0) {
			content = getIntent().getStringExtra("text");
		}
		// With neither extra set, the screen keeps only its back button, and img_qrcode shows
		// whatever the layout gives it.
		if (content == null || content.length() == 0) {
			return;
		}
		try {
			((ImageView) findViewById(R.id.img_qrcode)).setImageBitmap(createQRCode(content, 350));
		} catch (WriterException e) {
			// When encoding fails, the failure is only logged and the image is left unset; the
			// back button still works.
			MyLog.e("QR code of " + content + " failed: " + e.getMessage());
		}
	}

	private Bitmap createQRCode(String content, int size) throws WriterException {
		HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// The UTF-8 character set hint makes non-ASCII text, such as Chinese, encode as UTF-8
		// bytes.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// The matrix is size by size, so every cell below maps to exactly one pixel.
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// The pixels are laid out row by row; with size 350, the cell at x=2, y=1 goes to
				// index 1×350+2 = 352.
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}
}
