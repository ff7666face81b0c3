// Stand-in for the intsig bank-card recognition engine (com.intsig.ccrengine, not served): a plain stand-in. It
// carries only the engine's result, which the scanner returns under "EXTRA_KEY_RESULT": a code (> 0 when a
// card was recognised), the card number and the issuing bank, as the scanner held them for that image.
package com.intsig.ccrengine;

import java.io.Serializable;

public class CCREngine {

    public static class ResultData implements Serializable {
        private final int code;
        private final String cardNumber;
        private final String cardInsName;

        public ResultData(int code, String cardNumber, String cardInsName) {
            this.code = code;
            this.cardNumber = cardNumber;
            this.cardInsName = cardInsName;
        }

        public int getCode() {
            return code;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getCardInsName() {
            return cardInsName;
        }
    }
}
