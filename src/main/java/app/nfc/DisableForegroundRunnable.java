/*
 * Runnable that turns off foreground NFC dispatch for the reader's activity, posted to the UI
 * thread.
 */
package app.nfc;

public class DisableForegroundRunnable implements Runnable {
	public final ForegroundDispatchCardReader reader;

	public DisableForegroundRunnable(ForegroundDispatchCardReader reader) {
		this.reader = reader;
	}

	@Override
	public void run() {
		reader.nfcAdapter.disableForegroundDispatch(reader.activity);
	}
}
