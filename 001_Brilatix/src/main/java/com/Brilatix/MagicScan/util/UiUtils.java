/*
 * Delegates dp-to-pixel and screen-size queries to DisplayUtil, and fills a search-result row from
 * a RecommendedEntity: title and remark text, an image loaded through ImageLoader, a like count
 * whose heart icon and colour depend on the parsed number, and a click that starts the intent
 * built by ActivityIntentFactory.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.entity.RecommendedEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 界面工具：dp换算、屏幕尺寸、搜索结果项的数据绑定
 *
 */
public class UiUtils {

    public static int dipToPx(Context context, int dip) {
        return DisplayUtil.dpToPx(context, dip);
    }

    public static int getScreenWidthPixels(Context context) {
        return DisplayUtil.getScreenWidth(context);
    }

    public static int getScreenHeightPixels(Context context) {
        return DisplayUtil.getScreenHeight(context);
    }

    /**
     * 将一个推荐帐号绑定到搜索结果项(item_search_result)：标题、备注、点赞数(大于0为实心红心)、图片；点击打开该帐号
     */
    public static View bindResultItemView(LinearLayout item, final RecommendedEntity element, final Context context) {
        ((TextView) item.findViewById(R.id.txt_title_searchresult)).setText(element.title);
        ((TextView) item.findViewById(R.id.txt_title_subsearchresult)).setText(element.remark);
        TextView heartCountView = (TextView) item.findViewById(R.id.txt_heartcount);
        ImageView imgView = (ImageView) item.findViewById(R.id.img_searchresult);
        // Needs ImageLoader to be initialized already, as MyApplication does at startup.
        ImageLoader.getInstance().displayImage(element.imgUrl, imgView);
        // If likeCount is null or not an integer, parseInt throws and the empty catch leaves the
        // icon and colour as the recycled row had them; e.g. "12" gives the full heart in
        // colorPrimary, while "0" or "-3" gives the empty grey one.
        try {
            int count = Integer.parseInt(element.likeCount);
            if (count > 0) {
                heartCountView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.heart_full), null, null, null);
                heartCountView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                heartCountView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.heart_empty), null, null, null);
                heartCountView.setTextColor(context.getResources().getColor(R.color.content_gray));
            }
        } catch (Exception e) {
        }
        // The raw string is shown even when it failed to parse.
        heartCountView.setText(element.likeCount);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(ActivityIntentFactory.RecommandItemIntent(context, element));
            }
        });
        // Returns the same item that was passed in, now bound.
        return item;
    }
}
