/*
 * Singleton NFC device manager: init picks a card reader by API level and wires
 * cardReaderListener, which fans reader events out to the registered NfcDeviceCallbackListeners.
 * The hosting activity must call init, then onResume and onPause, which resume or pause the reader
 * and register or unregister the battery receiver whose readings getDevicePower reports. Card
 * reads build a list of PbocCmd, run it through executePbocCmds, check the reply count against
 * countBackCmds and parse the replies by position. readTradeRecords builds on getCardInformation
 * and keeps only successful, non-empty record replies.
 */
package app.bluetooth.device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.cards.CardReaderListener;
import com.privevia.cards.TradeRecord;
import com.privevia.log.LogUtil;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.entity.ChannelType;
import com.privevia.rechargesdk.entity.CmdType;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.listener.NfcCallback;
import com.privevia.rechargesdk.listener.NfcDeviceCallbackListener;
import com.privevia.rechargesdk.listener.NfcDeviceListener;

import app.builder.CardReply;
import app.sdk.apdu.ApduCommandFactory;
import app.crypto.ApduCodec;
import app.config.NfcErrorMessages;
import app.config.ResultCodes;
import app.error.StatusCodeException;
import app.exception.CommandException;
import app.nfc.BaseCardReader;
import app.nfc.ForegroundDispatchCardReader;
import app.nfc.IsoDepReaderModeCardReader;
import app.nfc.ReaderModeCardReader;

import java.util.ArrayList;
import java.util.List;

import static com.privevia.cards.BaseUtil.bytesToHexString;
import static com.privevia.cards.BaseUtil.hexStringToBytes;

public class NfcDeviceManager extends DeviceListenerAdapter implements NfcDeviceListener {

	public static NfcDeviceManager instance;

