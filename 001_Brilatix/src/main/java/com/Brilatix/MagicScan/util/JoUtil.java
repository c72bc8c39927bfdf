/*
 * Helpers over fastjson objects. They read keys with an empty-string default, test a "state" flag,
 * copy keys into public fields by reflection, and map a search result to RecommendedEntity.
 */
package com.Brilatix.MagicScan.util;

import com.Brilatix.MagicScan.entity.RecommendedEntity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

public class JoUtil {

    public static String getKeyValue(String key, JSONObject jo){
        String res = "";
        // A missing key yields "" rather than null, while a present key with a null value still
        // yields null.
        if (jo.containsKey(key)){
            res = jo.getString(key);
        }
        return res;
    }

    public static boolean valid(String ackBack) {
        JSONObject jo = JSON.parseObject(ackBack);

        // True only when "state" exists and equals the string "1". A reply such as {"state":"0"}
        // gives false.
        return jo.containsKey("state") && jo.getString("state").equals("1");
    }

    public static boolean contains(String ackBack, String key){
        JSONObject jo = JSON.parseObject(ackBack);
        return jo.containsKey(key);
    }

    /**
     *
     * @param toBind    数据绑定的目标
     * @param jo        json串，其中包含源数据
     * @return          返回绑定数据后的对象(同toBind)
     */
    public static Object bindData(Object toBind, JSONObject jo) {

        Set<Map.Entry<String,Object>> sets = jo.entrySet();
        for(Map.Entry<String,Object> entry:sets){
            String key = entry.getKey();
            try {
                // getField finds only public fields, inherited ones included. Keys without a
                // matching field are logged and skipped. A value whose type does not fit the field
                // raises IllegalArgumentException, which is not caught here.
                Field field = toBind.getClass().getField(key);
                if (field != null) {
                    field.set(toBind, entry.getValue());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return toBind;
    }

    public static RecommendedEntity parseSearchResult(JSONObject childJo) {
        RecommendedEntity recommandEntity = new RecommendedEntity();

        // Server keys map to fields as follows: "imgurl" to imgUrl, "good" to likeCount and
        // "username" to title. Any absent key becomes "".
        recommandEntity.remark = JoUtil.getKeyValue("remark", childJo);
        recommandEntity.imgUrl = JoUtil.getKeyValue("imgurl", childJo);
        recommandEntity.userCode = JoUtil.getKeyValue("usercode", childJo);
        recommandEntity.likeCount = JoUtil.getKeyValue("good", childJo);
        recommandEntity.title = JoUtil.getKeyValue("username", childJo);
        return recommandEntity;
    }
}
