/*
 * Lists stored accounts from AccountDBUtil, shows each row's name, icon and disk size, and deletes
 * selected accounts with their files. Rows come from the JSON array jar, while per-account state
 * (formatted size and selection flag) lives in accountInfos, keyed by truename. Sizes are computed
 * on worker threads, and deletion runs on its own thread. Each worker reports back through
 * handler, which runs on the main thread: code 0 fills a size label, code 1 reports a load
 * failure, and code 2 ends a deletion by hiding the wait toast and reloading the list. Tapping a
 * row opens DownloadContentActivity for that account and closes this screen.
 */
package com.Brilatix.MagicScan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.entity.AccountInfo;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.AccountMap;
import com.Brilatix.MagicScan.util.FileUtil;
import com.Brilatix.MagicScan.util.MyApplication;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;
import com.Brilatix.MagicScan.util.StringUtil;
import com.Brilatix.MagicScan.widget.DialogToast;
import com.Brilatix.MagicScan.widget.SwiptOnlyRightListView;
import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class AccountListActivity extends Activity {
	
	/**
	 * Backing data for the adapter; each element is read for its "usercode" and "truename" fields.
	 * It is replaced at load time and again after each deletion.
	 */
	JSONArray jar = new JSONArray();
	
	/**
	 * Written by size threads and read on the main thread and the delete thread, hence the
	 * concurrent map. A row has an entry only after its size has been calculated.
	 */
	ConcurrentHashMap<String, AccountInfo> accountInfos = new ConcurrentHashMap<String, AccountInfo>();
	AccountAdapter adapter;
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes jar directly, so it relies on the adapter showing jar in order.
			String accountName = jar.getJSONObject(position).getString("truename");
			AccountInfo info = accountInfos.get(accountName);
			if(info!=null){
				info.setSelected(!info.isSelected());
			}
			if(adapter!=null){
				adapter.notifyDataSetInvalidated();
			}
			Intent intent = new Intent(AccountListActivity.this, DownloadContentActivity.class);
			intent.putExtra("usercode", jar.getJSONObject(position).getString("usercode"));
			intent.putExtra("truename", accountName);
			startActivity(intent);
			// Passing both usercode and truename lets the next screen identify the account;
			// finish() ends this screen.
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.account_list);
		initView();
	}

	private void initView() {
		((TextView)findViewById(R.id.soil_head_title)).setText("空间管理");
		findViewById(R.id.soil_head_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SwiptOnlyRightListView listView = (SwiptOnlyRightListView) findViewById(R.id.listview_accounts);
		try {
			// On failure, message 1 shows a toast and no adapter is set, so the list stays empty.
			jar = AccountDBUtil.getAccountList();
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
			return;
		}
		if(jar.toString().length()>0){
			adapter = new AccountAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Dispatches on the clicked view's id. Select-all marks only accounts that already have a map
	 * entry, so rows whose size is still being calculated stay unselected.
	 */
	@SuppressLint("InlinedApi")
	public void viewClick(View view){
		int rId = view.getId();
		if(rId == R.id.btn_selectaLL){
			if(accountInfos!=null && accountInfos.keySet().size()>0 && adapter != null){
				for (String key : accountInfos.keySet()) {
					accountInfos.get(key).setSelected(true);
				}
				adapter.notifyDataSetInvalidated();
			}
			
		}else if(rId == R.id.btn_delete){
			if(accountInfos!=null && accountInfos.keySet().size()>0 && adapter != null){
				showDeleToast();
				// Deletion runs off the main thread because it removes directories and database
				// rows; the guard needs at least one map entry and an adapter.
				new Thread(deleteRunnabe).start();
			}
			
		}else if(rId == R.id.ib_back){
			finish();
		}
	}
	
	protected void onStop() {
		super.onStop();
		// Hides the wait toast so it doesn't outlive the visible screen.
		dismissToast();
	};
	
	DialogToast dialogToast;
	
	/**
	 * Only one wait toast is held at a time: any earlier one is hidden first. With an
	 * Integer.MAX_VALUE duration it stays until dismissToast runs, from message 2 or onStop.
	 */
	private void showDeleToast() {
		dismissToast();
		dialogToast = new DialogToast(this);
		View  v = this.getLayoutInflater().inflate(R.layout.dialog_waitting, null);
		((TextView)v.findViewById(R.id.txt_waitting_dialog)).setText("正在删除缓存文件 请稍等");
		dialogToast.setView(v);
		dialogToast.setDuration(Integer.MAX_VALUE);
		dialogToast.show();
	}
	
	
	private void dismissToast() {
		if(dialogToast!=null){
			dialogToast.hide();
		}
	}
	
	
	
	
	/**
	 * Reads jar on every call, so assigning a new jar and invalidating is enough to refresh the
	 * list.
	 */
	class AccountAdapter extends BaseAdapter{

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final 	String _username = jar.getJSONObject(position).getString("usercode");
			final 	String _truename = jar.getJSONObject(position).getString("truename");
			if(convertView==null){
				convertView  = getLayoutInflater().inflate(R.layout.item_account, null);
			}
			TextView txtView = (TextView) convertView.findViewById(R.id.txt_account_name);
			if(txtView !=null){
				txtView.setText(AccountDBUtil.getResouceNickName(_username, _truename));
			}
			txtView = (TextView) convertView.findViewById(R.id.txt_account_subtitle);
			if(txtView !=null){
				txtView.setText("魔扫号:"+_truename);
			}
			ImageView imgView = (ImageView) convertView.findViewById(R.id.img_icon);
			if(imgView !=null){
				try {
					AccountInfo accountInfo = AccountDBUtil.getAccountInfo(_username, _truename);
					if(new File(accountInfo.getResourceHost()+"/app_icon.png").exists()){
						ImageLoader.getInstance().displayImage(accountInfo.getResourceHost()+"/app_icon.png", imgView);
					}else{
						ImageLoader.getInstance().displayImage("file://"+FileUtil.genRandomPic(PathUtil
								.getUserRootPath(_username)), imgView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			txtView = (TextView) convertView.findViewById(R.id.txt_size);
			if(txtView !=null){
				// size views are tagged with the truename so the handler can find them later
				txtView.setTag(_truename);
				// A cached size is shown at once. Otherwise a thread calculates it, and message 0
				// fills this tagged label. Each redraw before the entry exists starts another
				// thread; putIfAbsent keeps whichever result lands first.
				if(accountInfos!=null && accountInfos.get(_truename)!=null && accountInfos.get(_truename).getFileSize()!=null){
					txtView.setText(accountInfos.get(_truename).getFileSize());
				}else{
					new Thread(new CaculateFileSize(_truename, _username,new CaculateFinishCallBack() {
						
						@Override
						public void caculateFinish(String truename) {
						}
					})).start();
				}
			}
			View deleteView = convertView.findViewById(R.id.item_right);
			if(deleteView !=null){
				deleteView.setClickable(true);
				deleteView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Deletion also covers any account selected earlier, because deleteRunnabe
						// walks the whole map. A row whose size is not worked out yet gets it here, which
						// makes its entry.
						if(accountInfos.get(_truename)==null){
							// run() is called directly, so the size is calculated on the main
							// thread. That guarantees the entry exists before the next line
							// dereferences it.
							new CaculateFileSize(_truename, _username, null).run();
						}
						accountInfos.get(_truename).setSelected(true);
						showDeleToast();
						new Thread(deleteRunnabe).start();
					}
				});
			}
			return convertView;
		}
		
	}
	
	
	/**
	 * Sums the size of the account's user root directory, formats it with StringUtil.getFileSize
	 * and records it with username and truename.
	 */
	class CaculateFileSize implements Runnable{

		String _username;
		String _truename;
		CaculateFinishCallBack caculateCallback;
		
		public CaculateFileSize(String truename,String username,CaculateFinishCallBack caculateCallback) {
			_username = username;
			_truename = truename;
			this.caculateCallback = caculateCallback;
		}
		
		@Override
		public void run() {
			File dir = new File(PathUtil.getUserRootPath(_username)+File.separator);
			long size = FileUtil.getDirSize(dir);
			AccountInfo accountInfo = new AccountInfo();
			accountInfo.setFileSize(StringUtil.getFileSize(size));
			accountInfo.setUsername(_username);
			accountInfo.setTruename(_truename);
			// Entries in accountInfos are keyed by truename and exist only once this size
			// calculation has finished for that row; an entry already made, and its selection, is kept.
			accountInfos.putIfAbsent(_truename, accountInfo);
			// The message carries the truename as obj; the handler uses it both as the map key and
			// as the view tag.
			handler.obtainMessage(0,_truename).sendToTarget();
		}
	}
	
	interface CaculateFinishCallBack{
		void caculateFinish(String truename);
	}
	

	/**
	 * Created while the activity is constructed on the main thread, so every message is handled
	 * there and may touch views.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==0){
				String userName = (String) msg.obj;
				final TextView sizeTxt = (TextView) getWindow()
						.getDecorView().findViewWithTag(userName);
				if(sizeTxt!=null){
					sizeTxt.setText(accountInfos.get(userName).getFileSize());
				}
			}else if(msg.what==1){
				Toast.makeText(AccountListActivity.this,
						R.string.account_parse_error, Toast.LENGTH_LONG).show();
			}else if(msg.what == 2){
				dismissToast();
				try {
					// The list is reloaded here, on the main thread, so the adapter shows the
					// remaining accounts and never changes while the list is drawn.
					jar = AccountDBUtil.getAccountList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Invalidating rebuilds rows from the reloaded jar.
				adapter.notifyDataSetInvalidated();
			}
		};
	};
	
	/**
	 * Walks every map entry, so it deletes all selected accounts, not just the one whose delete
	 * view was tapped.
	 */
	Runnable deleteRunnabe =new Runnable(){
		
		@Override
		public void run() {
			for(String key:accountInfos.keySet()){
				AccountInfo info = accountInfos.get(key);
				if(info.isSelected()){
					// The user root directory is removed only when getUserCodeCount reports
					// exactly one for that username. Any other count keeps the files and deletes
					// just the account records.
					if(AccountDBUtil.getUserCodeCount(info.getUsername())==1){
						FileUtil.delete(PathUtil.getUserRootPath(info.getUsername()));
					}
					AccountDBUtil.deleteAccount(info.getUsername(), info.getTruename());//删除account库和account id资源库
					// Clearing the flag stops a later deletion from processing this entry again.
					info.setSelected(false);
					MyApplication application = (MyApplication) getApplication();
					// If the removed truename matches AccountMap's current user name, the loaded
					// assets are cleared.
					if(AccountMap.getUserName().equals(info.getTruename())){
						ResourceMap.clearAssets();
					}
				}
			}
			// Message 2 hands control back to the main thread to hide the toast and reload the
			// list.
			handler.sendEmptyMessage(2);
			
		}
	};
	
}
