/*
 * Shows an ETC order's details as a horizontally paged card list, with a detail panel below for
 * the order currently snapped into view. Data comes from EtcOrderPresenter: loadOrderList fills
 * the list through showOrderList, showNoOrders, showLoadError and hideLoadingView. Snapping to a
 * page calls showOrderDetail, which stores the order's tracking_no and listno on the presenter and
 * then calls updateStatusView. For checkstatus "3", updateStatusView asks the presenter for
 * logistics, which come back through showLogistics or showError. Cancelling goes through a confirm
 * dialog, presenter.cancelOrder, then removeCancelledOrder or showCancelSuccess; editing opens a
 * WebActivity whose OK result reloads the list.
 */
package com.welmenix.etc.mvp.etc.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout

import com.welmenix.etc.R
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.config.ApiConfig
import com.welmenix.etc.base.util.log.Logger
import com.welmenix.etc.base.util.SnapScrollListener
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.base.view.CommonHintDialog
import com.welmenix.etc.base.view.LoadingView
import com.welmenix.etc.base.view.NoScrollRecycleView
import com.welmenix.etc.crash.storage.BankCardUtils
import com.welmenix.etc.mvp.etc.adapter.ExpressStepAdapter
import com.welmenix.etc.mvp.etc.adapter.OrderListAdapter
import com.welmenix.etc.mvp.etc.contract.EtcOrderContract
import com.welmenix.etc.mvp.etc.model.EtcOrderListResponse
import com.welmenix.etc.mvp.etc.model.EtcOrderLogisticsResponse
import com.welmenix.etc.mvp.etc.order.EtcOrderPresenter
import com.welmenix.etc.mvp.view.WebActivity

/**
 * 查看订单
 */
class EtcOrderDetailActivity : BaseActivity<EtcOrderContract.View, EtcOrderPresenter>(), EtcOrderContract.View {

    /**
     * Shared by initViews, which attaches it to etc_list, and by the SnapScrollListener in
     * initListeners, which uses it to report which page has snapped into place.
     */
    private val snapHelper = PagerSnapHelper()

    // BaseActivity 中保存的 Presenter
    private val presenter: EtcOrderPresenter
        get() = super.presenter as EtcOrderPresenter

    /**
     * Delegates to newPresenter; BaseActivity keeps the returned instance, and the presenter
     * property casts it back.
     */
    override fun createPresenter(): EtcOrderPresenter {
        return newPresenter()
    }

    override fun bindLayout() {
        setTitleLayout(R.layout.activity_etc_order_detail_new)
    }

