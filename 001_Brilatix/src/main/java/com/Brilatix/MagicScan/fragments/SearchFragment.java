/*
 * Search screen where three entry points lead to toGetResult: a text box with a confirm label,
 * hot-word tags fetched from the server, and the saved search history. toGetResult stores the word
 * in the history and asks BottomMenuActivity to show the result fragment. It passes the word as
 * nickname and title, together with the search data type. The input watcher, the hot words and the
 * history list are all set up again on every resume, and the soft keyboard is hidden on pause.
 */
package com.Brilatix.MagicScan.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.BottomMenuActivity;
import com.Brilatix.MagicScan.util.AccountSPUtil;
import com.Brilatix.MagicScan.util.HttpMsgAdapter;
import com.Brilatix.MagicScan.util.HttpMsgAdapterImpl;
import com.Brilatix.MagicScan.util.SillyACEditText;
import com.Brilatix.MagicScan.util.StringUtil;
import com.Brilatix.MagicScan.widget.TagGroup;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {

    public SearchFragment() {
        // Required empty public constructor
    }


    /**
     * Tag clicks run the same search as the confirm label; initHotWord attaches this listener only
     * after hot words have arrived.
     */
    private TagGroup.OnTagClickListener tagClickListner = new TagGroup.OnTagClickListener() {
        @Override
        public void onTagClick(final String tag) {
            toGetResult(tag);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_search, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        watchInput();
        initHotWord();
        intHistory();
    }

    @Override
    protected String getBackAction() {
        return "index";
    }

    @Override
    public void onPause() {
        super.onPause();
        //隐藏输入法
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        SillyACEditText edt = (SillyACEditText) getView().findViewById(R.id.editText);
        im.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

    private void watchInput() {
        final SillyACEditText editText = (SillyACEditText) getView().findViewById(R.id.editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Whitespace-only text leaves the label and its listener as they were. Otherwise
                // the label shows the confirm text and a click on it searches.
                if (s.toString().trim().length() > 0) {
                    final TextView textView = (TextView) getView().findViewById(R.id.textView);
                    textView.setText(R.string.confirm);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // s is the live Editable, so the click searches the trimmed text as it
                            // is when tapped, not the text at the moment the listener was set.
                            toGetResult(s.toString().trim());
                        }
                    });
                }
            }
        });
    }

    /**
     * Every search, including a tapped tag, is added to the history first. Nickname and title are
     * both the word, INDEX is "1", and DATATYPE_SEARCH makes the result fragment use its search
     * request rather than the category one.
     */
    private void toGetResult(String word) {
        AccountSPUtil.addSearchHistory(getContext(), word);
        //启动搜索结果活动
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(SearchResultFragment.NICKNAME, word);
        bundle.putString(SearchResultFragment.TITLE, word);
        bundle.putString(SearchResultFragment.INDEX, "1");
        bundle.putString(SearchResultFragment.DATATYPE, SearchResultFragment.DATATYPE_SEARCH);
        intent.putExtras(bundle);
        //同一搜索方式下，跳转到同一fragment
        intent.setAction("search_res");
        ((BottomMenuActivity) getActivity()).toFragment(intent);

    }

    /**
     * Clears the container and adds one row per stored word, in the order getSearchHistory returns
     * them. Each row is tagged with its word so that its delete button can read the word from its
     * parent.
     */
    private void intHistory() {
        LinearLayout historyContainer = (LinearLayout) getView().findViewById(R.id.container_history_search);
        historyContainer.removeAllViews();
        String[] historys = AccountSPUtil.getSearchHistory(getContext());
        for (final String word : historys) {
            final LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_search_history, null);
            item.setTag(word);
            final TextView wordView = (TextView) item.findViewById(R.id.txt_search_history);
            wordView.setText(word);
            item.findViewById(R.id.img_searchhistory_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code relies on the delete icon being a direct child of the row
                    // LinearLayout, because the word is read from that row's tag.
                    LinearLayout parentView = (LinearLayout) v.getParent();
                    final String word = (String) parentView.getTag();
                    // The row is hidden, not removed, and stays in the container until the history is
                    // bound again on the next resume.
                    parentView.setVisibility(View.GONE);
                    AccountSPUtil.delSearchHistory(SearchFragment.this.getContext(), word);
                }
            });
            historyContainer.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Requests the hot words through HttpMsgAdapter and fills the tag group from the reply.
     */
    private void initHotWord() {
        final TagGroup tagGroup = (TagGroup) getView().findViewById(R.id.taggroup_search);
        HttpMsgAdapter.getInstance().getUrlData("http://server.example/Mobile_App/ms.ashx?t=GetSearchSortInfo",
                new HttpMsgAdapterImpl.RequestCallback() {
                    @Override
                    public void onSuccess(String ackBack) {

                        // The response must be a JSON array of objects with a "word" field. An
                        // empty response, or one that is no JSON, leaves the tags unchanged and
                        // registers no listener.
                        if (StringUtil.notNullOrEmpty(ackBack)) {
                            List<String> words = new ArrayList<String>();
                            JSONArray jar;
                            try {
                                jar = JSON.parseArray(ackBack);
                            } catch (JSONException e) {
                                return;
                            }
                            for (int i = 0; i < jar.size(); i++) {
                                words.add(jar.getJSONObject(i).getString("word"));
                            }
                            tagGroup.setTags(words);
                            tagGroup.setOnTagClickListener(tagClickListner);
                        }
                    }

                    @Override
                    public void onFaile(String exception) {

                    }
                });
        // Calls setTags with no words right after getUrlData returns; the words from onSuccess are
        // applied through the same TagGroup.
        tagGroup.setTags();

    }

}
