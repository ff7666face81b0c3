/*
 * Checked exception that JsonCallback wraps parse failures in; each constructor passes its message
 * or cause straight to Exception.
 */
package com.welmenix.etc.base.net;

public class NetworkException extends Exception {
    private static final long serialVersionUID = 475022994858770424L;

    private int errorCode = -1;

    public NetworkException() {
        super();
    }

    public NetworkException(Exception e) {
        super(e);
    }

    public NetworkException(String message) {
        super(message);
    }
}
