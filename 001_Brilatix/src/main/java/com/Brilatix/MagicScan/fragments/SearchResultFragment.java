/*
 * Shows a paged list of results for one nickname, either a category listing or a search, depending
 * on the DATATYPE argument. getBottomList sends the current pageIndex and the nickname to the
 * server. A reply with state "11" becomes RecommendedEntity items, which ColumnAdapter groups into
 * line views and hands to uiHandler; the handler appends them to the result container. Scrolling
 * to the end increments pageIndex and loads again. A reply with state "10" instead opens
 * DownloadContentActivity and finishes the host activity. On resume, the container's existing rows
 * decide whether the first page is requested.
 */
package com.Brilatix.MagicScan.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.DownloadContentActivity;
import com.Brilatix.MagicScan.adapter.ColumnAdapter;
import com.Brilatix.MagicScan.entity.RecommendedEntity;
import com.Brilatix.MagicScan.util.HttpMsgAdapter;
import com.Brilatix.MagicScan.util.HttpMsgAdapterImpl;
import com.Brilatix.MagicScan.util.JoUtil;
import com.Brilatix.MagicScan.util.MyLog;
import com.Brilatix.MagicScan.util.StringUtil;
import com.Brilatix.MagicScan.util.UiUtils;
import com.Brilatix.MagicScan.widget.VerticalScrollView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchResultFragment extends BaseFragment implements VerticalScrollView.onVerticalScrollStateChangeListener {
    public SearchResultFragment() {
        // Required empty public constructor
    }

    // the fragment initialization parameters
    public static final String NICKNAME = "nickname";
    public static final String INDEX = "index";
    public static final String TITLE = "title";
    public static final String DATATYPE = "data_type";
    public static final String DATATYPE_CATE = "dtype_cate";
    public static final String DATATYPE_SEARCH = "dtype_search";

    /**
     * Sent as the "nickname" request parameter, and given to the download screen as its truename
     * extra.
     */
    private String nickname;
    private String index;
    private String title;
    private String dataType;
    private BaseFragment.OnFragmentInteractionListener mListener;
    /**
     * 1-based page number, 1 again for each new view and incremented before each load-more request.
     */
    int pageIndex = 1;
    /**
     * Column count passed to ColumnAdapter when it builds lines.
     */
    int pageColumn = 2;
    /**
     * Taken in onCreate and set to null in onDetach; uiHandler uses it to convert the 227 dp row
     * height.
     */
    Context context;
    static final int HANDLER_REFRESHLIST = 12;
    /**
     * Appends each line view of a HANDLER_REFRESHLIST message after the rows already shown, so
     * pages stack in the order their replies arrive. A message that comes after the view is gone
     * is dropped.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getView() == null) {
                return;
            }
            LinearLayout sectionContainer = (LinearLayout) getView().findViewById(R.id.container_searchres);
            // One layout params object, full width and 227 dp high, is shared by every line in
            // this message.
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dipToPx(context, 227));

            @SuppressWarnings("unchecked")
            ArrayList<ViewGroup> lines = (ArrayList<ViewGroup>) msg.obj;
            for (ViewGroup line : lines) {
                sectionContainer.addView(line, lp);
            }
        }
    };

    public static SearchResultFragment newInstance(String nickname, String index, String title) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(NICKNAME, nickname);
        args.putString(INDEX, index);
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            nickname = getArguments().getString(NICKNAME);
            index = getArguments().getString(INDEX);
            title = getArguments().getString(TITLE);
            // Bundles from newInstance carry no DATATYPE; getBottomList then lists a category.
            dataType = getArguments().getString(DATATYPE);
        }
        context = getContext();


        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        Log.e("", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageIndex = 1;
        return inflater.inflate(R.layout.fragment_search_result, container, false);

    }

    @Override
    public void onResume() {
        super.onResume();
        TextView titleView = (TextView) getView().findViewById(R.id.txt_title_center);
        titleView.setText(title);
        VerticalScrollView verticalScrollView = (VerticalScrollView) getView().findViewById(R.id.vs_searchres);
        verticalScrollView.setOnVerticalScrollStateChangeListener(this);
        // A view kept across a pause keeps the rows it has; only an empty one asks for its page.
        if (((ViewGroup) getView().findViewById(R.id.container_searchres)).getChildCount() > 0) {
            return;
        }
        // Posting defers the first request until the scroll view's queue runs it, after this
        // resume pass has finished.
        verticalScrollView.post(new Runnable() {
            @Override
            public void run() {
                MyLog.e("VerticalScrollView Post");
                getBottomList();
            }
        });
    }

    @Override
    protected String getBackAction() {
        return "index";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }


    /**
     * Sends pageIndex under the "index" key together with the nickname; the INDEX argument read in
     * onCreate is not what goes out. For example, the first call sends index=1, and after two
     * scrolls to the end it sends index=3.
     */
    private void getBottomList() {
        String url = "http://server.example/Mobile_App/ms.ashx?t=GetMSNextPageInfo";
        if (DATATYPE_SEARCH.equals(dataType)) {
            url = "http://server.example/Mobile_App/ms.ashx?t=AccountQueryByPage";
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair(INDEX, pageIndex + ""));
        pairs.add(new BasicNameValuePair(NICKNAME, nickname));
        HttpMsgAdapter.getInstance().getUrlDataWithParams(url, pairs, new HttpMsgAdapterImpl.RequestCallback() {

            @Override
            public void onSuccess(String ackBack) {
                // A reply that comes after the view is gone, or none at all (offline with nothing
                // kept), is dropped.
                if (getView() == null || !StringUtil.notNullOrEmpty(ackBack)) {
                    return;
                }
                // state is read through JoUtil.getKeyValue; replies whose state is neither "11"
                // nor "10" change nothing.
                JSONObject ack = JSONObject.parseObject(ackBack);
                String state = JoUtil.getKeyValue("state", ack);
                if (state.equals("11")) {
                    JSONArray jar = JSON.parseObject(ackBack).getJSONArray("list");
                    final ArrayList<RecommendedEntity> resultList = new ArrayList<>();
                    for (int i = 0; i < jar.size(); i++) {
                        RecommendedEntity recommadEntity = JoUtil.parseSearchResult(jar.getJSONObject(i));
                        resultList.add(recommadEntity);
                    }
                    // ColumnAdapter groups the results into line views using pageColumn. Only its
                    // lines travel through uiHandler, so they are added to the container on the
                    // handler's thread.
                    ColumnAdapter adapter = new ColumnAdapter(getContext(), resultList, pageColumn);
                    //进入队列
                    Message msg = uiHandler.obtainMessage(HANDLER_REFRESHLIST);
                    msg.obj = adapter.getLines();
                    msg.sendToTarget();
                } else if (state.equals("10")) {

                    toDownloadActivity();
                }
            }

            @Override
            public void onFaile(String exception) {

            }
        });
    }

    /**
     * Passes nickname as the truename extra, plus the title, then finishes the host activity so
     * that going back does not return to it.
     */
    private void toDownloadActivity() {
        Intent intent = new Intent(getActivity(), DownloadContentActivity.class);
        intent.putExtra("truename", nickname);
        intent.putExtra("title", title);
        startActivity(intent);
        getActivity().finish();
    }


    @Override
    public void onScrollToEnd() {
        if (getView() != null) {
            pageIndex++;
            getBottomList();
        }


    }

    @Override
    public void onScrollToTop() {

    }

    @Override
    public void onScrollStop() {

    }

    @Override
    public void onScrollStart() {

    }
}
