/*
 * Static wrappers over Android SharedPreferences, where "tag" names a private preferences file and
 * "key" an entry in it. Writers go through getEditor and commit synchronously, returning commit's
 * result. Readers open the file on each call and fall back to a fixed default when the context is
 * null or the key is absent. A key must be read with the getter that matches the type it was
 * written with, because setBasicInfo picks the typed put from the value's runtime class.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SPUtil {


    /**
     * 存入基本信息到SharePreference
     *
     * @param context
     * @param tag     SharePreference的文件名
     * @param key     键值
     * @param value   值，可以是String，Int，Float，Long，Boolean
     * @return true 说明sharepreference的改动已经被存入文件了
     */
    public static boolean setBasicInfo(Context context, String tag, String key, Object value)
    {
        SharedPreferences.Editor editor = getEditor(context, tag);
        // getEditor returns null only for a null context, so in that case nothing is written.
        if (editor == null)
        {
            return false;
        }
        else
        {
            // A value of any other runtime type, for example Double, matches no branch, so nothing
            // is put, but commit still runs.
            if (value instanceof Integer)
            {
                // The cast unboxes the Integer. The branches check Float and Long separately
                // because their typed getters don't convert between types.
                editor.putInt(key, (int) value);
            }
            else if (value instanceof Float)
            {
                editor.putFloat(key, (float) value);
            }
            else if (value instanceof Long)
            {
                editor.putLong(key, (long) value);
            }
            else if (value instanceof String)
            {
                editor.putString(key, (String) value);
            }
            else if (value instanceof Boolean)
            {
                editor.putBoolean(key, (Boolean) value);
            }

            // commit writes to disk on the calling thread and reports whether the write succeeded.
            return editor.commit();
        }
    }

    public static int getIntInfo(Context context, String tag, String key)
    {
        if (context != null)
        {
            SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            return preferences.getInt(key, 0);
        }
        else
        {
            return 0;
        }
    }

    /**
     * With a null context this returns 0 rather than defaultValue. For example, getGuideCount then
     * gets 0, not -1.
     */
    public static int getIntInfoWithDefaultValue(Context context, String tag, String key, int defaultValue)
    {
        if (context != null)
        {
            SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            return preferences.getInt(key, defaultValue);
        }
        else
        {
            return 0;
        }
    }

    public static float getFloatInfo(Context context, String tag, String key)
    {
        if (context != null)
        {
            SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            return preferences.getFloat(key, 0);
        }
        else
        {
            return 0f;
        }

    }

    public static long getLongInfo(Context context, String tag, String key)
    {
        if (context != null)
        {
            SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            return preferences.getLong(key, 0);
        }
        else
        {
            return 0;
        }

    }

    public static String getStringInfo(Context context, String tag, String key)
    {
        if (context == null)
        {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    /**
     * A null context gives "" here, not def. Only a missing key yields def.
     */
    public static String getStringInfo(Context context, String tag, String key, String def)
    {
        if (context == null)
        {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        return preferences.getString(key, def);


    }


    public static boolean getBooleanInfo(Context context, String tag, String key)
    {
        if (context != null)
        {
            SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            return preferences.getBoolean(key, false);
        }
        else
        {
            return false;
        }

    }

    /**
     * The default is true only when the file can be opened. A null context still gives false.
     */
    public static boolean getBooleanInfoDefaultTrue(Context context, String tag, String key)
    {
        if (context != null)
        {
            SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            return preferences.getBoolean(key, true);
        }
        else
        {
            return false;
        }
    }


    /**
     * 列出某个SharePreference文件中的所有键值
     *
     * @param context
     * @param tag
     */
    public static List<String> getCertainSPAllKey(Context context, String tag)
    {
        List<String> list = new ArrayList<String>();
        if (context != null)
        {
            SharedPreferences sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            // getAll returns every entry of the file. The order of the keys is not defined.
            Map<String, ?> map = sp.getAll();
            Set<?> set = map.keySet();
            Iterator<?> iterator = set.iterator();
            while (iterator.hasNext())
            {
                String key = (String) iterator.next();
                list.add(key);
            }

        }
        return list;
    }

    /**
     * Values come in the iteration order of getAll's map and keep their stored types, such as
     * Integer, String or Boolean.
     */
    public static List<Object> getCertainSPAllValue(Context context, String tag)
    {
        List<Object> list = new ArrayList<Object>();
        if (context != null)
        {
            SharedPreferences sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            Map<String, ?> map = sp.getAll();
            Collection<?> collection = map.values();
            Iterator<?> iterator = collection.iterator();
            while (iterator.hasNext())
            {
                Object value = iterator.next();
                list.add(value);
            }
        }
        return list;
    }

    public static boolean removeCertainSPOneRecord(Context context, String tag, String key)
    {
        SharedPreferences.Editor editor = getEditor(context, tag);
        if (editor == null)
        {
            return false;
        }
        return editor.remove(key).commit();
    }

    /**
     * Queues a removal for each key currently in the file, then commits once. An empty file still
     * commits with no changes.
     */
    public static boolean removeCertainSPAllRecord(Context context, String tag)
    {
        SharedPreferences.Editor editor = getEditor(context, tag);
        if (editor == null)
        {
            return false;
        }
        List<String> list = getCertainSPAllKey(context, tag);
        Iterator<?> iterator = list.iterator();
        while (iterator.hasNext())
        {
            String key = (String) iterator.next();
            editor.remove(key);
        }
        return editor.commit();
    }


    /**
     * Each call opens a new Editor, so edits made through separate calls are not grouped into one
     * commit.
     */
    private static SharedPreferences.Editor getEditor(Context context, String tag)
    {
        if (context != null)
        {
            SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            return preferences.edit();
        }
        else
        {
            return null;
        }
    }


}
