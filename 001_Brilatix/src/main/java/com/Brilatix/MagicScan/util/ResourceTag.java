/*
 * Shared key names for stored user and resource values, such as version, path and nickname.
 */
package com.Brilatix.MagicScan.util;

public interface ResourceTag {

    String TAG_USERCODE = "usercode";

    //资源版本
    String TAG_RESOUCEVER = "resver";

    //资源的路径
    String TAG_RESOURCE_PATH = "resource_path";

    //昵称
    String TAG_NICKNAME  = "nickname";

}
