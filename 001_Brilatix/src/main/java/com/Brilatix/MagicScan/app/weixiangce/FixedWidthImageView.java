/*
 * An image view that sizes itself to a chosen width when a bitmap is set, with the height
 * following the bitmap's aspect ratio. Call setReqWidth before setImageBitmap, because the width
 * is read when the bitmap is assigned.
 */
package com.Brilatix.MagicScan.app.weixiangce;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 设置imageView 宽度，指定
 */
public class FixedWidthImageView extends ImageView {
    /**
     * Defaults to 0, so a bitmap set before setReqWidth gives a 0 by 0 layout in LinearLayout or
     * RelativeLayout parents.
     */
    private int reqWidth = 0;

    public FixedWidthImageView(Context context) {
        super(context);
    }

    public FixedWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setReqWidth(int reqWidth) {
        this.reqWidth = reqWidth;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap is ignored and the previous image stays.
        if (bm != null) {
            // Width ratio that is applied to the height. For example, reqWidth 300 and a 600x400
            // bitmap give a scale of 0.5, so the view becomes 300x200.
            float scale = (float) reqWidth / bm.getWidth();
            // Only LinearLayout and RelativeLayout params are replaced; a view under any other
            // parent type keeps its old size.
            if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(reqWidth, (int) (bm.getHeight() * scale));
                setLayoutParams(layoutParams);
            } else if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(reqWidth, (int) (bm.getHeight() * scale));
                setLayoutParams(layoutParams);
            }
            // The view already matches the bitmap's aspect ratio, so the crop trims at most the
            // rounding from the int cast.
            setScaleType(ScaleType.CENTER_CROP);
            super.setImageBitmap(bm);
        }
    }
}
