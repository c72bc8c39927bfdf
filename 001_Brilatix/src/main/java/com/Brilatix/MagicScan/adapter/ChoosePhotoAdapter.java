/*
 * Shows photos as square grid cells sized to the screen width and keeps at most one photo marked.
 * getView tags each cell's frame with photo path plus position, and notifyDataSetChanged(int)
 * toggles the mark and finds frames by those tags to update rows already on screen.
 */
package com.Brilatix.MagicScan.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.ChoosePhotoActivity;
import com.Brilatix.MagicScan.entity.PhotoEntity;
import com.Brilatix.MagicScan.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChoosePhotoAdapter extends BaseListAdapter {


    public SparseBooleanArray selectedArray = new SparseBooleanArray();
    private int itemWidth;

    public ChoosePhotoAdapter(Context context, List<? extends Object> list, View parentView) {
        super(context, list, parentView);
        // Screen width minus the gaps between columns, split evenly with integer division: 1080
        // px, spacing 10 and 3 columns give (1080 - 20) / 3 = 353.
        itemWidth = (screenPixels.x - spacing[0] * (columnNum - 1)) / columnNum;
        ChoosePhotoActivity choosePhotoActivity = ((ChoosePhotoActivity) context);
        choosePhotoActivity.initPicView(itemWidth);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_choose_photo_item, null);
        }
        PhotoEntity entity = (PhotoEntity) getItem(position);
        ImageView iv = ViewHolder.<ImageView>get(convertView, R.id.iv_icon);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        lp.width = lp.height = itemWidth;
        iv.setLayoutParams(lp);
        ImageLoader.getInstance().displayImage("file://" + entity.getPhotoPath(), iv);
        View frameView = ViewHolder.get(convertView, R.id.rl_frame);
        // Must match the tag notifyDataSetChanged(int) searches for.
        frameView.setTag(entity.getPhotoPath() + position);
        frameView.setVisibility(selectedArray.get(position, false) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public void notifyDataSetChanged(int position) {
        // At most one key is kept: tapping the selected position clears it, and any other position
        // replaces it, so with {4} selected a tap on 4 leaves nothing and a tap on 7 leaves {7}.
        if (selectedArray.size() > 0) {
            int key = selectedArray.keyAt(0);
            selectedArray.clear();
            if (key != position) {
                selectedArray.put(position, true);
            }
        } else {
            selectedArray.put(position, true);
        }
        for (int i = 0; i < getCount(); i++) {
            PhotoEntity entity = (PhotoEntity) getItem(i);//当做positon
            View frameView = parentView.findViewWithTag(entity.getPhotoPath() + i);
            // Rows off screen have no tagged view and pick up their state from selectedArray when
            // getView binds them.
            if (frameView != null) {
                frameView.setVisibility(selectedArray.get(i, false) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
