/*
 * Drives the ETC order screen: it loads the order list, loads logistics for one order and cancels
 * orders. Each request goes through EtcOrderModel with a ResponseCallback, and the callbacks only
 * touch the view when getRef() returns one. expressList is the shared state: the list callback
 * replaces it and cancelOrder indexes into it, so a cancel needs a loaded list. listNo must be
 * non-null when loadOrderDetail runs, because that method asserts it.
 */
package com.welmenix.etc.mvp.etc.order

import android.content.Context
import com.welmenix.etc.base.ResponseCallback
import com.welmenix.etc.base.mvp.model.BaseResponse
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.mvp.etc.adapter.OrderListAdapter
import com.welmenix.etc.mvp.etc.contract.EtcOrderContract
import com.welmenix.etc.mvp.etc.model.EtcOrderDetailRequest
import com.welmenix.etc.mvp.etc.model.EtcOrderListRequest
import com.welmenix.etc.mvp.etc.model.EtcOrderListResponse
import com.welmenix.etc.mvp.etc.model.EtcOrderLogisticsResponse
import com.welmenix.etc.mvp.etc.model.EtcOrderModel

class EtcOrderPresenter : WeakReferenceHolder<EtcOrderContract.View>() {

    /**
     * When true, the next list load that returns orders shows the cancel-success message instead
     * of selecting the first order, then resets the flag.
     */
    var refreshPending = false
    private val orderModel = EtcOrderModel()
    var etcCardNumber: String? = ""

    var listNo: String? = ""
    val adapter = OrderListAdapter()
    /**
     * Reused as the cancel request; only listno is overwritten on each call.
     */
    private val listRequest = EtcOrderListResponse()
    var expressList: java.util.ArrayList<EtcOrderListResponse.ExpressBean> =
        java.util.ArrayList<EtcOrderListResponse.ExpressBean>()

    fun loadOrderList(context: Context) {
        // Asks for statuses 0 to 4 in one comma-separated string, with reqfrom "2".
        val request = EtcOrderListRequest("0,1,2,3,4", "2")
        orderModel.queryOrderList(context, request, OrderListCallback())

    }

    inner class OrderListCallback : ResponseCallback<EtcOrderListResponse>() {
        override fun onSuccess(response: EtcOrderListResponse?) {
            getRef()?.let {
                it.hideLoadingView()
                // A null orderList counts as no orders, while an empty list is still shown but
                // selects nothing.
                if (response!!.data!!.orderList != null) {
                    expressList = response.data!!.orderList as ArrayList<EtcOrderListResponse.ExpressBean>
                    it.showOrderList(expressList)
                    if (refreshPending) {
                        it.showCancelSuccess()
                        refreshPending = false
                    } else if (expressList.isNotEmpty()) {
                        it.showOrderDetail(expressList[0])
                    }
                } else {
                    it.showNoOrders()
                }
            }
        }

        override fun onFailure(errorMsg: String?) {
            getRef()?.showLoadError()
        }
    }


    fun loadOrderDetail(context: Context, etccardprv: String) {
        val request = EtcOrderDetailRequest(listNo!!, "2")
        orderModel.queryOrderLogistics(context, request, OrderLogisticsCallback(etccardprv))
    }


    inner class OrderLogisticsCallback(private val etcCardPrv: String) :
        ResponseCallback<EtcOrderLogisticsResponse>() {
        override fun onSuccess(response: EtcOrderLogisticsResponse?) {
            // The response is forwarded as it is, possibly null, together with etcCardPrv.
            getRef()?.showLogistics(response, etcCardPrv)
        }

        override fun onFailure(errorMsg: String?) {
            getRef()?.showError(errorMsg.orEmpty())
        }
    }


    fun cancelOrder(context: Context, position: Int) {
        // position indexes the last loaded expressList, and an out-of-range position throws before
        // any request is sent.
        listRequest.listno = expressList[position].listno

        orderModel.cancelOrder(context, listRequest, object : ResponseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?) {
                getRef()?.let {
                    // The flag tells the view whether the last row went: size 3 and position 2
                    // give true. Cancelling the only order shows the empty state instead.
                    if (expressList.size > 1) {
                        it.removeCancelledOrder(position, position == expressList.size - 1);
                    } else {
                        it.showNoOrders();
                    }
                    ToastUtil.showToast(context, "订单已取消")
                }
            }

            override fun onFailure(errorMsg: String?) {
                // This toast uses the captured context, so it appears even when getRef() is null.
                ToastUtil.showToast(context, errorMsg)
            }

        });
    }

}
