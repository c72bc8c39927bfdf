/*
 * Fills a grid of recommended entities, each shown as an image and a title, sizing the image from
 * the parent view's measured width and the column count. Images load through ImageLoader from
 * either a web URL or a local path. When built with isLog true, the iv_recommended view is hidden,
 * and the entity whose user code equals the application's truename gets an orange border.
 */
package com.Brilatix.MagicScan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.entity.RecommendedEntity;
import com.Brilatix.MagicScan.util.MyApplication;
import com.Brilatix.MagicScan.util.UiUtils;
import com.Brilatix.MagicScan.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreMosaoAdapter extends BaseListAdapter {

    private boolean isLog;

    String lastAccount = "";

    public MoreMosaoAdapter(Context context, List<? extends Object> list, View parentView, boolean isLog) {
        this(context, list, parentView);
        this.isLog = isLog;
    }

    public MoreMosaoAdapter(Context context, List<? extends Object> list, View parentView) {
        super(context, list, parentView);
        MyApplication application = (MyApplication) ((Activity)context).getApplication();
        lastAccount = application.getTruename();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_more_mosao_item, null);
        }
        ImageView iv = ViewHolder.<ImageView>get(convertView, R.id.iv_icon);
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        if (lp != null) {
            // Example: measured width 1000, spacing 20 and 2 columns give (1000 - 20) / 2 = 490 px
            // wide and 490 / 1.7 = 288 px high, a 1.7:1 image.
            lp.width = (parentView.getMeasuredWidth() - spacing[0] * (columnNum - 1)) / columnNum;
            lp.height = (int) (lp.width / 1.7F);
            iv.setLayoutParams(lp);
        }
        RecommendedEntity entity = (RecommendedEntity) getItem(position);
        String iconPath = entity.getImgUrl();
        try {
            if (!iconPath.startsWith("http://") && !iconPath.startsWith("https://")) {
                iconPath = "file://" + iconPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageLoader.getInstance().displayImage(iconPath, iv);

        // 高亮当前账号自己的条目
        if(isLog){
            if(lastAccount.equals(entity.getUserCode())){
                iv.setBackgroundColor(Color.parseColor("#ffba3a"));
                int padding = UiUtils.dipToPx(context,3);
                // The coloured background showing through 3 dp of padding draws a border around
                // the image.
                iv.setPadding(padding,padding,padding,padding);
            }else{
                // The background and padding are reset because a recycled view may still carry
                // the highlight.
                iv.setBackgroundResource(R.color.line_divider);
                iv.setPadding(0,0,0,0);
            }
        }

        ViewHolder.get(convertView, R.id.iv_recommended).setVisibility(isLog?View.GONE:View.VISIBLE);
        TextView tv_title = ViewHolder.<TextView>get(convertView, R.id.tv_title);
        tv_title.setText(entity.getTitle());
        return convertView;
    }
}
