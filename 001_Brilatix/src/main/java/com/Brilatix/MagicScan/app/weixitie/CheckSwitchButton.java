/*
 * A CheckBox drawn as a switch. The standard box and background are removed, and onDraw paints a
 * pill-shaped track, green when checked and grey when not, with a white knob at the right or the
 * left end.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关样式的 CheckBox：选中时滑块在右
 */
public class CheckSwitchButton extends CheckBox {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CheckSwitchButton(Context context) {
        this(context, null);
    }

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the box drawable and the background removed, only what onDraw paints is visible.
        setButtonDrawable(null);
        setBackgroundDrawable(null);
    }

    /**
     * @param animate 是否以动画切换（此处直接切换）
     */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws so the colour and the knob side follow the new state.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 50×30 dp, scaled by density: 100×60 px at density 2. resolveSize lets the
        // parent's measure spec override this.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is half the height, so the track has round ends and the knob fits
        // them. super.onDraw is not called, so the CheckBox's text is not drawn.
        float w = getWidth(), h = getHeight(), r = h / 2;
        mPaint.setColor(isChecked() ? Color.rgb(0x4e, 0xbb, 0x7f) : Color.rgb(0xda, 0xdb, 0xda));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // A knob radius of r - 2 leaves a 2 px rim of track colour around the knob.
        canvas.drawCircle(isChecked() ? w - r : r, r, r - 2, mPaint);
    }
}
