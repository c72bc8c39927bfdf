/*
 * Shows the phone's JPG photos in a grid and returns the path of a selected one to the caller. A
 * background thread loads and filters the photo list, then a handler message builds the grid on
 * the main thread or shows a failure toast. Taps toggle selection in the adapter, and the complete
 * button is enabled only while something is selected. Pressing it returns the first selected
 * photo's path as "photoPath" with RESULT_OK.
 */
package com.Brilatix.MagicScan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.adapter.ChoosePhotoAdapter;
import com.Brilatix.MagicScan.entity.PhotoEntity;
import com.Brilatix.MagicScan.util.DeviceUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 选择照片页面
 * 
 */
public class ChoosePhotoActivity extends Activity {

    private ChoosePhotoAdapter adapter;
    private List<PhotoEntity> photoList;
    private ImageButton completeView;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            refreshItemState(position);

        }
    };

    /**
     * Code 0 means no usable photos were found. Code 1 means photoList is ready, so the adapter is
     * built only after the background load has finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(ChoosePhotoActivity.this, R.string.get_photo_fail,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (msg.what == 1) {
                GridView gridView = (GridView) findViewById(R.id.gv_photo);
                adapter = new ChoosePhotoAdapter(ChoosePhotoActivity.this, photoList,
                        gridView);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(onItemClickListener);
                return;
            }
        }
    };

    private Runnable queryPhonePhotosRunnable = new Runnable() {

        @Override
        public void run() {
            photoList = DeviceUtil.queryPhonePhotos(ChoosePhotoActivity.this);
            if (photoList != null) {
                Iterator<PhotoEntity> it = photoList.iterator();
                while (it.hasNext()) {
                    PhotoEntity entity = it.next();
                    // 过滤jpg以外格式图片
                    if (!entity.getPhotoPath().endsWith("jpg")) {
                        it.remove();
                    }
                }
            }
            // A null or empty list after filtering both give code 0.
            handler.obtainMessage(photoList == null || photoList.isEmpty() ? 0 : 1).sendToTarget();
        }
    };

    /**
     * 监听view事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.navi_iv_back :
                finish();
                break;
            case R.id.ib_complete :
                // 获取第一个选中的照片路径
                String uri = photoList.get(adapter.selectedArray.keyAt(0))
                        .getPhotoPath();
                if ((uri == null) || (uri.equals("")) || (uri.length() == 0)) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    Intent data = new Intent();
                    data.putExtra("photoPath", uri);
                    setResult(RESULT_OK, data);
                    finish();
                }

                break;
            default :
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_photo);

        initView();
        new Thread(queryPhonePhotosRunnable).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child started with request code 0 that returns RESULT_OK makes this screen also return
        // RESULT_OK, without a photo path, and close.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initView() {
        completeView = (ImageButton) findViewById(R.id.ib_complete);
        // Complete stays disabled until a selection exists, which keeps selectedArray.keyAt(0)
        // from being read on an empty selection.
        completeView.setEnabled(false);
        completeView.setOnClickListener(onClickListener);
        findViewById(R.id.navi_iv_back).setOnClickListener(onClickListener);
        ((TextView) findViewById(R.id.navi_tv_title)).setText(R.string.pic);
    }

    /**
     * 初始化“相片”文字区域
     * 
     * @param width 图片宽度
     */
    public void initPicView(int width) {
        TextView picView = (TextView) findViewById(R.id.tv_pic);
        Drawable drawable = getResources().getDrawable(R.drawable.title_selected);
        if (drawable != null) {
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, width, drawable.getIntrinsicHeight());
            picView.setCompoundDrawables(null, null, null, drawable);
        }
    }

    /**
     * 更新可选择照片状态
     * 
     * @param position 被点击照片的位置
     */
    private void refreshItemState(int position) {
        /** 将被选中IMG加入selectedArray集合 */
        adapter.notifyDataSetChanged(position);
        /** 有选中项时才允许点击完成 */
        completeView.setEnabled(adapter.selectedArray.size() > 0);
    }
}
