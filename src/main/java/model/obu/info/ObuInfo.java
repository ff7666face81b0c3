/*
 * Extends the initialisation result with vehicle info, three 8-byte serial buffers, and a key type
 * and container type byte.
 */
package model.obu.info;

// 读OBU信息结果(含加密的OBU序列号与车辆信息)
public class ObuInfo extends InitResult {
    public byte[] vehicleInfo;
    public byte[] encodeSn = new byte[8];
    public byte[] snMask = new byte[8];
    public byte[] obuSn = new byte[8];
    public byte keyType;
    public byte containerType;
}
