/*
 * Failure kinds: no network connection, network timeout, file read/write error.
 */
package com.Brilatix.MagicScan.util;

public enum ErrorCode {
    /***
     *  网络无连接
     */
    NETWORK_NOT_ENABLE,
    /***
     *  网络连接超时
     */
    NETWORK_TIMEOUT,
    /***
     * 文件读写异常
     */
    FILE_IO_EXCEPTION
}
