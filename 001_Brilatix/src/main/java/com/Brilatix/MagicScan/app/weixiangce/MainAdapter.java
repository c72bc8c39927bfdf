/*
 * Adapts a list of ImageEntity to rows of R.layout.main_item, each showing one picture. The row's
 * FixedWidthImageView gets the ListView's measured width, and ImageLoader fetches the picture from
 * its imgUrl.
 */
package com.Brilatix.MagicScan.app.weixiangce;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.Brilatix.MagicScan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册列表：每张图片按列表宽度等比显示
 */
public class MainAdapter extends BaseAdapter {
    private Context context;
    private ListView listView;
    private List<ImageEntity> imgList;

    public MainAdapter(Context context, ListView listView, List<ImageEntity> imgList) {
        this.context = context;
        this.listView = listView;
        this.imgList = imgList;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FixedWidthImageView imageView;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps the root's layout params
            // without adding the row to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.main_item, parent, false);
        }
        // No holder is kept, so the image view is looked up on every call, for recycled rows too.
        imageView = (FixedWidthImageView) convertView.findViewById(R.id.iv_main_item);
        // The width is set before loading, so the picture is scaled to the list width and keeps
        // its aspect ratio.
        imageView.setReqWidth(listView.getMeasuredWidth());
        ImageLoader.getInstance().displayImage(imgList.get(position).getImgUrl(), imageView);
        return convertView;
    }
}
