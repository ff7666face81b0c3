/*
 * Implements ReaderApi by wrapping SessionInit and M910bLib calls and mapping outcomes to integer
 * codes: the library's value on success, -2 when a SessionInit call throws, -1 for a failed search
 * or close, and -6 for a zero send count. Both constructors create the log files and copy mode
 * into SessionInit.counter, and mode 1 also sets up the USB monitor.
 */
package app.crypto;

import android.content.Context;
import android.util.Log;

import app.log.MessageUtils;
import app.log2.LogUtils;
import app.protocol.init.SessionInit;
import app.link.api.ReaderApi;
import model.obu.info.ApduResponse;
import model.obu.info.CardReadResult;
import etc.genvict.lib.M910bLib;

public class ReaderDevice implements ReaderApi{

	public Context context;
	public int mode = 0;
	public UsbMonitor usbMonitor;
	/**
	 * Leaves mode at 0, so SessionInit.counter becomes 0 and no USB setup happens.
	 */
	public ReaderDevice(Context context) {
		this.context = context;
		SessionInit.counter = mode;
		LogUtils.createEtcFile("com.log");
		LogUtils.createLogFile("handsetLog.txt");
	}

	public ReaderDevice(Context context, int mode) {
		this.context = context;
		LogUtils.createEtcFile("com.log");
		LogUtils.createLogFile("handsetLog.txt");
		this.mode = mode;
		SessionInit.counter = mode;
		context.getApplicationContext();
		// Only mode 1 opens the USB device, and only when the monitor reports it connected; init
		// failures are logged, not thrown, so construction still completes.
		if (mode == 1) {
			usbMonitor = UsbMonitor.getInstance(this.context);
			try {
				if (mode == 1) {
					usbMonitor.init();
					if (mode == 1) {
						if (usbMonitor.connected == true) {
							Log.i("genvict", "Usb connected!");
							usbMonitor.openDevice();
						} else {
							Log.i("genvict", "Usb disconnected!");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.appendLog("initSdk catch exception: " + e.getMessage());
			}

		}

	}

	@Override
	public int setMmi(boolean on_off, boolean power_down) {
		int retval = 0;
		try {
			retval = SessionInit.prepareLink(on_off, 0, power_down);
		} catch (Exception e) {
			e.printStackTrace();
			retval = -2;
		}
		return retval;
	}

	@Override
	public int sendCommand(int dsrc_num, int count, String[] send) {

		int retval = 0;
		// A zero count is refused with -6 before SessionInit is reached.
		if(count == 0){
			return -6;
		}
		try {
			retval = SessionInit.transferStrings(dsrc_num, count, send);
		} catch (Exception e) {
			e.printStackTrace();
			retval = -2;
		}
		return retval;
	}

	@Override
	public int closeDsrc() {
		try {
			// Only mode 0 closes DSRC; other modes return 0 without doing anything.
			if (mode == 0)
				M910bLib.DsrcClose();
		} catch (Exception e) {
			LogUtils.appendLog(MessageUtils.newStringBuilder(
					"dsrcClose catch exception: ")
					.append(e.getMessage()).toString());
			return -1;
		}
		return 0;
	}

	@Override
	public int findObu(CardReadResult readIC,ApduResponse obu_info) {
		int ret = 0;
		boolean result;
		try {
			result = SessionInit.initialiseSession(readIC,obu_info);
			if (result == true) {
				ret = 0;
			} else {
				ret = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.appendLog(MessageUtils.concat(
					"findObu catch exception: ", e.getMessage()));
			ret = -2;
		}
		return ret;
	}
}
