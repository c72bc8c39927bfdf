/*
 * Keeps an in-memory store of ImageAndVideoPair records for the whole process, grouped first by
 * account name and then by tag. setARAssets installs an account's whole map. Most other methods
 * then read, replace or index into that map. They expect setARAssets to have run for the account
 * first, because otherwise the inner get returns null and the call throws NullPointerException.
 * The no-argument getters find the account through AccountMap.getTruename(). Index lookups turn
 * the key set into an array, so position follows HashMap iteration order and can shift when keys
 * are added or removed.
 */
package com.Brilatix.MagicScan.util;

import com.Brilatix.MagicScan.entity.ImageAndVideoPair;

import java.util.HashMap;
import java.util.Iterator;

public class ResourceMap
{

    // 数据结构：<truename, HashMap<tag, ImageAndVideoPair>>
    private static HashMap<String, HashMap<String, ImageAndVideoPair>> groupAssets = new HashMap<>();


    /**
     * 更新某个账户下已存在的数据
     */
    public static void updatePairInfo(String truename, String key, ImageAndVideoPair videoPair){
        if (groupAssets == null){
            return;
        }

        // This only replaces a pair that already exists. An unknown account or tag leaves the
        // store unchanged, so this method never adds entries.
        if (groupAssets.containsKey(truename)){
            HashMap<String, ImageAndVideoPair> arrs = groupAssets.get(truename);
            if (arrs.containsKey(key)){
                arrs.remove(key);
                arrs.put(key,videoPair);
            }
        }

    }

    /**
     * Copies in only those entries of maps whose keys already exist for the account, and ignores
     * new keys. The account's map must already be set.
     */
    public static void updateMaoInfo(String truename ,HashMap<String, ImageAndVideoPair> maps){
        HashMap<String, ImageAndVideoPair> arrs = groupAssets.get(truename);
        Iterator<String> its = maps.keySet().iterator();
        while (its.hasNext()){
            String key = its.next();
            if (arrs.containsKey(key)){
                arrs.remove(key);
                arrs.put(key,maps.get(key));
            }
        }
    }

    /**
     * Returns true when the tag was new and false when an earlier pair was replaced. The new pair
     * is stored in both cases.
     */
    public static boolean addPair(String truename, String tag, ImageAndVideoPair pair){
        HashMap<String,ImageAndVideoPair> arrs = groupAssets.get(truename);
        ImageAndVideoPair suppose = arrs.put(tag,pair);
        return suppose == null;
    }

    public static ImageAndVideoPair getVideoAndImagePair(String truename, String tag){
        HashMap<String,ImageAndVideoPair> arrs = groupAssets.get(truename);
        return arrs.get(tag);
    }

    /**
     * 清除某个账户的数据
     */
    public static boolean clearArAssets(String truename)
    {
        if (groupAssets.containsKey(truename)){
            // remove returns the map that was stored, so the result is true whenever a non-null
            // map was dropped.
            return groupAssets.remove(truename)!=null;
        }
        return false;
    }

    /**
     * Stores arrs itself under the account and replaces any earlier map, so later changes the
     * caller makes to arrs show up here.
     */
    public static void setARAssets(String truename, HashMap<String, ImageAndVideoPair> arrs)
    {
        if (groupAssets.containsKey(truename)){
            groupAssets.remove(truename);
        }
        groupAssets.put(truename,arrs);
    }

    public static HashMap<String, ImageAndVideoPair> getARAssets(String truename){
        return groupAssets.get(truename);
    }


    public static HashMap<String, ImageAndVideoPair> getARAssets(){
        return groupAssets.get(AccountMap.getTruename());
    }


    /**
     * Example: with keys iterated as a, b, c, index 1 gives b. An index of 3 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getKeyTagAtIndex(String truename, int index)
    {
        HashMap<String, ImageAndVideoPair> arrs = getARAssets(truename);
        String[] keys = new String[arrs.keySet().size()];
        arrs.keySet().toArray(keys);
        return keys[index];
    }


    public static void clearAssets()
    {
        groupAssets.clear();
    }

    public static ImageAndVideoPair getPair(String truename,String tag){
        return  groupAssets.get(truename).get(tag);
    }


    /**
     * Resolves position pos against the key set's iteration order, in the same way as
     * getKeyTagAtIndex.
     */
    public static ImageAndVideoPair getPairAndIndex(String truename,int pos){
        Object[] objs = getARAssets(truename).keySet().toArray();
        return groupAssets.get(truename).get(objs[pos]);
    }

    /**
     * Uses the current account from AccountMap for both the key array and the lookup.
     */
    public static ImageAndVideoPair getPairAndIndex(int pos){
        Object[] objs = getARAssets().keySet().toArray();
        return getARAssets().get(objs[pos]);
    }

    public static void addPtr(){
        int size = groupAssets.size();
    }

}
