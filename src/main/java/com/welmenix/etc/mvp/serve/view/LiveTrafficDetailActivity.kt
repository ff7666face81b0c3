/*
 * Shows a paged list of highway traffic notices for one road; HighwayInfoPresenter owns the item
 * list, the page number and the isRefreshing, isLoading, isLastPage and isFinished flags that this
 * screen reads and sets. initIntentData stores the road name and code on the presenter, initViews
 * binds the adapter to the presenter's items and fills the header, and initLogic starts the first
 * load and wires the pull-to-refresh, load-more, share and back-to-top handlers. The presenter
 * reports back through onPageLoaded or showError, which close whichever pull gesture the flags
 * mark as active and switch the empty placeholder on or off. Tapping a row's share icon opens a
 * dialog with a two-size title and a reformatted timestamp.
 */
package com.welmenix.etc.mvp.serve.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.welmenix.etc.R
import com.welmenix.etc.adapter.LiveTrafficDetailAdapter
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.util.DensityUtil
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.base.util.YearUtil
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshLoadMoreListener
import com.welmenix.etc.mvp.serve.model.HighWayInfoResponse.Data.HighWayInfoItem
import com.welmenix.etc.mvp.serve.presenter.HighwayInfoPresenter
import com.welmenix.etc.view.ShareDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_livetraffic_detail.*
import kotlinx.android.synthetic.main.dialog_highway_share.view.*

class LiveTrafficDetailActivity : BaseActivity<RetryErrorView, HighwayInfoPresenter>(), RetryErrorView {
    // Assigned only in initViews, so initLogic, onPageLoaded and showError throw
    // UninitializedPropertyAccessException if they run before it.
    private lateinit var mAdapter: LiveTrafficDetailAdapter

    // The presenter comes from newPresenter(). Every later cast to HighwayInfoPresenter relies on it
    // returning that type.
    override fun createPresenter(): HighwayInfoPresenter =
        newPresenter()

    override fun initIntentData() {
        // Both extras present stores code and name; name without code sets isFinished, which
        // initViews reads as "no code to show"; with no name extra the presenter fields are left
        // as they are.
        if (intent.hasExtra("code") && intent.hasExtra("name")) {
            val highwayCode = intent.getStringExtra("code")
            val highwayName = intent.getStringExtra("name")
            (presenter as HighwayInfoPresenter).apply {
                roadType = highwayCode
                roadName = highwayName
            }
        } else if (intent.hasExtra("name") && !intent.hasExtra("code")) {
            val highwayName = intent.getStringExtra("name")
            (presenter as HighwayInfoPresenter).isFinished = true
            (presenter as HighwayInfoPresenter).roadName = highwayName
        }
    }

    override fun bindLayout() {
        setTitleLayout(R.layout.activity_livetraffic_detail)
    }

    override fun initViews() {
        titleBarView.title.text = "路况公告"

        rv_high_way.layoutManager = WrapContentLinearLayoutManager(this)
        mAdapter = LiveTrafficDetailAdapter()
        // No later setNewData call is made here; the load paths only call notifyDataSetChanged on
        // this adapter.
        mAdapter.setNewData((presenter as HighwayInfoPresenter).items)
        rv_high_way.adapter = mAdapter

        pull_layout.setEnableRefresh(true)
        pull_layout.setEnableLoadMore(true)
        pull_layout.isNestedScrollingEnabled = false

        // isFinished selects the header form: the code line is filled only when it is false, and
        // otherwise the name gets the suffix, e.g. roadName "G2" becomes "G2高速".
        if (!(presenter as HighwayInfoPresenter).isFinished) {
            tv_traffic_name.text = (presenter as HighwayInfoPresenter).roadName
            tv_traffic_code.text = (presenter as HighwayInfoPresenter).roadType
        } else {
            tv_traffic_name.text = ((presenter as HighwayInfoPresenter).roadName + "高速")
        }
    }

