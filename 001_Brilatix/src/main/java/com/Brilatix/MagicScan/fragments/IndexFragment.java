/*
 * Builds the home screen: a search box, a scan button, a message icon, a banner pager, a paged
 * grid of menu shortcuts, a stack of section pagers and a recommended list that grows at the
 * bottom. onResume sets up the listeners and fires the news, banner and menu requests. The next
 * page of the bottom list is fetched each time the scroll view reports its end. Every reply is
 * parsed off the handler and posted to uiHandler with its own message code, and the handler alone
 * touches views, skipping any message that arrives after the view is gone. pageIndex and
 * currentPage carry the paging state between these calls.
 */
package com.Brilatix.MagicScan.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.BottomMenuActivity;
import com.Brilatix.MagicScan.activity.EmbedWebViewActivity;
import com.Brilatix.MagicScan.adapter.ColumnAdapter;
import com.Brilatix.MagicScan.app.qrcode.CaptureActivity;
import com.Brilatix.MagicScan.entity.MenuItem;
import com.Brilatix.MagicScan.entity.RecommendedEntity;
import com.Brilatix.MagicScan.util.ActivityIntentFactory;
import com.Brilatix.MagicScan.util.FragmentIntentFactory;
import com.Brilatix.MagicScan.util.HttpMsgAdapter;
import com.Brilatix.MagicScan.util.HttpMsgAdapterImpl;
import com.Brilatix.MagicScan.util.JoUtil;
import com.Brilatix.MagicScan.util.MyLog;
import com.Brilatix.MagicScan.util.StringUtil;
import com.Brilatix.MagicScan.util.UUID;
import com.Brilatix.MagicScan.util.UiUtils;
import com.Brilatix.MagicScan.widget.CircleIndicator;
import com.Brilatix.MagicScan.widget.IndicatorViewPager;
import com.Brilatix.MagicScan.widget.VerticalScrollView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IndexFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment IndexFragment.
     */

    public static IndexFragment newInstance(String param1, String param2) {
        // Storing the values in the arguments Bundle instead of fields lets the framework hand
        // them back when it re-creates the fragment, and onCreate reads them out again.
        IndexFragment fragment = new IndexFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public IndexFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Page number sent with the default-page request. onResume resets it to 1, so every resume
     * asks for the first page.
     */
    int currentPage = 1;
    /**
     * Message codes for uiHandler; 10 to 14 are distinct, so each posted result is routed to
     * exactly one branch of handleMessage.
     */
    static final int HANDLER_MENU = 10;
    static final int HANDLER_SECTION = 0xb;
    boolean bottomListLoaded = false;
    /**
     * Page counter for the bottom list, reset to 0 in onCreateView. onScrollToEnd increments it
     * before each request, so the first request sends index 1.
     */
    int pageIndex = 0;
    /**
     * Handed to ColumnAdapter together with each page's results when the bottom-list rows are
     * built.
     */
    int pageColumn = 2;
    static final int HANDLER_REFRESHLIST = 0xc;

    static final int HANDLER_BANNER = 0xd;
    private static final int HANDLER_NEWS_CHECK = 0xe;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Network callbacks and the parsing thread in getMenuList reach the views only by posting
     * here.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply can arrive after the view has been destroyed; without this check every
            // findViewById below would return null.
            if (getView() == null) {
                return;
            }
            if (msg.what == HANDLER_MENU) {
                ArrayList<MenuItem> menus = (ArrayList<MenuItem>) msg.obj;

                // The menu list becomes pages of up to four items, and the indicator is bound
                // after the adapter so it can read the page count.
                IndexFragment.MenuPagerAdapter adapter = new IndexFragment.MenuPagerAdapter(menus);
                ViewPager menusVP = (ViewPager) getView().findViewById(R.id.vp_types);
                menusVP.setAdapter(adapter);

                CircleIndicator circleIndicator = (CircleIndicator) getView().findViewById(R.id.indicator_vp_types);
                circleIndicator.setViewPager(menusVP);

            } else if (msg.what == HANDLER_SECTION) {
                ArrayList<MenuItem> sections = (ArrayList<MenuItem>) msg.obj;
                LinearLayout sectionContainer = (LinearLayout) getView().findViewById(R.id.container_viewpager);
                LinearLayout.LayoutParams lp;
                // Clearing first means each resume replaces the sections instead of stacking a
                // second copy under the first.
                sectionContainer.removeAllViews();
                // Each section gets its own IndicatorViewPager, and its "more" action opens the
                // same category screen that a menu item tap does.
                for (int i = 0; i < sections.size(); i++) {
                    IndicatorViewPager indicatorViewPager = new IndicatorViewPager(getActivity());
                    indicatorViewPager.bindData(sections.get(i));
                    indicatorViewPager.setMoreClickListener(new ResultClickListener(sections.get(i)));
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    sectionContainer.addView(indicatorViewPager, lp);

                    LinearLayout.LayoutParams lineLp;
                    // Each section is followed by a 1-pixel divider line with a 22 dp bottom
                    // margin to separate it from the next one.
                    lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    lineLp.setMargins(0, 0, 0, UiUtils.dipToPx(getContext(), 22));
                    View lineView = new View(getContext());
                    lineView.setBackgroundColor(getResources().getColor(R.color.line_divider));

                    sectionContainer.addView(lineView, lineLp);
                }

            } else if (msg.what == HANDLER_REFRESHLIST) {
                // Rows are appended and never cleared, so the pages loaded so far accumulate down
                // the list; each row gets a fixed height of 227 dp.
                LinearLayout sectionContainer = (LinearLayout) getView().findViewById(R.id.grid_more);
                ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        UiUtils.dipToPx(getContext(), 227));

                for (ViewGroup line : (ArrayList<ViewGroup>) msg.obj) {
                    sectionContainer.addView(line, lp);
                }
                Log.e("height is ", "" + sectionContainer.getMeasuredHeight());
            } else if (msg.what == HANDLER_BANNER) {
                // Each banner reply replaces the pager adapter, and the indicator is rebound to
                // follow the new page count.
                ViewPager bannerVp = (ViewPager) getView().findViewById(R.id.vp_gallery);
                CircleIndicator bannerIndicator = (CircleIndicator) getView().findViewById(R.id.indicator_banners);
                JSONArray jar = (JSONArray) msg.obj;
                bannerVp.setAdapter(new BannerAdapter(jar));
                bannerIndicator.setViewPager(bannerVp);
            } else if (msg.what == HANDLER_NEWS_CHECK) {

                String res = (String) msg.obj;
                // A null or empty reply leaves the icon unchanged and sets no click listener.
                if (StringUtil.notNullOrEmpty(res)) {

                    TextView msgView = (TextView) getView().findViewById(R.id.txt_msg);

                    // A reply of exactly "1" shows the icon for new messages; any other non-empty
                    // reply shows the empty-state icon.
                    if (res.equals("1")) {
                        Drawable topDrawable = getContext().getResources().getDrawable(R.drawable.index_nav_msg);
                        msgView.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
                    } else {
                        Drawable topDrawable = getContext().getResources().getDrawable(R.drawable.index_nav_msg_empty);
                        msgView.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
                    }

                    msgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = ActivityIntentFactory.toWebViewIntent(getActivity());
                            getActivity().startActivity(intent);
                        }
                    });


                }
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Resetting here means the menu request in getMenuList always asks for page 1.
        currentPage = 1;
        TextView edt = ((TextView) getView().findViewById(R.id.et_input));
        // Search is not handled here: the tap sends an intent with the action "search" to the
        // hosting BottomMenuActivity, which swaps fragments.
        edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("search");
                ((BottomMenuActivity) getActivity()).toFragment(intent);
            }
        });

        // The three requests run independently, and each result is posted to uiHandler in whatever
        // order it arrives. The bottom list is not requested here, only when scrolling reaches the
        // end.
        checkNews();

        getBanner();
        getMenuList();
        getView().findViewById(R.id.ib_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CaptureActivity.class));
            }
        });
        VerticalScrollView scrollView = (VerticalScrollView) getView().findViewById(R.id.scrollView_index);
        scrollView.setOnVerticalScrollStateChangeListener(new VerticalScrollView.onVerticalScrollStateChangeListener() {
            @Override
            public void onScrollToEnd() {
                // The page number is advanced before the request, so the request carries the new
                // index. A page whose request fails is not retried, because the counter has
                // already moved on.
                pageIndex++;
                getBottomList();
            }

            @Override
            public void onScrollToTop() {
                MyLog.e("onScrollToTop");
            }

            @Override
            public void onScrollStop() {
                MyLog.e("onScrollStop");
            }

            @Override
            public void onScrollStart() {
                MyLog.e("onScrollStart");
            }
        });

    }

    private void checkNews() {

        // The device ID from UUID.getUUIDNoNULL is appended to the machineNum query value, and the
        // raw reply goes unparsed to the handler, which decides on the icon.
        HttpMsgAdapter.getInstance().getUrlData("http://app.scanservice.example/Mobile_App/ms.ashx?t=HasMassage&machineNum=xxxzzz" + UUID.getUUIDNoNULL(getContext()), new HttpMsgAdapterImpl.RequestCallback() {
            @Override
            public void onSuccess(String ackBack) {

                // obtainMessage reuses a pooled Message already targeted at uiHandler, so
                // sendToTarget is all that is needed to deliver it.
                Message msg = uiHandler.obtainMessage(HANDLER_NEWS_CHECK);
                msg.obj = ackBack;
                msg.sendToTarget();
            }

            @Override
            public void onFaile(String exception) {

            }
        });

    }

    @Override
    protected String getBackAction() {
        return "none";
    }

    /**
     * The synchronized modifier serialises only the building and sending of the request; the
     * callback runs later, outside the lock.
     */
    private synchronized void getBottomList() {
        List<NameValuePair> pairs = new ArrayList<>();
        // Requests the page held in pageIndex with an empty nickname, the same shape bindPairs
        // produces.
        pairs.add(new BasicNameValuePair("index", pageIndex + ""));
        pairs.add(new BasicNameValuePair("nickname", ""));
        HttpMsgAdapter.getInstance().getUrlDataWithParams("http://app.scanservice.example/Mobile_App/ms.ashx?t=GetMSNextPageInfo", pairs, new HttpMsgAdapterImpl.RequestCallback() {
            @Override
            public void onSuccess(String ackBack) {
                try {
                    // Replies that JoUtil.valid rejects are dropped without any message, so
                    // nothing is added to the list.
                    if (JoUtil.valid(ackBack)) {
                        bottomListLoaded = true;
                        // The page's items sit under the "list" key; each one is turned into a
                        // RecommendedEntity by the same parser used for section items.
                        JSONArray jar = JSON.parseObject(ackBack).getJSONArray("list");
                        ArrayList<RecommendedEntity> resultList = new ArrayList<>();
                        for (int i = 0; i < jar.size(); i++) {

                            RecommendedEntity recommadEntity = JoUtil.parseSearchResult(jar.getJSONObject(i));

                            resultList.add(recommadEntity);
                        }

                        // The row views are built here, before posting, and the handler only adds
                        // the finished rows to the container.
                        ColumnAdapter adapter = new ColumnAdapter(getContext(), resultList, pageColumn);
                        Message msg = uiHandler.obtainMessage(HANDLER_REFRESHLIST);
                        msg.obj = adapter.getLines();
                        msg.sendToTarget();
                    }
                } catch (Exception e) {
                    // Any parse or build failure is swallowed after logging the reply and page
                    // index, so that page simply shows nothing.
                    MyLog.e("Exception", ackBack);
                    MyLog.e("Exception", "index is " + pageIndex);
                }

            }

            @Override
            public void onFaile(String exception) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void getMenuList() {
        // bindPairs turns this into index=currentPage (1 after onResume) and nickname="".
        HttpMsgAdapter.getInstance().getUrlDataWithParams("http://app.scanservice.example/Mobile_App/ms.ashx?t=GetMSDefaultPageInfo", bindPairs("", currentPage), new HttpMsgAdapterImpl.RequestCallback() {
            @Override
            public void onSuccess(final String ackBack) {
                // Parsing happens on a separate thread; results go back only as messages to
                // uiHandler.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                        if (StringUtil.notNullOrEmpty(ackBack)) {
                            JSONObject jo = JSON.parseObject(ackBack);
                            // "menus" and "columns" are handled independently, so a reply can fill
                            // either one, both or neither.
                            if (JoUtil.contains(ackBack, "menus")) {
                                ArrayList<MenuItem> menus = new ArrayList<>();
                                // Each menu JSON object is copied into a new MenuItem by
                                // JoUtil.bindData, and its return value is cast back to MenuItem.
                                JSONArray menuArray = JSON.parseArray(jo.getString("menus"));
                                for (int i = 0; i < menuArray.size(); i++) {
                                    MenuItem menuItem = new MenuItem();
                                    JSONObject jitem = menuArray.getJSONObject(i);
                                    MenuItem boundItem = (MenuItem) JoUtil.bindData(menuItem, jitem);
                                    menus.add(boundItem);
                                }
                                Message msg = uiHandler.obtainMessage(HANDLER_MENU);
                                msg.obj = menus;
                                msg.sendToTarget();
                            }
                            if (JoUtil.contains(ackBack, "columns")) {
                                JSONArray sectionArray = JSON.parseArray(jo.getString("columns"));
                                ArrayList<MenuItem> sectionList = new ArrayList<>();
                                for (int j = 0; j < sectionArray.size(); j++) {
                                    MenuItem menuItem = new MenuItem();
                                    JSONObject jitem = sectionArray.getJSONObject(j);
                                    MenuItem boundItem = (MenuItem) JoUtil.bindData(menuItem, jitem);
                                    ArrayList<RecommendedEntity> rList = null;
                                    // A column's "mslist" array is parsed only when present and
                                    // non-empty; otherwise the item keeps whatever mslist bindData
                                    // gave it.
                                    if (JoUtil.contains(jitem.toJSONString(), "mslist")) {
                                        JSONArray msList = jitem.getJSONArray("mslist");
                                        if (msList.size() > 0) {
                                            rList = new ArrayList<RecommendedEntity>();
                                            for (int k = 0; k < msList.size(); k++) {
                                                JSONObject childJo = msList.getJSONObject(k);
                                                RecommendedEntity recommandEntity = JoUtil.parseSearchResult(childJo);
                                                rList.add(recommandEntity);
                                            }

                                        }
                                    }
                                    if (rList != null) {
                                        boundItem.mslist = rList;
                                    }
                                    sectionList.add(boundItem);
                                }
                                // The whole section list is posted in one message so the handler
                                // can rebuild the container in a single pass.
                                Message msg = uiHandler.obtainMessage(HANDLER_SECTION);
                                msg.obj = sectionList;
                                msg.sendToTarget();
                            }
                        }
                        } catch (Exception e) {
                            // Any exception drops the rest of the reply; a menu message already
                            // posted still gets shown.
                            MyLog.e("Exception", ackBack);
                        }
                    }
                }.start();
            }

            @Override
            public void onFaile(String exception) {

            }
        });
    }


    /**
     * Shared shape for paged requests: the page number as the "index" string and the type as
     * "nickname".
     */
    private List<NameValuePair> bindPairs(String type, int page) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("index", page + ""));
        pairs.add(new BasicNameValuePair("nickname", type));
        return pairs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view starts the bottom list over, since the old rows went away with the old view.
        pageIndex = 0;
        return inflater.inflate(R.layout.fragment_index, container, false);
    }

    /**
     * Shows one full-bleed image per banner object from the JSON reply, each tappable to open its
     * target link.
     */
    private class BannerAdapter extends PagerAdapter {
        JSONArray banners;

        public BannerAdapter(JSONArray jar) {
            banners = jar;
        }


        @Override
        public int getCount() {
            // An empty array gives zero pages and an empty pager.
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return object == view;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Each page reads "bannerImageUrl" for the picture and keeps the object for the tap
            // handler.
            final JSONObject jo = banners.getJSONObject(position);
            ImageView imgView = new ImageView(getContext());
            ImageLoader.getInstance().displayImage(jo.getString("bannerImageUrl"), imgView);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgView.setLayoutParams(new ViewPager.LayoutParams());
            container.addView(imgView);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = jo.getString("bannerGotoUrl");
                    if (StringUtil.notNullOrEmpty(url) && url.toLowerCase().startsWith("http://")) {
                        Intent intent = new Intent(getActivity(), EmbedWebViewActivity.class);
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                    }
                }
            });
            return imgView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page key is the ImageView, so it can be removed from the pager directly.
            MyLog.e("destroyItem " + position);
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * The reply must be a JSON array of banner objects. An empty reply or one that is not JSON
     * posts nothing, so the pager keeps its last adapter.
     */
    public void getBanner() {
        HttpMsgAdapter.getInstance().getUrlData("http://app.scanservice.example/Mobile_App/ms.ashx?t=GetBannerDataList", new HttpMsgAdapterImpl.RequestCallback() {
            @Override
            public void onSuccess(String ackBack) {
                if (StringUtil.notNullOrEmpty(ackBack)) {
                    JSONArray jar;
                    try {
                        jar = JSON.parseArray(ackBack);
                    } catch (JSONException e) {
                        // a reply that is no JSON leaves the banners out
                        return;
                    }
                    // The parsed array goes to the handler as it is; BannerAdapter reads the
                    // fields only when each page is built.
                    Message msg = uiHandler.obtainMessage(HANDLER_BANNER);
                    msg.obj = jar;
                    msg.sendToTarget();
                }
            }

            @Override
            public void onFaile(String exception) {

            }
        });
    }

    /**
     * Shared by the menu items and the section "more" actions. It holds the item and opens its
     * category view inside BottomMenuActivity.
     */
    private class ResultClickListener implements View.OnClickListener {
        MenuItem mItem;

        public ResultClickListener(MenuItem menuItem) {
            mItem = menuItem;
        }

        @Override
        public void onClick(View v) {
            // The item's nickname and name are passed on, with "1" as the last argument.
            Intent intent = FragmentIntentFactory.getCatAndSectionIntent(mItem.nickname, mItem.name, "1");
            ((BottomMenuActivity) getActivity()).toFragment(intent);

        }
    }

    /**
     * Splits the menu list into pages of up to four items laid out side by side in a row.
     */
    class MenuPagerAdapter extends PagerAdapter {


        public static final int PAGE_COUNT = 4;

        ArrayList<MenuItem> mlist;

        public MenuPagerAdapter(ArrayList<MenuItem> mList) {
            mlist = mList;
        }

        /**
         * Pages are tagged with their position in instantiateItem, and the Integer tag matched by
         * findViewWithTag is how the page view is found again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(container.findViewWithTag(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Items share the row through weight 1 each, so a last page with fewer items stretches
            // them wider.
            LinearLayout singlePageContainer = new LinearLayout(getContext());
            singlePageContainer.setOrientation(LinearLayout.HORIZONTAL);

            // each page shows up to four menu items
            int max = Math.min(position * 4 + 4, mlist.size());
            // For 10 items, page 2 starts at 8 and max is min(12, 10) = 10, so it shows items 8
            // and 9.
            int start = position * 4;
            // The tag carries the page position for isViewFromObject and destroyItem.
            singlePageContainer.setTag(position);
            for (int i = start; i < max; i++) {
                final MenuItem menuItem = mlist.get(i);
                View itemView = getActivity().getLayoutInflater().inflate(R.layout.top_menuitem, null);

                TextView titleView = (TextView) itemView.findViewById(R.id.txt_item_types);
                titleView.setText(menuItem.name);

                ImageView typeImg = (ImageView) itemView.findViewById(R.id.img_item_types);
                ImageLoader.getInstance().displayImage(menuItem.img, typeImg);
                LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                itemLp.weight = 1;
                singlePageContainer.addView(itemView, itemLp);
                itemView.setClickable(true);

                // Each item's tap goes through ResultClickListener.
                itemView.setOnClickListener(new ResultClickListener(menuItem));

            }
            ViewGroup.LayoutParams lp =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);



            container.addView(singlePageContainer, lp);
            // The key for page p is the list element at index p. With n ≥ 1 items there are at
            // most n pages, so this index is always within the list.
            return mlist.get(position);
        }

        @Override
        public int getCount() {
            // Rounds up so a partial last page counts: 10 items give ceil(2.5) = 3 pages, and 0
            // items give 0.
            return (int) Math.ceil(mlist.size() / 4.0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A view matches when its page tag equals the key's first index in the list; for a key
            // taken at index p with no earlier equal element, that index is p.
            int pageIndex = (Integer) view.getTag();
            int childIndex = mlist.indexOf(object);
            return pageIndex == childIndex;
        }
    }

}
