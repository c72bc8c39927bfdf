/*
 * Shows the home menu's categories in a grid and opens a category's results when one is tapped.
 * Each resume sets the title, attaches a fresh adapter over the shared menus list and requests the
 * menu data again. The response refills menus and notifies the adapter, and a grid click reads the
 * same list by position.
 */
package com.Brilatix.MagicScan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.BottomMenuActivity;
import com.Brilatix.MagicScan.entity.MenuItem;
import com.Brilatix.MagicScan.util.FragmentIntentFactory;
import com.Brilatix.MagicScan.util.HttpMsgAdapter;
import com.Brilatix.MagicScan.util.HttpMsgAdapterImpl;
import com.Brilatix.MagicScan.util.JoUtil;
import com.Brilatix.MagicScan.util.MyLog;
import com.Brilatix.MagicScan.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类：首页菜单中的各个分类，点击后与首页菜单项一样打开该分类的结果
 */
public class CateFragment extends BaseFragment {

    /**
     * Shared by the adapter, the click listener and the response callback; it stays empty until a
     * reply with menus arrives, so the grid starts with no cells.
     */
    ArrayList<MenuItem> menus = new ArrayList<>();

    public CateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cate, container, false);
    }

    @Override
    public void onResume() {
        // BaseFragment's onResume installs the Back key listener on the root view, so it runs
        // first; the lines below use getView() directly, taking the view made in onCreateView as
        // present by now.
        super.onResume();
        ((TextView) getView().findViewById(R.id.txt_title_center)).setText("分类");
        GridView gridView = (GridView) getView().findViewById(R.id.grid_cate);
        final CateAdapter adapter = new CateAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes menus just as the adapter shows it, since both read the same
                // list.
                MenuItem menuItem = menus.get(position);
                ((BottomMenuActivity) getActivity()).toFragment(FragmentIntentFactory.getCatAndSectionIntent(menuItem.nickname, menuItem.name, "1"));
            }
        });
        getCategories(adapter);
    }

    /**
     * 与首页相同的请求，取其中的菜单作为分类
     */
    private void getCategories(final CateAdapter adapter) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("index", "1"));
        pairs.add(new BasicNameValuePair("nickname", ""));
        HttpMsgAdapter.getInstance().getUrlDataWithParams("http://app.scanservice.example/Mobile_App/ms.ashx?t=GetMSDefaultPageInfo", pairs, new HttpMsgAdapterImpl.RequestCallback() {
            @Override
            public void onSuccess(String ackBack) {
                // An empty reply, one without menus, or a fragment whose view is already gone
                // leaves the current list unchanged.
                if (!StringUtil.notNullOrEmpty(ackBack) || !JoUtil.contains(ackBack, "menus") || getView() == null) {
                    return;
                }
                // Clearing before refilling keeps repeated resumes from listing the menus twice.
                menus.clear();
                JSONArray menuArray = JSON.parseObject(ackBack).getJSONArray("menus");
                for (int i = 0; i < menuArray.size(); i++) {
                    // JoUtil.bindData fills a new MenuItem from each JSON object, and the result
                    // is cast back to MenuItem.
                    menus.add((MenuItem) JoUtil.bindData(new MenuItem(), menuArray.getJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFaile(String exception) {
                MyLog.e(exception);
            }
        });
    }

    @Override
    protected String getBackAction() {
        // This is the value BaseFragment documents as leaving Back to the activity, so this tab
        // handles no Back itself.
        return "none";
    }

    private class CateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated with no parent, then reused. Text and image are set on every
                // call, so a reused row never keeps another category's content.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.top_menuitem, null);
            }
            MenuItem menuItem = menus.get(position);
            ((TextView) convertView.findViewById(R.id.txt_item_types)).setText(menuItem.name);
            ImageLoader.getInstance().displayImage(menuItem.img, (ImageView) convertView.findViewById(R.id.img_item_types));
            return convertView;
        }
    }
}
