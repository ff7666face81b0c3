/*
 * Contract for a protocol layer: init hands it the callback it reports through, recvProtoProcess
 * takes incoming bytes, the write methods send data with or without a returned String, and
 * isInitSuccess reports whether init succeeded.
 */
package com.privevia.btlib.listener;

// 蓝牙盒子通讯协议
public interface BleProtocolListener {
    void init(BtServiceCallBackListener callback);

    void recvProtoProcess(byte[] data);

    String writeData(byte[] data);

    void writeDataNoResponse(byte[] data);

    boolean isInitSuccess();
}
