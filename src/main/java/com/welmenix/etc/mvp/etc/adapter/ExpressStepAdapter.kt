/*
 * Renders a vertical timeline of delivery steps in a RecyclerView, where position 0 uses a
 * distinct top layout and every other position uses a normal layout. Both holder types bind one
 * step the same way: a day label, an "HH:mm" clock, and a full-width address whose first
 * mobile-style number becomes a tappable dial link. After layout, each holder stretches its
 * connector line when the address wraps past three lines. The context captured in
 * onCreateViewHolder is later used by the dial span to start the dialer and read its link colour,
 * so it must be set before any span is tapped or drawn.
 */
package com.welmenix.etc.mvp.etc.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.welmenix.etc.R
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.base.view.smartrefreshlayout.util.DensityUtil
import com.welmenix.etc.mvp.etc.model.EtcOrderLogisticsResponse
import java.util.regex.Pattern

class ExpressStepAdapter(private val steps:List<EtcOrderLogisticsResponse.Data.ExpressStep>):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set on every onCreateViewHolder from the parent; the clickable span dereferences it with !!,
     * which is safe in practice because spans only exist after a holder was created.
     */
    var context:Context? = null
        private set

    private val viewTypeTop = 1

    private val viewTypeNormal = 2

    /**
     * The parameter is the adapter position despite its name: position 0 maps to viewTypeTop and
     * all later positions to viewTypeNormal.
     */
    override fun getItemViewType(viewType: Int): Int = if (viewType == 0) viewTypeTop else viewTypeNormal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        if (viewType == viewTypeTop) {
            val topItemView = LayoutInflater.from(parent.context).inflate(R.layout.item_express_top_layout, parent, false)
            return TopStepViewHolder(topItemView)
        }
        val nomalItemView = LayoutInflater.from(parent.context).inflate(R.layout.item_express_nomal_layout, parent, false)
        return StepViewHolder(nomalItemView)
    }

    override fun getItemCount(): Int = steps.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)) {
            viewTypeTop -> {
                val topStepHolder = holder as TopStepViewHolder
                topStepHolder.bindStep(steps[position])
                // With a single step there is nothing below the top item, so its connector line is
                // removed.
                if (steps.size == 1) {
                    topStepHolder.getLineView().visibility = View.GONE
                }
            }
            viewTypeNormal -> {
                val stepHolder = holder as StepViewHolder
                stepHolder.bindStep(steps[position])
                // The last step has no following step to connect to; other positions reset to
                // VISIBLE because recycled holders may have been hidden when bound to the last
                // row.
                if (position == steps.size-1) {
                    stepHolder.getLineView().visibility = View.GONE
                } else {
                    stepHolder.getLineView().visibility = View.VISIBLE
                }
            }
        }
    }

    inner class TopStepViewHolder(item:View):RecyclerView.ViewHolder(item) {

        private val dayText = item.findViewById<View>(R.id.day) as AppCompatTextView
        private val clockText = item.findViewById<View>(R.id.clock) as AppCompatTextView
        private val lineView = item.findViewById<View>(R.id.line) as View
        private val placeText = item.findViewById<View>(R.id.express_place_text) as AppCompatTextView

        fun getLineView():View = lineView

        fun getPlaceText():AppCompatTextView = placeText

        fun bindStep(bean:EtcOrderLogisticsResponse.Data.ExpressStep) {
            // Compares only the "MM-dd" parts of the server date and the accept time, so the year
            // is ignored; a match shows "今天" instead of the date.
            val today = if ((getDatePart(bean.sysdate!!)) == (getDatePart(bean.acceptTime!!))) "今天" else getDatePart(bean.acceptTime!!)
            dayText.text = today
            clockText.text = getTimePart(bean.acceptTime!!)
            placeText.text = toFullWidth(bean.acceptAddress!!)
            linkPhoneNumber(bean.acceptAddress!!, placeText)
            val params = lineView.layoutParams as LinearLayout.LayoutParams
            // Deferred until after layout, because lineCount and height are not known until the
            // text has been measured.
            placeText.post {
                if (placeText.lineCount > 3) {
                    // The line grows to the text height plus 5dp, so it spans the whole wrapped
                    // address.
                    params.height = placeText.height + DensityUtil.dp2px(5F)
                    lineView.layoutParams = params
                }
            }
        }
    }

    inner class StepViewHolder(item:View):RecyclerView.ViewHolder(item) {
        private val dayText = item.findViewById<View>(R.id.day) as AppCompatTextView
        private val clockText = item.findViewById<View>(R.id.clock) as AppCompatTextView
        private val lineView = item.findViewById<View>(R.id.line) as View
        /**
         * The layout's original line height, captured once per holder so it can be restored when a
         * recycled holder binds shorter text.
         */
        private val lineHeight = lineView.layoutParams.height
        private val placeText = item.findViewById<View>(R.id.express_place_text) as AppCompatTextView

        fun getLineView():View = lineView

        fun getPlaceText():AppCompatTextView = placeText

        fun bindStep(bean: EtcOrderLogisticsResponse.Data.ExpressStep) {
            val today = if ((getDatePart(bean.sysdate!!)) == (getDatePart(bean.acceptTime!!))) "今天" else getDatePart(bean.acceptTime!!)
            dayText.text = today
            clockText.text = getTimePart(bean.acceptTime!!)
            placeText.text = toFullWidth(bean.acceptAddress!!)
            linkPhoneNumber(bean.acceptAddress!!, placeText)
            val params = lineView.layoutParams as LinearLayout.LayoutParams
            placeText.post {
                if (placeText.lineCount > 3) {
                    params.height = placeText.height + DensityUtil.dp2px(5F)
                    lineView.layoutParams = params
                } else {
                    // Without this reset, a holder that once showed a long address would keep its
                    // stretched line for short ones.
                    params.height = lineHeight
                    lineView.layoutParams = params
                }
            }
        }
    }
    /**
     * 获取日期
     */
    fun getDatePart(str:String):String{
        return if (StringUtils.isNotEmpty(str)) {
            // Takes the part before the first space and drops its first five characters, so
            // "yyyy-MM-dd HH:mm:ss" yields "MM-dd".
            val dateArray = str.split(" ")[0]
            val total = dateArray.length
            dateArray.substring(5, total)
        } else {
            "-·-"
        }
    }
    /**
     * 获取时间
     */
    fun getTimePart(str:String):String{
        return if (StringUtils.isNotEmpty(str)) {
            // Needs a space in the input; otherwise index 1 throws. "yyyy-MM-dd HH:mm:ss" yields
            // "HH:mm".
            val dateArray = str.split(" ")[1]
            dateArray.substring(0,5)
        } else {
            "-·-"
        }
    }

    /**
     * 提取手机号码
     */
    fun extractPhone(str:String):String{
        // Matches "1" or "861", then one of 3, 5, 6, 7, 8 or 9, then nine digits; the first match
        // found anywhere in the string is returned.
        val p = "(1|861)(3|5|6|7|8|9)\\d{9}$*"
        val m = Pattern.compile(p).matcher(str)
        if(m.find()){
            return m.group()
        }else{
            return ""
        }
    }

    /**
     * 点击电话
     */
    fun linkPhoneNumber(tel:String, view:AppCompatTextView) {
        val phone = extractPhone(tel)
        // With no number, the span covers the empty range 0..0, so nothing becomes clickable.
        val indexStart = if (phone.isEmpty()) 0 else tel.indexOf(phone)
        // The span covers the whole matched number from the match start.
        val indexEnd = if (phone.isEmpty()) 0 else tel.indexOf(phone)+phone.length
        // The span is built over the raw address string, and that text replaces whatever the view
        // showed before.
        val spannable = SpannableString(tel)
        val paintSpan = object : ClickableSpan() {
            override fun onClick(view: View?) {
                val dialIntent = Intent(Intent.ACTION_DIAL)
                dialIntent.data = Uri.parse("tel:$phone")
                context!!.startActivity(dialIntent)
            }
            override fun updateDrawState(ds: TextPaint?) {
                // Recolours the link text and removes the default underline.
                ds!!.color = context!!.resources.getColor(R.color.color_597FFA)
                ds.isUnderlineText = false
            }
        }
        spannable.setSpan(paintSpan, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = spannable
        // LinkMovementMethod is required for ClickableSpan to receive taps, and the transparent
        // highlight suppresses the press background.
        view.movementMethod = LinkMovementMethod.getInstance()
        view.highlightColor = Color.TRANSPARENT
    }
    /**
     * 转换全角
     */
    fun toFullWidth(input:String):String{
        val c = input.toCharArray()
        val charCount = c.size
        for (i in 0 until charCount) {
            if (c[i].toInt() == 0x20) {
                // An ASCII space becomes the ideographic space U+3000.
                c[i] = 0x3000.toChar()
            } else if (c[i].toInt() < 0x7F) {
                // Other ASCII characters shift by 0xFEE0 into the full-width block: for example,
                // '1' (0x31) becomes 0xFF11 and 'A' (0x41) becomes 0xFF21.
                c[i] = (c[i] + 0xFEE0).toChar()
            }
        }
        return String(c)
    }
}
