/*
 * ViewGroup that places tag TextViews left to right, wrapping to a new line when the next tag
 * would pass the right padding edge, with 8dp of spacing between tags and between lines. setTags
 * replaces all children with styled, clickable tag views that report their text to the listener.
 * onLayout repeats the wrapping walk that onMeasure uses to size the group.
 */
package com.Brilatix.MagicScan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 标签组：标签依次排列，一行放不下时换行；点击标签回调其文字
 */
public class TagGroup extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    private OnTagClickListener mOnTagClickListener;
    /**
     * 8dp in pixels; it also sets each tag's padding, corner radius and stroke width.
     */
    private final int spacing;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setTags(List<String> tagList) {
        // A null list throws here; an empty list just clears all tags.
        setTags(tagList.toArray(new String[tagList.size()]));
    }

    public void setTags(String... tags) {
        removeAllViews();
        // Each tag's text is captured by its own click listener, so the callback receives that
        // tag's text.
        for (final String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setTextColor(Color.rgb(0x49, 0xc1, 0x20));
            GradientDrawable bg = new GradientDrawable();
            // e.g. density 2.0 gives spacing 16, a 2px stroke, a 32px corner radius and padding of
            // 24px horizontally and 8px vertically.
            bg.setStroke(Math.max(1, spacing / 8), Color.rgb(0x49, 0xc1, 0x20));
            bg.setCornerRadius(spacing * 2);
            tagView.setBackgroundDrawable(bg);
            tagView.setPadding(spacing * 3 / 2, spacing / 2, spacing * 3 / 2, spacing / 2);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setTags still applies.
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tag);
                    }
                }
            });
            addView(tagView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener l) {
        mOnTagClickListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // x > 0 keeps a tag wider than the row on its own line rather than starting with an
            // empty line; e.g. maxWidth 300, three 120px tags and spacing 16: the third starts at
            // x=272, and 272+120>300, so it wraps.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            // x carries a trailing spacing after each tag, which is subtracted when tracking the
            // widest line.
            width = Math.max(width, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        // An EXACTLY width is used as given; otherwise the widest line plus horizontal padding is
        // reported, while the height is resolved against its spec.
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthSize
                        : width + getPaddingLeft() + getPaddingRight(), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Same wrap rule as onMeasure, but counted from the left padding instead of from zero.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
