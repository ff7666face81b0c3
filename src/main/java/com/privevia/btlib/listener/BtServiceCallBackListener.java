/*
 * Callbacks from the protocol layer to the Bluetooth service: requests to write one packet, a list
 * of packets or a list of packet lists, and two notices of received data.
 */
package com.privevia.btlib.listener;

import java.util.List;

// 协议层与蓝牙服务之间的收发回调
public interface BtServiceCallBackListener {
    void onWriteCharacteristic(byte[] data);

    void onWriteCharacteristics(List<byte[]> datas);

    void onWriteCharacteristicss(List<List<byte[]>> dataLists);

    void onRecvDataSuccess(byte[] data);

    void onRecvAllDataSuccess(byte[] data);
}
