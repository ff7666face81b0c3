/*
 * Shows a monthly toll bill summary built from Intent extras, and lets the user open a share
 * dialog that repeats the same figures. initLogic reads the extras into string fields, replaces
 * empty values with zeros, and writes the main layout; the fields keep those values for later.
 * Each tap on a share control goes through onClick to showShareDialog, which builds the dialog
 * once, then calls fillShareView to copy the stored figures into the share layout before showing
 * it. The month-over-month changes arrive as signed strings: a leading '-' selects the "less than
 * last month" label, and the sign is dropped from the number shown.
 */
package com.welmenix.etc.mvp.traffic.view

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.welmenix.etc.R
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.util.DensityUtil
import com.welmenix.etc.mvp.traffic.presenter.DefaultPresenter
import com.welmenix.etc.util.UserSession
import com.welmenix.etc.view.ShareDialog
import com.gyf.barlibrary.ImmersionBar

class MonthBillActivity : BaseActivity<Any, DefaultPresenter>(), View.OnClickListener {

    private var shareDialog: ShareDialog? = null
    var shareView: View? = null

    /**
     * These are filled only in initLogic and read again by fillShareView, so the share dialog
     * shows the values as they were after the zero defaults were applied.
     */
    private var currentPay = ""
    private var morePay = ""
    private var currentCross = ""
    private var morePer = ""
    private var month = ""

    private var spareIndex = 345
    private var spareCode = 1242


    override fun createPresenter(): DefaultPresenter = newPresenter()

    override fun bindLayout() {
        setContentView(R.layout.activity_bill_month)
    }

    override fun initViews() {}

    override fun initLogic() {
        if (intent != null) {
            month = intent.getStringExtra("month") ?: ""
            currentPay = intent.getStringExtra("currentPay") ?: ""
            morePay = intent.getStringExtra("morePay") ?: ""
            currentCross = intent.getStringExtra("currenCross") ?: ""
            morePer = intent.getStringExtra("morePer") ?: ""

            // Defaults are needed because morePay is later parsed with toFloat and morePer with
            // toInt, and both would throw on an empty string.
            if (currentPay.isEmpty()) {
                currentPay = "0.00"
            }

            if (morePay.isEmpty()) {
                morePay = "0.00"
            }

            if (currentCross.isEmpty()) {
                currentCross = "0"
            }

            if (morePer.isEmpty()) {
                morePer = "0"
            }


            var morePayText = morePay
            var morePayAmount = ""
            var morePayValue: Float = 0f

            // Example: morePay "-12.5" gives minusIndex 0, morePayAmount "12.5", value 12.5, shown
            // as "12.50" with the "less" label; "8" keeps the "more" label and shows "8.00". Any
            // text before the '-' is discarded by the substring.
            val minusIndex = morePay.indexOf("-")
            if (minusIndex != -1) {// a '-' means less than last month
                morePayAmount = morePayText.substring(minusIndex + 1)
                morePayValue = morePayAmount.toFloat()
            } else {
                morePayValue = morePayText.toFloat()
            }
            // Whatever the input precision, the amount is rounded to two decimals here, so "3" and
            // "3.456" become "3.00" and "3.46".
            morePayAmount = String.format("%.2f", morePayValue)

            var money2 = findViewById<AppCompatTextView>(R.id.money2)
            money2.text = morePayAmount

            if (minusIndex != -1) {
                var moreThanMoneyText = findViewById<AppCompatTextView>(R.id.more_than_money_text)
                moreThanMoneyText.text = "比上个月少了"
            } else {
                var moreThanMoneyText = findViewById<AppCompatTextView>(R.id.more_than_money_text)
                moreThanMoneyText.text = "比上个月多了"
            }

            // morePer must be a whole number string; a value such as "1.5" makes toInt throw. For
            // "-3" the label becomes "less" and per2 shows "3", while "4" is shown unchanged under
            // "more".
            if (morePer.toInt() < 0) {
                var morePerText = findViewById<AppCompatTextView>(R.id.more_than_per_text)
                morePerText.text = "比上个月少了"

                var per2 = findViewById<AppCompatTextView>(R.id.per2)
                per2.text = Math.abs(morePer.toInt()).toString()
            } else {
                var morePerText = findViewById<AppCompatTextView>(R.id.more_than_per_text)
                morePerText.text = "比上个月多了"

                var per2 = findViewById<AppCompatTextView>(R.id.per2)
                per2.text = morePer
            }

            var money1 = findViewById<AppCompatTextView>(R.id.money1)
            money1.text = currentPay

            var per1 = findViewById<AppCompatTextView>(R.id.per1)
            per1.text = currentCross

            var monthNum = findViewById<AppCompatTextView>(R.id.month_num)
            monthNum.text = month + "月账单"

            var textOver = findViewById<AppCompatTextView>(R.id.text_over)
            // The extra is read again here instead of the month field, so this text skips the
            // empty-string default applied above.
            textOver.text = "活力满满的" + intent.getStringExtra("month") + "月"
        }

        // Listeners are attached even when intent is null, in which case the labels keep their
        // layout text.
        setClickListeners()
    }


