/*
 * Issues and activates a card and OBU for one order, alternating blocking Retrofit server calls
 * with APDU commands sent through BtDeviceHelper on the ICC and A7 channels. issueCard checks the
 * order, the card and the OBU serial, then enters a chain at the step named by the server's
 * nextInterface: write0016, write0015 with writeCard, writeVehicle on DF01, then activate on EF01
 * with writeObu. Each step calls the next one. State gathered along the way lives in fields shared
 * by all methods. Each server write is preceded by a fresh random from the chip it targets and is
 * wrapped in a keep-alive.
 */
package app.bluetooth.device;

import android.text.TextUtils;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.log.LogUtil;
import com.privevia.rechargesdk.entity.ActiveResult;
import com.privevia.rechargesdk.entity.BaseModel;
import com.privevia.rechargesdk.entity.CardConfirmResult;
import com.privevia.rechargesdk.entity.CmdType;
import com.privevia.rechargesdk.entity.DataObjectModel;
import com.privevia.rechargesdk.entity.InstructionsBean;
import com.privevia.rechargesdk.entity.OrderInfo;
import com.privevia.rechargesdk.manager.BtDeviceHelper;

import app.sdk.apdu.ApduCommandFactory;
import app.error.ReaderException;
import app.error.ResponseException;
import app.recharge.network.RetrofitClientFactory;

import retrofit2.Response;

import java.io.IOException;

public class IssueProgress {

    /**
     * Holder idiom: the shared instance is created when this nested class is first used, under the
     * JVM's class-initialisation guarantee.
     */
    static class InstanceHolder {
        public static final IssueProgress instance = new IssueProgress();
    }

    /**
     * Inputs saved by issueCard; the fields below are filled from the order query or from chip
     * reads and are read by the later steps.
     */
    public String orderNo;
    public String vehiclePlate;
    public int vehiclePlateColor;
    public String listNo;
    public String serialNumber;
    public String cardNo;
    /**
     * Entry step from the order query: 0 means already activated, 1 to 4 choose where the chain
     * starts, anything else is rejected.
     */
    public int nextInterface;
    /**
     * Eight hex characters from the latest fetchRandom; every fetch overwrites it, so each server
     * write sends the random taken just before it.
     */
    public String randomNumber;
    public int keyVersion;
    public int keyIndex;
    public CardInfo_GuoBiao cardInfo;
    /**
     * Set by finishIssue, which every non-throwing path of issueCard reaches.
     */
    public ActiveResult result;

