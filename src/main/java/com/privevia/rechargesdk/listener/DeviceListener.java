/*
 * Business operations of a card-reading device: queries for card data, device number, power and
 * version answer through CallBack, while getRandom and isEncry return directly. The transCommand
 * overloads send one PbocCmd or a list over a ChannelType with a CmdType and return the commands
 * through the callback; transChannelCommand and transTLVCommand take command text instead.
 */
package com.privevia.rechargesdk.listener;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.entity.ChannelType;
import com.privevia.rechargesdk.entity.CmdType;

import java.util.List;

// 读卡设备的业务接口
public interface DeviceListener {
    void getCardInformation(CallBack<CardInfo_GuoBiao> callBack);

    void getDeviceNo(CallBack<String> callBack);

    void getDevicePower(CallBack<String> callBack);

    void getDeviceVersion(CallBack<String> callBack);

    String getRandom();

    void initAuth();

    boolean isEncry();

    void transCommand(List<PbocCmd> cmds, ChannelType channelType, CmdType cmdType, CallBack<List<PbocCmd>> callBack);

    void transChannelCommand(String command, CallBack<String> callBack);

    void transCommand(PbocCmd cmd, ChannelType channelType, CmdType cmdType, CallBack<PbocCmd> callBack);

    void transTLVCommand(String tlvCmd, ChannelType channelType, CmdType cmdType, CallBack<String> callBack);
}