	/**
	 * Creates the shared instance on first call; the method is synchronized, so concurrent first
	 * callers get the same object.
	 */
	public static synchronized NfcDeviceManager getInstance() {
		if (instance == null) {
			synchronized (NfcDeviceManager.class) {
				if (instance == null) {
					instance = new NfcDeviceManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Kept free of duplicates by addNfcCallBackListener; every reader event is delivered to each
	 * entry in insertion order.
	 */
	public List<NfcDeviceCallbackListener> listeners = new ArrayList<NfcDeviceCallbackListener>();

	public BaseCardReader reader;

	public BatteryReceiver batteryReceiver;

	/**
	 * Empty until the first battery broadcast arrives; getDevicePower treats empty as failure.
	 */
	public String batteryLevel = "";

	public Context context;

	@Override
	public void init(Context context) {
		// The context must be an Activity, since every reader is built with a cast. API levels
		// above KITKAT (19) get the IsoDep reader-mode reader, exactly 19 gets
		// ReaderModeCardReader, and older ones use foreground dispatch.
		this.context = context;
		// initialization card reader
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT)
			reader = new IsoDepReaderModeCardReader((Activity) context, cardReaderListener);
		else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT)
			reader = new ReaderModeCardReader((Activity) context, cardReaderListener);
		else
			reader = new ForegroundDispatchCardReader((Activity) context, cardReaderListener);
		// A missing or disabled adapter is reported to listeners as error 1005, but init still
		// finishes, so lifecycle calls keep working.
		if (!isSupportNfc(context)) {
			LogUtil.i("NfcDeviceManager", "Nfc is not support.");
			cardReaderListener.OnException(1005, new Exception(
					NfcErrorMessages.getErrorMessage(1005)));
		}
		LogUtil.i("NfcDeviceManager", "nfc init finish");
		
		// The receiver is created only here, so onResume can register it only after init.
		batteryReceiver = new BatteryReceiver();
	}

	public CardReaderListener cardReaderListener = new CardReaderListener() {

		@Override
		public void OnOpenCard(IsoDep tech, String statusWord) {
			LogUtil.i("NfcDeviceManager", statusWord);
			// Every listener gets onReady once the card is opened; the status word is only logged.
			for (int i = 0; i < listeners.size(); i++) {
				NfcDeviceCallbackListener item = listeners.get(i);
				item.onReady();
			}
		}

		@Override
		public void OnReadCardRecords(IsoDep tech, List<TradeRecord> records) {

		}

		@Override
		public void OnReadCard(IsoDep tech, CardReply ci) {

		}

		@Override
		public void OnException(int code, Exception e) {
			for (int i = 0; i < listeners.size(); i++) {
				NfcDeviceCallbackListener item = listeners.get(i);
				item.onError(code, e.getMessage(), null);
			}
		}

		@Override
		public void OnCardConnected(boolean conneted) {
			// Only a lost connection is forwarded; true produces no callback.
			if (!conneted) {
				for (int i = 0; i < listeners.size(); i++) {
					NfcDeviceCallbackListener item = listeners.get(i);
					item.onCardDisconnected();
				}
			}
		}
	};

	@Override
	public void onNewIntent(Intent intent) {
		if (reader != null)
			reader.onNewIntent(intent);
	}

	@Override
	public void onResume() {
		// A null context means init has not run; the exception is printed and neither the reader
		// nor the receiver is touched.
		if (context != null) {
			if (reader != null)
				reader.resume();

			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
			// at once and fills batteryLevel.
			context.registerReceiver(batteryReceiver, filter);
		} else {
			try {
				throw new Exception("must call init() first.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		try {
			if (reader != null)
				reader.pause();
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, for example on onPause without a prior onResume; that case is caught and
			// printed.
			context.unregisterReceiver(batteryReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		try {
			if (reader != null) {
				reader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String executeCommand(String command) {
		// Requires a reader, that is init called and onDestroy not yet called.
		return reader.transceiveText(command);
	}

	@Override
	public void addNfcCallBackListener(NfcDeviceCallbackListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public boolean isSupportNfc(Context context) {
		NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
		NfcAdapter adapter = manager.getDefaultAdapter();
		// True only when the device has an adapter and it is switched on.
		return adapter != null && adapter.isEnabled();
	}

	@Override
	public void removeNfcCallBackListener(NfcDeviceCallbackListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	@Override
	public List<PbocCmd> executePbocCmds(List<PbocCmd> cmds, ChannelType channel, CmdType encryType) {
		try {
			// A null list becomes StatusCodeException 1003; every Throwable is rethrown unchanged,
			// so checked exceptions escape without a throws clause.
			if (cmds == null) {
				throw new StatusCodeException(1003, NfcErrorMessages.getErrorMessage(1003));
			}

			return reader.executeCommands(0, cmds);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so this throws the original object with its real type.
		throw (T) thrown;
	}

	@Override
	public boolean isEncry() {
		return false;
	}

	/**
	 * 读取设备deviceNo
	 */
	@Override
	public String getDeviceNo() {

		String deviceNo = "123456";

		if (context == null) {
			cardReaderListener.OnException(1007,
					new Exception(NfcErrorMessages.getErrorMessage(1007)));
			return null;
		}

		return deviceNo;
	}

	public class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			int status = intent.getIntExtra("status", 0);
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

			// Example: level 45 and scale 100 give 45; level 3 and scale 5 give 60; a missing or
			// nonpositive extra gives -1.
			int batteryPercent = (level < 0 || scale <= 0) ? -1 : level * 100 / scale;
			String message = "";
			if (batteryPercent < 20 && status == BatteryManager.BATTERY_STATUS_CHARGING) {
				message += batteryPercent + ",当前正在充电...";
				LogUtil.i("NfcDeviceManager", message);
			} else if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
				message += batteryPercent + ",当前正在充电...";
				LogUtil.i("NfcDeviceManager", message);
			} else {
				message += batteryPercent;
				LogUtil.i("NfcDeviceManager", message);
			}

			// Stored as a bare number such as "45", or "-1" when extras are missing;
			// getDevicePower adds the percent sign.
			batteryLevel = batteryPercent + "";
		}
	}

	/**
	 * 读取卡信息
	 */
	@Override
	public CardInfo_GuoBiao getCardInformation() throws CommandException, StatusCodeException {

		// Builds a fixed seven-command script, runs it in one batch and fills the card info from
		// the returned replies.
		CardInfo_GuoBiao ciGuoBiao = new CardInfo_GuoBiao();

		List<PbocCmd> cmds = new ArrayList<PbocCmd>();
		PbocCmd cmd_reset = null;
		PbocCmd cmd_selectPboc = null;
		PbocCmd cmd_0015;
		PbocCmd cmd_0002;
		PbocCmd cmd_0016;
		PbocCmd cmd_0019;
		PbocCmd cmd_readerBalance = null;

		cmd_reset = new PbocCmd(hexStringToBytes(ApduCommandFactory.getSelectCommand()), false, true);
		String AID1001 = bytesToHexString(new byte[]{});
		cmd_selectPboc = new PbocCmd(hexStringToBytes(AID1001), true, true);
		cmd_0015 = new PbocCmd(hexStringToBytes(ApduCommandFactory.getReadCommand()), true, true);
		cmd_0002 = new PbocCmd(hexStringToBytes(ApduCommandFactory.getQueryCommand()), true, false);
		cmd_0016 = new PbocCmd(hexStringToBytes(ApduCommandFactory.getCheckCommand()), true, false);
		cmd_0019 = new PbocCmd(hexStringToBytes(ApduCommandFactory.read0019Command()), true, false);
		cmd_readerBalance = new PbocCmd(hexStringToBytes(""), true, false);

		cmds.add(cmd_reset);
		cmds.add(cmd_selectPboc);
		cmds.add(cmd_0015);
		cmds.add(cmd_0002);
		cmds.add(cmd_0016);
		cmds.add(cmd_0019);
		cmds.add(cmd_readerBalance);

		List<PbocCmd> pboccmds = executePbocCmds(cmds, null, CmdType.PLAIN);
		// The returned list must have exactly one entry per command whose isBack() is true; any
		// other size is error 1006.
		int back_cmd_count = countBackCmds(cmds);
		if (back_cmd_count != pboccmds.size()) {
			throw new StatusCodeException(1006,
					NfcErrorMessages.getErrorMessage(1006));
		}

		// Only the commands marked back are returned, in order: select, 0015, 0002, 0016, ...
		ciGuoBiao.setOrifile0015(bytesToHexString(pboccmds.get(1).getReply()));
		// The raw 0015 reply is kept as hex so readTradeRecords can take characters from it later.
		ciGuoBiao.read0015(pboccmds.get(1).getReply());
		ciGuoBiao.read0002(pboccmds.get(2).getReply());
		ciGuoBiao.read0016(pboccmds.get(3).getReply());

		return ciGuoBiao;
	}

	@Override
	public void getCardInformation(final CallBack<CardInfo_GuoBiao> callBack) {
		try {
			// A StatusCodeException maps to 354 with its own message; any other exception maps to
			// 358 with the standard message.
			callBack.onSuccess(getCardInformation());
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof StatusCodeException) {
				callBack.onFailure(354, e.getMessage(), false);
			} else {
				callBack.onFailure(358, ResultCodes.getResultMessage(358),
						false);
			}
		}
	}

	@Override
	public void getTradeRecords(final NfcCallback<List<TradeRecord>> callback) {
		try {
			callback.doOnSuccess(readTradeRecords());
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure carries isNext=false in the bundle.
			Bundle bundle = new Bundle();
			bundle.putBoolean("isNext", false);
			if (e instanceof StatusCodeException) {
				StatusCodeException statusCodeException = (StatusCodeException) e;
				callback.doOnFailure(statusCodeException.code,
						statusCodeException.getMessage(), bundle);
			} else if (e instanceof TagLostException) {
				// TagLostException means the card left the field mid-exchange and is reported as
				// 1001.
				callback.doOnFailure(1001, ((TagLostException) e).getMessage(), bundle);
			}else{
				callback.doOnFailure(0, e.getMessage(), bundle);
			}
		}
	}

	public final List<TradeRecord> readTradeRecords() throws Exception {
		CardInfo_GuoBiao ciGuoBiao = getCardInformation();
		// Integer division keeps the leading digits: 4401 / 100 = 44 passes, while 4501 gives 45
		// and fails with 4001.
		boolean nfcPboc = ciGuoBiao.getNetworkNo() / 100 == 44;

		if (!nfcPboc) {
			throw new StatusCodeException(4001,
					NfcErrorMessages.getErrorMessage(4001));
		}

		String tradeSn = "0";
		List<PbocCmd> cmds = new ArrayList<PbocCmd>();

		if (ciGuoBiao.getVersionNo() >= 0x40) {
			byte[] bytes = hexStringToBytes(ApduCodec.encode("123456".getBytes()));
		} else {
			// For versions below 0x40, hex characters 48 and 49 of the stored 0015 file, byte 24,
			// are taken.
			tradeSn = ciGuoBiao.getOrifile0015().substring(48, 50);
		}

		// Fifty record commands are queued, one for each pocNum from 1 to 50, and sent in a single
		// batch.
		for (int pocNum = 1; pocNum <= 50; pocNum++) {
			PbocCmd pcmd;

			byte[] hexStringToBytes = hexStringToBytes(bytesToHexString(new byte[]{}));

			pcmd = new PbocCmd(hexStringToBytes, true, true);
			cmds.add(pcmd);
		}

		int back_cmd_count = countBackCmds(cmds);
		List<PbocCmd> pboccmds = executePbocCmds(cmds, null, CmdType.PLAIN);
		if (back_cmd_count != pboccmds.size()) {
			throw new StatusCodeException(1006,
					NfcErrorMessages.getErrorMessage(1006));
		}

		List<TradeRecord> lstTradeRecords = new ArrayList<TradeRecord>();
		for (int i = 0; i < pboccmds.size(); i++) {
			TradeRecord tradeRecord = new TradeRecord();
			String reply = bytesToHexString(pboccmds.get(i).getReply());
			// A reply counts only if it ends with status 9000 and its body before that is neither
			// empty nor all zeros. Example: "9000" alone or "000000009000" is skipped.
			if (reply.endsWith("9000")) {
				if (!reply.substring(0, reply.length() - 4).matches("")
						&& !reply.substring(0, reply.length() - 4).matches("[0]+")) {
					// The hex round trip yields the same bytes, so read0018 gets the full reply
					// including the trailing 9000.
					tradeRecord.read0018(hexStringToBytes(bytesToHexString(pboccmds.get(i).getReply())));
					lstTradeRecords.add(tradeRecord);
				}
			}
		}

		return lstTradeRecords;
	}

	/**
	 * Counts the commands that expect a returned reply; callers compare this with the size of the
	 * result list.
	 */
	public final int countBackCmds(List<PbocCmd> cmds) {
		int back_cmd_count = 0;
		for (PbocCmd cmd : cmds) {
			if (cmd.isBack()) {
				back_cmd_count++;
			}
		}
		return back_cmd_count;
	}

	/*获取电池电量*/
	@Override
	public void getDevicePower(CallBack<String> callback) {
		// Before any battery broadcast this fails with code 0 and an empty message; otherwise it
		// returns, for example, "45%".
		if (TextUtils.isEmpty(batteryLevel))
			callback.onFailure(0, "", false);
		else
			callback.onSuccess(batteryLevel + "%");
	}
}
