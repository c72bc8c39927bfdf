/* Stand-in for Vuforia's ImageTarget (com.qualcomm.vuforia, 4.x API): an image target of a data set XML. */
package com.qualcomm.vuforia;

public class ImageTarget extends Trackable {

    private final Vec3F size;

    ImageTarget(String name, float width, float height) {
        super(name);
        size = new Vec3F(width, height, 0);
    }

    /** Width and height as the data set XML gives them (scene units). */
    public Vec3F getSize() {
        return size;
    }
}
