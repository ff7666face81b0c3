/*
 * Turns on foreground NFC dispatch for the reader's activity, with filters for tech, NDEF and tag
 * discovery and no tech list, but only below SDK level 19; otherwise it does nothing.
 */
package app.nfc;

import android.content.IntentFilter;
import android.nfc.NfcAdapter;

public class EnableForegroundRunnable implements Runnable {
	public final ForegroundDispatchCardReader reader;

	public EnableForegroundRunnable(ForegroundDispatchCardReader reader) {
		this.reader = reader;
	}

	@Override
	public void run() {
		if (reader.sdkVersion < 19) {
			reader.techFilters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED), new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED), new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)};
			reader.nfcAdapter.enableForegroundDispatch(reader.activity, reader.pendingIntent, reader.techFilters, null);
		}
	}
}
