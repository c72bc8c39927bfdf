/*
 * Lists local video files by path, showing a thumbnail and the file's own name in each row. The
 * caller's list is kept by reference, so changes to it need notifyDataSetChanged to show.
 */
package com.Brilatix.MagicScan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.MyThumbnailUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地视频列表：缩略图和文件名
 */
public class LocalVideoAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> videos;

    public LocalVideoAdapter(Context context, ArrayList<String> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_local_video, parent, false);
        }
        String path = videos.get(position);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
        // Cleared first so a reused row does not keep the previous video's picture until
        // setThumbnail sets this one.
        iconView.setImageBitmap(null);
        new MyThumbnailUtil().setThumbnail(context, path, iconView);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(new File(path).getName());
        return convertView;
    }
}
