/*
 * Builds horizontal LinearLayout rows from recommended entities for the caller to add to a
 * container, placing columnCount items per row, with the last row holding the remainder. Each item
 * is inflated from a layout chosen by columnCount, filled by UiUtils.bindResultItemView, and opens
 * the entity's activity when clicked.
 */
package com.Brilatix.MagicScan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.entity.RecommendedEntity;
import com.Brilatix.MagicScan.util.ActivityIntentFactory;
import com.Brilatix.MagicScan.util.UiUtils;

import java.util.ArrayList;

public class ColumnAdapter {

    ArrayList<RecommendedEntity> rlist;
    Context context;

    /**
     * Kept as a double so getCount can divide without truncating; only 2.0 and 3.0 select an item
     * layout and size.
     */
    double columnCount;

    public ColumnAdapter(Context c, ArrayList<RecommendedEntity> list, double columnCount) {
        this.rlist = list;
        context = c;
        this.columnCount = columnCount;
    }

    private int getCount() {
        // Rounds up so a partly filled last row is still built: 7 items in 3 columns give
        // ceil(2.33) = 3 rows.
        return (int) Math.ceil((double) rlist.size() / columnCount);
    }

    public ArrayList<ViewGroup> getLines() {
        int lineCount = getCount();

        ArrayList<ViewGroup> container = new ArrayList<ViewGroup>();
        for (int i = 0; i < lineCount; i++) {
            LinearLayout line = new LinearLayout(context);
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            line.setOrientation(LinearLayout.HORIZONTAL);

            // Items left for this row, capped at a full row: with 7 items and 3 columns, the third
            // row (i = 2) gets min(7 - 6, 3) = 1.
            int tempCount = (int) Math.min(rlist.size() - i * columnCount, columnCount);
            for (int y = 0; y < tempCount; y++) {

                // Final so the click listener below can capture this row's entity.
                final RecommendedEntity element = rlist.get((int) ((i * columnCount) + y));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                int layoutSource = 0;
                if (columnCount == 2.0) {
                    lp = new LinearLayout.LayoutParams(UiUtils.dipToPx(context, 260), UiUtils.dipToPx(context, 340));
                    layoutSource = R.layout.item_search_result_two;
                } else if (columnCount == 3.0) {
                    lp = new LinearLayout.LayoutParams(UiUtils.dipToPx(context, 108), UiUtils.dipToPx(context, 154));
                    layoutSource = R.layout.item_search_result;
                }
                LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(layoutSource, null);//这里parent概念实际上是将此布局重新组合到一个新的布局中。
                item.findViewById(R.id.line_result).setVisibility(View.GONE);
                item =(LinearLayout) UiUtils.bindResultItemView(item, element, context);
                // Weight 1 shares any leftover row width among the items, on top of their fixed dp
                // width.
                lp.weight = 1;

                item.setClickable(true);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(ActivityIntentFactory.RecommandItemIntent(context, element));
                    }
                });
                line.addView(item, lp);
            }
            container.add(line);
        }
        return container;
    }
}
