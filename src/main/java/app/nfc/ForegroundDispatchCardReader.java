/*
 * Reader that gets tags through foreground dispatch. resume posts EnableForegroundRunnable to the
 * UI thread; pause posts DisableForegroundRunnable below SDK 19; restart posts both in that order.
 * Tag intents delivered to the activity must be forwarded to onNewIntent, which passes them to
 * processTag with dispatch on.
 */
package app.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import app.log.MessageUtils;

import com.privevia.cards.CardReaderListener;
import com.privevia.log.LogUtil;

public class ForegroundDispatchCardReader extends BaseCardReader {

	public ForegroundDispatchCardReader(Activity activity, CardReaderListener listener) {
		super(activity, listener);
	}

	@Override
	public void restart() {
		if (nfcAdapter != null && activity != null && sdkVersion < 19) {
			activity.runOnUiThread(new DisableForegroundRunnable(this));
		}
		if (nfcAdapter != null && activity != null) {
			try {
				activity.runOnUiThread(new EnableForegroundRunnable(this));
				// The runnable is only posted, so nfcEnabled reflects the adapter state at this
				// moment, not whether dispatch has been enabled yet.
				nfcEnabled = nfcAdapter.isEnabled();
			} catch (Exception e) {
				e.printStackTrace();
				nfcEnabled = false;
			}
		}
	}

	@Override
	public void resume() {
		if (nfcAdapter != null && activity != null) {
			try {
				activity.runOnUiThread(new EnableForegroundRunnable(this));
				nfcEnabled = nfcAdapter.isEnabled();
			} catch (Exception e) {
				e.printStackTrace();
				nfcEnabled = false;
			}
		}
	}

	@Override
	public void pause() {
		if (nfcAdapter != null && activity != null && sdkVersion < 19) {
			activity.runOnUiThread(new DisableForegroundRunnable(this));
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Only TAG_DISCOVERED intents are handled; tech and NDEF intents matched by the filters
		// are ignored here.
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			LogUtil.i("test", MessageUtils.newStringBuilder("tag:").append(tag.toString()).toString());
			processTag(tag, true);
		}
	}
}
