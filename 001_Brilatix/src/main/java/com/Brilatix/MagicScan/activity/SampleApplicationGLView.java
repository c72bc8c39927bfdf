package com.Brilatix.MagicScan.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

/**
 * 识别画面的GL视图 (OpenGL ES 2.0).
 */
public class SampleApplicationGLView extends GLSurfaceView
{

    public SampleApplicationGLView(Context context)
    {
        super(context);
    }

    // A translucent view keeps an alpha channel so the layout behind shows through.
    public void init(boolean translucent, int depth, int stencil)
    {
        if (translucent)
        {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLContextClientVersion(2);
        if (translucent)
        {
            setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
        }
        else
        {
            setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
        }
    }
}
