/*
 * Holds an encrypted random number and a key string as a SIP result. The setters are
 * package-private, so only this package fills it, and getEncryptPassword returns the publicKey
 * field.
 */
package com.lorvatix.mobile.sipkeyboard;

final public class EncryptKeyInfo implements cfca.mobile.sip.SipResult {

    public String encryptRandomNum;

    public String publicKey;

    public EncryptKeyInfo() {

    }

    public final String getEncryptRandomNum() {
        return encryptRandomNum;
    }

    final void setEncryptRandomNum(String encryptRandomNum) {
        this.encryptRandomNum = encryptRandomNum;
    }

    public final String getEncryptPassword() {
        return publicKey;
    }

    final void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
