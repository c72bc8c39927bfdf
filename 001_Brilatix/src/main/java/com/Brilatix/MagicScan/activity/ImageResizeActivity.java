/*
 * Loads the image from the "path" extra into a CropImageView sized to the screen width. Its height
 * follows the aspect ratio of the current user's tag image, named by
 * ChangeResourceActivity.tagName, and nothing is shown if that tag image is missing.
 */
package com.Brilatix.MagicScan.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.AccountMap;
import com.Brilatix.MagicScan.util.DisplayUtil;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.widget.CropImageView;

import java.io.File;

/**
 *  裁剪界面
 */
public class ImageResizeActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         this.setContentView(R.layout.activity_image_resize);
        if (this.getIntent().getExtras().containsKey("path")) {
            String localPath = this.getIntent().getStringExtra("path");
            String sourcePicPath = PathUtil.getUserRootPath(AccountMap.getUserName()) + ChangeResourceActivity.tagName + ".jpg";
            File f = new File(sourcePicPath);
            if (f.exists()){
                Bitmap sourceBitmap = BitmapFactory.decodeFile(sourcePicPath);
                int desWidth = DisplayUtil.getScreenWidth(this);
                // The float cast avoids integer division, which would give 0 for 600/800. A
                // 1080-wide screen and an 800x600 tag image give a height of 810.
                int desHeight = (int) (desWidth * ((float) sourceBitmap.getHeight() / sourceBitmap.getWidth()));
                CropImageView cropImageView = (CropImageView) findViewById(R.id.cropimgview);
                cropImageView.setDrawable(new BitmapDrawable(BitmapFactory.decodeFile(localPath)), desWidth, desHeight);
            }


        }
    }
}
