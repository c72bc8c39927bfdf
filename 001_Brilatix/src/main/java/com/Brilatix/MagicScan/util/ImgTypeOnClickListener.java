/*
 * Routes a click on a menu item to an action chosen by the id of the ImgTypeEntity stored in the
 * view's tag. Some ids open a native screen or a web page whose link the server supplies. Id 3
 * opens local video selection, id 7 looks up coordinates and opens a map, and id 8 and the
 * ScanBottomMenu ids start a call, an SMS or a contact insert. The trueName and imgId given at
 * construction serve as request parameters for every server call, and trueName is also the phone
 * number for call, SMS and contact actions. The network lookups answer through callbacks, and each
 * starts its activity only when the response holds usable data.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.ChooseLocalVideoActivity;
import com.Brilatix.MagicScan.activity.EmbedWebViewActivity;
import com.Brilatix.MagicScan.app.merchant.CompanyActivity;
import com.Brilatix.MagicScan.app.weixiangce.MainActivity;
import com.Brilatix.MagicScan.app.weixitie.WeddingActivity;
import com.Brilatix.MagicScan.entity.ContractEntity;
import com.Brilatix.MagicScan.entity.ImgTypeEntity;
import com.Brilatix.MagicScan.widget.ScanBottomMenu;
import com.Brilatix.mapframe.ShowMapActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * OnClickListener for Different ImgType
 */
public class ImgTypeOnClickListener implements View.OnClickListener {
    /**
     * 上下文环境
     */
    private Context context;
    /**
     * 当前型号，依赖于true_name字段
     */
    private String trueName;
    /**
     * 当前影像度对应的imgId
     */
    private String imgId;

    /**
     *
     * @param context    当前activity对应的context
     * @param trueName   当前型号，依赖于true_name字段
     * @param imgId      当前影像度对应的imgId
     */
    public ImgTypeOnClickListener(Context context, String trueName, String imgId) {
        // Every intent here is started through this context without FLAG_ACTIVITY_NEW_TASK, so it
        // is expected to be an Activity context.
        this.context = context;
        // trueName is sent as the user code in requests and also dialled, messaged or saved as the
        // phone number.
        this.trueName = trueName;
        this.imgId = imgId;
    }

    @Override
    public void onClick(View view) {

        //从控件对象中取得id和name,之后可以根据这两个来跳转
        Object tag = view.getTag();
        // Views without a tag are ignored, and a tag of any other type would fail the cast with
        // ClassCastException.
        if (tag != null) {
            //得到点击的ImgTypeEntity
            ImgTypeEntity e = (ImgTypeEntity) tag;
            //获取ImgType的ID
            int imgTypeId = e.getId();

            Log.d("TAG","imgTypeId "+imgTypeId);
            // Ids with no matching case do nothing, and cases fall through to a shared action: for
            // example id 5 falls through 5 and 6 into toAppActivity with the view's text as title.
            switch (imgTypeId) {
                case 11:
                case 5:
                    //婚嫁（微喜帖）
                case 6:
                    //微相册（电子相册）
                    toAppActivity(imgTypeId, ((TextView) view).getText().toString());
                    break;
                case 1:
                case 2:
                case 4:
                case 10:
                case 9:
                case 12:
                    jumpLink(imgTypeId, ((TextView) view).getText().toString());
                    break;

                case 3:
                    //视频，跳转到本地视频选择
                    Intent intent = new Intent(context, ChooseLocalVideoActivity.class);
                    // The video screen receives trueName under the key "userCode", not "trueName".
                    intent.putExtra("userCode", trueName);
                    intent.putExtra("imgId", imgId);
                    context.startActivity(intent);
                    break;
                case 7:
                    queryLocation();
                    break;
                case 8:
                    showNameCardDialog(((TextView) view).getText().toString());
                    break;
                // These constants must be compile-time constants that differ from every numeric
                // case above, or the switch would not compile.
                case ScanBottomMenu.TELEPHONT:
                case ScanBottomMenu.SHORT_MESSAGE:
                case ScanBottomMenu.SAVETOCONTACT:
                    PCardClickFunc(imgTypeId);
                    break;
            }
        }
    }

