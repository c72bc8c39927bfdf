/*
 * Lets the user arrange the extra videos attached to one user code and image id. A grid shows the
 * chosen videos, loaded from ResourceMap and ended by a "+" placeholder, and a horizontal strip
 * shows candidate videos, starting with the last converted video. Tapping a candidate moves it to
 * the front of the grid, and tapping a chosen video's X moves it back; both moves go through
 * synchronized handlers that keep the placeholder and the delete flag in step. Confirm uploads
 * chosen videos that lack a URL on one background thread, then the handler posts the comma-joined
 * URL list and closes the screen.
 */
package com.Brilatix.MagicScan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.adapter.BaseRecyclerViewAdapter;
import com.Brilatix.MagicScan.entity.AdditionalVideoEntity;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.Brilatix.MagicScan.util.DeviceUtil;
import com.Brilatix.MagicScan.util.HttpUtil;
import com.Brilatix.MagicScan.util.MyThumbnailUtil;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;
import com.Brilatix.MagicScan.util.StringUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdditionalActivity extends Activity implements View.OnClickListener {

    public static final String HTTP_PREFIX = "http://";

    /**
     * Five dp in pixels, set in onCreate; it is static, so every instance shares it, and both
     * adapters use it in their size math.
     */
    private static int PADDING;

    private ChoosedVideoAdapter choosedVideoAdapter;
    /**
     * Chosen videos in grid order; while any candidate remains, the last element is the "+"
     * placeholder entity, which the move handlers add and remove.
     */
    private List<AdditionalVideoEntity> choosedVideoList = new ArrayList<>();

    private PrepareVideoAdapter prepareVideoAdapter;
    /**
     * Candidate videos; entity objects move between this list and choosedVideoList.
     */
    private List<AdditionalVideoEntity> prepareVideoList = new ArrayList<>();

    /**
     * Read from the launching intent; they select the ResourceMap pair and go with every upload
     * and save request.
     */
    private String userCode, imgId;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the window flags apply before the content view is set.
        ScanAndPlayActivity.full(this, true);
        super.onCreate(savedInstanceState);

        userCode = getIntent().getStringExtra("userCode");
        imgId = getIntent().getStringExtra("imgId");

        PADDING = DeviceUtil.dpToPx(this, 5);

        setContentView(R.layout.activity_additional);

        initView();
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        // A missing pair leaves the grid with only the placeholder.
        ImageAndVideoPair pair = ResourceMap.getVideoAndImagePair(userCode, imgId);
        if (null != pair) {
            choosedVideoList.addAll(pair.getAdditionalVideoList());
        }

        // 将已选好视频排序(按照sort，升序)
        Collections.sort(choosedVideoList, new Comparator<AdditionalVideoEntity>() {
            @Override
            public int compare(AdditionalVideoEntity lhs, AdditionalVideoEntity rhs) {
                // Compares the decimal text of each sort value rather than the numbers themselves.
                return String.valueOf(lhs.getSort()).compareTo(String.valueOf(rhs.getSort()));
            }
        });

        // 将"+"视频选择标志加入已选列表
        choosedVideoList.add(choosedVideoList.size(), new AdditionalVideoEntity(true));

        // 展示已选视频
        RecyclerView recyclerView_choosed = (RecyclerView) findViewById(R.id.recyclerView_choosed);
        recyclerView_choosed.setLayoutManager(new GridLayoutManager(this, 3));
        choosedVideoAdapter = new ChoosedVideoAdapter(this, choosedVideoList, recyclerView_choosed);
        // The size counts the placeholder, so a size of 2 means one real video and the last video
        // can't be deleted: one video plus "+" hides the X, while two videos plus "+" show it.
        choosedVideoAdapter.canDelete = !(choosedVideoList.size() <= 2);// choosedVideoList中仅存在一个视频可删除标志
        recyclerView_choosed.setAdapter(choosedVideoAdapter);

        // 展示待选视频(上次转换成功的视频)
        AdditionalVideoEntity entity = new AdditionalVideoEntity();
        try {
            // If reading the path throws, the entity is still added, with no local path or sort.
            entity.setVideoLocalPath(PathUtil.getVideoTransResult());
            // Gives the candidate the next sort slot, counting the placeholder: with three chosen
            // videos plus "+" it gets 4.
            entity.setSort(choosedVideoList.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        prepareVideoList.add(entity);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView recyclerView_prepare = (RecyclerView) findViewById(R.id.recyclerView_prepare);
        recyclerView_prepare.setLayoutManager(linearLayoutManager);
        prepareVideoAdapter = new PrepareVideoAdapter(this, prepareVideoList, recyclerView_prepare);
        recyclerView_prepare.setAdapter(prepareVideoAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_confirm:
                // Code 0 opens the non-cancelable progress dialog before any work starts.
                handler.obtainMessage(0, "正在上传视频").sendToTarget();
                List<AdditionalVideoEntity> needUploadVideoList = new ArrayList<>();
                for (int i = 0; i < choosedVideoList.size(); i++) {
                    AdditionalVideoEntity entity = choosedVideoList.get(i);
                    // The placeholder and the entry with sort 1 are never uploaded; of the rest,
                    // only entries with no remote URL yet are queued.
                    if (!entity.isPlusSign() && entity.getSort() != 1) {
                        String videoUrl = entity.getVideoUrl();
                        if (!StringUtil.notNullOrEmpty(videoUrl)) {
                            needUploadVideoList.add(entity);
                        }
                    }
                }

                // With nothing to upload, control goes straight to code 3, the save step.
                if (needUploadVideoList.isEmpty()) {
                    handler.sendEmptyMessage(3);
                    break;
                }

                // A single-thread executor runs tasks one at a time in submission order, so the
                // last task, which sends code 3, starts only after every earlier upload has
                // finished and set its URL.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                for (int i = 0; i < needUploadVideoList.size(); i++) {
                    final AdditionalVideoEntity entity = needUploadVideoList.get(i);
                    // The last index always gets a task, even with no file to upload, so that it
                    // starts the save.
                    if (!TextUtils.isEmpty(entity.getVideoLocalPath()) || i == needUploadVideoList.size() - 1) {
                        final int finalI = i;
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs off the main thread and uploads only when there is a local
                                // file.
                                String result = TextUtils.isEmpty(entity.getVideoLocalPath()) ? null : uploadVideo(entity.getVideoLocalPath());
                                if (StringUtil.notNullOrEmpty(result)) {
                                    JSONObject object = JSONArray.parseObject(result);
                                    // A response counts as success only when its JSON has state
                                    // "1"; its "murl" becomes the entity URL, which the save step
                                    // collects later. Failed uploads leave the URL empty, so that
                                    // video is left out of the saved list.
                                    if (object != null && object.getString("state").equals("1")) {
                                        String videoUrl = object.getString("murl");
                                        if (StringUtil.notNullOrEmpty(videoUrl)) {
                                            entity.setVideoUrl(videoUrl);
                                        }
                                        handler.obtainMessage(4, "上传视频成功").sendToTarget();
                                    }
                                }
                                // Compares against the index in needUploadVideoList, not in the
                                // chosen list.
                                if (finalI == needUploadVideoList.size() - 1) {
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Called only from the executor thread; returns the response text that the upload task parses
     * as JSON.
     */
    private String uploadVideo(String videoPath) {
        return HttpUtil.uploadExtraVideo(videoPath, userCode, imgId, 0);
    }

    /**
     * Created on the main thread without a looper argument, so it handles messages there, and
     * background tasks reach the UI only through it. The codes are: 0 shows the dialog, 1 changes
     * its text, 2 dismisses it, 3 saves, and 4 toasts the string in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {//start
                progressDialog = new ProgressDialog(AdditionalActivity.this);
                progressDialog.setMessage((String) msg.obj);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else if (msg.what == 1) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessage("正在上传修改结果");
                }
            } else if (msg.what == 2) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else if (msg.what == 3) {
                // Relabels the still-open dialog before the save request.
                handler.sendEmptyMessage(1);

                // 将已选好视频排序(按照sort，升序)
                Collections.sort(choosedVideoList, new Comparator<AdditionalVideoEntity>() {
                    @Override
                    public int compare(AdditionalVideoEntity lhs, AdditionalVideoEntity rhs) {
                        return String.valueOf(lhs.getSort()).compareTo(String.valueOf(rhs.getSort()));
                    }
                });

                // 添加请求参数(urllist=url0,url1,url2...)
                StringBuilder stringBuilder = new StringBuilder();
                for (AdditionalVideoEntity entity : choosedVideoList) {
                    String videoUrl = entity.getVideoUrl();
                    if (StringUtil.notNullOrEmpty(videoUrl)) {
                        stringBuilder.append(videoUrl).append(",");
                    }
                }
                // Guards the empty case, where no comma was appended.
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("usercode", userCode);
                requestParams.addBodyParameter("imgid", imgId);
                requestParams.addBodyParameter("urllist", stringBuilder.toString());

                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.service.example/Mobile_App/ms.ashx?t=MsUserFilmAddSave", requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both outcomes dismiss the dialog, toast the result and finish the
                        // activity, so the screen closes even when saving fails.
                        handler.sendEmptyMessage(2);
                        String result;
                        String content = "保存失败";
                        result = responseInfo.result;
                        if (StringUtil.notNullOrEmpty(result)) {
                            JSONObject object = JSONArray.parseObject(result);
                            // Uses the same success rule as the uploads: state "1".
                            if (object != null && object.getString("state").equals("1")) {
                                content = "保存成功";
                            }
                        }
                        handler.obtainMessage(4, content).sendToTarget();
                        finish();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        handler.sendEmptyMessage(2);
                        handler.obtainMessage(4, "保存失败").sendToTarget();
                        finish();
                    }
                });
            } else if (msg.what == 4) {
                Toast.makeText(AdditionalActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Grid adapter for the chosen list; list, recyclerView and columnNum come from
     * BaseRecyclerViewAdapter.
     */
    private class ChoosedVideoAdapter extends BaseRecyclerViewAdapter {

        /**
         * Set by initView and the move handlers and read at bind time, so a notifyDataSetChanged
         * must follow any change to it.
         */
        public boolean canDelete;// 标志一段视频是否展示"X"标志

        public ChoosedVideoAdapter(Context context, List<? extends Object> list, RecyclerView recyclerView) {
            super(context, list, recyclerView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.additional_item_choosed, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = ((ViewHolder) holder);
            final AdditionalVideoEntity entity = (AdditionalVideoEntity) list.get(position);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.iconView.getLayoutParams();
            if (layoutParams != null) {
                // Makes square cells that split the screen width among columnNum columns after the
                // gaps; for example, 1080 px wide, PADDING 15 and 3 columns give (1080 - 30) / 3 =
                // 350 px.
                layoutParams.width = layoutParams.height = (DeviceUtil.getScreenPixels(AdditionalActivity.this).x - PADDING * (columnNum - 1)) / columnNum;

                // Edge columns put a double margin on their inner side and middle columns a single
                // margin on each side, so each inner gap is three margins: 15 px when PADDING is
                // 15.
                int margin = PADDING / 3;
                if (position % columnNum == 0) {
                    layoutParams.rightMargin = margin * 2;
                } else if (position % columnNum == columnNum - 1) {
                    layoutParams.leftMargin = margin * 2;
                } else {
                    layoutParams.leftMargin = margin;
                    layoutParams.rightMargin = margin;
                }
                layoutParams.bottomMargin = PADDING;
                viewHolder.iconView.setLayoutParams(layoutParams);
            }

            // The placeholder shows a frame image stretched to the cell and never shows an X.
            if (entity.isPlusSign()) {
                viewHolder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.iconView.setImageResource(R.drawable.video_frame);
                viewHolder.deleteView.setVisibility(View.GONE);
            } else {
                viewHolder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                setThumbnail(entity, viewHolder.iconView);
                if (canDelete) {
                    viewHolder.deleteView.setVisibility(View.VISIBLE);
                    viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is captured at bind time; every move calls
                            // notifyDataSetChanged, which rebinds all rows with fresh positions.
                            deleteViewOnClick(position);
                        }
                    });
                } else {
                    viewHolder.deleteView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Horizontal strip adapter for the candidate list; tapping an item moves it into the chosen
     * grid.
     */
    private class PrepareVideoAdapter extends BaseRecyclerViewAdapter {
        public PrepareVideoAdapter(Context context, List<? extends Object> list, RecyclerView recyclerView) {
            super(context, list, recyclerView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.additional_item_prepare, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            AdditionalVideoEntity entity = (AdditionalVideoEntity) list.get(position);

            int columnNum = 4;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.iconView.getLayoutParams();
            if (layoutParams != null) {
                // Sizes items so four fit across the screen with three PADDING gaps and the view's
                // horizontal padding; for example, 1080 px, PADDING 15 and no padding give (1080 -
                // 45) / 4 = 258 px.
                layoutParams.width = layoutParams.height = (DeviceUtil.getScreenPixels(AdditionalActivity.this).x - PADDING * 3 - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) / columnNum;
                // The last item gets no trailing margin.
                layoutParams.rightMargin = position == getItemCount() - 1 ? 0 : PADDING;
                viewHolder.iconView.setLayoutParams(layoutParams);

                // Done on the first row only, so the strip's height follows the item size computed
                // here.
                if (position == 0) {
                    ViewGroup.LayoutParams recyclerLayoutParams = recyclerView.getLayoutParams();
                    if (recyclerLayoutParams != null) {
                        recyclerLayoutParams.height = layoutParams.height + recyclerView.getPaddingLeft() + recyclerView.getPaddingRight();
                        recyclerView.setLayoutParams(recyclerLayoutParams);
                    }
                }
            }

            setThumbnail(entity, viewHolder.iconView);

            viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconViewOnClick(position);
                }
            });
        }
    }

    /**
     * Shared by both adapters; only the chosen grid uses deleteView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private ImageView deleteView;

        public ViewHolder(View itemView) {
            super(itemView);

            iconView = ((ImageView) itemView.findViewById(R.id.iv_icon));
            deleteView = ((ImageView) itemView.findViewById(R.id.iv_delete));
        }
    }

    /**
     * 已选视频项删除按钮点击事件，执行数据更新
     */
    private synchronized void deleteViewOnClick(int position) {
        // Synchronized on the activity, like iconViewOnClick, so the two lists and the flag change
        // together.
        AdditionalVideoEntity removedObject = choosedVideoList.remove(position);
        // Checked before the removed video is added below: an empty candidate list means the
        // placeholder was dropped earlier, and since a candidate will exist again, the placeholder
        // is restored at the end.
        if (prepareVideoList.isEmpty()) {
            choosedVideoList.add(choosedVideoList.size(), new AdditionalVideoEntity(true));
        }
        if (choosedVideoAdapter != null) {
            // Deleting can only lower the count, so the flag is recomputed only while it is on,
            // with a threshold that depends on whether the placeholder is last; for example, two
            // videos and "+" (size 3) drop to size 2, and the X buttons hide.
            if (choosedVideoAdapter.canDelete) {
                if (choosedVideoList.get(choosedVideoList.size() - 1).isPlusSign()) {
                    choosedVideoAdapter.canDelete = !(choosedVideoList.size() <= 2);// choosedVideoList中仅存在一个视频可删除标志变为不可视
                } else {
                    choosedVideoAdapter.canDelete = !(choosedVideoList.size() <= 1);// choosedVideoList中仅存在一个视频可删除标志变为不可视
                }
            }
            choosedVideoAdapter.notifyDataSetChanged();
        }

        // The removed video goes to the front of the candidate strip.
        prepareVideoList.add(0, removedObject);
        if (prepareVideoAdapter != null) {
            prepareVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 准备视频项按钮点击事件，执行数据更新
     */
    private synchronized void iconViewOnClick(int position) {
        AdditionalVideoEntity removedObject = prepareVideoList.remove(position);
        if (prepareVideoAdapter != null) {
            prepareVideoAdapter.notifyDataSetChanged();
        }

        // The candidate goes to the front of the chosen grid, ahead of the placeholder.
        choosedVideoList.add(0, removedObject);
        // With no candidates left, the placeholder is dropped; this relies on it still being the
        // last element.
        if (prepareVideoList.isEmpty()) {
            choosedVideoList.remove(choosedVideoList.size() - 1);
        }
        if (choosedVideoAdapter != null) {
            // Adding can only raise the count, so the flag is recomputed only while it is off; for
            // example, one video plus "+" and a tap on the last candidate give [new, old], size 2
            // with no placeholder, so the X shows.
            if (!choosedVideoAdapter.canDelete) {
                if (choosedVideoList.get(choosedVideoList.size() - 1).isPlusSign()) {
                    choosedVideoAdapter.canDelete = choosedVideoList.size() > 2;// choosedVideoList中大于一个视频可删除标志变为可视
                } else {
                    choosedVideoAdapter.canDelete = choosedVideoList.size() > 1;// choosedVideoList中大于一个视频可删除标志变为可视
                }
            }
            choosedVideoAdapter.notifyDataSetChanged();
        }
    }

    private void setThumbnail(AdditionalVideoEntity entity, ImageView iconView) {
        String thumbnailUrl = entity.getVideoThumbnailUrl();
        if (StringUtil.notNullOrEmpty(thumbnailUrl)) {
            ImageLoader.getInstance().displayImage(thumbnailUrl.startsWith(HTTP_PREFIX) ? thumbnailUrl : "file://" + thumbnailUrl, iconView);
        } else {
            new MyThumbnailUtil().setThumbnail(this, entity.getVideoLocalPath(), iconView);
        }
    }
}
