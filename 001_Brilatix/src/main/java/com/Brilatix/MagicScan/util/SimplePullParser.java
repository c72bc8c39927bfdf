/*
 * Contract for a pull-style XML parser. The caller advances with next(), which reports one of the
 * event constants, and then reads the name, text or attributes of the current event through the
 * getters.
 */
package com.Brilatix.MagicScan.util;

/*
 *xml文件专用解析器
 *
 */

public interface SimplePullParser
{
    int START_DOCUMENT = 0;

    int END_DOCUMENT = 1;

    int START_TAG = 2;

    int END_TAG = 3;

    int TEXT = 4;

    int LEGACY = 999;

    int CDSECT = 5;

    int ENTITY_REF = 6;

    //下一个指针
    public int next();

    //参数 数量
    public int getAttributeCount();

    //参数 名字 值

    public String getAttributeName(int index);

    public String getAttributeValue(int index);

    /**
     * Looks up an attribute of the current tag by its name instead of by position.
     */
    public String getAttributeValue(String key);

    public String getName();

    public String getText();

    public int getType();

}  //Interface