    override fun initImmersionBar() {
        ImmersionBar.with(this).reset().statusBarDarkFont(true).init()
    }

    protected fun newPresenter(): DefaultPresenter {
        return DefaultPresenter()
    }

    private fun setClickListeners() {
        var back = findViewById<AppCompatImageView>(R.id.back)
        back.setOnClickListener(this)

        findViewById<AppCompatImageView>(R.id.share_click1).setOnClickListener(this)

        findViewById<View>(R.id.share_click2).setOnClickListener(this)
    }

    /**
     * Both share controls lead to the same dialog. A null view has a null id, matches no branch
     * and is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                finish()
            }
            R.id.share_click1 -> {
                showShareDialog()
            }
            R.id.share_click2 -> {
                showShareDialog()
            }
        }
    }

    private fun showShareDialog() {
        // The dialog and its inflated view are created on the first tap and reused afterwards, so
        // later taps only refresh the text.
        if (shareDialog == null) {
            shareView = layoutInflater.inflate(R.layout.layout_bill_share, null)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(500f)
            )
            params.gravity = Gravity.CENTER
            shareView!!.layoutParams = params
            shareDialog = ShareDialog.ShareDialogBuilder(this)
                .setSize(-1, -1)
                .setContentView(shareView)
                .build()
        }
        // Filling must come before show so the dialog never appears with stale or layout-default
        // text. shareView is non-null here because it is set in the same branch that creates
        // shareDialog.
        fillShareView()
        shareDialog!!.show()
    }

    private fun fillShareView() {
        // The parsing repeats initLogic's, so the dialog shows the same sign label and two-decimal
        // amount as the main screen.
        var morePayText = morePay
        var morePayAmount = ""
        var morePayValue: Float = 0f

        val minusIndex = morePay.indexOf("-")
        if (minusIndex != -1) {// a '-' means less than last month
            morePayAmount = morePayText.substring(minusIndex + 1)
            morePayValue = morePayAmount.toFloat()
        } else {
            morePayValue = morePayText.toFloat()
        }
        morePayAmount = String.format("%.2f", morePayValue)

        // This looks up money2 in the activity layout, not the share view, and rewrites it with
        // the value it already holds. The share copy is set below.
        var money2 = findViewById<AppCompatTextView>(R.id.money2)
        money2.setText(morePayAmount)

        if (minusIndex != -1) {
            shareView!!.findViewById<TextView>(R.id.second_more_than_money_text).setText("比上个月少了")
        } else {
            shareView!!.findViewById<TextView>(R.id.second_more_than_money_text).setText("比上个月多了")
        }
        shareView!!.findViewById<TextView>(R.id.money2).setText(morePayAmount)

        if (morePer.toInt() < 0) {
            shareView!!.findViewById<TextView>(R.id.more_than_per_text).setText("比上个月少了")
            var per2 = Math.abs(morePer.toInt());
            shareView!!.findViewById<TextView>(R.id.per2).setText(per2.toString())
        } else {
            shareView!!.findViewById<TextView>(R.id.more_than_per_text).setText("比上个月多了")
            shareView!!.findViewById<TextView>(R.id.per2).setText(morePer)
        }

        // Current spending and crossings are copied as stored strings, with no reformatting, so
        // they look as they did on the main screen.
        shareView!!.findViewById<TextView>(R.id.second_used_time_pay).setText(currentPay)
        shareView!!.findViewById<TextView>(R.id.per1).setText(currentCross)
        shareView!!.findViewById<TextView>(R.id.second_month_text).setText(month + "月账单")
        shareView!!.findViewById<TextView>(R.id.sloggan).setText("活力满满的" + intent.getStringExtra("month") + "月")
        // The nickname is read from UserSession each time the dialog is shown, so a change in the
        // session appears on the next share.
        shareView!!.findViewById<TextView>(R.id.nike_name).text = UserSession.INSTANCE.getNickname()
    }


}
