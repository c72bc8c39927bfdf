/*
 * Supplies accounts to a spinner: the closed spinner shows a nickname, and the drop-down splits
 * accounts into a stored section and a non-stored section, with a header above each section's
 * first row. A row's section comes from isStored(), and section 1's start comes from the
 * constructor's index, so headers land right only when stored accounts come first and index is the
 * first non-stored position.
 */
package com.Brilatix.MagicScan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.entity.AccountInfo;
import com.Brilatix.MagicScan.util.MyLog;

import java.util.List;

/**
 * 本地下载与已删除lv的适配器
 *
 */
public class AccountSpinnerAdapter extends BaseAdapter implements
        SectionIndexer {
    List<AccountInfo> accounts;
    Context context;
    /**
     * Position where section 1 begins; getPositionForSection returns it for any section other than
     * 0.
     */
    int index = 0;

    public AccountSpinnerAdapter(int index, Context context, List<AccountInfo> list) {
        this.context = context;
        accounts = list;
        this.index = index;
        MyLog.e("account size is " + list.size() + "  and index is " + index);
    }


    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
        }
        TextView tv = (TextView) view.findViewById(R.id.txt_poplist_title);
        TextView txt = (TextView) view.findViewById(R.id.txt_poplist);

        int section = getSectionForPosition(position);//获得当前view所属的section
        // Rows in section 1, the non-stored accounts, are drawn in light grey and the rest in
        // black; both branches set the colour because recycled views keep the old one.
        if(section == 1){
            txt.setTextColor(Color.LTGRAY);
        }else{
            txt.setTextColor(Color.BLACK);
        }

        /** 获得当前位置所属的section的起始位置  */
        int sectionStartItemIndex = getPositionForSection(section);
         /**
         * 1. 当然【当前位置】== 当前位置所属section的【起始位置】，当前位置就是分组的开头，因此显示tv
         * 2. else  隐藏tv
         */
        if (sectionStartItemIndex == position) {
            // Example: stored A and B, non-stored C, index 2. Position 2 is in section 1, which
            // starts at 2, so its header shows; position 1 is in section 0, which starts at 0, so
            // its header is hidden.
            tv.setVisibility(View.VISIBLE);
            tv.setText(getSections()[section]);
            MyLog.e("position "+position+" belong to section "+section+" this section begin at "+sectionStartItemIndex);
        } else {
            tv.setVisibility(View.GONE);
        }
        txt.setText(accounts.get(position).getNickName());

        return view;
    }


    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an account's id changes whenever rows before it are
        // added or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_inlne,null);
        }
        TextView txt = (TextView) convertView.findViewById(R.id.txt_inline_poplist);
        txt.setText(accounts.get(position).getNickName());
        return convertView;
    }

    @Override
    public String[] getSections() {
        return new String[]{"已下载", "已删除"};
    }

    /**根据分组索引获得该分组的起始位置  */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex == 0) {
            return 0;
        } 
        return index;
    }

    /**
     * 根据位置获得其所属的分组索引
     */
    @Override
    public int getSectionForPosition(int position) {
        // Only two section values come out, matching the two labels in getSections.
        if (accounts.get(position).isStored()) {
            return 0;
        } else{
        	return 1;
        }
    }


}
