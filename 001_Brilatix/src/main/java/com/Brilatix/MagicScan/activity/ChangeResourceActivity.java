/*
 * Shows the current account's AR entries in a grid with their pictures and names, lets the user
 * select one, and starts replacing its picture. onCreate wires a head button that posts a request
 * and shows a toast based on the reply's state. It also reads a titles file on a background
 * executor, and binds the grid from ResourceMap or starts a local scan when that map is empty. A
 * tap toggles selectIndex, which both the adapter and actionClick read. actionClick stores the
 * selected key in the static tagName and opens a picture picker, whose result goes on to
 * ImageResizeActivity.
 */
package com.Brilatix.MagicScan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.Brilatix.MagicScan.util.AccountMap;
import com.Brilatix.MagicScan.util.CHANGE_RESOURCE_TYPE;
import com.Brilatix.MagicScan.util.LocalSourceScanUtil;
import com.Brilatix.MagicScan.util.MyApplication;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;
import com.Brilatix.MagicScan.util.UUID;
import com.Brilatix.MagicScan.widget.DialogToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class ChangeResourceActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Display names by key. It stays empty until initTitlesInfo swaps in the file's map, and the
     * adapter falls back to the key itself for any name it lacks.
     */
    private HashMap<String, String> titlesMap = new HashMap<String, String>();
    /**
     * Grid position of the selected cell, or -1 when none is selected. The adapter shows a cover
     * on that position, and actionClick uses it as an index into the key set.
     */
    int selectIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_resource_layout);

        ImageView rightButton = (ImageView)findViewById(R.id.img_head_right);
        rightButton.setImageResource(R.drawable.icon_change_list);
        rightButton.setVisibility(View.VISIBLE);
        // Posts msEdition, the machine number and the user name, then reads "state" from the JSON
        // reply. "0" shows the done toast and any other value shows the under-review toast. A
        // reply without "state" shows nothing, parse errors are printed, and request failures are
        // ignored.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("msEdition", "" + CHANGE_RESOURCE_TYPE.YUN.getValue());
                params.addQueryStringParameter("machineNumber", UUID.getUUIDNoNULL(ChangeResourceActivity.this));
                params.addQueryStringParameter("userCode", AccountMap.getUserName());
                httpUtils.send(HttpRequest.HttpMethod.POST, "http://service.example/Mobile_App/ms.ashx?t=GetNewGaoTongDataBase", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String ackBack = responseInfo.result;
                        try{
                            JSONObject jo = JSON.parseObject(ackBack);
                            if (jo.containsKey("state")) {
                                if (jo.getString("state").equalsIgnoreCase("0")) {
                                    //已经替换完成
                                    DialogToast.makeText(ChangeResourceActivity.this,"已经替换完成", 3500).show();
                                }else {
                                    DialogToast.makeText(ChangeResourceActivity.this, "还在审核中，请等待完成", 3500).show();
                                }
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            }
        });
        setHeadTitle("替换资源");
        // The titles file is read on a background thread, off the main thread; cells show their
        // keys until its names are handed to the grid on the main thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    initTitlesInfo();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // This runs right after the executor starts, so the grid may bind before or after the
        // titles arrive. The notifyDataSetChanged call in initTitlesInfo covers the later case.
        prepareMediaResouce();
    }

    /**
     * When the account's asset map is empty, a local scan starts whose callbacks are all empty, so
     * in that case the grid is not bound here. Otherwise the grid is bound to the map at once.
     */
    private void prepareMediaResouce() {
        MyApplication application = (MyApplication) getApplication();
        if (ResourceMap.getARAssets(AccountMap.getTruename()).size() == 0) {
            LocalSourceScanUtil localSourceScanUtil = new LocalSourceScanUtil();
            localSourceScanUtil.scanLocalByDetail(AccountMap.getTruename(), new LocalSourceScanUtil.ResourceBindWatcher() {
                @Override
                public void onResourceBound(String truename) {}

                @Override
                public void onFullInfoParsed(String truename, HashMap<String, ImageAndVideoPair> list) {

                }

                @Override
                public void onFullInfoNotExists(String truename) {
                }
            });
        } else {
            bindData(ResourceMap.getARAssets(AccountMap.getTruename()));
        }
    }

    /**
     * Each call sets a new adapter over the given map and makes this activity the grid's
     * item-click handler.
     */
    private void bindData(HashMap<String, ImageAndVideoPair> list) {
        GridView grid = (GridView) findViewById(R.id.grid_resource);
        LocalResourceAdapter localAdapter = new LocalResourceAdapter(list);
        grid.setAdapter(localAdapter);
        grid.setOnItemClickListener(this);
    }

    /**
     * Tapping the selected cell clears the selection, hides its cover and hides the bottom menu.
     * Tapping any other cell selects it and shows its cover and the menu. For example, from -1 a
     * tap on cell 2 sets 2, and a second tap on cell 2 returns to -1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == selectIndex) {
            selectIndex = -1;
            view.findViewById(R.id.img_item_localresource_cover).setVisibility(View.INVISIBLE);
            hideBottomMenu();
        } else {
            selectIndex = position;
            view.findViewById(R.id.img_item_localresource_cover).setVisibility(View.VISIBLE);
            // Redraws the cells, so the cover leaves the cell selected before.
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
            showBottomMenu();
        }
    }

    private void showBottomMenu() {
        findViewById(R.id.part_bottom_changeresouce).setVisibility(View.VISIBLE);
    }

    private void hideBottomMenu() {
        findViewById(R.id.part_bottom_changeresouce).setVisibility(View.GONE);
    }

    /**
     * Position i maps to the i-th key of pairs.keySet(), turned into an array again on each call.
     * getItem and getView therefore agree while the map is unchanged.
     */
    class LocalResourceAdapter extends BaseAdapter {

        HashMap<String, ImageAndVideoPair> pairs;

        public LocalResourceAdapter(HashMap<String, ImageAndVideoPair> pairs) {
            super();
            this.pairs = pairs;
        }

        @Override
        public int getCount() {
            return pairs.size();
        }

        @Override
        public Object getItem(int position) {
            return pairs.keySet().toArray()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_local_resouce, null);
            }
            // A recycled cell shows the cover only when it now stands for the selected position.
            convertView.findViewById(R.id.img_item_localresource_cover).setVisibility(position == selectIndex ? View.VISIBLE : View.INVISIBLE);
            String tag = pairs.keySet().toArray()[position].toString();
            if (pairs.containsKey(tag)) {
                ImageAndVideoPair pair = pairs.get(tag);
                TextView txt = (TextView) convertView.findViewById(R.id.txt_item_localresource_name);
                // Uses the name from the titles file when the key appears there, and the raw key
                // otherwise.
                if (titlesMap.containsKey(tag)) {
                    txt.setText(titlesMap.get(tag));
                } else {
                    txt.setText(tag);
                }
                ImageView imgView = (ImageView) convertView.findViewById(R.id.img_item_localresource_image);
                ImageLoader.getInstance().displayImage("file://" + pair.getImgPath(), imgView);
            }
            return convertView;
        }

    }

    /**
     * Only part_change_image acts. selectIndex indexes the asset map's key set, so a cell must be
     * selected first. The key is stored in tagName before the picker starts, so the resize screen
     * can read it later. Request code 0 is the one onActivityResult checks for.
     */
    public void actionClick(View view) {
        int rId = view.getId();
        if (rId == R.id.part_change_image) {
            Intent intent = new Intent(this, ChooseLocalImageAcvtivity.class);
            MyApplication application = (MyApplication) getApplication();
            tagName = ResourceMap.getARAssets(AccountMap.getTruename()).keySet().toArray()[selectIndex].toString();
            startActivityForResult(intent, 0);
        }
    }

    /**
     * The picture the picker returns goes on to the resize screen, which reads tagName for the
     * picture it replaces.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 0 with RESULT_OK and non-null data, and forwards the picker's
        // "picpath" extra as "path". A cancelled pick leaves tagName as it was set.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, ImageResizeActivity.class);
            intent.putExtra("path", data.getStringExtra("picpath"));
            startActivity(intent);
        }
    }

    /**
     * Static field, so ImageResizeActivity reads the selected key from here instead of an
     * intent extra; it is shared by all instances.
     */
    public static String tagName = "";
    /**
     * Reads the titles file in 10 KB chunks as UTF-8. The file holds a JSON array of {key, name}
     * objects, and a later duplicate key overwrites an earlier one. A missing file leaves the map
     * empty. The map is filled here and handed to the grid on the main thread.
     */
    private void initTitlesInfo() throws IOException{
        final HashMap<String, String> titles = new HashMap<String, String>();
        File file = new File(PathUtil.getUsersVideoTitlesPath(AccountMap.getUserName()));
        if(file.isFile() && file.exists()){
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte [] buffer = new byte[1024*10];
            while(true){
                // read returns -1 only at end of file, so the loop copies the whole file however
                // many 10 KB chunks it takes.
                int len = fis.read(buffer);
                if(len == -1){
                    break;
                }
                bos.write(buffer, 0, len);
            }
            bos.flush();
            fis.close();
            byte [] byteCotnent = bos.toByteArray();
            bos.close();

            String content = new String(byteCotnent, "utf-8");
            JSONArray jar = JSONArray.parseArray(content);
            for(int i=0;i<jar.size();i++){
                JSONObject jo = jar.getJSONObject(i);
                titles.put(jo.getString("key"), jo.getString("name"));
            }

        }
        // titlesMap is assigned on the main thread because the adapter reads it there. The grid is
        // refreshed only when an adapter is already set; otherwise the adapter set later reads the
        // new map.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titlesMap = titles;
                GridView grid = (GridView) findViewById(R.id.grid_resource);
                if (grid.getAdapter() != null) {
                    ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Any view routed here just closes the screen.
     */
    public void headClick(View view) {
        finish();
    }
}
