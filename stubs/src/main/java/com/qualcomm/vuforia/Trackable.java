/* Stand-in for Vuforia's Trackable (com.qualcomm.vuforia, 4.x API): a target with the name its data set gives it. */
package com.qualcomm.vuforia;

public class Trackable {

    private final String name;

    Trackable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
