/*
 * Parse listener that receives the parsed result as an untyped Object, which receivers must cast.
 */
package com.Brilatix.MagicScan.mvp;

/**
 * Json解析Listener
 */
public interface OnJsonParseListener extends OnBaseListener {

    void onSuccess( Object object);
}
