/*
 * Parses raw card file bytes into card fields: read0015 fills issuer, type, version, network, card
 * number, validity and plate; read0016 fills holder name and ID; read0002 fills the balance. Each
 * reader turns the bytes into lowercase hex and cuts fixed character ranges, so they can be called
 * in any order, and too-short data throws StringIndexOutOfBoundsException. Text fields are decoded
 * as GB2312; orifile0015 and the trade records are only stored through their setters.
 */
package com.privevia.cards;

import java.nio.charset.Charset;
import java.util.List;

// 国标ETC用户卡:0015发行基本数据文件、0016持卡人文件、0002余额
public class CardInfo_GuoBiao {
    private String orifile0015;
    private String issuer;
    private int type;
    private int versionNo;
    private int networkNo;
    private String cardNo;
    private String startDate;
    private String endDate;
    private String plateNo;
    private String holderName;
    private String holderId;
    private long balance;
    private List<TradeRecord> tradeRecords;

    public void read0015(byte[] data) {
        String hex = BaseUtil.bytesToHexString(data);
        // Bytes 0-7 kept as hex text.
        issuer = hex.substring(0, 16);
        // Bytes 8 and 9 become unsigned numbers from 0 to 255.
        type = (int) BaseUtil.hexToTen(hex.substring(16, 18));
        versionNo = (int) BaseUtil.hexToTen(hex.substring(18, 20));
        // Bytes 10-11 are parsed as decimal digits, so hex text "1101" gives 1101, and any digit
        // a-f throws NumberFormatException.
        networkNo = Integer.parseInt(hex.substring(20, 24));
        // Bytes 10-19, so the card number begins with the same four characters as networkNo.
        cardNo = hex.substring(20, 40);
        // Bytes 20-23 and 24-27 stay as hex text, not decoded.
        startDate = hex.substring(40, 48);
        endDate = hex.substring(48, 56);
        // Bytes 28-39, so the file needs at least 40 bytes; trim also strips trailing zero bytes
        // and spaces, since it removes every character up to U+0020.
        plateNo = new String(BaseUtil.hexToBin(hex.substring(56, 80)), Charset.forName("GB2312")).trim();
    }

    public void read0016(byte[] data) {
        String hex = BaseUtil.bytesToHexString(data);
        // Skips bytes 0-1; the name is bytes 2-21 and the ID bytes 22-53, so the file needs at
        // least 54 bytes.
        holderName = new String(BaseUtil.hexToBin(hex.substring(4, 44)), Charset.forName("GB2312")).trim();
        holderId = new String(BaseUtil.hexToBin(hex.substring(44, 108)), Charset.forName("GB2312")).trim();
    }

    public void read0002(byte[] data) {
        // First four bytes as an unsigned big-endian count: 00 00 27 10 gives 10000.
        balance = BaseUtil.hexToTen(BaseUtil.bytesToHexString(data).substring(0, 8));
    }

    public String getCardNo() {
        return cardNo;
    }

    public int getType() {
        return type;
    }

    public int getVersionNo() {
        return versionNo;
    }

    public int getNetworkNo() {
        return networkNo;
    }

    public long getBalance() {
        return balance;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getOrifile0015() {
        return orifile0015;
    }

    public void setOrifile0015(String orifile0015) {
        this.orifile0015 = orifile0015;
    }

    /**
     * Stores the given list itself, so later changes to it show in toString.
     */
    public void setTradeRecords(List<TradeRecord> tradeRecords) {
        this.tradeRecords = tradeRecords;
    }

    @Override
    public String toString() {
        return "CardInfo_GuoBiao{" +
                "issuer='" + issuer + '\'' +
                ", type=" + type +
                ", versionNo=" + versionNo +
                ", networkNo=" + networkNo +
                ", cardNo='" + cardNo + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", plateNo='" + plateNo + '\'' +
                ", holderName='" + holderName + '\'' +
                ", holderId='" + holderId + '\'' +
                ", balance=" + balance +
                ", tradeRecords=" + tradeRecords +
                '}';
    }
}
