/*
 * Shows one crash record, passed in the "model" intent extra, as a read-only detail screen.
 * initLogic casts that extra to CrashInfoCriteria and fills five text views from it, and the
 * nested presenter adds no behaviour of its own.
 */
package com.welmenix.etc.common.view

import android.widget.TextView
import com.welmenix.etc.R
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder
import com.welmenix.etc.base.util.DateUtil
import com.welmenix.etc.crash.bean.CrashInfoCriteria

class ErrorDetailActivity : BaseActivity<Any, ErrorDetailActivity.ErrorDetailPresenter>() {
    override fun createPresenter(): ErrorDetailPresenter? {
        return newPresenter()
    }

    override fun bindLayout() {
        setTitleLayout(R.layout.activity_error_detail)
    }

    override fun initViews() {
        titleBarView.setTitle("错误详情页")
    }

    override fun initLogic() {

        // The launching intent must carry a CrashInfoCriteria under "model", because a missing or
        // different extra makes the cast throw.
        intent.getSerializableExtra("model").let {
            it as CrashInfoCriteria

            // Only the last dot-separated segment is shown, so "a.b.MainActivity" becomes
            // "MainActivity", and a value with no dot is shown whole.
            val pages = it.crashpage.split(".")
            findViewById<TextView>(R.id.tvInfo).text = "崩溃信息：\n${it.crashInfo}"
            findViewById<TextView>(R.id.tvTitle).text = "崩溃页面：${pages[pages.size - 1]}"
            // crashTime must be in the compact minute form, and it is rewritten with dots, a space
            // and a colon.
            findViewById<TextView>(R.id.tvTime).text = "崩溃时间：${DateUtil.convertDatePattern("yyyyMMddHHmm", "yyyy.MM.dd HH:mm", it.crashTime)}"
            findViewById<TextView>(R.id.tvNetworkType).text = "联网方式：${it.networkType}"
            findViewById<TextView>(R.id.tvRamUsage).text = "内存使用率：${it.ramUsage}"
        }
    }


    protected fun newPresenter() = ErrorDetailPresenter()



    class ErrorDetailPresenter : WeakReferenceHolder<Any>()
}