    /**
     * 查询所在位置，执行结果不为空时跳转到地图
     */
    private void queryLocation() {
        HttpUtils httpUtils = new HttpUtils();
        // trueName and imgId are formatted straight into the query string, and the reply is read
        // as a JSON object with state, name, lon and lat.
        httpUtils.send(HttpRequest.HttpMethod.GET, String.format("http://service.example/Mobile_App/ms.ashx?t=GetCoordinatesByUserCodeAndImg&usercode=%s&img=%s", trueName, imgId), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (StringUtil.notNullOrEmpty(responseInfo.result)) {
                    String resultStr = responseInfo.result;
                    JSONObject jo = JSON.parseObject(resultStr);
                    // The map opens only when state is the string "1". Other states and an empty
                    // body do nothing.
                    if (jo.getString("state").equals("1")) {
                        String name = jo.getString("name");
                        String lon = jo.getString("lon");
                        String lat = jo.getString("lat");
                        Intent intent = new Intent(context, ShowMapActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("lon", lon);
                        intent.putExtra("lat", lat);
                        context.startActivity(intent);
                    }
                }
            }

            // Failures are ignored here, so a failed location lookup gives the user no feedback,
            // unlike jumpLink.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void showNetworkError() {
        Toast.makeText(context, "当前网络出现问题，请检查网络后访问", Toast.LENGTH_LONG).show();
    }

    /**
     * 跳转到对应type类型控件
     *
     * @param imgTypeId 控件Id (5->微喜帖 6->电子相册 11->CompanyActivity)
     * @param title 控件标题
     */
    private void toAppActivity(int imgTypeId, String title) {
        boolean toAppFlag = SettingsSPUtil.isToApp(context, trueName);
        // Online with the App-mode flag off goes to the web link. Offline, or with the flag on,
        // opens the native screen. For example, offline with the flag off still opens the native
        // screen.
        if (NetStateTool.isNetWorkingEnable(context) && !toAppFlag) {
            //网络可用且用户未要求使用App模式时，直接跳到链接模式
            jumpLink(imgTypeId, title);
        } else {
            Intent intent = new Intent();
            // onClick only routes ids 5, 6 and 11 here, so each call sets a target class.
            switch (imgTypeId) {
                case 5:
                    intent.setClass(context, WeddingActivity.class);
                    break;
                case 6:
                    intent.setClass(context, MainActivity.class);
                    break;
                case 11:
                    intent.setClass(context, CompanyActivity.class);
                    //查询出studioId，传递到CompanyActivity
                    try {
                        // If the account lookup throws DbException, the studioId extra is simply
                        // left out and CompanyActivity still starts.
                        intent.putExtra("studioId", AccountDBUtil.getAccountInfoByTruename(trueName).getStudioId());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            intent.putExtra("imgId", imgId);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到对应链接
     *
     * @param imgTypeId 影像度类型Id
     * @param title     链接标题
     */
    private void jumpLink(final int imgTypeId, final String title) {
        HttpUtils httpUtils = new HttpUtils();
        // configTimeout takes milliseconds, so the request gives up after 10 seconds and falls
        // into onFailure.
        httpUtils.configTimeout(10000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userCode", trueName);
        params.addBodyParameter("type", String.valueOf(imgTypeId));
        params.addBodyParameter("imgName", imgId);
        // The form body carries userCode, the type id and imgName (the imgId), and the reply is
        // expected to be a JSON object with a "link" field.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://service.example/Mobile_App/ms.ashx?t=GetLinkByUc_type_imgName", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (StringUtil.notNullOrEmpty(result)) {
                    // JSONArray.parseObject is the static method inherited from JSON, so this
                    // parses a JSON object, not an array.
                    JSONObject object = JSONArray.parseObject(result);
                    if (object != null) {
                        String link = object.getString("link");
                        // An empty or missing link ends the click silently, with no page and no
                        // message.
                        if (StringUtil.notNullOrEmpty(link)) {
                            toEmbedWebViewActivity(link, title);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure shows two toasts in a row: the get_link_failure string, then the
                // network message.
                Toast.makeText(context, R.string.get_link_failure, Toast.LENGTH_SHORT).show();
                showNetworkError();
            }
        });
    }

    /**
     * 跳转到嵌入式浏览器
     *
     * @param link  要浏览的链接
     * @param title 链接在已经打开WebView的情况下展示
     */
    private void toEmbedWebViewActivity(String link, String title) {
        Intent intent = new Intent(context, EmbedWebViewActivity.class);
        intent.putExtra("url", link);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 展示名片对应的Dialog
     *
     * @param title 点击条目对应的标题
     */
    private void showNameCardDialog(String title) {
        //Dialog的内容
        Intent intent = null;
        // The title is compared with CARD_TITLE entries 0, 1 and 2 in that order, so the visible
        // label decides the action.
        if (title.equals(ScanBottomMenu.CARD_TITLE[0])) {
            // ACTION_CALL dials at once and needs the CALL_PHONE permission. trueName is used as
            // the number.
            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + trueName));
        } else if (title.equals(ScanBottomMenu.CARD_TITLE[1])) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + trueName));
        } else if (title.equals(ScanBottomMenu.CARD_TITLE[2])) {
            //利用trueName查询数据库得到昵称
            String name = null;
            try {
                // If the lookup throws, name stays null and the contact is still offered without a
                // name.
                name = AccountDBUtil.getAccountInfoByTruename(trueName).getNickName();
            } catch (DbException e) {
                e.printStackTrace();
            }
            ContractEntity contractEntity = new ContractEntity();
            contractEntity.name = name;
            contractEntity.phoneNumber = trueName;
            contractEntity.url = StringUtil.getShareUrl(trueName);
            intent = ActivityIntentFactory.getContactInsertIntent(contractEntity);
        }
        context.startActivity(intent);
    }

    /**
     * Does the same call, SMS and save-contact actions as showNameCardDialog, but chooses them by
     * id instead of by title. The contact insert is built here with plain "name" and "phone"
     * extras rather than through ActivityIntentFactory.
     */
    private void PCardClickFunc(int imgTypeId) {
        Intent intent = null;
        switch (imgTypeId) {
            case ScanBottomMenu.TELEPHONT:
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + trueName));
                break;
            case ScanBottomMenu.SHORT_MESSAGE:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + trueName));
                break;
            case ScanBottomMenu.SAVETOCONTACT:
                //利用trueName查询数据库得到昵称
                String name = null;
                try {
                    name = AccountDBUtil.getAccountInfoByTruename(trueName).getNickName();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                intent = new Intent(Intent.ACTION_INSERT);
                intent.setType("vnd.android.cursor.dir/contact");
                intent.putExtra("name", name);
                intent.putExtra("phone", trueName);
                break;
        }
        context.startActivity(intent);
    }
}
