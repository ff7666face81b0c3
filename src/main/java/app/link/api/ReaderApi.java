package app.link.api;

import model.obu.info.ApduResponse;
import model.obu.info.CardReadResult;

// 手持机读卡器接口
public interface ReaderApi {
    int setMmi(boolean beep, boolean light);

    int sendCommand(int channel, int mode, String[] commands);

    int closeDsrc();

    int findObu(CardReadResult cardReadResult, ApduResponse apduResponse);
}