    // The first load runs with whatever pageNo and flags the presenter starts with, before any
    // pull listener is attached.
    override fun initLogic() {
        (presenter as HighwayInfoPresenter).loadHighwayInfo(this)

        // resetNoMoreData clears an earlier end-of-list state, so load-more works again once the
        // list is back on page 1.
        pull_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // pageNo, isRefreshing and isLoading are set before loading because onPageLoaded and
                // showError read these flags to decide which pull_layout call ends the gesture.
                pull_layout.resetNoMoreData()
                (presenter as HighwayInfoPresenter).pageNo = 1
                (presenter as HighwayInfoPresenter).isRefreshing = true
                (presenter as HighwayInfoPresenter).isLoading = false
                (presenter as HighwayInfoPresenter).loadHighwayInfo(this@LiveTrafficDetailActivity)
            }

            override fun onLoadMore(refreshlayout: RefreshLayout) {
                (presenter as HighwayInfoPresenter).isRefreshing = false
                // isLastPage is checked only here: when it is true, no request is made and the
                // footer is closed at once in its no-more-data state.
                if (!(presenter as HighwayInfoPresenter).isLastPage) {
                    (presenter as HighwayInfoPresenter).isLoading = true
                    (presenter as HighwayInfoPresenter).loadHighwayInfo(this@LiveTrafficDetailActivity)
                } else {
                    pull_layout.finishLoadMoreWithNoMoreData()
                }
            }
        })

        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // view!! throws if the adapter passes a null view; child ids other than iv_share
                // are ignored.
                when (view!!.id) {
                    R.id.iv_share -> {
                        // position indexes the presenter's items list, and the cast throws
                        // ClassCastException if that entry is not a HighWayInfoItem.
                        showShareDialog((presenter as HighwayInfoPresenter).items[position] as HighWayInfoItem)
                    }
                }
            }
        })

        toTop.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                if (rv_high_way != null) {
                    // Scrolling is skipped when getData() is empty.
                    if (mAdapter.getData().size > 0) {
                        rv_high_way.smoothScrollToPosition(0)
                    }
                }
            }
        })


        rv_high_way.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                // With any other layout manager, toTop keeps its current visibility.
                if (layoutManager is LinearLayoutManager) {
                    val lastItemPosition = layoutManager.findLastVisibleItemPosition()
                    val recyclerHeight = recyclerView.height
                    if (recyclerView.getChildAt(0) != null && recyclerView.getChildAt(1) != null) {
                        // Two attached children are required, and the second one's height stands
                        // for every row; e.g. itemHeight 200 and recyclerHeight 1000 give a
                        // threshold of 2000, so position 10 (2000) hides the button and position
                        // 11 (2200) shows it.
                        val itemHeight = recyclerView.getChildAt(1).height
                        // show the back-to-top button once scrolled past two screen heights
                        if (lastItemPosition * itemHeight > recyclerHeight * 2) {
                            toTop.visibility = View.VISIBLE
                        } else {
                            toTop.visibility = View.GONE
                        }
                    }
                }
            }
        })
    }

    protected open fun newPresenter(): HighwayInfoPresenter {
        return HighwayInfoPresenter()
    }

    override fun onPageLoaded() {
        // Success and error share the same handling, except that after an error refresh stays
        // enabled so the load can be retried. Only the finishing call that matches the
        // current gesture runs, and an empty list shows the no-data placeholder.
        if ((presenter as HighwayInfoPresenter).isLoading) {
            // isLoading is tested before isRefreshing, so if both were set only finishLoadMore
            // would run; onRefresh and onLoadMore each clear the other flag so that normally just
            // one is set.
            pull_layout.finishLoadMore()
        } else if ((presenter as HighwayInfoPresenter).isRefreshing) {
            pull_layout.finishRefresh()
        }
        // With both gestures disabled on an empty success, the user cannot pull again from this
        // state.
        if ((presenter as HighwayInfoPresenter).items.size == 0) {
            pull_layout.setEnableLoadMore(false)
            pull_layout.setEnableRefresh(false)
            rl_no_data.visibility = View.VISIBLE
            iv_icon.setImageResource(R.drawable.icon_no_highway_info)
            tv_empty.text = "您关注的路段暂无新消息~"
        } else {
            rl_no_data.visibility = View.GONE
            pull_layout.setEnableLoadMore(true)
            pull_layout.setEnableRefresh(true)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun showError(msg: String) {

        // The same flag order as in onPageLoaded decides which gesture is finished; msg is not
        // shown to the user.
        if ((presenter as HighwayInfoPresenter).isLoading) {
            pull_layout.finishLoadMore()
        } else if ((presenter as HighwayInfoPresenter).isRefreshing) {
            pull_layout.finishRefresh()
        }

        // Load-more is switched off while the list is empty, so the footer cannot ask for a
        // further page of an empty result.
        if ((presenter as HighwayInfoPresenter).items.size == 0) {
            pull_layout.setEnableLoadMore(false)
            pull_layout.setEnableRefresh(true)
            rl_no_data.visibility = View.VISIBLE
            iv_icon.setImageResource(R.drawable.icon_no_highway_info)
            tv_empty.text = "您关注的路段暂无新消息~"
        } else {
            rl_no_data.visibility = View.GONE
            pull_layout.setEnableLoadMore(true)
            pull_layout.setEnableRefresh(true)
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun showShareDialog(item: HighWayInfoItem) {
        val contentView = View.inflate(this, R.layout.dialog_highway_share, null)
        // The dialog body spans the full width, is 365dp tall after conversion to pixels, and is
        // centred in its frame.
        contentView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            DensityUtil.dp2px(365f)
        ).apply {
            gravity = Gravity.CENTER
        }

        val highwayName = item.highwayname
        // The two leading spaces separate the code from the name inside the combined title, and
        // they fall into the smaller-size span.
        val highwayCode = "  " + item.highwaycode
        val titleSpan = buildHighlightTitle(highwayName, highwayCode)
        contentView.tv_highway_name.text = titleSpan

        contentView.tv_highway_detail.text = item.highwayinfo


        // date and time are concatenated as yyyyMMddHHmm...
        var dateTime = item.infodate + item.infotime
        var time = ""
        // At least 12 characters are needed for the fixed substrings up to index 10; shorter input
        // leaves time empty. min takes everything from index 10 onward, so a 14-character value
        // gives a four-character min.
        if (dateTime.length > 11) {
            var year = dateTime.substring(0, 4)
            val month = dateTime.substring(4, 6)
            val day = dateTime.substring(6, 8)
            val hour = dateTime.substring(8, 10)
            val min = dateTime.substring(10, dateTime.length)
            // When the year equals YearUtil.currentYear() it is dropped, giving "MM-dd HH:mm". Otherwise the
            // result is "yyyy-MM-dd HH:mm".
            time = if (year == YearUtil.currentYear()) {
                "$month-$day $hour:$min"
            } else {
                "$year-$month-$day $hour:$min"
            }
        }
        contentView.tv_highway_time.text = time

        val dialog = ShareDialog.ShareDialogBuilder(this)
            .setContentView(contentView)
            .build()
        dialog.show()
    }

    // Both spans use dip=true, so the name is drawn at 20dp and the appended part at 16dp; e.g.
    // title "Name" (length 4) plus "  G15" gives indices 0–4 at 20dp and 4–9 at 16dp.
    private fun buildHighlightTitle(title: String, highlightInfo: String): SpannableStringBuilder {
        val highlightTitle = SpannableStringBuilder(title)
        val sizeSpan = AbsoluteSizeSpan(20, true)
        // INCLUSIVE_EXCLUSIVE keeps text inserted at the span end out of the 20dp span, so the
        // appended code does not pick up the larger size.
        highlightTitle.setSpan(sizeSpan, 0, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        highlightTitle.append(highlightInfo)
        val otherSizeSpan = AbsoluteSizeSpan(16, true)
        highlightTitle.setSpan(
            otherSizeSpan,
            title.length,
            highlightTitle.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        return highlightTitle
    }
}
