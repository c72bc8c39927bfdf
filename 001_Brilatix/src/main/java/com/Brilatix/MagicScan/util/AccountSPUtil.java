/*
 * Keeps accounts and related settings in preferences through SPUtil rather than a database. The
 * account list is stored as a JSON array string, and the search history as one comma-separated
 * line. Alongside them it keeps the default account, the share URL, and each account's resource
 * host, nickname and resource version. List changes read the whole stored string, edit it in
 * memory and write all of it back.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 帐号存取工具
 *
 */
public class AccountSPUtil {

    static final String TAG_ACCOUNT_RESOURCEHOST = "TAG_ACCOUNT_RESOURCEHOST";
    static final String TAG_SEARCH_HISTORY = "TAG_SEARCH_HISTORY";

    //removeAccount
    public static boolean deleteAccount(Context context, String account) {
        boolean res = false;
        try {
            JSONArray jarr = getAccountList(context);
            res = jarr.remove(account);
            saveAccountList(context, jarr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    //addCount
    public static boolean addAccount(Context context, String account) throws Exception {
        boolean res = false;
        JSONArray jarr = getAccountList(context);
        if (!jarr.contains(account)) {
            if (jarr.add(account)) {
                saveAccountList(context, jarr);
                res = true;
            }
        }
        return res;
    }

    //saveList
    public static void saveAccountList(Context context, JSONArray jar) {
        String jsonStr = jar.toJSONString();
        SPUtil.setBasicInfo(context, "account_list", "account_list", jsonStr);
    }

    //getList
    public static JSONArray getAccountList(Context context) throws Exception {
        String accountList = SPUtil.getStringInfo(context, "account_list", "account_list");

        return StringUtil.notNullOrEmpty(accountList) ? JSONArray.parseArray(accountList) : new JSONArray();
    }

    //setDefaultAccount
    public static void setDefaultAccount(Context context, String account) {
        SPUtil.setBasicInfo(context, "default_account", "default_account", account);
    }

    public static String getDefaultAccount(Context context) {
        return SPUtil.getStringInfo(context, "default_account", "default_account");
    }

    //setResourceHost
    public static void setResourceHost(Context context, String account, String resourceHost) {
        // The account name is the first SPUtil key here and in the per-account methods below, so
        // values of different accounts stay apart.
        SPUtil.setBasicInfo(context, account, TAG_ACCOUNT_RESOURCEHOST, resourceHost);
    }

    //getResourceHost
    public static String getResourceHost(Context context, String account) {
        return SPUtil.getStringInfo(context, account, TAG_ACCOUNT_RESOURCEHOST);
    }

    //setRecourceNickname
    public static void setRecourceNickname(Context context, String username, String nickName) {
        // The concatenation stores a null nickName as the text "null".
        SPUtil.setBasicInfo(context, username, "nickname", "" + nickName);
    }

    //getResouceNickName
    public static String getResouceNickName(Context context, String username) {
        return SPUtil.getStringInfo(context, username, "nickname");
    }

    //getResourceVer
    public static String getResourceVer(Context context, String username) {
        return SPUtil.getStringInfo(context, username, "resver");
    }

    //setResourceVer
    public static void setResourceVer(Context context, String username, int ver) {
        SPUtil.setBasicInfo(context, username, "resver", "" + ver);
    }

    //clearResourceVer
    public static void clearResourceVer(Context context, String username) {
        // Writes the same value as setResourceVer with -1.
        SPUtil.setBasicInfo(context, username, "resver", "-1");
    }

    //setShareUrl
    public static void setShareUrl(Context context, String shareUrl) {
        SPUtil.setBasicInfo(context, "shareurl", "shareurl", shareUrl);
    }

    //getShareUrl
    public static String getShareUrl(Context context) {
        return SPUtil.getStringInfo(context, "shareurl", "shareurl");
    }

    /**
     * 获取搜索历史
     */
    public static String[] getSearchHistory(Context context) {
        String value = SPUtil.getStringInfo(context, TAG_SEARCH_HISTORY, TAG_SEARCH_HISTORY);
        return StringUtil.strToArray(value);
    }

    /**
     * 设置搜索历史
     */
    public static void setSearchHistory(Context context, String[] words) {
        // Replaces the whole line; delSearchHistory writes its result back through the same
        // arrayToStr.
        String inLine = StringUtil.arrayToStr(words);
        SPUtil.setBasicInfo(context, TAG_SEARCH_HISTORY, TAG_SEARCH_HISTORY, inLine);
    }

    /**
     * 添加搜索词汇
     */
    public static void addSearchHistory(Context context, String word) {
        String oldLine = SPUtil.getStringInfo(context, TAG_SEARCH_HISTORY, TAG_SEARCH_HISTORY);
        String inline;
        String line = "";
        // Appends without checking for duplicates, adding a comma only when history exists: ""
        // plus "x" gives "x", "a" plus "x" gives "a,x".
        if (oldLine.length() > 0) {
            line = oldLine + ",";
        }
        inline = line + word;

        SPUtil.setBasicInfo(context, TAG_SEARCH_HISTORY, TAG_SEARCH_HISTORY, inline);

    }

    /**
     * 移除关键词
     */
    public static void delSearchHistory(Context context, String word) {
        // If the line has no comma after its first character, the whole history is cleared
        // whatever word is given. Otherwise every entry equal to word is removed, e.g. "a,b,c" minus
        // "b" gives "a,c".
        String oldLine = SPUtil.getStringInfo(context, TAG_SEARCH_HISTORY, TAG_SEARCH_HISTORY);
        if (oldLine.indexOf(",") > 0) {
            List<String> words = new ArrayList<String>(Arrays.asList(StringUtil.strToArray(oldLine)));
            words.removeAll(Collections.singleton(word));
            SPUtil.setBasicInfo(context, TAG_SEARCH_HISTORY, TAG_SEARCH_HISTORY, StringUtil.arrayToStr(words.toArray(new String[0])));
        } else {
            SPUtil.setBasicInfo(context, TAG_SEARCH_HISTORY, TAG_SEARCH_HISTORY, "");
        }
    }
}
