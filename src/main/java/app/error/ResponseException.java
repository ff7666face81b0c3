/*
 * Checked exception whose getMessage returns the public detail field, so reassigning detail
 * changes the reported message.
 */
package app.error;

public class ResponseException extends Exception {
    public String detail;

    public ResponseException(String title, String detail) {
        super(detail);
        this.detail = detail;
    }

    @Override
    public String getMessage() {
        return detail;
    }
}
