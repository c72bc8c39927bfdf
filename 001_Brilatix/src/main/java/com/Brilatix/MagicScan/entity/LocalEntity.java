/*
 * Common path accessor shared by local image and video entries.
 */
package com.Brilatix.MagicScan.entity;

public interface LocalEntity {
    String getPath();

    void setPath(String path);
}
