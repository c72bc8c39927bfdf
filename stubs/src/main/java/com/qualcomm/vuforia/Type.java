/* Stand-in for Vuforia's Type (com.qualcomm.vuforia, 4.x API): the class type of a tracker. */
package com.qualcomm.vuforia;

public class Type {

    Type() {
    }
}
