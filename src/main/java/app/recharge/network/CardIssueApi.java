package app.recharge.network;

import com.privevia.rechargesdk.entity.CardConfirmResult;
import com.privevia.rechargesdk.entity.DataObjectModel;
import com.privevia.rechargesdk.entity.InstructionsBean;
import com.privevia.rechargesdk.entity.OrderInfo;

import f.b.o;

/**
 * Card issuing calls, each bound to a path under cardIssue/. Every method except query takes a
 * listNo. Several quoted keys differ from their Java parameter names. In writeVehicle, obuId is
 * keyed "serialNumber", obuIssuerId "obuId", obuIssueChannel "supplier" and sendChannel
 * "issueChannel". In writeObu, cardNo is keyed "serialNumber". contractVersionNo is keyed
 * "contractVersion" in writeVehicle and activate. When editing, keep each quoted key with its
 * parameter, and match callers against the quoted keys rather than the Java names. Most parameters
 * are Strings passed by position, so the compiler cannot catch two swapped arguments, such as
 * obuId and obuIssuerId.
 */
public interface CardIssueApi {
    /**
     * 查询发卡
     * @param channel 通道编号
     * @param plateNo 车牌号
     * @param plateColor 车牌颜色
     */
    @f.b.e_2
    @o(a = "cardIssue/query")
    f.b_2<DataObjectModel<OrderInfo>> query(@f.b.c_2(a = "channel") String channel, @f.b.c_2(a = "vehiclePlate") String plateNo, @f.b.c_2(a = "vehiclePlateColor") int plateColor);

    /**
     *
     * @param listNo 发卡单号
     * @param contractType 合同协议类型
     * @param contractVersionNo 合同协议版本号
     * @param obuId 车载单元序列号
     */
    @f.b.e_2
    @o(a = "cardIssue/writeVehicle")
    f.b_2<DataObjectModel<InstructionsBean>> writeVehicle(@f.b.c_2(a = "listNo") String listNo,
                                                          @f.b.c_2(a = "contractType") int contractType,
                                                          @f.b.c_2(a = "contractVersion") int contractVersionNo,
                                                          @f.b.c_2(a = "serialNumber") String obuId,
                                                          @f.b.c_2(a = "obuId") String obuIssuerId,
                                                          @f.b.c_2(a = "supplier") String obuIssueChannel,
                                                          @f.b.c_2(a = "random") String random,
                                                          @f.b.c_2(a = "issueChannel") String sendChannel);

    /**
     *
     * @param listNo 发卡单号
     * @param contractVersionNo 合同版本号
     * @param obuId 车载单元序列号
     */
    @f.b.e_2
    @o(a = "cardIssue/activate")
    f.b_2<DataObjectModel<InstructionsBean>> activate(@f.b.c_2(a = "listNo") String listNo,
                                                          @f.b.c_2(a = "contractVersion") int contractVersionNo,
                                                          @f.b.c_2(a = "serialNumber") String obuId,
                                                          @f.b.c_2(a = "random") String random,
                                                          @f.b.c_2(a = "issueChannel") String sendChannel);
    /**
     *
     * @param listNo 发卡单号
     */
    @f.b.e_2
    @o(a = "cardIssue/writeobu")
    f.b_2<DataObjectModel<CardConfirmResult>> writeObu(@f.b.c_2(a = "listNo") String listNo,
                                                          @f.b.c_2(a = "serialNumber") String cardNo,
                                                          @f.b.c_2(a = "issueChannel") String cardIssueChannel);

    /**
     * 写入0015
     *
     * @param listNo 发卡单号
     * @param cardNo 卡号
     * @param cardType 卡类型
     */
    @f.b.e_2
    @o(a = "cardIssue/write0015")
    f.b_2<DataObjectModel<InstructionsBean>> write0015(@f.b.c_2(a = "listNo") String listNo, @f.b.c_2(a = "cardNo") String cardNo,
                                                   @f.b.c_2(a = "cardType") int cardType, @f.b.c_2(a = "version") String version,
                                                   @f.b.c_2(a = "random") String random, @f.b.c_2(a = "issueChannel") String issueChannel);
    /**
     * 写入0016
     *
     * @param listNo 发卡单号
     * @param cardNo 卡号
     * @param cardType 卡类型
     * @param phyCardNo 物理卡号
     */
    @f.b.e_2
    @o(a = "cardIssue/write0016")
    f.b_2<DataObjectModel<InstructionsBean>> write0016(@f.b.c_2(a = "listNo") String listNo, @f.b.c_2(a = "cardNo") String cardNo,
                                                     @f.b.c_2(a = "cardType") int cardType, @f.b.c_2(a = "version") String version,
                                                     @f.b.c_2(a = "phyCardNo") String phyCardNo, @f.b.c_2(a = "random") String random,
                                                     @f.b.c_2(a = "issueChannel") String payChannel);
    /**
     *
     * @param listNo 发卡单号
     * @param cardNo 卡号
     * @param cardType 卡类型
     */
    @f.b.e_2
    @o(a = "cardIssue/writeCard")
    f.b_2<DataObjectModel<CardConfirmResult>> writeCard(@f.b.c_2(a = "listNo") String listNo, @f.b.c_2(a = "cardNo") String cardNo,
                                                @f.b.c_2(a = "cardType") int cardType,
                                                @f.b.c_2(a = "issueChannel") String issueChannel);

}
