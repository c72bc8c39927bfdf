/*
 * The main screen with a side drawer menu, an input field that doubles as a scan button, playback
 * and battery settings, and grids of account tiles. onCreate builds the views and settles the
 * current account name, either from the launch extra or from AccountMap. Each onResume creates a
 * presenter that loads recommended data for the default account, and this activity is its
 * HttpRequestView, so getFormatData, showProgress, dismissProgress and showMessage are its
 * callbacks. getFormatData merges the stored accounts with the recommended images into one grid,
 * while searchInput queries the server and adds result grids. The scan button's view tag, which
 * the text watcher keeps in step with the input, decides what a tap on it does.
 */
package com.Brilatix.MagicScan.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.adapter.MoreMosaoAdapter;
import com.Brilatix.MagicScan.app.qrcode.CaptureActivity;
import com.Brilatix.MagicScan.app.weixitie.CheckSwitchButton;
import com.Brilatix.MagicScan.entity.AccountInfo;
import com.Brilatix.MagicScan.entity.RecommendedEntity;
import com.Brilatix.MagicScan.mvp.HttpRequestPresenter;
import com.Brilatix.MagicScan.mvp.HttpRequestPresenterImpl;
import com.Brilatix.MagicScan.mvp.HttpRequestView;
import com.Brilatix.MagicScan.mvp.MoreMosaoModelImpl;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.AccountMap;
import com.Brilatix.MagicScan.util.FileUtil;
import com.Brilatix.MagicScan.util.MyApplication;
import com.Brilatix.MagicScan.util.MyLog;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.SettingsSPUtil;
import com.Brilatix.MagicScan.util.ShareUtil;
import com.Brilatix.MagicScan.util.SillyACEditText;
import com.Brilatix.MagicScan.util.StringUtil;
import com.Brilatix.MagicScan.util.UiUtils;
import com.Brilatix.MagicScan.widget.GridViewForScrollView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: 主页面管理，包括侧滑菜单。
 */
public class MoreMosaoActivity extends MatchActionBarFragmentActivity implements View.OnClickListener, HttpRequestView {

