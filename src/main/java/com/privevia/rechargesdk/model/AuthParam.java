/*
 * A plain holder for six strings with no logic of its own: each public field has a getter that
 * returns it and a setter that stores its argument, and because the fields are public, callers can
 * also read or write them directly.
 */
package com.privevia.rechargesdk.model;

public class AuthParam {

    public String clientCertificate; //客户端证书
    public String sessionId;
    public String sessionKey;
    public String encryKey;
    public String signedR3;
    /**
     * No setter checks its argument, so null or empty strings are stored as given and returned
     * unchanged by the matching getter.
     */
    public String clientHMAC;

    public String getClientCertificate() {
        return clientCertificate;
    }

    public String getClientHMAC() {
        return clientHMAC;
    }

    public String getEncryKey() {
        return encryKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getSignedR3() {
        return signedR3;
    }

    public void setClientCertificate(String clientCertificate) {
        this.clientCertificate = clientCertificate;
    }

    public void setClientHMAC(String clientHMAC) {
        this.clientHMAC = clientHMAC;
    }

    public void setEncryKey(String encryKey) {
        this.encryKey = encryKey;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setSignedR3(String signedR3) {
        this.signedR3 = signedR3;
    }
}
