/*
 * A dialog-style screen whose content is either a layout id passed as "layout" or the default
 * layout filled from a DialogContentEntity passed as "entity". With the default layout, the entity
 * supplies the message and the extra button's text. Its isExtraFunction flag decides whether that
 * button opens the local scan-and-make flow or just closes the screen. closeActivity is the only
 * other handler with a body here.
 */
package com.Brilatix.MagicScan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.entity.DialogContentEntity;

public class ContentDialogActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras().containsKey("layout")) {
            // With a custom layout, nothing is bound here, so any buttons in it work only through
            // their layout-declared handlers.
            setContentView(getIntent().getIntExtra("layout", R.layout.activity_content_dialog));
        } else {
            setContentView(R.layout.activity_content_dialog);
            if (getIntent().getExtras().containsKey("entity")) {
                final DialogContentEntity dialogContentEntity = getIntent().getParcelableExtra("entity");
                TextView contentView = (TextView) findViewById(R.id.txt_dialog_content);
                contentView.setText(dialogContentEntity.getContent());
                TextView extraBtn = (TextView) findViewById(R.id.btn_dialog_extra);
                extraBtn.setText(dialogContentEntity.getExtraBtnText());
                extraBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialogContentEntity.isExtraFunction()) {
                            toScanMake();
                        } else {
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * 调用扫一扫制作入口
     */
    private void toScanMake() {
        Intent intent = new Intent(this, ScanAndPlayActivity.class);
        // Both extras are set to "localmake"; this screen stays open underneath the scan screen.
        intent.putExtra("usercode", "localmake");
        intent.putExtra("truename", "localmake");
        startActivity(intent);
    }

    public void positiveBtnClick(View view) {

    }

    public void negativeBtnClick(View view) {

    }

    public void extraOneClick(View view) {

    }

    public void closeActivity(View view) {
        finish();
    }
}
