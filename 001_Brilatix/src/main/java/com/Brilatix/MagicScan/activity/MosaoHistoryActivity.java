/*
 * Lists the people who scanned an item, taken from the intent: a parcelable list of named entries
 * and a count of people without a name. onCreate reads both extras before building the list,
 * because the header totals them and the adapter reads the list. The header shows the count plus
 * the list size, and the footer shows the unnamed count alone. The function button opens
 * ZhufuActivity with the same imgId extra this screen received.
 */
package com.Brilatix.MagicScan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.app.weixitie.ZhufuActivity;
import com.Brilatix.MagicScan.entity.MosaoHistoryEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MosaoHistoryActivity extends Activity {

    private ListView listView;
    private List<MosaoHistoryEntity> list;
    /**
     * Defaults to 0 when the launching intent has no such extra.
     */
    private int noNamePersonCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noNamePersonCount = getIntent().getIntExtra("noNamePersonCount", 0);
        // The list must be present, since the header text and the adapter both read it.
        list = getIntent().getParcelableArrayListExtra("historyList");
        setContentView(R.layout.mosao_history);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.history);
        findViewById(R.id.bt_back).setOnClickListener(onClickListener);
        Button functionView = (Button) findViewById(R.id.bt_function);
        functionView.setBackgroundResource(R.drawable.mosao_history);
        functionView.setOnClickListener(onClickListener);

        listView = (ListView) findViewById(R.id.lv_history);
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        addHeadFooterView();
        listView.setAdapter(new HistoryAdapter());
    }

    private void addHeadFooterView() {
        View headView = getLayoutInflater().inflate(R.layout.mosao_history_head, null);
        // Header and footer inflate the same layout; only their text differs.
        View footerView = getLayoutInflater().inflate(R.layout.mosao_history_head, null);

        TextView tvHeadName = (TextView) headView.findViewById(R.id.tv_name);
        TextView tvFooterName = (TextView) footerView.findViewById(R.id.tv_name);

        // The total adds unnamed and named people: a count of 3 with 5 list entries shows 8, and
        // the footer shows 3.
        tvHeadName.setText(String.format(getResources().getString(R.string.total_scan_people),
                noNamePersonCount + list.size()));
        tvFooterName.setText(String.format(getResources().getString(R.string.other_scan_people), noNamePersonCount));

        listView.addHeaderView(headView);
        listView.addFooterView(footerView);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_back:
                    finish();
                    break;
                case R.id.bt_function:
                    Intent intent = new Intent(MosaoHistoryActivity.this, ZhufuActivity.class);
                    intent.putExtra("imgId", getIntent().getStringExtra("imgId"));
                    // This flag tells the opened screen that it was entered from a single picture.
                    intent.putExtra("isEntryBySinglePic", true);
                    startActivity(intent);
                    break;
            }
        }
    };

    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Only the named entries are counted; the ListView adds the header and footer rows
            // around them.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are reused: a new row is inflated only when none is recycled, and its views are
            // cached in a ViewHolder tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(MosaoHistoryActivity.this).inflate(R.layout.mosao_history_item, null);
                holder = new ViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An image is loaded only for a non-empty icon URL, which is appended to the host as a
            // relative path; otherwise a recycled row's icon is cleared.
            if (!list.get(position).getIconUrl().equals("") && list.get(position).getIconUrl().length() > 0) {
                //加载图片到ImageView中
                ImageLoader.getInstance().displayImage("http://test.api.example" + list.get(position).getIconUrl(),
                        holder.iconView);
            } else {
                ImageLoader.getInstance().displayImage(null, holder.iconView);
            }

            holder.nameView.setText(list.get(position).getName());

            return convertView;
        }

        private class ViewHolder {
            ImageView iconView;
            TextView nameView;
        }
    }
}
