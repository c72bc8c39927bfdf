/*
 * Reads an image file into bytes, turns them into a string with StringUtil.encode with carriage
 * returns removed, and either returns that string or posts it in a background task with the image
 * name, user code and machine number. The reply is parsed as JSON on the main thread and reported
 * to the caller's Handler as message 0, or as message 1 with the info string in obj.
 */
package com.Brilatix.MagicScan.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class CommentUtil {
    /***
     * 上传一张图片
     *
     * @param handler
     * @param picPath
     * @param ImgName
     * @param UserCode
     * @param MachineNumber
     */
    public void postImage(Handler handler, String picPath, String ImgName,
                          String UserCode, String MachineNumber) {
        // A missing file sends nothing, and the handler gets no message.
        File file = new File(picPath);
        if (file.exists()) {
            String img_hex = null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is read on the calling thread; only the network post runs in the
            // background.
            try {
                FileInputStream fin = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fin.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // 关闭资源
                out.flush();
                fin.close();

                // 将图片转换为字符串
                img_hex = StringUtil.encode(out.toByteArray()).replaceAll("\r",
                        "");
                out.close();
                // AsyncTask requires execute to be called on the main thread, and onPostExecute
                // delivers the results to the handler there.
                SubmitInfoAsyncTask submitInfoAsyncTask = new SubmitInfoAsyncTask(
                        handler, getNameValuePairs(ImgName, img_hex, UserCode,
                        MachineNumber));
                submitInfoAsyncTask.execute();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // A read failure is only printed; no task starts and the handler gets no message.
                e.printStackTrace();
            }

        }
    }

    /**
     * Same read as postImage, but returns the string: null when the file is missing or any
     * exception occurs.
     */
    public static String getImageinStringFormat(String picPath) {
        File file = new File(picPath);
        if (file.exists()) {
            String img_hex = null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                FileInputStream fin = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fin.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // 关闭资源
                out.flush();
                fin.close();

                // 将图片转换为字符串
                img_hex = StringUtil.encode(out.toByteArray()).replaceAll("\r",
                        "");
                return img_hex;
            } catch (Exception e) {

                System.out.println(e.getMessage());
            }
        }
        return null;
    }

    /**
     * The four form fields of the upload, in the order they are sent.
     */
    private static ArrayList<BasicNameValuePair> getNameValuePairs(
            String ImgName, String img_hex, String UserCode,
            String MachineNumber) {

        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

        pairs.add(new BasicNameValuePair("imgName", ImgName));
        pairs.add(new BasicNameValuePair("imgData", img_hex));
        pairs.add(new BasicNameValuePair("userCode", UserCode));
        pairs.add(new BasicNameValuePair("machineNumber", MachineNumber));

        return pairs;
    }

    /**
     * The String parameters go unused; the reply string flows from doInBackground to
     * onPostExecute.
     */
    private class SubmitInfoAsyncTask extends
            AsyncTask<String, String, String> {

        Handler handler;
        ArrayList<BasicNameValuePair> pairs;

        public SubmitInfoAsyncTask(Handler handler,
                                   ArrayList<BasicNameValuePair> pairs) {
            this.handler = handler;
            this.pairs = pairs;
        }

        @Override
        protected String doInBackground(String... params) {
            // A failed post returns this empty string, which the parse step reports as message 0.
            String ackBack = "";
            try {
                ackBack = HttpUtil.PostMethod("http://api.example/Mobile_App/ms.ashx?t=ChangemsImg", pairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ackBack;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                // Message 0 means state "0". Message 1 with the info string means state "1" plus
                // info. Any other reply sends no message; an exception here, as for an empty reply,
                // sends message 0.
                JSONObject jo = JSON.parseObject(result);
                // A reply without "state", or with a state other than "0" or "1", sends no
                // message.
                if (jo.containsKey("state")) {
                    String state = jo.getString("state");
                    if (state.equalsIgnoreCase("0")) {
                        // 提交失败
                        handler.sendEmptyMessage(0);

                    } else if (state.equalsIgnoreCase("1")) {
                        // 提交成功
                        // 先判断有木有图片名字
                        if (jo.containsKey("info")) {
                            String info = jo.getString("info");

                            // obtainMessage ties message 1 to the handler so that sendToTarget
                            // delivers it there.
                            Message msg = handler.obtainMessage(1);
                            msg.obj = info;
                            msg.sendToTarget();

                        }
                    }
                }

            } catch (Exception e) {
                // 解析失败时按提交失败处理
                handler.sendEmptyMessage(0);
            }

        }

    }
}
