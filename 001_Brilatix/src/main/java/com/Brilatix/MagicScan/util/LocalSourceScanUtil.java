/*
 * Loads a user's cached JSON list of display units on a background thread and turns each entry
 * into an ImageAndVideoPair keyed by its "key" field. Each resource URL is replaced by a local
 * path when the file exists. Otherwise the URL is kept and queued for download. Results and the
 * missing-file case are reported through ResourceBindWatcher, whose methods run on the worker
 * thread, not the caller's.
 */
package com.Brilatix.MagicScan.util;

import com.Brilatix.MagicScan.entity.AdditionalVideoEntity;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.Brilatix.MagicScan.entity.ImgTypeEntity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.DbException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 扫描本地资源，然后绑定到对象上面
 */
public class LocalSourceScanUtil {

    public void scanLocalByDetail (String truename, ResourceBindWatcher watcher) {
        try {
            //        拿到用户名，以便定位相应的本地文件
            String usercode = AccountDBUtil.getAccountInfoByTruename(truename).getUsername();
            MyLog.e("truename is "+ truename+"   and usercode is "+usercode);
            // Each call creates its own single-thread executor, so repeated scans run side by
            // side.
            Executors.newSingleThreadExecutor().execute(new ScanLocalFullDetailRunnable(truename,usercode,watcher));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void addToDownloadQuere(String url) {
        DownloadQuere.DownloadTaskEntity entity = new DownloadQuere.DownloadTaskEntity();
        entity.setUrl(url);
        // The destination path is derived from the URL itself by PathUtil.
        entity.setDestPath(PathUtil.getUrlLocalPath(url));
        DownloadQuereManager.getTotalDownloadQuere().addTask(url, entity);
    }

    /**
     * 检查相应文件是否存在，同时将不存在地址加入到downloadQuere
     * @param url 网络资源地址
     * @return 本地存在时为本地路径，否则为网络地址
     */
    private String checkDownloadState(String url) {

        String res = FileUtil.checkLocalExist(url);
        if(res.startsWith("http://")){
            addToDownloadQuere(res);
        }
        return res;
    }

    /**
     * 每个显示单元为ImageAndVideoPair,在这里我们需要从文件中取得之后将之绑定到对象中
     * @param jo 单个显示单元的json数据
     * @return 绑定数据后的ImageAndVideoPair
     */
    ImageAndVideoPair parseSingleDetailItem(JSONObject jo) {
        ImageAndVideoPair pair = new ImageAndVideoPair();
//       ShowName
        pair.setShowName(jo.getString("name"));

//        Template标识符
        pair.setTemplateId(jo.getString("Template"));

        //        Type标识符
        pair.setType(jo.getString("type"));


        //        图片地址
        pair.setImgPath(checkDownloadState(jo.getString("imgUrl")));

//        视频地址
        pair.setVideoPath(checkDownloadState(jo.getString("videoUrl")));

//        播放状态
        pair.setPlayingState(jo.getString("Play"));

//        描述
        pair.setDescription(jo.getString("Describe"));

//        影像度处理
        String imgType = jo.getString("ImgType");
        if (StringUtil.notNullOrEmpty(imgType)) {
            JSONArray jsonArray = JSONArray.parseArray(imgType);
            if (jsonArray != null) {
                List<ImgTypeEntity> imgTypeList = new ArrayList<ImgTypeEntity>();
                for (int index = 0; index < jsonArray.size(); index++) {
                    JSONObject object = jsonArray.getJSONObject(index);
                    ImgTypeEntity entity = new ImgTypeEntity();
//                    在一般处理上得到id和name
                    entity.setId(Integer.parseInt(object.getString("id")));
                    entity.setName(object.getString("name"));
//                   如果影像度id为11，除了id和name，需要额外加上website参数
                    if (entity.getId() == 11) {
                        entity.setWebsite(object.getString("website"));
                    }
//                    将entity对象添加到列表中
                    imgTypeList.add(entity);
                }
                pair.setImgTypeList(imgTypeList);
            }
        }
//        处理广告字段
        pair.setAdImageUrl(checkDownloadState(JoUtil.getKeyValue("AdImgUrl", jo)));
        pair.setAdInfoAdUrl(checkDownloadState(JoUtil.getKeyValue("AdImgLink", jo)));

        // The list starts with the main video at sort 1, followed by extra entries in array order
        // with their own Sort values, and it is not re-sorted. Two extra items with Sort 2 and 3
        // give a list of three.
        List<AdditionalVideoEntity> allAdditionalVideoList = new ArrayList<AdditionalVideoEntity>();
//        添加首个视频单元
        AdditionalVideoEntity originalEntity = new AdditionalVideoEntity();
        originalEntity.setVideoUrl(checkDownloadState(jo.getString("videoUrl")));
        originalEntity.setVideoThumbnailUrl(checkDownloadState(jo.getString("imgUrl")));
        originalEntity.setSort(1);
        allAdditionalVideoList.add(originalEntity);
//        添加额外视频单元
        String additionalVideoUrl = jo.getString("addUrl");
        if (StringUtil.notNullOrEmpty(additionalVideoUrl)) {
            JSONArray jsonArray = JSONArray.parseArray(additionalVideoUrl);
            if (jsonArray != null) {
                for (int index = 0; index < jsonArray.size(); index++) {
                    JSONObject object = jsonArray.getJSONObject(index);
                    AdditionalVideoEntity entity = new AdditionalVideoEntity();

                    entity.setVideoUrl(checkDownloadState(object.getString("VideoUrl")));
                    entity.setVideoThumbnailUrl(checkDownloadState(object.getString("ImgUrl")));
                    entity.setSort(Integer.parseInt(object.getString("Sort")));
                    allAdditionalVideoList.add(entity);
                }
            }
        }
        pair.setAdditionalVideoList(allAdditionalVideoList);

        pair.setVideoShareUrl(jo.getString("shareUrl"));
        return pair;
    }

    public interface ResourceBindWatcher{
        public void onFullInfoNotExists(String truename);
        public void onFullInfoParsed(String truename, HashMap<String, ImageAndVideoPair> titles);
        public void onResourceBound(String truename);
    }

    private class ScanLocalFullDetailRunnable implements Runnable{

        String truename;
        String usercode;
        ResourceBindWatcher watcher;

        public ScanLocalFullDetailRunnable(String truename, String usercode, ResourceBindWatcher watcher) {
            this.truename = truename;
            this.watcher = watcher;
            this.usercode = usercode;
        }

        @Override
        public void run() {
            try {
                File file = new File(PathUtil.getFullUsersVideoTitlesPath(usercode));
//            在文件不存在的情况下，侦听器处理回调
                if (!file.isFile() || !file.exists() || file.length() < 1) {
                    // The watcher may be null, and then results are discarded.
                    if (watcher != null) {
                        watcher.onFullInfoNotExists(truename);
                    }
                    return;
                }

                HashMap<String, ImageAndVideoPair> titles = new HashMap<String, ImageAndVideoPair>();
                //        文件读取部分
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024*10];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                bos.flush();
                fis.close();
                byte[] byteCotnent = bos.toByteArray();
                bos.close();
                // The whole file is read into memory and decoded as UTF-8 before parsing.
                String content = new String(byteCotnent, "utf-8");
//        数据绑定部分
                JSONArray jar = JSONArray.parseArray(content);
                for (int i = 0; i < jar.size(); i++) {
                    JSONObject jo = jar.getJSONObject(i);
                    ImageAndVideoPair pair = parseSingleDetailItem(jo);
                    // Entries sharing the same "key" overwrite each other, so the last one wins.
                    titles.put(jo.getString("key"), pair);
                }
                // 读取已经完成，回调解析结果
                if (watcher != null) {
                    watcher.onFullInfoParsed(truename,titles);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
