/*
 * Cuts one 23-byte trade record into fields from its lowercase hex text; numbers are read unsigned
 * big-endian, while serial, terminal and time stay as hex.
 */
package com.privevia.cards;

// 0018文件中的一条交易记录(23字节)
public class TradeRecord {
    public String tradeSn;
    public long amount;
    public int tradeType;
    public String terminalNo;
    public String tradeTime;

    public void read0018(byte[] data) {
        String hex = BaseUtil.bytesToHexString(data);
        // Bytes 0-1; bytes 2-4 (characters 4-9) are not read.
        tradeSn = hex.substring(0, 4);
        // Bytes 5-8: 00 00 03 e8 gives 1000.
        amount = BaseUtil.hexToTen(hex.substring(10, 18));
        tradeType = (int) BaseUtil.hexToTen(hex.substring(18, 20));
        // Bytes 10-15 and then 16-22; data shorter than 23 bytes throws
        // StringIndexOutOfBoundsException.
        terminalNo = hex.substring(20, 32);
        tradeTime = hex.substring(32, 46);
    }

    @Override
    public String toString() {
        return "TradeRecord{" +
                "tradeSn='" + tradeSn + '\'' +
                ", amount=" + amount +
                ", tradeType=" + tradeType +
                ", terminalNo='" + terminalNo + '\'' +
                ", tradeTime='" + tradeTime + '\'' +
                '}';
    }
}
