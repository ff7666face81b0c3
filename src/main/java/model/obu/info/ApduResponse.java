/*
 * Holds one read's raw bytes, a validity flag and a park mode, and describe prints them with the
 * bytes in hex.
 */
package model.obu.info;

import com.privevia.cards.BaseUtil;

// OBU中IC卡0015文件数据
public class ApduResponse {
    public boolean valid;
    public byte[] rawData;
    public int parkMode;

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setData(byte[] iccInfo) {
        rawData = iccInfo;
    }

    public String describe() {
        return "ApduResponse{valid=" + valid + ", parkMode=" + parkMode + ", rawData=" + BaseUtil.bytesToHexString(rawData) + "}";
    }
}
