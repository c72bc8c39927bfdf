/*
 * Holds the truename and username of the current login in static fields shared across the process,
 * both starting as empty strings.
 */
package com.Brilatix.MagicScan.util;

/**
 * 当前登录帐号Helper
 *
 */
public class AccountMap {
    static String truename = "";//真实名称
    static String userName = "";//用户名

    public static String getTruename() {
        return truename;
    }

    public static void setTruename(String _truename) {
        truename = _truename;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String _userName) {
        userName = _userName;
    }

}
