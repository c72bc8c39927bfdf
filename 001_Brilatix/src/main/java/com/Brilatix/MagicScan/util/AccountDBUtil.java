/*
 * Stores saved accounts as AccountInfo rows in a local database through xUtils DbUtils, and keeps
 * the default account and share URL in preferences through SPUtil. getDbUtils opens the database
 * and stores the handle in the static dbUtils field. Every database method here reads that field,
 * so getDbUtils must run first or those methods dereference null. Rows are matched by username and
 * truename, or by truename alone. getAccountInfo returns a new AccountInfo instead of null, and
 * the setters write their change back with update. Most methods catch and print a DbException;
 * addAccount, getAccountList, getAccountInfo, getAccountInfoByTruename and the stored-account
 * getters throw it to the caller.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;

import com.Brilatix.MagicScan.entity.AccountInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.List;

/**
 * 帐号存取工具
 *
 */
public class AccountDBUtil {

    static final String TAG_ACCOUNT_RESOURCEHOST = "TAG_ACCOUNT_RESOURCEHOST";
    final static String DB_NAME = "mosao_cloud";
    /**
     * Name and schema version passed to DbUtils.create; raising DB_Ver makes existing databases
     * run dbUpgradeListener.
     */
    final static int DB_Ver = 10;

    /**
     * Runs on any version change, whatever oldVer is. A column that is already there makes its
     * ALTER throw; the error is only printed and the other ALTER still runs.
     */
    static DbUtils.DbUpgradeListener dbUpgradeListener = new DbUtils.DbUpgradeListener() {
        @Override
        public void onUpgrade(DbUtils dbUtils, int oldVer, int newVer) {
            try {
                //数据版本更新时，新版本库增加字段操作
                String upgradeSql = "ALTER TABLE " + AccountInfo.class.getSimpleName() + " ADD COLUMN coverUrl varchar(255)";
                String upgradeSql1 = "ALTER TABLE " + AccountInfo.class.getSimpleName() + " ADD COLUMN coverUrl_big varchar(255)";
                try {
                    dbUtils.execNonQuery(upgradeSql);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Unlike the first ALTER, a failure here goes to the outer catch, which only
                // prints it.
                dbUtils.execNonQuery(upgradeSql1);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Shared handle that getDbUtils sets and every database method below reads; it is null until
     * getDbUtils has run.
     */
    static DbUtils dbUtils;

    //初始化数据库
    public static DbUtils getDbUtils(Context context) {
        // Each call replaces the shared field with whatever DbUtils.create returns for this
        // Context.
        dbUtils = DbUtils.create(context, DB_NAME, DB_Ver, dbUpgradeListener);

        dbUtils.getDatabase().getVersion();
        //开启事物
        dbUtils.configAllowTransaction(true);
        //调试输出
        dbUtils.configDebug(true);
        return dbUtils;
    }

    //removeAccount
    public static boolean deleteAccount(String account, String truename) {
        boolean res = false;
        DbUtils db = dbUtils;

        try {
            AccountInfo accountInfo = db.findFirst(Selector.from(AccountInfo.class).where("username", "=", account).and("truename", "=", truename));
            if (accountInfo != null) {
                db.delete(accountInfo);
                res = true;
            }
        } catch (DbException e) {
            res = false;
            e.printStackTrace();
        }

        return res;
    }

    //addCount
    public static boolean addAccount(String account, String truename) throws Exception {
        boolean res = false;
        DbUtils db = dbUtils;
        List<AccountInfo> list = db.findAll(Selector.from(AccountInfo.class).where("username", "=", account).and("truename", "=", truename));
        if (list != null && list.size() > 0) {

        } else {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setUsername(account);
            accountInfo.setTruename(truename);
            db.saveBindingId(accountInfo);
            res = true;
        }
        return res;
    }

    //getList
    public static JSONArray getAccountList() throws Exception {
        JSONArray jar = new JSONArray();
        List<AccountInfo> list = dbUtils.findAll(AccountInfo.class);
        if (list != null && list.size() > 0) {
            for (AccountInfo accountInfo : list) {
                JSONObject jo = new JSONObject();
                jo.put("usercode", accountInfo.getUsername());
                jo.put("truename", accountInfo.getTruename());
                jar.add(jo);
            }
        }
        return jar;
    }

    //setDefaultAccount
    public static void setDefaultAccount(Context context, String account) {
        // AccountSPUtil.setDefaultAccount writes the same preference entry, so both classes share
        // one default.
        SPUtil.setBasicInfo(context, "default_account", "default_account", account);
    }

    /**
     * Reads the value stored by setDefaultAccount, which getDefaultAccount treats as a truename,
     * falling back to StringContant.DEFAULT_ACCOUNT.
     */
    public static String getDefaulTruename(Context context) {
        return SPUtil.getStringInfo(context, "default_account", "default_account", StringContant.DEFAULT_ACCOUNT);
    }

    /**
     * Maps the default truename to the username of the first row with that truename. With no such
     * row it returns StringContant.DEFAULT_ACCOUNT, and on DbException the empty string.
     */
    public static String getDefaultAccount(Context context) {
        String account = "";

        String defaultTruename = getDefaulTruename(context);
        try {
            AccountInfo ai = dbUtils.findFirst(Selector.from(AccountInfo.class).where("truename", "=", defaultTruename));
            if (ai != null) {
                account = ai.getUsername();
            } else {
                account = StringContant.DEFAULT_ACCOUNT;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return account;
    }

    //setResourceHost
    public static void setResourceHost(String account, String resourceHost, String truename) {
        try {
            AccountInfo acc = getAccountInfo(account, truename);
            acc.setResourceHost(resourceHost);
            dbUtils.update(acc, "resourceHost");

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty username makes the lookup use truename alone; otherwise both must match. The
     * result is never null: with no row it is a new AccountInfo, which the setters here then pass
     * to update.
     */
    public static AccountInfo getAccountInfo(String username, String truename) throws DbException {
        DbUtils db = dbUtils;
        AccountInfo accountInfo = null;
        if (username == null || username.length() == 0) {
            accountInfo = db.findFirst(Selector.from(AccountInfo.class).where("truename", "=", truename));
        } else {
            accountInfo = db.findFirst(Selector.from(AccountInfo.class).where("username", "=", username).and("truename", "=", truename));
        }
        if (accountInfo == null) {
            accountInfo = new AccountInfo();
        }
        return accountInfo;
    }

    public static AccountInfo getAccountInfoByTruename(String trueName) throws DbException {
        // A null username sends the lookup down the truename-only branch.
        return getAccountInfo(null, trueName);
    }

    //getResourceHost
    public static String getResourceHost(String account) {
        AccountInfo accountInfo = new AccountInfo();
        try {
            AccountInfo found = dbUtils.findFirst(Selector.from(AccountInfo.class).where("truename", "=", account));
            if (found != null) {
                accountInfo = found;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return accountInfo.getResourceHost();
    }

    //setRecourceNickname
    public static void setRecourceNickname(String username, String nickName, String truename) {
        AccountInfo accountInfo = null;
        try {
            accountInfo = getAccountInfo(username, truename);
            accountInfo.setNickName(nickName);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Null only when getAccountInfo threw, and then no update runs.
        if (accountInfo != null) {
            try {
                dbUtils.update(accountInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    //getResouceNickName
    public static String getResouceNickName(String username, String truename) {
        // Stays empty only when the lookup throws; a missing row gives the nickname of the new
        // AccountInfo.
        String nickName = "";
        try {
            AccountInfo accountInfo = getAccountInfo(username, truename);
            nickName = accountInfo.getNickName();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return nickName;
    }

    //getResourceVer
    public static String getResourceVer(String username, String truename) {
        // -1 is returned only on DbException; with no row, the verNum of the new AccountInfo is
        // returned.
        String ver = "-1";
        try {
            AccountInfo accountInfo = getAccountInfo(username, truename);
            ver = accountInfo.getVerNum();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ver;
    }

    //setResourceVer
    public static void setResourceVer(String username, int ver, String truename) {
        try {
            AccountInfo accountInfo = getAccountInfo(username, truename);
            // Stored as text, e.g. 3 becomes "3".
            accountInfo.setVerNum("" + ver);
            dbUtils.update(accountInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //clearResourceVer
    public static void clearResourceVer(String username, String truename) {
        // Stores "-1", the same text getResourceVer falls back to.
        setResourceVer(username, -1, truename);
    }

    //setShareUrl
    public static void setShareUrl(Context context, String shareUrl) {
        SPUtil.setBasicInfo(context, "shareurl", "shareurl", shareUrl);
    }

    //getShareUrl
    public static String getShareUrl(Context context) {
        // AccountSPUtil reads and writes the same preference entry, so both classes see one share
        // URL.
        return SPUtil.getStringInfo(context, "shareurl", "shareurl");
    }

    /**
     * Compares usercode with each listed username, which getAccountList puts under the key
     * usercode. Returns false when none match, or when listing or comparing throws, as with a row
     * whose username is null.
     */
    public static boolean Accountscontains(String usercode) {
        boolean found = false;
        try {
            JSONArray jar = getAccountList();
            for (int i = 0; i < jar.size(); i++) {
                if (jar.getJSONObject(i).get("usercode").equals(usercode)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Finds the row by truename alone and rewrites all its columns with the new remark.
     */
    public static void setResourceRemark(String truename, String remark) {
        try {
            AccountInfo accountInfo = getAccountInfo(null, truename);
            accountInfo.setRemark(remark);
            dbUtils.update(accountInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps truename to nickname. When several rows share a truename the first listed wins, e.g.
     * rows (T, a) then (T, b) give {T=a}. Returns null when findAll returns null.
     */
    public static HashMap<String, String> getStoredAccountMap() throws Exception {
        java.util.List<AccountInfo> accounts = dbUtils.findAll(AccountInfo.class);
        if (accounts == null) {
            return null;
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            for (AccountInfo info : accounts) {
                if (!hashMap.containsKey(info.getTruename())) {
                    hashMap.put(info.getTruename(), info.getNickName());
                }
            }
            return hashMap;
        }
    }

    public static List<AccountInfo> getStoredAccounts() throws DbException {
        // Passes on whatever findAll returns, null included.
        return dbUtils.findAll(AccountInfo.class);
    }

    /**
     * An account with an id is saved first. The lookup then finds the first row with this truename,
     * and its id is copied in so the second save writes onto that row, or inserts one if none exists.
     */
    public static void UpdateAccount(AccountInfo accountInfo) {
        DbUtils db = dbUtils;
        try {
            if (accountInfo.getId() != 0) db.saveOrUpdate(accountInfo);
            AccountInfo _info = db.findFirst(Selector.from(AccountInfo.class).where("truename", "=", accountInfo.getTruename()));
            if (_info != null) {
                accountInfo.setId(_info.getId());
            }
            db.saveOrUpdate(accountInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of rows with this username, or 0 on DbException or when findAll returns null.
     */
    public static int getUserCodeCount(String username) {
        int count = 0;
        try {
            List<AccountInfo> account = dbUtils.findAll(Selector.from(AccountInfo.class).where("username", "=", username));
            if (account != null) count = account.size();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }
}