    /**
     * The layout manager is horizontal and the snap helper attaches to the same list, so the cards
     * page one at a time.
     */
    override fun initViews() {
        titleBarView.setTitle("订单详情")
        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false).let {
            findViewById<NoScrollRecycleView>(R.id.etc_list).layoutManager = it
        }
        // The adapter belongs to the presenter, so the list is shown and edited through
        // presenter.adapter and presenter.expressList rather than a copy held here.
        findViewById<NoScrollRecycleView>(R.id.etc_list).adapter = presenter.adapter
        snapHelper.attachToRecyclerView(findViewById<NoScrollRecycleView>(R.id.etc_list))
        // The load starts before the loading view is shown; results arrive through the View
        // callbacks.
        presenter.loadOrderList(this)
        findViewById<LoadingView>(R.id.loading_view).showLoading()
        initListeners()
    }

    override fun initLogic() {
    }

    protected fun newPresenter(): EtcOrderPresenter {
        return EtcOrderPresenter()
    }


    /**
     * Only replaces the card list. The detail panel is filled separately through showOrderDetail.
     */
    override fun showOrderList(list: ArrayList<EtcOrderListResponse.ExpressBean>) {
        presenter.adapter.replaceList(list)
    }

    override fun showNoOrders() {
        // The null check means nothing happens when the current layout has no loading_view.
        if (findViewById<LoadingView>(R.id.loading_view) != null) {
            findViewById<LoadingView>(R.id.loading_view).showEmpty()
        }
    }

    override fun showLoadError() {
        if (findViewById<LoadingView>(R.id.loading_view) != null) {
            findViewById<LoadingView>(R.id.loading_view).showNetworkError()
        }
    }

    override fun hideLoadingView() {
        if (findViewById<LoadingView>(R.id.loading_view) != null) {
            findViewById<LoadingView>(R.id.loading_view).hideAll()
        }
    }

    /**
     * Empty receiver name and phone are shown as the "-·-" placeholder. The bean's tracking_no and
     * listno are stored on the presenter: the copy button copies tracking_no, the edit URL carries
     * listno, and showCancelSuccess matches on listno.
     */
    override fun showOrderDetail(bean: EtcOrderListResponse.ExpressBean) {
        findViewById<AppCompatTextView>(R.id.name).text =
            if (BankCardUtils.isEmpty(bean.receivename)) "-·-" else bean.receivename
        findViewById<AppCompatTextView>(R.id.phone).text =
            if (BankCardUtils.isEmpty(bean.receivetel)) "-·-" else bean.receivetel
        Logger.debug(
            "EtcOrderDetailActivity",
            bean.addrprovince + bean.addrcity + bean.addrdistrict + bean.receiveaddr
        )
        // The placeholder is shown only when all four address parts, joined together, give an
        // empty string; one non-empty part is enough to show the joined address.
        if (BankCardUtils.isEmpty(bean.addrprovince + bean.addrcity + bean.addrdistrict + bean.receiveaddr)) {
            findViewById<AppCompatTextView>(R.id.address).text = "-·-"
        } else {
            findViewById<AppCompatTextView>(R.id.address).text =
                bean.addrprovince + bean.addrcity + bean.addrdistrict + bean.receiveaddr
        }
        presenter.etcCardNumber = bean.tracking_no
        presenter.listNo = bean.listno
        updateStatusView(bean)
    }

    /**
     * Removes the cancelled entry from the presenter's list and rebuilds the adapter from it. The
     * detail panel then switches to a neighbour: the previous card (position - 1) when hasPrevious
     * is true, otherwise the card that has moved into position. For example, cancelling index 2 of
     * 4 with hasPrevious shows index 1; without it, index 2 now holds the former index 3. The
     * chosen index must still exist after removal.
     */
    override fun removeCancelledOrder(position: Int, hasPrevious: Boolean) {
        presenter.expressList.removeAt(position)
        presenter.adapter.replaceList(presenter.expressList)
        if (hasPrevious) {
            this.findViewById<NoScrollRecycleView>(R.id.etc_list).scrollToPosition(position - 1)
            val expressBean = presenter.expressList[position - 1]
            showOrderDetail(expressBean)
        } else {
            this.findViewById<NoScrollRecycleView>(R.id.etc_list).scrollToPosition(position)
            val expressBean = presenter.expressList[position]
            showOrderDetail(expressBean)
        }
    }

    /**
     * Re-renders the first entry whose listno equals the listNo set by the last showOrderDetail.
     * When no entry matches, the panel is left as it is.
     */
    override fun showCancelSuccess() {
        for (i in presenter.expressList.indices) {
            if (presenter.expressList[i].listno == presenter.listNo) {
                showOrderDetail(presenter.expressList[i])
                break
            }
        }
    }


    /**
     * Resets the panel first: the status block is visible and the logistics block is hidden. Then
     * each checkstatus value sets the status icon, the status text and the banner. For any other
     * value the image and text stay as the previous order left them.
     */
    fun updateStatusView(bean: EtcOrderListResponse.ExpressBean) {
        findViewById<RelativeLayout>(R.id.status_examine_view).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.express_status_view).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.update_order_btn).visibility = View.GONE
        // Final visibility of the edit button: shown only when updateStatus is "1".
        findViewById<AppCompatTextView>(R.id.update_order_btn).visibility = if (bean.updateStatus == "1") View.VISIBLE else View.GONE
        when (bean.checkstatus) {
            "0" -> {
                findViewById<RelativeLayout>(R.id.rl_banner).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.img_status_examine).setImageResource(R.drawable.examine_ing)
                findViewById<AppCompatTextView>(R.id.examine_text).text = "审核中，请耐心等待~"

            }
            "1" -> {
                findViewById<AppCompatImageView>(R.id.img_status_examine)
                        .setImageResource(R.drawable.examine_success)
                findViewById<AppCompatTextView>(R.id.examine_text).text = "审核通过，请耐心等待发货~"
                // The banner appears only when vehicletypessp is "2". This holds for checkstatus
                // "1", "3" and "4"; "0" and "2" always hide it.
                if (bean.vehicletypessp == "2") {
                    findViewById<RelativeLayout>(R.id.rl_banner).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rl_banner).visibility = View.GONE
                }
            }
            "2" -> {
                findViewById<RelativeLayout>(R.id.rl_banner).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.img_status_examine).setImageResource(R.drawable.examine_fail)
                findViewById<AppCompatTextView>(R.id.examine_text).text = "审核不通过，请重新申请~"
            }
            "3" -> {
                if (bean.vehicletypessp == "2") {
                    findViewById<RelativeLayout>(R.id.rl_banner).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rl_banner).visibility = View.GONE
                }
                // Status "3" leaves the status icon and text untouched here. The presenter's
                // result later replaces them through showLogistics or showError. etccardprv must
                // be non-null, or the !! throws.
                presenter.loadOrderDetail(this, bean.etccardprv!!)

            }
            "4" -> {
                findViewById<AppCompatImageView>(R.id.img_status_examine).setImageResource(R.drawable.activate_icon)
                findViewById<AppCompatTextView>(R.id.examine_text).text = "已激活，请去ETC卡列表查看~"
                if (bean.vehicletypessp == "2") {
                    findViewById<RelativeLayout>(R.id.rl_banner).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rl_banner).visibility = View.GONE
                }
            }
            else -> {

            }
        }

    }

    /**
     * The right button passes position on to the presenter and closes the dialog. The left button
     * only closes it, so no request is made.
     */
    fun showCancelOrderDialog(position: Int) {
        val dialog = CommonHintDialog(this)
        dialog.setContent("您是否确定取消订单？")
        dialog.setRightButton(
            "确定",
            object : ThrottleClickListener() {
                override fun onValidClick(view: View?) {
                    // position is the adapter index reported by the cancel listener; removeCancelledOrder
                    // later removes that same index.
                    presenter.cancelOrder(this@EtcOrderDetailActivity, position)
                    dialog.dismiss()
                }
            })
        dialog.setLeftButton(
            "取消",
            CancelClickListener(
                dialog
            )
        )
        dialog.show()
    }

    private fun initListeners() {
        // SnapScrollListener reports the snapped page index. Only onSnapPositionChanged does work;
        // the other two callbacks are empty.
        findViewById<NoScrollRecycleView>(R.id.etc_list).addOnScrollListener(
            SnapScrollListener(
                snapHelper,
                object : SnapScrollListener.OnSnapListener {
                    override fun onSnapPositionChanged(position: Int) {
                        Logger.info("lmn--->", "onPageSelected" + position)
                        // The snapped index is used directly as an index into
                        // presenter.expressList. This relies on the adapter showing that same list
                        // in the same order.
                        val expressBean = presenter.expressList[position]
                        showOrderDetail(expressBean)
                    }

                    override fun onListScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                    }

                    override fun onListScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                    }

                }))

        // Retry shows the loading state again and repeats the initial load. Results come back
        // through the same View callbacks.
        findViewById<LoadingView>(R.id.loading_view)
            .setOnRetryClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    findViewById<LoadingView>(R.id.loading_view).showLoading()
                    presenter.loadOrderList(this@EtcOrderDetailActivity)
                }
            })

        // Copies the tracking number that the last showOrderDetail stored on the presenter, so it
        // matches the card currently shown.
        findViewById<AppCompatImageView>(R.id.click_copy)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //获取剪贴板管理器：
                    val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    // 创建普通字符型ClipData
                    val mClipData = ClipData.newPlainText(null, presenter.etcCardNumber)
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData)
                    ToastUtil.showToast(this@EtcOrderDetailActivity, "单号复制成功")
                }
            })

        // Opens LoanDetailActivity. The banner can only be tapped while updateStatusView has made
        // it visible.
        findViewById<RelativeLayout>(R.id.rl_banner).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@EtcOrderDetailActivity, LoanDetailActivity::class.java)
                startActivity(intent)
            }
        })

        // Each card's cancel action reports its adapter position, which goes through the confirm
        // dialog to cancelOrder.
        presenter.adapter.setCancelListener(object : OrderListAdapter.CancelListener {
            override fun onCancel(position: Int) {
                showCancelOrderDialog(position)
            }
        })

        // Builds the order-edit page URL with the current listNo appended as the listno query
        // value.
        findViewById<AppCompatTextView>(R.id.update_order_btn).setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(view: View?) {
                var url = ""
                // 构建类型在编译时固定
                when ("release") {
                    "release" -> url =
                            ApiConfig.getH5Url() + "etc-h5/#/proceedeal/OrderModifyCommit?listno=" + presenter.listNo
                    "check" -> url =
                            "http://203.0.113.18/etc-h5/#/proceedeal/OrderModifyCommit?listno=" + presenter.listNo
                    "debug" -> url =
                            "http://203.0.113.67/etc-h5/#/proceedeal/OrderModifyCommit?listno=" + presenter.listNo
                }
                // Request code 110 here must match the check in onActivityResult, or the reload
                // after a successful edit will not happen.
                val intent = Intent(this@EtcOrderDetailActivity, WebActivity::class.java)
                intent.putExtra("title", "修改订单")
                intent.putExtra("url", url)
                startActivityForResult(intent, 110)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the edit page reloads the list. refreshPending is set before
        // loadOrderList, so the presenter can tell this reload apart from the first load.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) { // 订单修改成功
            presenter.refreshPending = true
            presenter.loadOrderList(this)
        }
    }

    /**
     * response must be non-null, or the !! throws. When response.data is null, nothing changes and
     * the panel stays as updateStatusView left it.
     */
    override fun showLogistics(response: EtcOrderLogisticsResponse?, etccardprv: String) {
        if (response!!.data != null) {
            // An empty tracking number shows the same "no logistics" state as showError, keeping
            // the status block instead of the logistics block.
            if (StringUtils.isEmpty(response.data.tracking_no)) {
                findViewById<RelativeLayout>(R.id.status_examine_view).visibility = View.VISIBLE
                findViewById<NestedScrollView>(R.id.express_status_view).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.img_status_examine).setImageResource(R.drawable.icon_no_data)
                findViewById<AppCompatTextView>(R.id.examine_text).text = "暂无物流信息~"
            } else {
                findViewById<RelativeLayout>(R.id.status_examine_view).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.express_status_view).visibility = View.VISIBLE
                // Empty company and number fields get the "-.-" placeholder after their label.
                if (StringUtils.isEmpty(response.data.express_company)) {
                    findViewById<AppCompatTextView>(R.id.express_compony).text = "配送方式：-.-"
                } else {
                    findViewById<AppCompatTextView>(R.id.express_compony).text = "配送方式：" + response.data.express_company
                }
                if (StringUtils.isEmpty(response.data.tracking_no)) {
                    findViewById<AppCompatTextView>(R.id.express_number).text = "快递单号：-.-"
                } else {
                    findViewById<AppCompatTextView>(R.id.express_number).text =
                        "快递单号：" + response.data.tracking_no
                }
                // For etccardprv "00010", the step list is hidden and the for_shanghai_express
                // block is shown with deliveryStatus as text. Every other value uses the wlxxList
                // steps.
                if (etccardprv == "00010") {
                    findViewById<RelativeLayout>(R.id.for_shanghai_express).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.express_tep).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.express_status).visibility = View.VISIBLE
                    if (StringUtils.isEmpty(response.data.deliveryStatus)) {
                        findViewById<AppCompatTextView>(R.id.express_status).text = "订单状态： -.-"
                    } else {
                        findViewById<AppCompatTextView>(R.id.express_status).text =
                            "订单状态：" + response.data.deliveryStatus
                    }
                } else {
                    findViewById<AppCompatTextView>(R.id.express_status).visibility = View.GONE
                    // A null or empty wlxxList falls back to the for_shanghai_express block
                    // instead of an empty step list.
                    if (response.data.wlxxList == null || response.data.wlxxList!!.isEmpty()) {
                        findViewById<RelativeLayout>(R.id.for_shanghai_express).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.express_tep).visibility = View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.for_shanghai_express).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.express_tep).visibility = View.VISIBLE

                        // A new adapter and layout manager are set on each call, so steps from the
                        // previous order are replaced, not appended.
                        val expressStepAdapter = ExpressStepAdapter(response.data.wlxxList!!)
                        val linearLayoutManager = LinearLayoutManager(
                            this, LinearLayoutManager.VERTICAL, false
                        )
                        findViewById<RecyclerView>(R.id.express_tep).layoutManager = linearLayoutManager
                        findViewById<RecyclerView>(R.id.express_tep).adapter = expressStepAdapter
                        // Scrolls the logistics block back to the top so a newly selected order
                        // starts from its first step.
                        findViewById<NestedScrollView>(R.id.express_status_view).scrollTo(0, 0)
                        expressStepAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * The fail text is not shown. Any logistics failure looks the same as an order with no
     * tracking number.
     */
    override fun showError(fail: String) {
        findViewById<RelativeLayout>(R.id.status_examine_view).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.express_status_view).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.img_status_examine).setImageResource(R.drawable.icon_no_data)
        findViewById<AppCompatTextView>(R.id.examine_text).text = "暂无物流信息~"
    }

    /**
     * Nested class holding the dialog it closes. It only dismisses, so choosing the cancel button
     * never reaches the presenter.
     */
    class CancelClickListener(private val dialog: CommonHintDialog) :
        ThrottleClickListener() {
        override fun onValidClick(view: View?) {
            dialog.dismiss()
        }
    }
}
