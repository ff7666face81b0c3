/*
 * Base for the NFC card readers, holding the adapter, activity, listener and the current card in
 * the shared volatile isoDep field. A tag reaches processTag, which stores an IsoDep tag in isoDep
 * and, when dispatch is on, runs handleIsoDep on a new thread; handleIsoDep connects, starts a
 * watcher that reports card presence to the listener, then passes the card and its ID to
 * OnOpenCard. transceive, and through it transceiveText and executeCommands, send APDUs to
 * whatever isoDep holds. When a connect fails or the card leaves, restart is called, which the
 * subclasses override to re-arm reading.
 */
package app.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.os.Build;

import app.crypto.ApduCodec;
import app.error.StatusCodeException;
import app.config.NfcErrorMessages;
import app.log.MessageUtils;

import com.privevia.cards.BaseUtil;
import com.privevia.cards.CardReaderListener;
import com.privevia.log.LogUtil;
import com.privevia.rechargesdk.cmd.PbocCmd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseCardReader {
	public boolean nfcEnabled = false;
	public boolean dispatchEnabled = true;
	public NfcAdapter nfcAdapter;
	public Activity activity;
	public int sdkVersion;
	public PendingIntent pendingIntent;
	public volatile IsoDep isoDep;
	public IntentFilter[] techFilters;
	public CardReaderListener listener;

	/**
	 * Takes and returns hex text; any failure, including having no card, is printed and returns an
	 * empty string.
	 */
	public String transceiveText(String apdu) {
		String apduResult = "";
		try {
			byte[] cmd1 = ApduCodec.hexToBytes(apdu);
			byte[] res;
			res = transceive(cmd1);
			apduResult = ApduCodec.bytesToHex(res);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return apduResult;
	}

	/**
	 * Sends the commands in list order, skipping null entries and entries without bytes; only
	 * commands marked isBack get their reply attached and appear in the result.
	 */
	public synchronized List<PbocCmd> executeCommands(int timeout, List<PbocCmd> cmds) throws StatusCodeException, IOException {
		List<PbocCmd> result = new ArrayList<>();
		if (cmds == null) {
			throw new StatusCodeException(1003, NfcErrorMessages.getErrorMessage(1003));
		}
		PbocCmd pbocCmd;
		boolean isTxr;
		byte[] apdu;
		byte[] res;
		String sw12;
		for (int i = 0; i < cmds.size(); i++) {
			pbocCmd = cmds.get(i);
			if (pbocCmd != null && pbocCmd.getCmd() != null) {
				res = transceive(pbocCmd.getCmd());
				if (pbocCmd.isBack()) {
					pbocCmd.setReply(res);
					result.add(pbocCmd);
				}
				sw12 = BaseUtil.bytesToHexString(res);
				LogUtil.i("BaseCardReader", MessageUtils.newStringBuilder("可接着执行:").append(pbocCmd.isContinueRun()).append(",指令:").append(BaseUtil.bytesToHexString(pbocCmd.getCmd())).append(",结果=").append(sw12).toString());
				// Success means the reply ends in status word 9000: byte -112 is 0x90, so a reply
				// ending 90 00 gives isTxr true.
				isTxr = res != null && res[res.length - 2] == -112 && res[res.length - 1] == 0;
				// A failed status stops the batch only when the command is not marked
				// continue-run; the replies gathered so far are not returned when this throws.
				if (!isTxr && !pbocCmd.isContinueRun()) {
					throw new StatusCodeException(1004, MessageUtils.concat("指令交互错误,返回指令为:", sw12));
				}
			}
		}
		return result;
	}

	/**
	 * If connect fails, restart re-arms reading and the second isConnected check returns early.
	 */
	public synchronized void handleIsoDep(final IsoDep isoDep) {
		if (!isoDep.isConnected()) {
			try {
				isoDep.connect();
			} catch (Exception e) {
				restart();
			}
		}
		if (!isoDep.isConnected()) {
			return;
		}
		// The watcher polls every 100 ms, reporting true on each tick; once the link drops it
		// reports false, clears isoDep so transceive fails with code 1002, and restarts reading.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isoDep.isConnected()) {
					listener.OnCardConnected(true);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				listener.OnCardConnected(false);
				BaseCardReader.this.isoDep = null;
				// 卡片移开，重启读卡
				restart();
			}
		}).start();
		isoDep.setTimeout(30000);
		byte[] tagId = isoDep.getTag().getId();
		listener.OnOpenCard(isoDep, BaseUtil.bytesToHexString(tagId));
	}

	/**
	 * Without an NFC adapter, nfcEnabled stays false and pendingIntent stays null. The
	 * PendingIntent reopens this same activity with SINGLE_TOP, so tag intents arrive through
	 * onNewIntent.
	 */
	public BaseCardReader(Activity activity, CardReaderListener listener) {
		this.activity = activity;
		this.listener = listener;
		nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
		// The SDK level is kept as an int so the subclasses can compare it with 19.
		sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		if (nfcAdapter != null) {
			nfcEnabled = nfcAdapter.isEnabled();
			pendingIntent = PendingIntent.getActivity(this.activity, 0, new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		}
	}

	public void onNewIntent(Intent intent) {

	}

	// Implemented by the reader subclasses
	public void resume() {
		throw null;
	}

	// Implemented by the reader subclasses
	public void pause() {
		throw null;
	}

	// Implemented by the reader subclasses
	public void restart() {
		throw null;
	}

	public synchronized void processTag(final Tag tag, final boolean dispatch) {
		LogUtil.i("BaseCardReader", "solveTag");
		if (tag == null) {
			return;
		}
		// The tag's technologies are found by searching its string form for the tech class names.
		if (tag.toString().contains(IsoDep.class.getName())) {
			IsoDep tech = IsoDep.get(tag);
			// isoDep is set even when dispatch is false, so commands can still be sent without the
			// listener being told.
			isoDep = tech;
			if (tech != null) {
				final IsoDep tech2 = tech;
				// handleIsoDep runs on its own thread, so the caller does not wait for connect.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (dispatch) {
								handleIsoDep(tech2);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				thread.start();
			}
		}

		// MIFARE Classic tags are only logged.
		if (tag.toString().contains(MifareClassic.class.getName())) {
			MifareClassic tech = MifareClassic.get(tag);
			if (tech != null) {
				LogUtil.i("test", "mifareClassic");
			}
		}
	}

	public final byte[] transceive(byte[] command) throws StatusCodeException, IOException {
		// isoDep is read once into a local, so the watcher clearing the field between the null
		// check and the send cannot break the call.
		IsoDep dep = isoDep;
		boolean hasIsoDep = dep != null;
		if (!hasIsoDep) {
			throw new StatusCodeException(1002, NfcErrorMessages.getErrorMessage(1002));
		}
		LogUtil.i("BaseCardReader", MessageUtils.newStringBuilder("nfc send:").append(BaseUtil.bytesToHexString(command)).toString());
		byte[] res = dep.transceive(command);
		LogUtil.i("BaseCardReader", MessageUtils.newStringBuilder("nfc recv:").append(BaseUtil.bytesToHexString(res)).toString());
		return res;
	}
}