    public ActiveResult issueCard(String orderNo, String vehiclePlate, int vehiclePlateColor) throws ReaderException, ResponseException, IOException {
        this.orderNo = orderNo;
        this.vehiclePlate = vehiclePlate;
        this.vehiclePlateColor = vehiclePlateColor;
        //1.检查订单
        Response<DataObjectModel<OrderInfo>> call = RetrofitClientFactory.Holder.instance.cardIssueApi.query(this.orderNo, this.vehiclePlate, this.vehiclePlateColor).execute();
        // checkResponse must pass before getModule is read: it rejects a null body and a success
        // flag of "F".
        checkResponse(call.body());
        OrderInfo orderInfo = call.body().getModule();
        LogUtil.e("IssueProgress", "checkOrder: " + orderInfo);
        listNo = orderInfo.getListNo();
        serialNumber = orderInfo.getSerialNumber();
        cardNo = orderInfo.getCardNo();
        nextInterface = orderInfo.getNextInterface();

        //2.检查卡
        CardInfo_GuoBiao cardInfo = BtDeviceHelper.getInstance().getCardInformation();
        // A failed card read aborts with code 358 before anything is written.
        if (cardInfo == null) {
            throw new ReaderException("358", "卡片读取失败");
        }
        // An order with a blank card number accepts any card; otherwise the card read must match
        // it.
        if (!TextUtils.isEmpty(cardNo) && !cardNo.equals(cardInfo.getCardNo())) {
            throw new ReaderException("302", "卡号不一致,请更换卡片,卡号：" + cardInfo.getCardNo());
        }
        this.cardInfo = cardInfo;
        String responseStr = BtDeviceHelper.getInstance().executeA7Command("00A40000023F00", CmdType.PLAIN);
        checkCommandResult(responseStr, true);

        // read key version, key index and serial number from the OBU
        responseStr = BtDeviceHelper.getInstance().executeA7Command("00B0810063", CmdType.PLAIN);
        // The checked reply is kept because the key and serial fields are sliced from it.
        responseStr = checkCommandResult(responseStr, true);

        // Offsets count hex characters: 16–17 are the key version byte, 18–19 the key index, 20–35
        // the 8-byte serial. For example "0A" at 16 gives keyVersion 10 and "03" at 18 gives
        // keyIndex 3.
        String keyVersionStr = responseStr.substring(16, 18);
        keyVersion = Integer.parseInt(keyVersionStr, 16);
        String keyIndexStr = responseStr.substring(18, 20);
        keyIndex = Integer.parseInt(keyIndexStr, 16);
        String serialNumberRead = responseStr.substring(20, 36);
        // As with the card number, a blank serial in the order accepts whatever serial the OBU
        // returns.
        if (!TextUtils.isEmpty(serialNumber) && !serialNumber.equals(serialNumberRead)) {
            throw new ReaderException("302", "obu序列号与订单不符,请更换obu,读取到序列号：" + serialNumberRead);
        }
        // From here the fields hold the values actually read, and these are what later server
        // calls send.
        cardNo = this.cardInfo.getCardNo();
        serialNumber = serialNumberRead;
        // Because each step calls the next, case 1 runs every step from write0016 to writeObu,
        // while case 4 runs only activation and OBU confirmation.
        switch (nextInterface) {
            case 0:
                throw new ReaderException("302", "该车牌号已经激活");
            case 1:
                responseStr = BtDeviceHelper.getInstance().executeIccCommand("00A40000023F00", CmdType.PLAIN);
                checkCommandResult(responseStr, true);
                // The random comes from the ICC channel because write0016's instructions are sent
                // back on that channel.
                fetchRandom(true);
                BtDeviceHelper.getInstance().startKeepAlive(2);
                Response<DataObjectModel<InstructionsBean>> call1;
                // The finally block stops the keep-alive even when the request or its check
                // throws.
                try {
                    call1 = RetrofitClientFactory.Holder.instance.cardIssueApi.write0016(this.listNo, this.cardNo, this.cardInfo.getType(), this.cardInfo.getVersionNo() + "", "AB123456", this.randomNumber, this.orderNo).execute();
                    checkResponse(call1.body());
                } finally {
                    BtDeviceHelper.getInstance().stopKeepAlive();
                }
                // Instructions and MAC are joined into one command string for the card.
                String instructions = call1.body().getModule().getRespInstructions() + call1.body().getModule().getRespMac();
                checkCommandResult(BtDeviceHelper.getInstance().executeIccCommand(instructions, CmdType.PLAIN), false);
                issueIccPath();
                break;
            case 2:
                issueIccPath();
                break;
            case 3:
                issueDf01Path();
                break;
            case 4:
                finishIssue();
                break;
            default:
                throw new ReaderException("302", "检查订单返回参数错误");
        }
        return result;
    }

    /**
     * Vehicle data step: selects DF01 on the A7 channel, takes a random there, sends
     * writeVehicle's instructions plus MAC, then goes on to finishIssue.
     */
    public final void issueDf01Path() throws ReaderException, ResponseException, IOException {
        String responseStr = BtDeviceHelper.getInstance().executeA7Command("00A4000002DF01", CmdType.PLAIN);
        checkCommandResult(responseStr, true);
        fetchRandom(false);
        // In this class the argument follows the channel of the preceding random: 1 after A7, 2
        // after ICC.
        BtDeviceHelper.getInstance().startKeepAlive(1);
        Response<DataObjectModel<InstructionsBean>> call;
        try {
            call = RetrofitClientFactory.Holder.instance.cardIssueApi.writeVehicle(this.listNo, this.keyVersion, this.keyIndex, this.serialNumber, "12345678", "内蒙", this.randomNumber, this.orderNo).execute();
        } finally {
            BtDeviceHelper.getInstance().stopKeepAlive();
        }
        // Unlike the ICC steps, the body is checked only after the keep-alive has stopped.
        checkResponse(call.body());
        String instructions = call.body().getModule().getRespInstructions() + call.body().getModule().getRespMac();
        checkCommandResult(BtDeviceHelper.getInstance().executeA7Command(instructions, CmdType.PLAIN), false);
        finishIssue();
    }

