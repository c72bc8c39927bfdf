/*
 * Runs a command through Runtime.exec and returns what the process writes to standard output.
 * getStreamStr ends each line with "\r". On an IOException both methods print the stack trace and
 * return what they have: "" if exec fails, or the text read so far. Standard error is not read.
 */
package com.Brilatix.MagicScan.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 执行命令并读取其输出
 */
public class ShellCommandUtil
{
    public static String excute(String command){
            String returnString = "";
            Process pro = null;
            Runtime runTime = Runtime.getRuntime();
            try {
                //启动一个新的进程执行命令
                pro = runTime.exec(command);

                // readLine blocks until the process closes its output, so this call returns only
                // after the command stops writing.
                returnString = getStreamStr(pro.getInputStream());

            } catch (IOException e) {
                e.printStackTrace();
            }


            return returnString;
    }



    public static String getStreamStr(InputStream ins)
    {
        InputStreamReader ir = new InputStreamReader(ins);
        BufferedReader br = new BufferedReader(ir);
        String line = null;
        StringBuffer sb = new StringBuffer();
        try {
            while ((line = br.readLine()) != null)
            {
                // Example: output lines "a" and "b" give "a\rb\r". Whatever line endings the
                // source used are replaced by "\r".
                sb.append(line + "\r");
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Closing the BufferedReader also closes the wrapped reader.
                br.close();
                ir.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
