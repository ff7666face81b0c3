/*
 * Plain holder for what an initialisation returns: raw data blocks, a 4-byte OBU id, 7 tail bytes,
 * an indicator byte and flags.
 */
package model.obu.info;

// VST初始化结果
public class InitResult {
    public byte[] vstData;
    public byte[] systemInfo;
    public byte[] iccInfo;
    public byte[] obuId = new byte[4];
    public byte[] tailBytes = new byte[7];
    public byte indicator;
    // bit0 系统信息, bit1 IC卡0015
    public int flags;
}
