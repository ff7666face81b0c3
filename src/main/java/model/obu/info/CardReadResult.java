/*
 * Holds a validity flag and an OBU number, taken as lowercase-free hex text of eight bytes of a
 * system-info block.
 */
package model.obu.info;

import com.privevia.cards.BaseUtil;

// OBU系统信息:合同序列号
public class CardReadResult {
    public boolean valid;
    public String obuNo;

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setData(byte[] systemInfo) {
        byte[] sn = new byte[8];
        // Bytes 10 to 17 of systemInfo are copied, so the array must hold at least 18 bytes or
        // arraycopy throws.
        System.arraycopy(systemInfo, 10, sn, 0, 8);
        obuNo = BaseUtil.bytesToHexString(sn);
    }
}