    /**
     * Selects the root and then EF01 on the A7 channel before taking the random, so activation
     * runs against that file.
     */
    public final void finishIssue() throws ReaderException, ResponseException, IOException {
        String responseStr;
        responseStr = BtDeviceHelper.getInstance().executeA7Command("00A40000023F00", CmdType.PLAIN);
        checkCommandResult(responseStr, true);
        responseStr = BtDeviceHelper.getInstance().executeA7Command("00A4000002EF01", CmdType.PLAIN);
        checkCommandResult(responseStr, true);
        fetchRandom(false);
        BtDeviceHelper.getInstance().startKeepAlive(1);
        Response<DataObjectModel<InstructionsBean>> call;
        try {
            call = RetrofitClientFactory.Holder.instance.cardIssueApi.activate(this.listNo, this.keyIndex, this.serialNumber, this.randomNumber, this.orderNo).execute();
        } finally {
            BtDeviceHelper.getInstance().stopKeepAlive();
        }
        checkResponse(call.body());
        String instructions = call.body().getModule().getRespInstructions() + call.body().getModule().getRespMac();
        checkCommandResult(BtDeviceHelper.getInstance().executeA7Command(instructions, CmdType.PLAIN), false);
        // writeObu is the last server call; if it fails, result is not updated and keeps any
        // earlier value.
        Response<DataObjectModel<CardConfirmResult>> call2 = RetrofitClientFactory.Holder.instance.cardIssueApi.writeObu(this.listNo, this.serialNumber, this.orderNo).execute();
        checkResponse(call2.body());
        ActiveResult result = new ActiveResult();
        result.setSerialNumber(serialNumber);
        result.setVehiclePlate(vehiclePlate);
        result.setVehiclePlateColor(vehiclePlateColor);
        this.result = result;
    }

    /**
     * Card step: sends ApduCommandFactory's init command and takes a card random. It sends
     * write0015's instructions, confirms with writeCard, then moves to the OBU's DF01 step.
     */
    public final void issueIccPath() throws ReaderException, ResponseException, IOException {
        String command = ApduCommandFactory.getInitCommand();
        checkCommandResult(BtDeviceHelper.getInstance().executeIccCommand(command, CmdType.PLAIN), true);
        fetchRandom(true);
        BtDeviceHelper.getInstance().startKeepAlive(2);
        Response<DataObjectModel<InstructionsBean>> call;
        try {
            call = RetrofitClientFactory.Holder.instance.cardIssueApi.write0015(this.listNo, this.cardNo, this.cardInfo.getType(), this.cardInfo.getVersionNo() + "", this.randomNumber, this.orderNo).execute();
            checkResponse(call.body());
        } finally {
            BtDeviceHelper.getInstance().stopKeepAlive();
        }
        String instructions = call.body().getModule().getRespInstructions() + call.body().getModule().getRespMac();
        checkCommandResult(BtDeviceHelper.getInstance().executeIccCommand(instructions, CmdType.PLAIN), false);
        Response<DataObjectModel<CardConfirmResult>> call2 = RetrofitClientFactory.Holder.instance.cardIssueApi.writeCard(this.listNo, this.cardNo, this.cardInfo.getType(), this.orderNo).execute();
        checkResponse(call2.body());
        issueDf01Path();
    }

    /**
     * The same random request goes to the card when isIccCommand is true and to the A7 channel
     * otherwise.
     */
    public final void fetchRandom(boolean isIccCommand) throws ResponseException {
        String response = isIccCommand ? BtDeviceHelper.getInstance().executeIccCommand("0084000004", CmdType.PLAIN) : BtDeviceHelper.getInstance().executeA7Command("0084000004", CmdType.PLAIN);
        response = checkCommandResult(response, true);
        // Takes the first 8 hex characters of the checked reply, for example "1A2B3C4D9000" gives
        // "1A2B3C4D"; a reply shorter than 8 characters throws StringIndexOutOfBoundsException.
        randomNumber = response.substring(0, 8);
        LogUtil.e("IssueProgress", "随机数: " + randomNumber);

    }

    /**
     * A null body throws code 500, and a flag equal to "F" throws the server's own code and
     * message. Any other flag passes, including null.
     */
    public final void checkResponse(BaseModel response) throws ReaderException {
        if (response == null) {
            throw new ReaderException("500", "服务器响应失败");
        } else if ("F".equals(response.getSuccess())) {
            throw new ReaderException(response.getErrorCode(), response.getMessage());
        }
    }

    /**
     * Returns BtDeviceHelper.checkCommondResult's value, which callers slice as reply data.
     */
    public final String checkCommandResult(String commandResult, boolean continueCommand) throws ResponseException {
        return BtDeviceHelper.getInstance().checkCommondResult(commandResult, continueCommand);
    }
}
