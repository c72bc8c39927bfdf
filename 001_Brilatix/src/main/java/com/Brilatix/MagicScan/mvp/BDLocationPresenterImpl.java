/*
 * An empty class with no members; it does not implement BDLocationPresenter.
 */
package com.Brilatix.MagicScan.mvp;

public class BDLocationPresenterImpl {
}
