/*
 * Checked exception that pairs a numeric status code, in the public code field, with its message.
 */
package app.error;

public class StatusCodeException extends Exception {
    public int code;
    public StatusCodeException(int code, String msg) {

        super(msg);
        this.code = code;
    }
}
