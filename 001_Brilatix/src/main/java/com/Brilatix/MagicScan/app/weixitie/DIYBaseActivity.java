package com.Brilatix.MagicScan.app.weixitie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;

/**
 * 带标题栏的界面: the content is put below a title bar holding the back button (bt_back), the
 * title (tv_title) and a right button (bt_function) that stays hidden until initRightButton.
 */
public class DIYBaseActivity extends Activity {

	/**
	 * @param backListener 返回键的处理, null 时直接关闭界面
	 */
	public void setContentView(int layoutResID, int titleResID, View.OnClickListener backListener) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.diy_base);
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.diy_content));
		((TextView) findViewById(R.id.tv_title)).setText(titleResID);
		if (backListener == null) {
			backListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			};
		}
		findViewById(R.id.bt_back).setOnClickListener(backListener);
	}

	/**
	 * 标题栏右侧按钮
	 *
	 * @param textResID 按钮文字, 0 为无文字
	 * @param bgResID   按钮背景, 0 为默认
	 */
	public void initRightButton(int textResID, int bgResID, View.OnClickListener listener) {
		Button button = (Button) findViewById(R.id.bt_function);
		if (textResID != 0) {
			button.setText(textResID);
		}
		if (bgResID != 0) {
			button.setBackgroundResource(bgResID);
		}
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(listener);
	}

	public void showShortToast(int resID) {
		Toast.makeText(this, resID, Toast.LENGTH_SHORT).show();
	}

	public ProgressDialog showProgressDialog(int resID) {
		return ProgressDialog.show(this, null, getString(resID));
	}

	public void dismissProgressDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
