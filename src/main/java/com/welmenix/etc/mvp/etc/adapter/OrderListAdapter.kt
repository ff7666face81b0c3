/*
 * Displays a list of card applications, one card per entry, each with a status icon and label,
 * masked plate, apply time, an "index/total" counter and a conditional cancel button. Data enters
 * only through replaceList, which replaces the backing list and refreshes all rows. Tapping cancel
 * reports the bound position to an optional CancelListener, which the caller supplies via
 * setCancelListener and which is expected to act on the list itself.
 */
package com.welmenix.etc.mvp.etc.adapter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welmenix.etc.R
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.mvp.etc.model.EtcOrderListResponse

/**
 * description:订单明细
 **/
class OrderListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's only backing data; getItemCount and the "/total" label both read its size.
     */
    private val expressList:ArrayList<EtcOrderListResponse.ExpressBean> = ArrayList<EtcOrderListResponse.ExpressBean>()

    private var cancelListener:CancelListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as OrderViewHolder,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent,viewType)
    }

    /**
     * Returns the live list rather than a copy, so changes made through it are not followed by any
     * notify call.
     */
    fun getExpressList():ArrayList<EtcOrderListResponse.ExpressBean> = expressList

    fun getCancelListener(): CancelListener? = cancelListener

    fun replaceList(intentList:List<EtcOrderListResponse.ExpressBean>) {
        // Replaces the whole contents and redraws every row; an empty input leaves the list empty.
        if (expressList.isNotEmpty()) {
            expressList.clear()
        }
        expressList.addAll(intentList)
        notifyDataSetChanged()
    }

    fun setCancelListener(cancelListener: CancelListener) {
        this.cancelListener = cancelListener
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int):OrderViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_etc_order_detail_new, parent, false)
        return OrderViewHolder(itemView)
    }

    override fun getItemCount(): Int = expressList.size

    fun bindItem(holder: OrderViewHolder, position:Int) {
        holder.bindExpress(expressList[position])
        // The listener reads the position captured at bind time and does nothing if no
        // CancelListener is set.
        holder.getCancelButton().setOnClickListener {
            getCancelListener()?.onCancel(position)
        }
    }

    inner class OrderViewHolder(item:View):RecyclerView.ViewHolder(item) {
        private val statusIcon = item.findViewById<View>(R.id.iv_status_icon) as AppCompatImageView
        private val statusHint = item.findViewById<View>(R.id.tv_status_hint) as AppCompatTextView
        private val carPlate = item.findViewById<View>(R.id.car_plate) as AppCompatTextView
        private val applyTime = item.findViewById<View>(R.id.apply_time) as AppCompatTextView
        private val indexText = item.findViewById<View>(R.id.tv_index) as AppCompatTextView
        private val totalText = item.findViewById<View>(R.id.tv_express_count) as AppCompatTextView
        private val cancelButton = item.findViewById<View>(R.id.cancel_order) as AppCompatTextView

        fun getCancelButton():AppCompatTextView = cancelButton

        fun bindExpress(bean:EtcOrderListResponse.ExpressBean) {
            // Throws if checkstatus is null; resolveStatusIcon also sets the status label as a
            // side effect.
            statusIcon.setImageResource(resolveStatusIcon(bean.checkstatus!!))
            val plateText = bean.platenum
            carPlate.text = if (plateText.isNullOrEmpty()) "-·-" else StringUtils.maskName(plateText)
            val timeText = bean.appldatetime
            applyTime.text = if (timeText.isNullOrEmpty()) "申请时间：-·-" else "申请时间：${timeText}"
            // Uses the holder's position to show a 1-based index, so the third of five items shows
            // "3" next to "/5".
            indexText.text = (position+1).toString()
            totalText.text = "/${expressList.size}"
            // The button is shown only when cancelStatus equals "1"; null or any other value hides
            // it.
            cancelButton.visibility = if (bean.cancelStatus != "1") View.GONE else View.VISIBLE
        }

        private fun resolveStatusIcon(status:String):Int {
            // Maps status codes "0" through "4" to a label and icon, and returns the drawable id
            // for the caller to apply.
            return when(status) {
                "0" -> { // 审核中
                    statusHint.text = "审核中"
                    R.drawable.checking_icon
                }
                "1" -> { // 审核通过
                    statusHint.text = "审核通过"
                    R.drawable.check_success_icon
                }
                "2" -> { // 审核不通过
                    statusHint.text = "审核不通过"
                    R.drawable.check_fail_icon
                }
                "3" -> { // 已邮寄
                    statusHint.text = "已邮寄"
                    R.drawable.sending_icon
                }
                "4" -> { // 已激活
                    statusHint.text = "已激活"
                    R.drawable.alive_icon
                }
                else -> {
                    // Unknown codes fall back to the "checking" icon with a placeholder label.
                    statusHint.text = "暂无法获取"
                    R.drawable.checking_icon
                }
            }
        }
    }

    interface CancelListener {
        fun onCancel(position:Int)
    }
}
