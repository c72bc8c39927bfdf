/*
 * Runs file downloads one at a time with xUtils HttpUtils, taking each task from the head of a
 * list and keeping a URL-to-tag map beside it. execute starts the head task only when none is
 * running. Each success or failure clears httpHandler, drops the head through toNextTask and
 * starts the next task, and an empty list sends onQuereFinish to the listeners. Listeners also get
 * begin, progress, finish, error and cancel callbacks; the tag passed to them is the URL's file
 * name, and the caller's own tag is found with getTaskKey.
 */
package com.Brilatix.MagicScan.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadQuere {
    /**
     * Listeners are called in the order they were added.
     */
    ArrayList<QuereStateListener> quereStateListeners = new ArrayList<>();
    /**
     * Index 0 is the task that is running or next to run; it stays in the list until it finishes.
     */
    ArrayList<DownloadTaskEntity> quere = new ArrayList<>();
    //url 和自定义的tag
    HashMap<String, String> map = new HashMap<>();

    public void addQuereStateListener(QuereStateListener quereStateListener) {
        quereStateListeners.add(quereStateListener);
    }

    /**
     * Once replaced, the callbacks of a running download reach none of the old listeners.
     */
    public void removeAllStateListener() {
        quereStateListeners.clear();
        quereStateListeners = null;
        quereStateListeners = new ArrayList<>();
    }

    public boolean addTask(String tag, DownloadTaskEntity entity) {
        return quere.add(entity) && map.put(entity.getUrl(), tag) != null;
    }

    /**
     * Returns null once the task has left the queue; during a task's callbacks its entry is still
     * present.
     */
    public String getTaskKey(String url) {
        return map.get(url);
    }

    /**
     * Used for every head that finishes, fails or is skipped. DownloadTaskEntity has no equals, so
     * remove matches the same object.
     */
    private void removeSuccessTask(DownloadTaskEntity entity) {
        quere.remove(entity);
        map.remove(entity.getUrl());
    }

    /**
     * Non-null while a download runs, which execute uses as its busy flag.
     */
    HttpHandler<File> httpHandler;

    public void cancle() {
        if (httpHandler != null) {
            httpHandler.cancel();
            httpHandler = null;
        }
        // With the list empty, no further task starts after the current one is cancelled.
        quere.clear();
    }

    public void execute() {

        // While a download runs the queue is already under way, and it goes on by itself.
        if (httpHandler == null)
            itemDownload();
    }

    private void itemDownload() {
        if (quere.size() == 0) {
            // a copy: a listener may remove all listeners when the queue is finished
            for (QuereStateListener listener : new ArrayList<>(quereStateListeners)) {
                listener.onQuereFinish();
            }
        } else {
            final String url = quere.get(0).getUrl();
            // The file name decides both the extension check and the tag given to listeners.
            final String fileName = StringUtil.getFileName(url);
            final String lowerName = fileName.toLowerCase();
            // A task with another extension (in any case) is skipped without a callback, and the
            // next one starts.
            if (!lowerName.endsWith(".xml") && !lowerName.endsWith(".dat") && !lowerName.endsWith(".jpg") && !lowerName.endsWith(".jpeg") && !lowerName.endsWith(".png") && !lowerName.endsWith(".mp4")) {
                toNextTask();
                return;
            }

            final String taskTag = fileName;
            httpHandler = new HttpUtils().download(url, quere.get(0).getDestPath(), false, new RequestCallBack<File>() {

                @Override
                public void onCancelled() {
                    super.onCancelled();
                    //回调 下载取消
                    if (quereStateListeners.size() > 0) {
                        for (QuereStateListener listener : quereStateListeners) {
                            listener.onTaskCancle(taskTag, url);
                        }
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    //回调 当前下载率
                    if (quereStateListeners.size() > 0) {
                        for (QuereStateListener listener : quereStateListeners) {
                            // Computed in long before the cast: 500 of 2000 bytes gives 25.
                            int percent = (int) (current * 100 / total);
                            listener.onTaskWorking(taskTag, percent);
                        }
                    }


                }

                @Override
                public void onStart() {
                    super.onStart();

                    if (quereStateListeners.size() > 0) {
                        for (QuereStateListener listener : quereStateListeners) {
                            listener.onTaskBegin(taskTag, url);
                        }
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {

                    //回调 当前下载成功 本地保存位置
                    if (quereStateListeners.size() > 0) {
                        for (QuereStateListener listener : quereStateListeners) {
                            // Receives the absolute path of the saved file, not a tag.
                            listener.onTaskFinish(responseInfo.result.getAbsolutePath());
                        }
                    }
                    // Listeners run while httpHandler is still set, so an execute call from a
                    // callback does nothing; the next task starts through toNextTask.
                    httpHandler = null;
                    toNextTask();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    //回调 当前任务下载失败
                    if (quereStateListeners.size() > 0) {
                        for (QuereStateListener listener : quereStateListeners) {
                            listener.onTaskError(taskTag, url);
                        }
                    }
                    httpHandler = null;
                    toNextTask();
                }
            });
        }
    }

    public int size() {
        return quere.size();
    }

    /**
     * Drops the head and starts the next task. Called while a download runs, it does not cancel
     * that download, and the new download replaces httpHandler.
     */
    public void toNextTask() {
        if (quere.size() > 0) {
            removeSuccessTask(quere.get(0));
            itemDownload();
        }
    }

    public DownloadTaskEntity newDownloadTaskEntity() {
        return new DownloadTaskEntity();
    }

    /**
     * 下载的状态类
     */
    public interface QuereStateListener {

        /*下载队列完成*/
        void onQuereFinish();

        /*
        *开始下载
        //返回当前下载任务的tag
        //返回当前的下载链接
        */
        void onTaskBegin(String tag, String url);

        /*
        *下载进度
         //返回当前下载任务的tag
        //返回当前的下载进度
        */
        void onTaskWorking(String tag, int percent);

        /*
        *下载完成
        //返回下载的本地位置
        */
        void onTaskFinish(String fileLocatedPath);

        /*下载失败*/
        void onTaskError(String tag, String url);

        /*下载取消*/
        void onTaskCancle(String tag, String url);

    }

    /**
     * 下载任务类，只能通过设置方法修改内容
     */
    public static class DownloadTaskEntity {

        /**
         * Both values are set only through the setters; url is also the map key and the source of
         * the file name.
         */
        String url, destPath;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDestPath() {
            return destPath;
        }

        public void setDestPath(String destPath) {
            // Logs each destination path as it is set.
            MyLog.e("destPath is " + destPath);
            this.destPath = destPath;
        }
    }
}
