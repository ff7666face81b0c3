/*
 * Shows the user's past feedback questions as a paged list with pull-to-load-more. The presenter
 * holds the paging state (pageNo, isRefreshing, isLoading, isLastPage); the listeners and
 * initLogic set those flags before each loadHistory call. The presenter then calls
 * showHistoryQuestions or showError, which read the same flags to decide whether to replace or
 * append the data and which indicator to finish. Tapping an item's detail view opens the detail
 * screen with that item in a Bundle.
 */
package com.welmenix.etc.mvp.setting.view

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.TextView
import com.welmenix.etc.R
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.util.DensityUtil
import com.welmenix.etc.base.view.LoadingView
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshListener
import com.welmenix.etc.mvp.setting.feedback.FeedbackHistoryAdapter
import com.welmenix.etc.mvp.setting.model.HistroyQuestionResponse
import com.welmenix.etc.mvp.setting.presenter.HistoryQuestionPresenter
import com.welmenix.etc.mvp.view.question.HistoryQuestionView
import com.welmenix.etc.util.ActivityNavigator
import com.chad.library.adapter.base.BaseQuickAdapter
import java.io.Serializable

/**
 * 历史问题反馈
 */
class HistroyQuestionActivity : BaseActivity<HistoryQuestionView, HistoryQuestionPresenter>(), HistoryQuestionView {

    override fun createPresenter() = HistoryQuestionPresenter()

    /**
     * The adapter is created with the activity, so initLogic can attach it and the click listener
     * can reach it through getAdapter.
     */
    private val adapter = FeedbackHistoryAdapter()

    fun getAdapter(): FeedbackHistoryAdapter {
        return adapter
    }

    /**
     * The footer text view added below the list; showHistoryQuestions reads it, so it must be set
     * in initLogic before the first result arrives.
     */
    lateinit var footview: TextView

    override fun bindLayout() {
        setTitleLayout(R.layout.activity_histroyquestion)
    }

    override fun initViews() {
        titleBarView.apply {
            title.text = "历史问题"
        }
        val rlv = findViewById<RecyclerView>(R.id.recylerview)
        rlv.layoutManager = LinearLayoutManager(this)
        // Pull-to-refresh stays off until a non-empty page has loaded; showHistoryQuestions turns
        // it on.
        findViewById<SmartRefreshLayout>(R.id.pull_layout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.pull_layout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.pull_layout).setNestedScrollingEnabled(false)
        findViewById<SmartRefreshLayout>(R.id.pull_layout).setOnRefreshListener(object : OnRefreshListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh starts again from page 1 and clears isLoading, so the result replaces
                // the list instead of being appended.
                presenter.pageNo = 1
                presenter.isRefreshing = true
                presenter.isLoading = false
                presenter.loadHistory(this@HistroyQuestionActivity, false)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.pull_layout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.isRefreshing = false
                // Example: on page 2 with more pages, pageNo becomes 3 and the result is appended.
                // On the last page no request is sent and the footer shows no more data.
                if (!presenter.isLastPage) {
                    presenter.pageNo++
                    presenter.isLoading = true
                    presenter.loadHistory(this@HistroyQuestionActivity, false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.pull_layout).finishLoadMoreWithNoMoreData()
                }
            }
        })
    }

    override fun initLogic() {
        // The first load is treated as a refresh, so showHistoryQuestions sets the list with
        // setNewData.
        presenter.isRefreshing = true
        val rlv = findViewById<RecyclerView>(R.id.recylerview)
        rlv.adapter = adapter
        presenter.loadHistory(this,true)

        // The footer starts hidden and appears only after the first result, whether or not that
        // result is empty.
        footview = createFooterView() as TextView
        footview.visibility = View.GONE
        adapter.addFooterView(footview)
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                if (view.id == R.id.tv_detail) {
                    var bundle = Bundle()
                    // Positions from the child click index the adapter data, not the header or
                    // footer, so position selects the tapped item. The item is passed under the
                    // key "bean".
                    bundle.putSerializable("bean", getAdapter().data!![position] as Serializable)
                    ActivityNavigator.INSTANCE.openFeedBackDetail(this@HistroyQuestionActivity, bundle)
                }
            }
        })
    }

    override fun showHistoryQuestions(fdlist: MutableList<HistroyQuestionResponse.FdBean>) {
        if (footview.visibility == View.GONE) {
            footview.visibility = View.VISIBLE
        }
        // An empty first page shows the empty message and turns load-more off. An empty later page
        // falls through and only finishes the load-more indicator.
        if (fdlist.size == 0 && presenter.pageNo == 1) {
            findViewById<LoadingView>(R.id.loading_view).showEmptyMessage("您暂无历史问题")
            findViewById<SmartRefreshLayout>(R.id.pull_layout).setEnableLoadMore(false)
            adapter.setNewData(fdlist)
            findViewById<SmartRefreshLayout>(R.id.pull_layout).finishRefresh()
            return
        }
        findViewById<SmartRefreshLayout>(R.id.pull_layout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.pull_layout).setEnableRefresh(true)
        findViewById<LoadingView>(R.id.loading_view).hideAll()
        // isLoading is checked before isRefreshing, so a load-more result is appended even if both
        // flags are set.
        if (presenter.isLoading) {
            findViewById<SmartRefreshLayout>(R.id.pull_layout).finishLoadMore()
            if (fdlist.size > 0) {
                adapter.addData(fdlist)
            }
        } else if (presenter.isRefreshing) {
            adapter.setNewData(fdlist)
            findViewById<SmartRefreshLayout>(R.id.pull_layout).finishRefresh()
        }
    }


    override fun showError(fail: String?) {
        if (presenter.isLoading) {
            findViewById<SmartRefreshLayout>(R.id.pull_layout).finishLoadMore()
        } else if (presenter.isRefreshing) {
            findViewById<SmartRefreshLayout>(R.id.pull_layout).finishRefresh()
        }

        // A failure on the first page puts the network error view over the list. Failures on later
        // pages only stop the indicator.
        if (presenter.pageNo == 1) {
            findViewById<LoadingView>(R.id.loading_view).showNetworkError()
            findViewById<SmartRefreshLayout>(R.id.pull_layout).setEnableLoadMore(false)
        }
        adapter.notifyDataSetChanged()
    }


    /**
     * Builds the footer as a plain TextView with 20 dp padding above and below; its text says only
     * feedback from the last three months is shown.
     */
    fun createFooterView(): View {
        val params = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT)
        val textview = TextView(this)
        textview.gravity = Gravity.CENTER_HORIZONTAL
        textview.layoutParams = params
        textview.text = "~ 只显示近三个月的反馈记录 ~"
        textview.textSize = 14f
        textview.setPadding(0, DensityUtil.dp2px(20f), 0, DensityUtil.dp2px(20f))
        textview.setTextColor(Color.parseColor("#BCC2CC"))
        textview.setBackgroundColor(Color.parseColor("#f5f6fd"))
        return textview
    }
}
