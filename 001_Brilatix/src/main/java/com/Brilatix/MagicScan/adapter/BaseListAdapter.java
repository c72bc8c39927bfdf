/*
 * Base for grid adapters that captures the data list, the screen size and the parent grid's column
 * count and spacing once at construction, so subclasses can size their cells from these fields.
 * Count, item and id come straight from the list position.
 */
package com.Brilatix.MagicScan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.Brilatix.MagicScan.util.DeviceUtil;

import java.util.List;

/**
 * 网格列表适配器的基类：保存列表、屏幕尺寸，以及所在 GridView 的列数和间距。
 * context 必须是 Activity，用于取屏幕尺寸。
 */
public abstract class BaseListAdapter extends BaseAdapter {
    public Context context;
    public List<? extends Object> list;
    public View parentView;
    public Point screenPixels;
    /**
     * [0] 水平间距，[1] 垂直间距（像素）
     */
    public int[] spacing = new int[2];
    public int columnNum = 1;

    public BaseListAdapter(Context context, List<? extends Object> list, View parentView) {
        this.context = context;
        this.list = list;
        this.parentView = parentView;
        // The cast throws ClassCastException unless context is an Activity.
        screenPixels = DeviceUtil.getScreenPixels((Activity) context);
        // Only a GridView parent gives columns and spacing; any other view keeps one column and no gaps.
        if (parentView instanceof GridView) {
            GridView gridView = (GridView) parentView;
            // Math.max keeps the count at least 1; a grid set to AUTO_FIT reports -1 before
            // layout, and subclasses may divide by this value.
            columnNum = Math.max(1, gridView.getNumColumns());
            spacing[0] = gridView.getHorizontalSpacing();
            spacing[1] = gridView.getVerticalSpacing();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
