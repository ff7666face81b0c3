/*
 * Declares the Retrofit endpoints for the card-issuing flow. Each endpoint is a form-encoded POST
 * relative to AppConfig.serverUrl and returns a Call whose JSON body the Gson converter maps into
 * a DataObjectModel around a result type. The calls are built by RetrofitClientFactory, so every
 * request passes through SignInterceptor. That interceptor appends a timestamp path segment, adds
 * the clientKey, accessNo and channelNo fields, and adds a sig field to these forms. Every method
 * except query identifies the issuing order by its listNo field.
 */
package app.recharge.network;

import com.privevia.rechargesdk.entity.CardConfirmResult;
import com.privevia.rechargesdk.entity.DataObjectModel;
import com.privevia.rechargesdk.entity.InstructionsBean;
import com.privevia.rechargesdk.entity.OrderInfo;

import retrofit2.http.POST;

/**
 * Several Java parameter names differ from the form field names actually sent. writeVehicle sends
 * obuId as serialNumber, obuIssuerId as obuId and obuIssueChannel as supplier. writeObu sends
 * cardNo as serialNumber, and write0016 sends payChannel as issueChannel. The server sees only the
 * Field values, so parameters can be renamed but those strings cannot. The int fields
 * contractType, contractVersion and cardType go out as decimal text. writeObu and writeCard return
 * CardConfirmResult, query returns OrderInfo, and the remaining steps return InstructionsBean.
 */
public interface CardIssueApi {
    /**
     * 查询发卡
     * @param channel 通道编号
     * @param plateNo 车牌号
     * @param plateColor 车牌颜色
     */
    @retrofit2.http.FormUrlEncoded
    @POST("cardIssue/query")
    retrofit2.Call<DataObjectModel<OrderInfo>> query(@retrofit2.http.Field("channel") String channel, @retrofit2.http.Field("vehiclePlate") String plateNo, @retrofit2.http.Field("vehiclePlateColor") int plateColor);

    /**
     *
     * @param listNo 发卡单号
     * @param contractType 合同协议类型
     * @param contractVersionNo 合同协议版本号
     * @param obuId 车载单元序列号
     */
    @retrofit2.http.FormUrlEncoded
    @POST("cardIssue/writeVehicle")
    retrofit2.Call<DataObjectModel<InstructionsBean>> writeVehicle(@retrofit2.http.Field("listNo") String listNo,
                                                          @retrofit2.http.Field("contractType") int contractType,
                                                          @retrofit2.http.Field("contractVersion") int contractVersionNo,
                                                          @retrofit2.http.Field("serialNumber") String obuId,
                                                          @retrofit2.http.Field("obuId") String obuIssuerId,
                                                          @retrofit2.http.Field("supplier") String obuIssueChannel,
                                                          @retrofit2.http.Field("random") String random,
                                                          @retrofit2.http.Field("issueChannel") String sendChannel);

    /**
     *
     * @param listNo 发卡单号
     * @param contractVersionNo 合同版本号
     * @param obuId 车载单元序列号
     */
    @retrofit2.http.FormUrlEncoded
    @POST("cardIssue/activate")
    retrofit2.Call<DataObjectModel<InstructionsBean>> activate(@retrofit2.http.Field("listNo") String listNo,
                                                          @retrofit2.http.Field("contractVersion") int contractVersionNo,
                                                          @retrofit2.http.Field("serialNumber") String obuId,
                                                          @retrofit2.http.Field("random") String random,
                                                          @retrofit2.http.Field("issueChannel") String sendChannel);
    /**
     *
     * @param listNo 发卡单号
     */
    @retrofit2.http.FormUrlEncoded
    @POST("cardIssue/writeobu")
    retrofit2.Call<DataObjectModel<CardConfirmResult>> writeObu(@retrofit2.http.Field("listNo") String listNo,
                                                          @retrofit2.http.Field("serialNumber") String cardNo,
                                                          @retrofit2.http.Field("issueChannel") String cardIssueChannel);

    /**
     * 写入0015
     *
     * @param listNo 发卡单号
     * @param cardNo 卡号
     * @param cardType 卡类型
     */
    @retrofit2.http.FormUrlEncoded
    @POST("cardIssue/write0015")
    retrofit2.Call<DataObjectModel<InstructionsBean>> write0015(@retrofit2.http.Field("listNo") String listNo, @retrofit2.http.Field("cardNo") String cardNo,
                                                   @retrofit2.http.Field("cardType") int cardType, @retrofit2.http.Field("version") String version,
                                                   @retrofit2.http.Field("random") String random, @retrofit2.http.Field("issueChannel") String issueChannel);
    /**
     * 写入0016
     *
     * @param listNo 发卡单号
     * @param cardNo 卡号
     * @param cardType 卡类型
     * @param phyCardNo 物理卡号
     */
    @retrofit2.http.FormUrlEncoded
    @POST("cardIssue/write0016")
    retrofit2.Call<DataObjectModel<InstructionsBean>> write0016(@retrofit2.http.Field("listNo") String listNo, @retrofit2.http.Field("cardNo") String cardNo,
                                                     @retrofit2.http.Field("cardType") int cardType, @retrofit2.http.Field("version") String version,
                                                     @retrofit2.http.Field("phyCardNo") String phyCardNo, @retrofit2.http.Field("random") String random,
                                                     @retrofit2.http.Field("issueChannel") String payChannel);
    /**
     *
     * @param listNo 发卡单号
     * @param cardNo 卡号
     * @param cardType 卡类型
     */
    @retrofit2.http.FormUrlEncoded
    @POST("cardIssue/writeCard")
    retrofit2.Call<DataObjectModel<CardConfirmResult>> writeCard(@retrofit2.http.Field("listNo") String listNo, @retrofit2.http.Field("cardNo") String cardNo,
                                                @retrofit2.http.Field("cardType") int cardType,
                                                @retrofit2.http.Field("issueChannel") String issueChannel);

}
