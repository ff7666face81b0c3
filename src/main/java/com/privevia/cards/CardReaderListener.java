/*
 * Callbacks for an NFC card session, carrying the IsoDep channel where relevant: card opened with
 * its tag ID, trade records read, a CardReply read, an exception with a code, and connection
 * changes.
 */
package com.privevia.cards;

import android.nfc.tech.IsoDep;

import java.util.List;

import app.builder.CardReply;

// NFC读卡器事件
public interface CardReaderListener {
    void OnOpenCard(IsoDep isoDep, String tagId);

    void OnReadCardRecords(IsoDep isoDep, List<TradeRecord> records);

    void OnReadCard(IsoDep isoDep, CardReply cardReply);

    void OnException(int code, Exception e);

    void OnCardConnected(boolean connected);
}
