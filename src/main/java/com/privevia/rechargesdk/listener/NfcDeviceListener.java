/*
 * NFC card-reading interface whose init, onResume, onPause, onDestroy and onNewIntent calls follow
 * the host's lifecycle and incoming intents. executePbocCmds, isSupportNfc and getDeviceNo return
 * directly, while card information, trade records and power come back through callbacks.
 * NfcDeviceCallbackListener instances are registered and dropped with the add and remove methods.
 */
package com.privevia.rechargesdk.listener;

import android.content.Context;
import android.content.Intent;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.cards.TradeRecord;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.entity.ChannelType;
import com.privevia.rechargesdk.entity.CmdType;

import java.util.List;

// NFC读卡接口
public interface NfcDeviceListener {
    void init(Context context);

    void onResume();

    void onPause();

    void onDestroy();

    void onNewIntent(Intent intent);

    List<PbocCmd> executePbocCmds(List<PbocCmd> cmds, ChannelType channelType, CmdType cmdType);

    boolean isSupportNfc(Context context);

    String getDeviceNo();

    void getCardInformation(CallBack<CardInfo_GuoBiao> callBack);

    void getTradeRecords(NfcCallback<List<TradeRecord>> callback);

    void getDevicePower(CallBack<String> callBack);

    void addNfcCallBackListener(NfcDeviceCallbackListener l);

    void removeNfcCallBackListener(NfcDeviceCallbackListener l);
}
