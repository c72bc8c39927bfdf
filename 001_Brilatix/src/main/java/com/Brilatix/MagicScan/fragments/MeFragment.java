/*
 * Shows the saved accounts from AccountDBUtil in a swipeable list, with a settings button in the
 * title bar and a delete button in each row's swipe panel. Rows are filled on the main thread from
 * the shared JSONArray jar. Folder sizes are measured on worker threads, cached in accountInfos
 * under the truename, and sent back through handler message 0, which finds the size TextView by
 * its truename tag. A delete runs on a worker thread that removes the files and the account
 * record, reloads the list and sends message 2. The main thread then swaps jar, hides the wait
 * dialog and redraws. jar is only replaced on the main thread, because the adapter and the click
 * listener read it by position.
 */
package com.Brilatix.MagicScan.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.BottomMenuActivity;
import com.Brilatix.MagicScan.entity.AccountInfo;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.AccountMap;
import com.Brilatix.MagicScan.util.ActivityIntentFactory;
import com.Brilatix.MagicScan.util.FileUtil;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;
import com.Brilatix.MagicScan.util.StringUtil;
import com.Brilatix.MagicScan.util.UiUtils;
import com.Brilatix.MagicScan.widget.DialogToast;
import com.Brilatix.MagicScan.widget.SwiptOnlyRightListView;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MeFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Recreated by every bindData call on resume; message 2 calls notifyDataSetInvalidated on it
     * to redraw after a delete.
     */
    AccountAdapter adapter;//用于显示搜藏资源列表
    /**
     * Account rows as JSON objects with "usercode" and "truename" keys. The adapter's count, its
     * rows and the item-click listener all index into it by position, and it is assigned only in
     * bindData and in message 2, both on the main thread.
     */
    JSONArray jar = new JSONArray();
    /**
     * dismissToast checks this for null because only showDeleToast sets it.
     */
    DialogToast dialogToast;//显示删除等待的弹窗
    /**
     * Synchronized because CaculateFileSize workers write it while getView and the handler read it
     * on the main thread. Keys are truenames, the same strings used as size-view tags; the values
     * stored here hold only the formatted size and the username.
     */
    Map<String, AccountInfo> accountInfos = Collections.synchronizedMap(new HashMap<String, AccountInfo>());//资讯缓存，包括用户存储大小
    /**
     * Built without a Looper argument, so it handles messages on the thread that creates the
     * fragment, which lets worker threads hand results to the UI. what 0 carries a truename whose
     * cached size is shown, 1 shows a parse-error toast, and 2 carries a reloaded account list or
     * null.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message that comes after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 0) {//更新文件大小
                String userName = (String) msg.obj;
                // findViewWithTag searches the whole window and returns the first view tagged with
                // this truename. If that row has scrolled off or been recycled for another
                // account, nothing is found and the size waits in the cache for the next getView.
                TextView sizeTxt = ((TextView) getActivity().getWindow().getDecorView().findViewWithTag(userName));
                if (sizeTxt != null) {
                    sizeTxt.setText(accountInfos.get(userName).getFileSize());
                }
            } else if (msg.what == 1) {//解析出错
                Toast.makeText(getActivity(), R.string.account_parse_error, Toast.LENGTH_LONG).show();
            } else if (msg.what == 2) {//更新数据
                dismissToast();
                // Takes the accounts the delete thread reloaded, if it could, and redraws the list.
                if (msg.obj != null) {
                    jar = (JSONArray) msg.obj;
                }
                adapter.notifyDataSetInvalidated();
            }
        }
    };


    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MeFragment.
     */
    public static MeFragment newInstance(String param1, String param2) {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_me, container, false);

    }

    @Override
    public void onResume() {
        super.onResume();
        View backView = getView().findViewById(R.id.ib_back);
        backView.setVisibility(View.INVISIBLE);
        TextView tv_des = (TextView) getView().findViewById(R.id.txt_title_center);
        tv_des.setText("我的");
        // The list is rebound on every resume, so accounts added or removed elsewhere show up when
        // the user comes back to this screen.
        SwiptOnlyRightListView swiptOnlyRightListView = (SwiptOnlyRightListView) getView().findViewById(R.id.list_scanlog);

        bindData(swiptOnlyRightListView);

        //设置Settings按钮
        FrameLayout rightContainer =(FrameLayout)getView().findViewById(R.id.ib_right);
        ImageView rightIcon = new ImageView(getContext());
        rightContainer.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.settings);
        rightIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The "settings" action goes to BottomMenuActivity.toFragment, which chooses the
                // fragment to show; the host activity must be a BottomMenuActivity or the cast
                // throws.
                intent.setAction("settings");
                ((BottomMenuActivity)getActivity()).toFragment(intent);
            }
        });
        FrameLayout.LayoutParams rightLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rightContainer.addView(rightIcon,rightLp);
    }

    @Override
    protected String getBackAction() {
        return "none";
    }

    /**
     * Loads the account list from the database into jar, attaches a new adapter and sets the swipe
     * panel width to 70 dp converted to pixels. A row click opens the download screen for that
     * account, passing truename and usercode. Any exception is printed and the rest of the binding
     * is skipped, so the list keeps the adapter it had before.
     */
    private void bindData(final SwiptOnlyRightListView swiptOnlyRightListView) {
        try {
            jar = AccountDBUtil.getAccountList();
            adapter = new AccountAdapter();
            swiptOnlyRightListView.setAdapter(adapter);
            swiptOnlyRightListView.setRightViewWidth(UiUtils.dipToPx(getContext(), 70));
            swiptOnlyRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String _username = jar.getJSONObject(position).getString("usercode");
                    String _truename = jar.getJSONObject(position).getString("truename");

                    Intent intent = ActivityIntentFactory.toDownloadActivity(getActivity(),_truename,_username);
                    getActivity().startActivity(intent);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the list up again from the fragment's view, since no field keeps it, and closes the
     * swiped-open panel.
     */
    private void closeRightView() {
        SwiptOnlyRightListView swiptOnlyRightListView = (SwiptOnlyRightListView) getView().findViewById(R.id.list_scanlog);
        swiptOnlyRightListView.closePanel();
    }

    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:

                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //关掉正在删除资源的悬窗
        dismissToast();
    }


    /**
     * Reads rows straight from jar, so the count and positions follow whichever array was assigned
     * last; each item's id is its position.
     */
    class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return jar.size();
        }

        @Override
        public Object getItem(int position) {
            return jar.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Both keys go to the database lookups below. truename alone keys the size cache and
            // the size-view tag and names the fallback picture folder, while the size worker
            // measures the usercode's folder.
            final String _username = jar.getJSONObject(position).getString("usercode");
            final String _truename = jar.getJSONObject(position).getString("truename");

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_account, null);
            }
            AccountInfo accountInfo = null;


            try {

                accountInfo = AccountDBUtil.getAccountInfo(_username, _truename);
                ImageView imgView = (ImageView) convertView.findViewById(R.id.img_icon);
                final ImageView finalImgView = imgView;
                ImageLoader.getInstance().loadImage(accountInfo.getCoverUrl(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        ImageLoader.getInstance().displayImage("file://" + FileUtil.genRandomPic(PathUtil.getUserRootPath(_truename)), finalImgView);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        finalImgView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                ImageLoader.getInstance().displayImage(accountInfo.getCoverUrl(), imgView);

                TextView nameView = (TextView) convertView.findViewById(R.id.txt_account_name);
                if (nameView != null) {
                    nameView.setText(AccountDBUtil.getResouceNickName(_username, _truename));
                }

                TextView subtitleView = (TextView) convertView.findViewById(R.id.txt_account);
                if (subtitleView != null) {
                    subtitleView.setText(accountInfo.getRemark());
                }

                TextView sizeView = (TextView) convertView.findViewById(R.id.txt_size);
                if (sizeView != null) {
                    // The truename tag is what lets handler message 0 find this view later with
                    // findViewWithTag.
                    sizeView.setTag(_truename);
                    // A cached size is shown at once. Otherwise a worker measures the folder and
                    // posts message 0, and until then the view keeps whatever text it already had.
                    if (accountInfos != null && accountInfos.get(_truename) != null && accountInfos.get(_truename).getFileSize() != null) {
                        sizeView.setText(accountInfos.get(_truename).getFileSize());
                    } else {
                        new Thread(new CaculateFileSize(_truename, _username, new CaculateFinishCallBack() {
                            @Override
                            public void caculateFinish(String truename) {

                            }
                        })).start();
                    }
                }
            } catch (Exception e) {

            }
            final AccountInfo finalAccountInfo = accountInfo;

            // The delete button does nothing when the account lookup failed. Otherwise it closes
            // the swipe panel and deletes on a worker thread, which reports back through message
            // 2.
            convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalAccountInfo != null) {
                        closeRightView();
                        new Thread(new DeleteRunnabe(finalAccountInfo)).start();

                    }
                }
            });
            return convertView;
        }

    }

    interface CaculateFinishCallBack {
        public void caculateFinish(String truename);
    }

    /**
     * Measures the usercode's root folder off the main thread, caches the formatted size under the
     * truename and then posts message 0.
     */
    class CaculateFileSize implements Runnable {

        String _username;
        String _truename;
        CaculateFinishCallBack caculateCallback;

        public CaculateFileSize(String truename, String username, CaculateFinishCallBack caculateCallback) {
            this._username = username;
            this._truename = truename;
            this.caculateCallback = caculateCallback;
        }

        @Override
        public void run() {
            // The folder path comes from the usercode, while the cache key is the truename handed
            // over by getView.
            File dir = new File(PathUtil.getUserRootPath(_username) + File.separator);
            long size = FileUtil.getDirSize(dir);
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setFileSize(StringUtil.getFileSize(size));
            accountInfo.setUsername(_username);
            // Stored before the message is sent, so the handler's accountInfos.get finds the
            // entry.
            accountInfos.put(_truename, accountInfo);
            // the size view's tag and the cache key are both the truename
            handler.obtainMessage(0, _truename).sendToTarget();

        }
    }


    private void showDeleToast() {
        dismissToast();
        dialogToast = new DialogToast(getContext());
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_waitting, null);
        ((TextView) contentView.findViewById(R.id.txt_waitting_dialog)).setText("正在删除缓存文件 " + "请稍等");
        dialogToast.setView(contentView);
        dialogToast.setDuration(Integer.MAX_VALUE);
        dialogToast.show();
    }

    /**
     * Hides the dialog but keeps the reference; does nothing when no dialog has been shown.
     */
    private void dismissToast() {
        if (dialogToast != null) {
            dialogToast.hide();
        }
    }

    /**
     * Deletes one account off the main thread and finishes by posting message 2 with the reloaded
     * list, or with null if reloading failed.
     */
    class DeleteRunnabe implements Runnable {
        AccountInfo info;

        /**
         * Looks the account up by truename; if the lookup throws or finds nothing, info stays
         * null.
         */
        public DeleteRunnabe(String truename) {
            try {
                AccountInfo info = AccountDBUtil.getAccountInfoByTruename(truename);
                if (info != null) {
                    init(info);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        private void init(AccountInfo info) {
            this.info = info;
        }

        public DeleteRunnabe(AccountInfo info) {
            init(info);
        }

        @Override
        public void run() {
            // The root folder named from the username is deleted only when getUserCodeCount
            // returns 1 for that username. With any other count the files stay, and only the
            // record below is removed.
            if (AccountDBUtil.getUserCodeCount(info.getUsername()) == 1) {
                FileUtil.delete(PathUtil.getUserRootPath(info.getUsername()));
            }

            AccountDBUtil.deleteAccount(info.getUsername(), info.getTruename());

            // When AccountMap's current user name equals the deleted truename, ResourceMap's
            // assets are cleared as well.
            if (AccountMap.getUserName().equals(info.getTruename())) {
                ResourceMap.clearAssets();
            }
            JSONArray accounts = null;
            try {
                // Reloaded here on the worker thread. Message 2 then sets jar on the main thread,
                // hides the wait dialog and redraws the list.
                accounts = AccountDBUtil.getAccountList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.obtainMessage(2, accounts).sendToTarget();
        }
    }
}
