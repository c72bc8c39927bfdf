/*
 * Holds the state shared by RecyclerView adapters: the context, the item list, the RecyclerView,
 * the screen size and a column count taken from the view's grid layout manager; getItemCount
 * reports the list size.
 */
package com.Brilatix.MagicScan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import com.Brilatix.MagicScan.util.DeviceUtil;

import java.util.List;

public class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RecyclerView recyclerView;
    public List<? extends Object> list;
    public Context context;
    public Point screenPixels;
    public int columnNum;

    public BaseRecyclerViewAdapter(Context context, List<? extends Object> list, RecyclerView recyclerView) {
        this.context = context;
        this.list = list;
        this.recyclerView = recyclerView;
        // The context is cast to Activity, so it must be one or the constructor throws
        // ClassCastException.
        screenPixels = DeviceUtil.getScreenPixels((Activity) context);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // columnNum is read only once, here, so the layout manager has to be set on the
        // RecyclerView before this constructor runs; with no manager, or one that is neither a
        // grid nor a staggered grid, it stays 0.
        if (layoutManager != null) {
            if (layoutManager instanceof GridLayoutManager)
                columnNum = ((GridLayoutManager) layoutManager).getSpanCount();
            else if (layoutManager instanceof StaggeredGridLayoutManager)
                columnNum = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
