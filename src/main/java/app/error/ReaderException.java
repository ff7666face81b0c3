/*
 * Checked exception whose getMessage returns the public message field, so reassigning that field
 * changes the reported message.
 */
package app.error;

public class ReaderException extends Exception {
    public String message;

    public ReaderException(String title, String msg) {
        super(msg);
        this.message = msg;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
