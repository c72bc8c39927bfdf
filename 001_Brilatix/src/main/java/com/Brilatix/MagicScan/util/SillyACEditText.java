/*
 * Auto-complete text field that fetches suggestions from a remote service as the user types and
 * shows a clear icon at its right end. The TextWatcher hides the drop-down on every change and
 * shows the icon once there is non-blank text. For trimmed input longer than two characters it
 * sends a GET whose JSON reply becomes a SimpleAdapter of "word" values. The preventDrop flag ties
 * these together: picking a suggestion or showing the list sets it so that the next qualifying
 * change sends no request, and a touch clears it. onTouch, registered when the icon appears,
 * clears the text when a press lands on the icon.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.SimpleAdapter;

import com.Brilatix.MagicScan.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SillyACEditText extends AutoCompleteTextView implements View.OnTouchListener{

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Hides the list on every edit, so suggestions for an older keyword don't stay over
            // new text.
            dismissDropDown();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: "ab " trims to length 2, which shows the icon but sends no request. "abc"
            // has length 3 and goes on to the request branch.
            int inputLen = s.toString().trim().length();
            if(inputLen>0) showDelete();
            if(inputLen>2)
            {
                // The flag is used up here, so only one change is skipped.
                if(preventDrop)       //判断是否是通过setText方法设值
                {
                    preventDrop = false;
                    return;
                }
                else                 //不是的话 获取联想数组
                {
                    String input = s.toString().trim();
                    if (StringUtil.notNullOrEmpty(input)) {
                        // The check uses the trimmed text, but the request sends the text
                        // untrimmed.
                        updateRelatedData(s.toString());
                    }
                }
            }
        }
    };

    public SillyACEditText(Context context) {
        this(context, null);
    }

    public SillyACEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(textWatcher);
    }

    /**
     * Set by picking a suggestion and by showDropDown, cleared by onTouchEvent, and used up by
     * afterTextChanged.
     */
    boolean preventDrop = false;


    private void showDelete(){
        this.setCompoundDrawablesWithIntrinsicBounds(this.getCompoundDrawables()[0],
                null,
                getResources().getDrawable(R.drawable.delete_input),
                null);
        // Sets this view as its own touch listener each time the icon is shown, so onTouch can
        // detect presses on it.
        this.setOnTouchListener(this);
    }

    private void hideDelete(){
        this.setCompoundDrawablesWithIntrinsicBounds(this.getCompoundDrawables()[0], null, null, null);
    }

    private void updateRelatedData(String keyword){

        HttpUtils httpUtils = new HttpUtils();
        // A cache size of 0 makes each keyword go to the server again, rather than be answered
        // from earlier replies.
        httpUtils.configHttpCacheSize(0);
        // Uri.encode escapes the keyword, so spaces and non-ASCII characters are sent as a valid
        // query value.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://wyy.album-host.example/Mobile_App/ms.ashx?t=GetmsInputLinkInfo&keyword="+Uri.encode(keyword), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String ackBack = responseInfo.result;

                if (StringUtil.notNullOrEmpty(ackBack)) {
                    JSONObject jo;
                    try {
                        jo = JSON.parseObject(ackBack);
                    } catch (JSONException e) {
                        return;
                    }
                    // Only state "1" updates the suggestions. Any other state, a missing one or a
                    // reply that is no JSON leaves the current adapter.
                    if ("1".equals(jo.getString("state"))) {
                        JSONArray jar = jo.getJSONArray("list");
                        final List<Map<String,String>> data = new ArrayList<Map<String,String>>();
                        // Each element's "word" becomes one row under the key "name", which the
                        // adapter's from-array maps to text1.
                        for (int i=0;i<jar.size();i++){
                            Map<String,String> map = new HashMap<String, String>();
                            map.put("name",jar.getJSONObject(i).getString("word"));
                            data.add(map);
                        }

                        // An empty list leaves the previous adapter and listener in place.
                        if (data.size()>0){
                            SimpleAdapter adapter = new SimpleAdapter(getContext(), data,
                                    android.R.layout.simple_dropdown_item_1line,
                                    new String[] { "name" }, new int[] { android.R.id.text1 }
                            );
                            setAdapter(adapter);
                            setDropDownVerticalOffset(10);

                            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // The flag is set before setText so that the text change from
                                    // choosing a word does not start another request.
                                    preventDrop = true;
                                    String value = data.get(position).get("name");
                                    setText(value);
                                }
                            });

                            // The list opens only if it is not already showing and no skip is
                            // pending.
                            if(!isPopupShowing())
                            {
                                if(!preventDrop)
                                {
                                    showDropDown();
                                    requestFocus();
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Moves the caret to the end of the new text. For example, "abc" places the selection at 3.
     */
    public void setText(String text)
    {
        super.setText(text);
        setSelection(text.length());
    }


    public SillyACEditText(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch re-enables fetching, so typing after tapping the field requests suggestions
        // again.
        preventDrop = false;
        return super.onTouchEvent(event);
    }

    @Override
    public void showDropDown() {
        // Showing the list sets the flag, so the next edit of three or more characters does not
        // fetch until the user touches the field.
        preventDrop = true;
        super.showDropDown();
    }

    // 点击右侧删除图标时清空输入
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 is the right-hand drawable, which is present only while showDelete's icon is
        // set.
        if (getCompoundDrawables() != null) {
            if(getCompoundDrawables()[2] != null)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    double x = event.getX();
                    Drawable deletgeButtonDrawable = getCompoundDrawables()[2];
                    // The press counts as on the icon when x is past the width minus the icon's
                    // width. For example, with a width of 600 and an icon width of 48, x > 552
                    // clears the field. Padding is not taken into account.
                    if (x > (getMeasuredWidth() - deletgeButtonDrawable.getIntrinsicWidth())) {
                        // The icon is removed first. The empty text then fails afterTextChanged's
                        // length checks, so it is not shown again.
                        hideDelete();
                        setText("");
                    }
                }
            }
        }
        // Returning false lets the normal touch handling, such as caret placement, run as well.
        return false;
    }
}
