// Stand-in for the radio SDK (com.ximalaya, not served): a player failure.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {

    public XmPlayerException(String message) {
        super(message);
    }
}
