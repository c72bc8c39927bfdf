/*
 * Holds only a callback interface for the line-by-line output and the exit code of a shell
 * process.
 */
package com.Brilatix.MagicScan.util;

public class ShellUtils {

    /**
     * 命令行输出回调
     */
    public interface ShellCallback {
        //每输出一行回调一次
        void shellOut(String shellLine);

        //进程结束
        void processComplete(int exitValue);
    }
}
