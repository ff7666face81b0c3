/*
 * Default DeviceListener in which every method does nothing, returns null or false, or throws. It
 * also keeps a busy flag that is read under the object's lock, and a reference to another adapter
 * that callers can set and read back.
 */
package app.bluetooth.device;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.entity.ChannelType;
import com.privevia.rechargesdk.entity.CmdType;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.listener.DeviceCallbackListener;
import com.privevia.rechargesdk.listener.DeviceListener;

import app.error.StatusCodeException;
import app.exception.CommandException;

import java.util.List;

public class DeviceListenerAdapter implements DeviceListener {
    /**
     * Nothing in this class sets the flag, so it stays false unless other code changes it.
     */
    public boolean mBusy = false;
    /**
     * Only stored and returned by the getter; no method here calls into it.
     */
    public DeviceListenerAdapter mInnerDeviceManager;

    public DeviceListenerAdapter getInnerDeviceManager() {
        return mInnerDeviceManager;
    }

    /**
     * Synchronized, so a reader sees a value written under the same lock.
     */
    public synchronized boolean isBusy() {
        return this.mBusy;
    }

    public void setInnerDeviceManager(DeviceListenerAdapter deviceListenerAdapter) {
        this.mInnerDeviceManager = deviceListenerAdapter;
    }

    /**
     * Returns null without sending anything, so callers must treat null as no reply.
     */
    public String executeCommand(String command) {
        return null;
    }

    public List<PbocCmd> executePbocCmds(List<PbocCmd> list, ChannelType channelType, CmdType cmdType) {
        throw null;
    }

    /**
     * Blocking form of the callback-based card read below; here it returns null without touching a
     * device.
     */
    public CardInfo_GuoBiao getCardInformation() throws CommandException, StatusCodeException {
        return null;
    }

    @Override
    public void getCardInformation(CallBack<CardInfo_GuoBiao> callBack) {
        throw null;
    }

    public String getDeviceConnectAddress() {
        return null;
    }

    public String getDeviceNo() {
        throw null;
    }

    /**
     * The callback is never invoked, so a caller waiting on it gets no result.
     */
    @Override
    public void getDeviceNo(CallBack<String> callBack) {
    }

    @Override
    public void getDevicePower(CallBack<String> callBack) {
        throw null;
    }

    @Override
    public void getDeviceVersion(CallBack<String> callBack) {
    }

    /**
     * No random value is produced by this default.
     */
    @Override
    public String getRandom() {
        return null;
    }

    @Override
    public void initAuth() {
    }

    /**
     * Claims no encryption.
     */
    @Override
    public boolean isEncry() {
        return false;
    }

    /**
     * Empty body: the callback is never called for either transCommand variant or the TLV and
     * channel variants below.
     */
    @Override
    public void transCommand(List<PbocCmd> list, ChannelType channelType, CmdType cmdType, CallBack<List<PbocCmd>> callBack) {
    }

    @Override
    public void transChannelCommand(String command, CallBack<String> callBack) {
    }

    @Override
    public void transCommand(PbocCmd pbocCmd, ChannelType channelType, CmdType cmdType, CallBack<PbocCmd> callBack) {
    }

    @Override
    public void transTLVCommand(String tlv, ChannelType channelType, CmdType cmdType, CallBack<String> callBack) {
    }

    /**
     * The listener is dropped; nothing is registered.
     */
    public void addDeviceCallBackListener(DeviceCallbackListener deviceCallbackListener) {
    }
}