    /**
     * Its tag holds a drawable resource id, icon_scan or icon_affirm, that onClick uses to choose
     * between opening the scanner and running a search.
     */
    private TextView ibScan;
    private SillyACEditText editText;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private MyApplication application;
    /**
     * The account name that is passed to ShareUtil when the drawer's share item is chosen.
     */
    private String truename;
    /**
     * Replaced by each showProgress call, so dismissProgress only closes the most recently shown
     * dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_mosao);

        initView();

        application = ((MyApplication) getApplication());
        // This local shadows the field; the extra is only present when another screen starts this
        // one with an account name.
        String truename = getIntent().getStringExtra("truename");
        // 如果是刚启动APP，获取传递过来的账户信息。
        if (StringUtil.notNullOrEmpty(truename)) {
            AccountMap.setUserName(truename);
            AccountMap.setTruename(truename);
            this.truename = truename;
        } else {
            // Without the extra, the name already held in AccountMap is reused, so the share item
            // still has an account.
            this.truename = AccountMap.getUserName();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adjustStatusBar(findViewById(R.id.part_title));
        // A new presenter is built on every resume, so the recommended data reloads each time the
        // screen returns to the foreground.
        HttpRequestPresenter requestPresenter = new HttpRequestPresenterImpl(this, new MoreMosaoModelImpl());
        String account = AccountDBUtil.getDefaultAccount(this);
        // Location is not read here; the request always carries zero for both coordinates.
        double longitude = 0;
        double latitude = 0;
        requestPresenter.loadHttpData(MoreMosaoActivity.this, account, longitude, latitude);

        RadioGroup rgOrder = ((RadioGroup) findViewById(R.id.rg_order));
        // Shows the saved ordering preference: rb_info when info-first is set, otherwise rb_scan.
        rgOrder.check(SettingsSPUtil.isInfoFirst(MoreMosaoActivity.this) ? R.id.rb_info : R.id.rb_scan);

        // The listener is attached after check(), so on the first resume restoring the saved
        // choice does not write it back; later taps store the new order.
        rgOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rb_info) {
                    SettingsSPUtil.infoFirst(MoreMosaoActivity.this, true);
                } else if (checkedId == R.id.rb_scan) {
                    SettingsSPUtil.infoFirst(MoreMosaoActivity.this, false);
                }
            }
        });
    }

    private void initView() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_scan);
        navigationView = (NavigationView) findViewById(R.id.nv_main_navigation);
        // The drawer takes 45% of the screen width, for example (int)(1080 * 0.45) = 486 pixels on
        // a 1080-pixel-wide screen.
        navigationView.getLayoutParams().width = (int) (UiUtils.getScreenWidthPixels(MoreMosaoActivity.this) * 0.45);
        navigationView.setNavigationItemSelectedListener(navMenuClickListener);

        CheckSwitchButton cbSave = (CheckSwitchButton) findViewById(R.id.checkswitchbutton);

        // Starts the switch from the stored battery-saving mode; the listener below saves each
        // later toggle.
        cbSave.setChecked(SettingsSPUtil.getSaveBatteryMode(this),true);
        cbSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsSPUtil.setSaveBatteryMode(MoreMosaoActivity.this, isChecked);
            }
        });

        LinearLayout llPlayStyle = (LinearLayout) findViewById(R.id.ll_play_style);

        // Each child of the play-style row that has an id gets this activity as its click
        // listener, and the stored style decides which child starts selected; children without an
        // id are skipped.
        for (int i = 0; i < llPlayStyle.getChildCount(); i++) {
            View view = llPlayStyle.getChildAt(i);
            if (view == null || view.getId() == View.NO_ID) {
                continue;
            }
            view.setOnClickListener(this);

            // The stored style is one of "preSave", "cache" or "play", and only the child with the
            // matching id is selected.
            String playStyle = SettingsSPUtil.getPlayStyle(this);
            if (StringUtil.notNullOrEmpty(playStyle)) {
                if (playStyle.equals("preSave") && view.getId() == R.id.tv_presave) {
                    view.setSelected(true);
                } else if (playStyle.equals("cache") && view.getId() == R.id.tv_cache) {
                    view.setSelected(true);
                } else if (playStyle.equals("play") && view.getId() == R.id.tv_play) {
                    view.setSelected(true);
                }
            } else {
                // When no style has been stored yet, tv_presave is selected and "preSave" is saved
                // as the default, so later reads find a value.
                if (view.getId() == R.id.tv_presave) {
                    view.setSelected(true);
                    SettingsSPUtil.setPlayStyle(this, "preSave");
                }
            }
        }

        findViewById(R.id.ib_back).setOnClickListener(this);

        editText = (SillyACEditText) findViewById(R.id.et_input);
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(onEditorActionListener);

        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", "line" + i);
            data.add(map);
        }

        ibScan = (TextView) findViewById(R.id.ib_scan);
        // The field starts empty, so the initial tag is icon_scan and the first tap opens the
        // scanner.
        ibScan.setTag(R.drawable.icon_scan);
        ibScan.setOnClickListener(this);

    }

    private NavigationView.OnNavigationItemSelectedListener navMenuClickListener
            = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // The item id picks the action; ids other than these three only close the drawer.
            int rId = item.getItemId();
            if (rId == R.id.menu_manage) {
                // 通过跳转管理界面管理账户。
                Intent intent = new Intent(MoreMosaoActivity.this, AccountListActivity.class);
                startActivity(intent);
            } else if (rId == R.id.menu_share) {
                ShareUtil.showShare(MoreMosaoActivity.this, truename);
            } else if (rId == R.id.menu_help) {
                Intent intent = new Intent(MoreMosaoActivity.this, FAQActivity.class);
                startActivity(intent);
            }
            closeMenu();
            // Returning false keeps the tapped item from being shown as selected in the drawer.
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Any edit closes the suggestion drop-down of the input field.
            editText.dismissDropDown();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only the tag changes here: empty text maps to icon_scan and any other text to
            // icon_affirm, which onClick reads to decide between scanning and searching.
            int resId;
            if (TextUtils.isEmpty(editable.toString())) {
                resId = R.drawable.icon_scan;
            } else {
                resId = R.drawable.icon_affirm;
            }
            ibScan.setTag(resId);
        }
    };

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's send action reacts: it opens the content screen with the
            // untrimmed text and then clears the field.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                toDownloadContentActivity(v.getText().toString());
                editText.setText("");
            }
            return false;
        }
    };

    /**
     * Reads the default account and opens the screen recorded in its start index: "2" leads to
     * ScanAndPlayActivity and "3" to BrowseActivity, after the name is stored in the application.
     * Any other value starts nothing. An empty default account returns before the log line, and a
     * database error is printed before it.
     */
    private void startRightActivity() {

        try {
            // 通过已存账号，取出记录的启动状态跳转。
            String lastAccount = AccountDBUtil.getDefaultAccount(this);

            if (TextUtils.isEmpty(lastAccount)) {
                return;
            }

            AccountInfo accountInfo = AccountDBUtil.getAccountInfoByTruename(lastAccount);

            Intent intent = null;
            if (accountInfo.getStartIndex().equals("2")) {
                intent = new Intent(this, ScanAndPlayActivity.class);
            } else if (accountInfo.getStartIndex().equals("3")) {
                application.setTruename(lastAccount);
                intent = new Intent(this, BrowseActivity.class);
            }
            if (intent != null) {
                intent.putExtra("truename", lastAccount);
                startActivity(intent);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        MyLog.e("RIGHT");
    }

    @Override
    public void getFormatData(Object data) {

        // The presenter's data is cast to a list of RecommendedEntity without a check.
        List<RecommendedEntity> recommendList = (List<RecommendedEntity>) data;
        HashMap<String, String> arrayMap = null;
        try {
            arrayMap = AccountDBUtil.getStoredAccountMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no stored accounts, a view is hidden and the account grid is left unfilled.
        if (arrayMap == null || arrayMap.size() <= 0) {
            findViewById(R.id.txt_companyaddress).setVisibility(View.GONE);
            return;
        }

        findViewById(R.id.webview).setVisibility(View.VISIBLE);
        List<RecommendedEntity> logList = new ArrayList<>();
        // Each stored account becomes one tile, with the map key as its user code and the map
        // value as its title.
        for (String key : arrayMap.keySet()) {
            RecommendedEntity recommendedEntity = new RecommendedEntity();
            recommendedEntity.setTitle(arrayMap.get(key));
            recommendedEntity.setUserCode(key);

            try {
                // The image is chosen in steps: first the account's stored cover URL, then the
                // image of any recommended entry whose user code equals the account's username
                // (the last match wins), then a random picture from that user's root path if it is
                // still empty. For example, an empty cover plus a matching recommended entry gives
                // the recommended image.
                AccountInfo info = AccountDBUtil.getAccountInfoByTruename(key);
                if (info != null) {
                    String imgUrl = info.getCoverUrl();
                    String userName = info.getUsername();

                    for (RecommendedEntity entity : recommendList) {
                        if (entity.getUserCode().equals(userName)) {
                            imgUrl = entity.getImgUrl();
                        }
                    }

                    if (!StringUtil.notNullOrEmpty(imgUrl)) {
                        imgUrl = FileUtil.genRandomPic(PathUtil.getUserRootPath(userName));
                    }

                    recommendedEntity.setImgUrl(imgUrl);
                }
            } catch (Exception e) {
                // A failed lookup only prints the error, and the tile is still added, without an
                // image.
                e.printStackTrace();
            }
            logList.add(recommendedEntity);
        }
        showAccounts((GridViewForScrollView) findViewById(R.id.gv_log), logList);
    }

    @Override
    public void showMessage(int messageResId) {
        // The same fixed toast is shown whatever messageResId holds.
        Toast.makeText(this, "获取推荐数据失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress(int messageResId) {
        // A new dialog is made on each call; it cannot be cancelled by the back key or an outside
        // touch, so it stays until dismissProgress runs.
        progressDialog = new ProgressDialog(MoreMosaoActivity.this);
        progressDialog.setMessage(getResources().getString(messageResId));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void dismissProgress() {
        // The null check covers a call to dismissProgress before showProgress has ever run.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_scan:
                // A null tag does nothing; the tag is set in initView and updated by the text
                // watcher.
                Object tag = view.getTag();
                if (tag != null) {
                    switch ((Integer) tag) {
                        case R.drawable.icon_affirm:
                            searchInput();
                            break;
                        case R.drawable.icon_scan:
                            startActivity(new Intent(this, CaptureActivity.class));
                            break;
                    }
                }
                break;
            // The three play-style views share one handler, which moves the selection and stores
            // the style.
            case R.id.tv_presave:
            case R.id.tv_cache:
            case R.id.tv_play:
                changePlayStyle(view);
                break;
            case R.id.ib_back:
                openMenu();
                break;
            default:
                break;
        }
    }

    private void searchInput() {
        // The trimmed keyword is URI-encoded into the query, so spaces and symbols reach the
        // server intact.
        final String keyword = editText.getText().toString().trim();

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configHttpCacheSize(0);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                "http://api.example/Mobile_App/ms.ashx?t=AccountQueryByWhere&usercode=" + Uri.encode(keyword),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String ackBack = responseInfo.result;
                        if (StringUtil.notNullOrEmpty(ackBack)) {
                            JSONObject jo = JSON.parseObject(ackBack);
                            // State "11" adds the returned list as a new search block, and "10"
                            // opens the content screen directly with the keyword; any other state
                            // changes nothing apart from clearing the field.
                            String state = jo.getString("state");
                            if (state.equals("11")) {
                                JSONArray list = jo.getJSONArray("list");
                                addSearchResult(list);
                            } else if (state.equals("10")) {
                                toDownloadContentActivity(keyword);
                            }
                        }
                        // Runs for every response, even an empty body, so the input is cleared and
                        // its tag returns to icon_scan; on failure the text stays in place.
                        editText.setText("");
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    private void addSearchResult(JSONArray list) {
        List<RecommendedEntity> searchResult = new ArrayList<>();
        // Each JSON item maps usercode, username and coverurl to the entity's user code, title and
        // image URL, keeping the server's order.
        for (int i = 0; i < list.size(); i++) {
            JSONObject jo = list.getJSONObject(i);
            RecommendedEntity entity = new RecommendedEntity();
            entity.setUserCode(jo.getString("usercode"));
            entity.setTitle(jo.getString("username"));
            entity.setImgUrl(jo.getString("coverurl"));
            searchResult.add(entity);
        }
        genSeachBlock(searchResult);
    }

    private void genSeachBlock(List<RecommendedEntity> searchResult) {
        // Each search inflates a fresh block and inserts it at index 0, so the newest results sit
        // on top.
        LinearLayout searchBlock = (LinearLayout) getLayoutInflater().inflate(R.layout.block_search, null);
        LinearLayout container = (LinearLayout) findViewById(R.id.container_history_search);
        container.addView(searchBlock, 0);
        // The new block is first in the container, so the activity-wide lookup of gv_seach reaches
        // its grid before the grids of older blocks.
        showAccounts((GridViewForScrollView) findViewById(R.id.gv_seach), searchResult);
    }

    /** The accounts as tiles in the grid; a tap on one opens it. */
    private void showAccounts(GridViewForScrollView gridView, final List<RecommendedEntity> accounts) {
        // The grid is given a new adapter over this list on every call, replacing whatever it
        // showed before.
        gridView.setAdapter(new MoreMosaoAdapter(MoreMosaoActivity.this, accounts, gridView, true));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(MoreMosaoActivity.this, DownloadContentActivity.class);
                // The user code is sent as both the usercode and the truename extra, next to the
                // tile title.
                intent.putExtra("usercode", accounts.get(position).getUserCode());
                intent.putExtra("truename", accounts.get(position).getUserCode());
                intent.putExtra("title", accounts.get(position).getTitle());
                startActivity(intent);
            }
        });
    }

    private void openMenu() {
        drawerLayout.openDrawer(navigationView);
    }

    private void closeMenu() {
        drawerLayout.closeDrawer(navigationView);
    }

    private void changePlayStyle(View view) {
        // The clicked view becomes the only selected child of the row; children without an id are
        // left alone.
        LinearLayout llPlayStyle = (LinearLayout) findViewById(R.id.ll_play_style);

        for (int i = 0; i < llPlayStyle.getChildCount(); i++) {
            View child = llPlayStyle.getChildAt(i);
            if (child == null || child.getId() == View.NO_ID) {
                continue;
            }
            if (child == view) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
            // The stored style follows the clicked view's id, giving the same values that initView
            // reads back.
            switch (view.getId()) {
                case R.id.tv_presave:
                    SettingsSPUtil.setPlayStyle(this, "preSave");
                    break;
                case R.id.tv_cache:
                    SettingsSPUtil.setPlayStyle(this, "cache");
                    break;
                case R.id.tv_play:
                    SettingsSPUtil.setPlayStyle(this, "play");
                    break;
            }
        }
    }

    /**
     * 跳转到内容
     */
    private synchronized void toDownloadContentActivity(String text) {

        Intent intent = new Intent(this, DownloadContentActivity.class);
        // The text is passed unchanged as the account name for the content screen.
        intent.putExtra("truename", text);
        startActivity(intent);
    }


}
