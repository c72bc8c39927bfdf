/*
 * Builds a vertical section block for one MenuItem: a banner with its name and a more link, a
 * ViewPager that shows the item's recommended entries three per page, a circle indicator tied to
 * that pager, and a 1 dp view with 1 dp margins below. Nothing is built until bindData runs; it
 * stores the item and adds these four children in that order. Each page is a horizontal row of
 * inflated entry views, and a tap on one starts the activity whose intent ActivityIntentFactory
 * builds for that entry.
 */
package com.Brilatix.MagicScan.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.entity.MenuItem;
import com.Brilatix.MagicScan.entity.RecommendedEntity;
import com.Brilatix.MagicScan.util.ActivityIntentFactory;
import com.Brilatix.MagicScan.util.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Indicator ViewPager
 * include
 * 1.Title
 * 2.ViewPager
 * 3.Indicator
 */

public class IndicatorViewPager extends LinearLayout {

    MenuItem sectionEntity;

    public IndicatorViewPager(Context context) {
        this(context,null);
    }

    /**
     * Only this path, which the one-argument constructor also takes, sets the near-white
     * background; the three-argument constructor leaves it unset.
     */
    public IndicatorViewPager(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        this.setBackgroundColor(Color.parseColor("#fefefe"));
    }

    public IndicatorViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call appends a new set of children to those already added, so one call per view is
     * expected.
     */
    public void bindData(MenuItem menuItem) {
        this.sectionEntity = menuItem;
        initView();
    }

    private void initView() {
        // Right padding on the whole block and left padding on the pager, both 12 dp, inset the
        // content on both sides.
        int gap = UiUtils.dipToPx(getContext(),12);
        this.setPadding(0,0,gap,0);
        this.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = getStandardLayoutparam(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        //Add Banner
        RelativeLayout banner = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.section_banner,null);
        TextView bannerTitleView = (TextView) banner.findViewById(R.id.txt_section_title);
        bannerTitleView.setText(sectionEntity.name);
        banner.findViewById(R.id.txt_section_more).setOnClickListener(new ToMoreClickListener(sectionEntity));
        this.addView(banner,lp);
        //ViewPager
        ViewPager viewPager = new ViewPager(getContext());
        // The pager height is a fixed 510 px, not dp.
        LinearLayout.LayoutParams viewLp = getStandardLayoutparam(ViewGroup.LayoutParams.MATCH_PARENT,510);
        viewPager.setAdapter(new SectionItemPageAdapter(sectionEntity.mslist));
        viewPager.setPadding(gap,0,0,0);
        this.addView(viewPager,viewLp);
        //Indicator
        RelativeLayout indicatorContainer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.indicator_container,null);
        CircleIndicator circleIndicator = (CircleIndicator) indicatorContainer.findViewById(R.id.indicator_section);
        circleIndicator.setViewPager(viewPager);
        this.addView(indicatorContainer,getStandardLayoutparam(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        View lineView = new View(getContext());
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,UiUtils.dipToPx(getContext(),1));
        lineLp.setMargins(0,UiUtils.dipToPx(getContext(),1),0,UiUtils.dipToPx(getContext(),1));
        this.addView(lineView,lineLp);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The cast requires the parent to supply LinearLayout.LayoutParams; every layout pass
        // resets the top margin to 22 dp.
        LinearLayout.LayoutParams lp = (LayoutParams) this.getLayoutParams();
        lp.setMargins(0,UiUtils.dipToPx(getContext(),22),0,0);
        this.setLayoutParams(lp);
        super.onLayout(changed, l, t, r, b);
    }

    private LinearLayout.LayoutParams getStandardLayoutparam(@Nullable int w,@Nullable int h) {
        return new LinearLayout.LayoutParams(w,h);
    }

    private class ToMoreClickListener implements OnClickListener {
        MenuItem sectionItem;
        public ToMoreClickListener(MenuItem sectionEntity) {
            this.sectionItem = sectionEntity;
        }

        @Override
        public void onClick(View v) {
            jumpToResult(sectionItem);
        }

        private void jumpToResult(MenuItem sectionItem) {
        }
    }

    /**
     * Keys each page by the entry at the page's index, and finds page views by the integer tag set
     * in instantiateItem.
     */
    private class SectionItemPageAdapter extends PagerAdapter {
        /**
         * A double, so the division in getCount rounds up instead of truncating.
         */
        static final double PAGE_COUNT = 3.0;
        List<RecommendedEntity> items;

        public SectionItemPageAdapter(List<RecommendedEntity> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Partial pages count: 7 entries give ceil(2.33) = 3 pages.
            return (int) Math.ceil(items.size() / PAGE_COUNT);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches when its tag equals the key's index in items; since instantiateItem
            // returns items.get(position), that index is the position when the entries are
            // distinct.
            int pageIndex = (int) view.getTag();
            int  childIndex = items.indexOf(object);
            return pageIndex == childIndex;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pager's children are not kept in page order, so the page is found by its tag.
            container.removeView(container.findViewWithTag(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout singlePageContainer = new LinearLayout(getContext());
            singlePageContainer.setOrientation(HORIZONTAL);
            // Page position covers entries from 3 × position up to but not including 3 × position
            // + 3, cut at the list size: with 7 entries, page 2 holds only index 6.
            int max = (int) Math.min((PAGE_COUNT + PAGE_COUNT * position),items.size());
            int start = (int) (PAGE_COUNT * position);
            for(int i = start ; i < max ;i++){
                // Final, so the click listener below can capture it.
                final RecommendedEntity element = items.get(i);
                LinearLayout item = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_search_result,null);
                TextView titleView = (TextView) item.findViewById(R.id.txt_title_searchresult);
                titleView.setText(element.title);
                TextView subTitleView = (TextView) item.findViewById(R.id.txt_title_subsearchresult);
                subTitleView.setText(element.remark);
                TextView heartCountView = (TextView) item.findViewById(R.id.txt_heartcount);
                ImageView imgView = (ImageView) item.findViewById(R.id.img_searchresult);
                ImageLoader.getInstance().displayImage(element.imgUrl,imgView);
                // A like count that does not parse as an integer leaves the heart icon and colour
                // as the layout gives them; the raw text is still shown.
                try {
                    int count = Integer.parseInt(element.likeCount);
                    if(count > 0){
                        heartCountView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.heart_full),null,null,null);
                        heartCountView.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                    }else{
                        heartCountView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.heart_empty),null,null,null);
                        heartCountView.setTextColor(getContext().getResources().getColor(R.color.content_gray));
                    }
                }catch (Exception e){
                }
                heartCountView.setText(element.likeCount);
                // Each entry is a fixed 351 × 462 px.
                LinearLayout.LayoutParams itemLp = IndicatorViewPager.this.getStandardLayoutparam(351,462);
                item.setClickable(true);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(ActivityIntentFactory.RecommandItemIntent(getContext(),element));
                    }
                });
                singlePageContainer.addView(item,itemLp);
            }
            // This tag is what destroyItem and isViewFromObject look pages up by.
            singlePageContainer.setTag(position);
            container.addView(singlePageContainer,getStandardLayoutparam(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            // Position is always a valid index here, since ceil(n / 3) never exceeds n for n
            // entries.
            return items.get(position);
        }
    }

    /**
     * Finds the more link inside the banner, so this has an effect only after bindData; it then
     * replaces the listener set there.
     */
    public void setMoreClickListener(OnClickListener moreClickListener){
        View moreView = findViewById(R.id.txt_section_more);
        if(moreView != null)
            moreView.setOnClickListener(moreClickListener);
    }
}
