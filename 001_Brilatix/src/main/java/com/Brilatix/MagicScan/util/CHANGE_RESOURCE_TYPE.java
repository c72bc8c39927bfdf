/*
 * Pairs each of the two source kinds, LOCAL and YUN, with a fixed int: 1 and 2.
 */
package com.Brilatix.MagicScan.util;

/**
 * 切换源类型资源
 *
 */
public enum CHANGE_RESOURCE_TYPE {
    LOCAL(1), YUN(2);

    int value;

    CHANGE_RESOURCE_TYPE(int _type) {
        value = _type;
    }

    public int getValue() {
        return value;
    }
}
