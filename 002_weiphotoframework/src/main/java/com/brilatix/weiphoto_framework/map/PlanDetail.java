/*
 * Lists the steps of one transit plan, taken from MainActivity.res by the "index" extra: walking
 * tips alternate with bus-line tips and end with the final walk. The list is cleared and rebuilt
 * on every onResume. A button opens MapViewActivity with the same index to draw that plan.
 */
package com.brilatix.weiphoto_framework.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.brilatix.weiphoto_framework.R;

public class PlanDetail extends MyBaseActivity {

	int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plandetail);
		TITLE = getString(R.string.plane_detail);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}

	private void initView () {
		index = this.getIntent().getIntExtra("index", 0);
		// MainActivity must have stored a transit result, or there is no plan to look up.
		MKTransitRoutePlan plan = MainActivity.res.getPlan(index);

		LinearLayout detail_container = (LinearLayout) findViewById(R.id.detail_container);
		// Cleared first so a rebuild on resume does not repeat the steps.
		detail_container.removeAllViews();

		// Route i is the walk before line i; with 2 lines and 3 routes, the order is route0,
		// line0, route1, line1, route2.
		for (int i = 0; i < plan.getNumLines(); i++) {
			MKRoute route = plan.getRoute(i);
			detail_container.addView(getRouteView(route)); //添加步行

			MKLine line = plan.getLine(i);
			detail_container.addView(getLineView(line)); //添加公交
		}

		// The last route, index getNumRoute()-1, is the walk from the final stop to the
		// destination.
		detail_container.addView(getRouteView(plan.getRoute(plan.getNumRoute()-1))); //最后添加步行到目的地

		findViewById(R.id.btn_tomap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toMapIntent = new Intent(PlanDetail.this, MapViewActivity.class);
				// Uses the index field read in initView, so the map draws the same plan.
				toMapIntent.putExtra("index", index);
				startActivity(toMapIntent);
			}
		});
	}

	private View getRouteView (MKRoute route) {
		String routeTip = route.getTip();
		// Inflated without a parent and attached by the caller through addView.
		View routeView = getLayoutInflater().inflate(R.layout.item_route, null);
		TextView routeTxt = (TextView) routeView.findViewById(R.id.route);
		routeTxt.setText(routeTip);

		return routeView;
	}

	private View getLineView (MKLine line) {
		String lineTip = line.getTip();
		View lineView = getLayoutInflater().inflate(R.layout.item_line, null);
		TextView lineTxt = (TextView) lineView.findViewById(R.id.line);
		lineTxt.setText(lineTip);

		return lineView;
	}

}
