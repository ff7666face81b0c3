/*
 * Reader-mode reader that keeps hold of its current card. readerCallback hands new tags to
 * processTag, but while a card is held it only tries to reconnect that card. enableReader and
 * disableReader do their work on a new thread that the caller joins, so each call returns once
 * reader mode has changed; both do nothing below SDK 19.
 */
package app.nfc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import com.privevia.cards.CardReaderListener;

import java.io.IOException;

@SuppressLint("NewApi")
public class IsoDepReaderModeCardReader extends BaseCardReader {
	public int presenceInterval = 2000;
	/**
	 * With no card held, the tag is processed. With a held card that has dropped, reconnect is
	 * tried first, and only if it fails is the held card dropped and the new tag processed. A
	 * held, connected card makes the new tag be ignored.
	 */
	public NfcAdapter.ReaderCallback readerCallback = new NfcAdapter.ReaderCallback() {
		@Override
		public void onTagDiscovered(final Tag tag) {
			if (isoDep == null) {
				processTag(tag, dispatchEnabled);
			} else {
				if (!isoDep.isConnected()) {
					try {
						isoDep.connect();
					} catch (IOException e) {
						isoDep = null;
						processTag(tag, dispatchEnabled);
					}
				}
			}
		}
	};

	public IsoDepReaderModeCardReader(Activity activity, CardReaderListener listener) {
		super(activity, listener);
	}


	@Override
	public void restart() {
		// With no card, reader mode is re-armed after a 150 ms pause; with a card, its link is
		// closed and reopened. Any failure clears isoDep so the next tag is processed afresh.
		try {
			if (isoDep == null) {
				disableReader();
				int interval = 150;
				int presence = presenceInterval;
				enableReader(interval, presence);
			} else {
				isoDep.close();
				isoDep.connect();
			}
		} catch (Exception e) {
			isoDep = null;
		}

	}

	public final void enableReader(final int interval, final int presence) {
		Thread thread = new Thread(new Runnable() {
			@TargetApi(19)
			@Override
			public void run() {
				if (sdkVersion < 19)
					return;
				// Polls NFC-A only, skips the NDEF check and mutes the platform sounds.
				int flags = NfcAdapter.FLAG_READER_NFC_A
						| NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK
						| NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS;
				Bundle extras = new Bundle();
				// A presence value of 0 or less leaves the platform's own presence-check delay.
				if (presence > 0)
					extras.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, presence);
				if (nfcAdapter != null) {
					if (interval > 0)
						try {
							Thread.sleep(interval);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					nfcAdapter.enableReaderMode(activity, readerCallback, flags, extras);
					dispatchEnabled = true;
				}
			}
		});
		try {
			thread.start();
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void pause() {
		if (nfcAdapter != null) {
			disableReader();
		}
	}

	public final void disableReader() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (sdkVersion < 19)
					return;
				if (nfcAdapter != null && !activity.isDestroyed()) {
					// dispatchEnabled is cleared first, so tags arriving afterwards still set
					// isoDep but are not passed to handleIsoDep.
					dispatchEnabled = false;
					nfcAdapter.disableReaderMode(activity);
				}
			}
		});
		try {
			thread.start();
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resume() {
		if (nfcAdapter != null) {
			try {
				// Resuming enables reader mode at once, without the 150 ms pause used by restart.
				enableReader(0, presenceInterval);
				nfcEnabled = nfcAdapter.isEnabled();
			} catch (Exception e) {
				nfcEnabled = false;
			}
		}
	}
}
