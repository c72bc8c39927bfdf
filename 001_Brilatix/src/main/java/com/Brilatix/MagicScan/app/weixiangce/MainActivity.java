/*
 * Shows a list of images for the imgId passed in the starting intent, and opens a pager at the
 * tapped image. onCreate builds the views, then a worker thread loads a JSON array from
 * PIC_LIST_URL_NEW when the network is up, or the stored copy when it is not. bindData parses the
 * array into imgList and posts a message to the handler, which on the main thread either sets the
 * adapter or shows a no-picture toast. imgList is filled on the worker thread and read on the main
 * thread by the adapter and the item click listener.
 */
package com.Brilatix.MagicScan.app.weixiangce;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.BaseActivity;
import com.Brilatix.MagicScan.util.HttpUtil;
import com.Brilatix.MagicScan.util.NetStateTool;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    public static final String KEY_INDEX = "index";
    public static final String KEY_IMG_LIST = "imgList";
    private String imgId;
    private ListView listView;
    private List<ImageEntity> imgList = new ArrayList<>();
    /**
     * The handler is created during field initialization on the main thread, so it binds to the
     * main looper and may touch views. Message what 0 means there is nothing to show; what 1 means
     * imgList has entries.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(MainActivity.this, R.string.load_nopic, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1) {
                listView.setAdapter(new MainAdapter(MainActivity.this, listView, imgList));
            }
        }
    };
    /**
     * get pic from remote or local
     */
    private Runnable getPicListRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String ackBack="";
                // Any exception from the fetch, or from parsing inside bindData, lands in the
                // catch, which runs bindData again on the stored copy.
                if (NetStateTool.isNetWorkingEnable(MainActivity.this)) {
                    ackBack = HttpUtil.getUrlMessage(String.format(MainConstants.PIC_LIST_URL_NEW, imgId));
                } else {
                    ackBack = StringUtil.getKpInfo(MainActivity.this);
                }
                bindData(ackBack);
            } catch (Exception e) {
                e.printStackTrace();
                bindData(StringUtil.getKpInfo(MainActivity.this));
            }
        }
    };
    /**
     * onclick listener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_back:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        initView();
        // imgId is read before the thread starts, so the runnable sees it. A missing extra is
        // null, and String.format then writes the text null into the URL.
        imgId = getIntent().getStringExtra("imgId");
        new Thread(getPicListRunnable).start();
    }

    private void initView() {
        findViewById(R.id.ib_back).setOnClickListener(onClickListener);
        listView = (ListView) findViewById(R.id.listView);
        listView.setDividerHeight(10);
        listView.setSmoothScrollbarEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are skipped and their count subtracted, so with one header a tap at
                // position 3 opens index 2.
                if (position >= listView.getHeaderViewsCount()) {
                    Intent intent = new Intent(MainActivity.this, PageActivity.class);
                    intent.putExtra(KEY_INDEX, position - listView.getHeaderViewsCount());
                    // The cast holds because imgList is created as an ArrayList in its field
                    // initializer.
                    intent.putParcelableArrayListExtra(KEY_IMG_LIST, (ArrayList<? extends Parcelable>) imgList);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * show data from interface
     *
     * @param ackBack
     */
    private void bindData(String ackBack) {
        // A reply that StringUtil.isStringNotNull rejects, or one that is exactly the empty array
        // text, skips parsing and reports what 0.
        if (StringUtil.isStringNotNull(ackBack) && !ackBack.equals("[]")) {
            // Every non-empty response that parses replaces the offline copy that getKpInfo returns
            // when there is no network.
            parseJson(ackBack);
            StringUtil.saveKpInfo(MainActivity.this, ackBack);
            // A non-empty reply can still parse to no entries, so the list, not the reply, chooses
            // between 1 and 0.
            handler.sendEmptyMessage((imgList != null && !imgList.isEmpty()) ? 1 : 0);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * parse json getting from server
     *
     * @param ackBack
     */
    private void parseJson(String ackBack) {
        // Clearing first makes a second load replace the entries instead of appending to them.
        if (imgList != null && !imgList.isEmpty()) {
            imgList.clear();
        }
        // The reply must be a JSON array; anything else makes fastjson throw before saveKpInfo
        // runs, so a bad reply is never stored.
        JSONArray jsonArray = JSONArray.parseArray(ackBack);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            ImageEntity entity = new ImageEntity();
            // Each element's img field is a path appended to a fixed host; for img "/a.jpg" the
            // URL becomes that host followed by "/a.jpg". A missing img field gives the text null
            // in its place.
            entity.setImgUrl("http://wyy.studio.example" + object.getString("img"));
            imgList.add(entity);
        }
    }

}
