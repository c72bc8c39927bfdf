/*
 * An empty class: it declares no members and implements no interface.
 */
package com.Brilatix.MagicScan.mvp;

public class BDLocationModelImpl {
}
