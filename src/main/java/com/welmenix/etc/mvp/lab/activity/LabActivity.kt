/*
 * Shows a lab screen as a vertical list of four feature entries, each a LabBean holding a title,
 * subtitle, scheme, icon and target activity class. A header and a footer view wrap the list. Item
 * clicks go through a one-second debounce. The speech entry first checks the network and then asks
 * for record-audio permission before opening its screen. Every other entry is opened directly,
 * with its scheme passed as the "url" extra.
 */
package com.welmenix.etc.mvp.lab.activity

import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import com.welmenix.etc.R
import com.welmenix.etc.adapter.LabAdapter
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.util.DensityUtil
import com.welmenix.etc.base.util.NetworkUtils
import com.welmenix.etc.bean.LabBean
import com.welmenix.etc.mvp.lab.presenter.GenericPresenter
import com.welmenix.etc.mvp.serve.view.EtcNetworktListActivity
import com.welmenix.etc.mvp.view.DianPingActivity
import com.welmenix.etc.util.ActivityNavigator
import com.welmenix.etc.util.permission.PermissionHelper
import kotlinx.android.synthetic.main.activity_lib.*

/**
 * 实验室
 */
class LabActivity : BaseActivity<Any, GenericPresenter<Any>>() {
    // Time in milliseconds of the last accepted click; starting at 0 means the first click always
    // passes the debounce.
    var lastClickTime: Long = 0
    // Minimum gap in milliseconds between accepted clicks.
    val clickInterval: Long = 1000

    override fun bindLayout() {
        setTitleLayout(R.layout.activity_lib)
    }

    override fun initViews() {
        getTitleBarView().setTitle("实验室")
        rv_lib.layoutManager = LinearLayoutManager(this)
    }

    override fun initLogic() {
        val serviceNet = LabBean("服务网点",
                "查看距离您最近的ETC服务网点", "", R.drawable.etc_service_exit, EtcNetworktListActivity::class.java)
        val feats = LabBean("荣耀勋章",
                "简单任务，解锁勋章", "", R.drawable.icon_feats, FeatsActivity::class.java)
        val friendSupport = LabBean("大众点评",
                "展示附近商户信息", "", R.drawable.icon_navigation, DianPingActivity::class.java)
        val speechAssist = LabBean("语音助手",
            "语音直达，打开功能", "", R.drawable.icon_speech, SpeechHelperActivity::class.java)
        // The order of the add calls below sets the order in which the rows appear.
        val list = mutableListOf<LabBean>()
        list.add(serviceNet)
        list.add(feats)
        list.add(friendSupport)
        list.add(speechAssist)
        val labAdapter = LabAdapter()
        labAdapter.addHeaderView(layoutInflater.inflate(R.layout.activity_lib_head, null))
        labAdapter.addFooterView(createFooterView())
        labAdapter.setNewData(list)
        labAdapter.setOnItemClickListener { adapter, _, position ->
            if (System.currentTimeMillis() - lastClickTime > clickInterval) {
                this.lastClickTime = System.currentTimeMillis()
                val bean = adapter!!.data[position] as LabBean
                // An entry without a target class does nothing, but it still counts as an accepted
                // click for the debounce.
                if (bean.jclass == null) {
                    return@setOnItemClickListener
                }
                val item = adapter.getItem(position) as LabBean
                // The speech entry is matched by its title text, so changing that title above also
                // changes how the click is routed.
                if (item.title == "语音助手") {
                    // 判断是否有网络
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        requestSpeechPermission()
                    } else {
                        ActivityNavigator.INSTANCE.showNetworkDialog(this)
                    }
                    return@setOnItemClickListener
                }
                val intent = Intent()
                // Each entry's scheme is forwarded as "url"; all four entries here set it to an
                // empty string.
                intent.putExtra("url", bean.scheme)
                intent.setClass(this, bean.jclass)
                startActivity(intent)
            }
        }
        rv_lib.adapter = labAdapter
    }

    /**
     * 底线上面视图
     */
    fun createFooterView(): View {
        val lp = AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        val tvNoMoreData = TextView(this)
        tvNoMoreData.gravity = Gravity.CENTER_HORIZONTAL
        tvNoMoreData.layoutParams = lp
        tvNoMoreData.text = "~ 底线在这里 ~"
        tvNoMoreData.textSize = 14f
        // Converts 20dp to pixels for the bottom padding under the text.
        tvNoMoreData.setPadding(0, 0, 0, DensityUtil.dp2px(20f))
        tvNoMoreData.setTextColor(Color.parseColor("#BCC2CC"))
        tvNoMoreData.setBackgroundColor(Color.parseColor("#f5f6fd"))
        return tvNoMoreData
    }

    override fun createPresenter(): GenericPresenter<Any> {
        return GenericPresenter()
    }

    /**
     * 申请录音权限
     */
    fun requestSpeechPermission() {
        // When permission is granted, the speech screen is opened; when it is denied, nothing
        // happens. 1110 is the request code passed to the helper.
        PermissionHelper(this, object : PermissionHelper.PermissionCallback {
            override fun onPermissionsGranted(vararg perimssons: String?) {
                val intent = Intent()
                intent.setClass(this@LabActivity, SpeechHelperActivity::class.java)
                startActivity(intent)
            }

            override fun onPermissionsDenied(vararg perimssons: String?) {
            }
        }).requestRecordAudioPermission(1110)
    }
}
