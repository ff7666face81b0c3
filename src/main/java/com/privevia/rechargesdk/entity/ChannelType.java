package com.privevia.rechargesdk.entity;

/**
 * OrderInfo.channel carries the channel as a String, not as this enum.
 */
public enum ChannelType {
    ICC,//POS通道(包括公务卡√),
    SE,//留用,
    AC,//ANDROID计算(两种实现途径:NFC和USB)√
}
