/*
 * Shows an article in a WebView that sits as the first header of a RecyclerView, with the
 * article's comments listed below it and loaded page by page through InformationCommentPresenter.
 * Before each loadComments call the activity sets the presenter's page, refreshing and force-load
 * flags, and showComments later reads isForceLoad() to choose between replacing and appending the
 * list. When the page finishes loading, ResizeWebViewClient waits 200 ms and then calls the page's
 * Native.resize(), which sets the WebView's height to its full content height. The comment count
 * from the server is kept in commentCount, lowered on each delete, and handed back as the activity
 * result when the user leaves. On every resume the login state decides which bottom bar is shown,
 * and the first page of comments is reloaded.
 */
package com.welmenix.etc.mvp.information.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.welmenix.etc.R
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder
import com.welmenix.etc.base.util.GlideUtils
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.base.view.ActionSheet
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshListener
import com.welmenix.etc.mvp.carcommunity.manager.FastScrollLinearLayoutManager
import com.welmenix.etc.mvp.information.adapter.InformationCommentAdapter
import com.welmenix.etc.mvp.information.model.InformationCommentResponse
import com.welmenix.etc.mvp.information.presenter.InformationCommentPresenter
import com.welmenix.etc.mvp.login.view.LoginActivity
import com.welmenix.etc.util.UserSession
import com.welmenix.etc.view.ShareDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_information_detail.*

class InformationDetailActivity : BaseActivity<InformationCommentView, InformationCommentPresenter>(), InformationCommentView {
    // Loaded into the WebView by initWebView and also used as the base of the shared link.
    private var url: String? = null
    private var title: String? = null
    private var shareTitle: String? = null
    private var shareDescription: String? = null
    // Read from the "uniquekey" extra. Every comment call uses uniqueKey!!, so a missing extra
    // throws on the first load in onResume.
    var uniqueKey: String? = null

    var mAdapter: InformationCommentAdapter? = null
    // Time of the last accepted send tap. With debounceInterval at 1000 ms, a tap less than one
    // second after the previous one is ignored, on top of ThrottleClickListener.
    var commentTime: Long = 0
    val debounceInterval: Long = 1000

    // Set by initHeaderAndWebView from the inflated header. Reading it before initLogic has run
    // throws.
    lateinit var mWebView: WebView
    lateinit var mProgressBar: ProgressBar
    var headerView: View? = null
    // Second header view, which holds the comment_counts label and the tv_nodata view.
    var headerCommentCountView: View? = null
    // Parsed in showComments, lowered by onCommentDeleted and returned from onBackPressed.
    private var commentCount: Int = 0

    // Adapter position of the comment picked for deletion. Only values above -1 are removed in
    // onCommentDeleted.
    var deletePosition: Int = -1
    // Both positions are refreshed on every scroll. lastVisiblePosition decides whether toTop is
    // shown.
    var firstVisiblePosition = -1
    var lastVisiblePosition = -1

    override fun createPresenter(): InformationCommentPresenter {
        return newPresenter()
    }

    override fun bindLayout() {
        setTitleLayout(R.layout.activity_information_detail)
    }

    // Any extra that is absent stays null.
    override fun initIntentData() {
        super.initIntentData()
        if (intent != null) {
            url = intent.getStringExtra("url")
            title = intent.getStringExtra("title")
            shareTitle = intent.getStringExtra("shareTitle")
            shareDescription = intent.getStringExtra("shareDescription")
            uniqueKey = intent.getStringExtra("uniquekey")
        }
    }

    //检查页面是否登录
    override fun onResume() {
        super.onResume()
        // The rl_login and rl_unlogin bars are swapped here rather than once at creation, so
        // coming back from LoginActivity shows the right bar.
        rl_isLogin.visibility = View.VISIBLE
        if (UserSession.INSTANCE.hasToken()) {
            rl_login.visibility = View.VISIBLE
            rl_unlogin.visibility = View.GONE
        } else {
            rl_login.visibility = View.GONE
            rl_unlogin.visibility = View.VISIBLE
        }
        //刷新评论列表
        pull_layout.resetNoMoreData()
        // Flag order used before every first-page load: no-more-data reset, page 1, refreshing on,
        // forceLoad off. forceLoad off makes showComments replace the list. This call passes true
        // as the last argument, while the other call sites pass false.
        var commentPresenter = (presenter as InformationCommentPresenter)
        commentPresenter.setPage(1)
        commentPresenter.setRefreshing(true)
        commentPresenter.setForceLoad(false)
        commentPresenter.loadComments(this, uniqueKey!!, true)
    }

    override fun initViews() {
        titleBarView.setTitle("资讯详情")
        var share = ImageView(this)
        share.setImageResource(R.drawable.icon_share)
        share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showShareDialog()
            }
        })
        titleBarView.addAction(share)
        // Hides the open comment input, and with it the keyboard, before onBackPressed finishes
        // the screen with the count result.
        titleBarView.setViewClickListener(com.luck.picture.lib.R.id.back, object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                if (ll_send.visibility == View.VISIBLE) {
                    hideCommentInput()
                }
                onBackPressed()
            }
        })
    }

    override fun initLogic() {
        //加载用户头像
        GlideUtils.getInstance().loadCircleImage(
            this, UserSession.INSTANCE.getPhoto(),
            findViewById<View>(R.id.myheadimg) as ImageView,
            R.drawable.mine_head_default, R.drawable.mine_head_default
        )

        titleBarView.setViewClickListener(com.luck.picture.lib.R.id.back, object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                if (ll_send.visibility == View.VISIBLE) {
                    hideCommentInput()
                }
                onBackPressed()
            }
        })

        // 创建适配器并设置布局管理器
        mAdapter = InformationCommentAdapter()
        // The adapter is created here, but it is attached to the list only in
        // initHeaderAndWebView, after both headers are added.
        recylerview.layoutManager = FastScrollLinearLayoutManager(this)
        // 初始化头布局和webview
        initHeaderAndWebView()
        // 设置启用刷新和加载更多
        pull_layout.setEnableRefresh(true)
        pull_layout.setEnableLoadMore(true)
        // Turns off nested scrolling on the refresh layout.
        pull_layout.isNestedScrollingEnabled = false

        // Pull-to-refresh repeats the first-page sequence used in onResume.
        pull_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pull_layout.resetNoMoreData()
                var commentPresenter = (presenter as InformationCommentPresenter)
                commentPresenter.setPage(1)
                commentPresenter.setRefreshing(true)
                commentPresenter.setForceLoad(false)
                commentPresenter.loadComments(this@InformationDetailActivity, uniqueKey!!, false)
            }
        })
        // forceLoad true makes showComments append the next page. On the last page the footer is
        // switched to its no-more-data state instead of loading.
        pull_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                var commentPresenter = (presenter as InformationCommentPresenter)
                commentPresenter.setRefreshing(false)
                if (!commentPresenter.isLastPage()) {
                    commentPresenter.setForceLoad(true)
                    commentPresenter.loadComments(this@InformationDetailActivity, uniqueKey!!, false)
                } else {
                    pull_layout.finishLoadMoreWithNoMoreData()
                }
            }
        })

        tv_send.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                if (System.currentTimeMillis() - commentTime > debounceInterval) {
                    // An empty field shows a toast and sends nothing.
                    if (TextUtils.isEmpty(et_sengdmessage.text.toString())) {
                        ToastUtil.showToast(this@InformationDetailActivity, "发布评论不能为空")
                    } else {
                        (presenter as InformationCommentPresenter).addComment(
                            this@InformationDetailActivity,
                            uniqueKey!!,
                            et_sengdmessage.text.toString()
                        )
                    }
                    // Stamped even when the text was empty, so an empty attempt also blocks the
                    // next second of taps.
                    commentTime = System.currentTimeMillis()
                }
            }
        })
        //写评论
        tv_mycomment.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                // Clears the hint before the input bar opens.
                et_sengdmessage.setHint("")
                showCommentInput()
            }
        })
        //隐藏评论
        view_send.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                hideCommentInput()
            }
        })
        //登录
        tv_login.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                // onResume checks the token again when the user returns from LoginActivity.
                val intent = Intent(this@InformationDetailActivity, LoginActivity::class.java)
                intent.putExtra("from", "setting")
                this@InformationDetailActivity.startActivity(intent)
            }
        })
        toTop.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                // Scrolls only when there is at least one comment. Position 0 is the header
                // holding the article.
                if (recylerview != null && mAdapter != null) {
                    if (mAdapter!!.data.size > 0) {
                        recylerview.smoothScrollToPosition(0)
                    }
                }
            }
        })

        //文本框监听，刷新发送按钮颜色
        et_sengdmessage.addTextChangedListener(object : TextWatcher {
            // Text made only of characters at or below a space is wiped. setText("") runs this
            // callback again with empty text, and that second pass sets the send button to the
            // empty colour. For example, typing two spaces leaves an empty field and the first
            // colour.
            override fun afterTextChanged(s: Editable) {
                if (s.toString().isNotEmpty()){
                    if (TextUtils.isEmpty(s.toString().trim { it <= ' ' })){
                        et_sengdmessage.setText("")
                        return
                    }
                }
                if (TextUtils.isEmpty(et_sengdmessage.text.toString())) {
                    tv_send.setTextColor(Color.parseColor("#CCCCCC"))
                } else {
                    tv_send.setTextColor(Color.parseColor("#597FFA"))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        //recylerview滑动监听，控制回到顶部按钮的显示
        recylerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Decides whether toTop is shown. Position 0 is the adapter's header layout, which
                // holds both header views.
                val layoutManager: RecyclerView.LayoutManager? = recyclerView.getLayoutManager()
                if (layoutManager is LinearLayoutManager) {
                    val linearLayoutManager: LinearLayoutManager = layoutManager
                    //获取第一个可见view的位置
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
                    //获取最后一个可见view的位置
                    lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition()

                    //得到列表高度
                    var listHeight: Int = recyclerView.height;
                    //获取headerview布局
                    var headerLayout: LinearLayout = mAdapter!!.headerLayout;
                    var headerHeight = headerLayout.height;

                    // Worked example for a tall header: list height 1000 and header 2500, so 2500
                    // > 2000. The button shows as soon as any row past the header is visible.
                    if (headerHeight > listHeight * 2) {
                        // 页面头高度 > 2倍列表高度
                        if (lastVisiblePosition > 0) {
                            toTop.visibility = View.VISIBLE
                        } else {
                            toTop.visibility = View.GONE
                        }
                    } else {
                        // Short header: uses the second visible child's height as the row height.
                        // With header 800, row 200 and list 1000, lastVisiblePosition 7 gives
                        // 7*200+800 = 2200 > 2000, so the button shows. Position 5 gives 1800, so
                        // it hides. With fewer than two children on screen, the visibility is left
                        // unchanged.
                        if (recyclerView.getChildAt(0) != null && recyclerView.getChildAt(1) != null) {
                            val itemHeight = recyclerView.getChildAt(1)
                                .height //获取每个item的高度
                            //如果 最后可见item的位置 * item的高度 + 页面头高度 > 2倍列表高度
                            if (lastVisiblePosition * itemHeight + headerHeight > listHeight * 2) {
                                toTop.visibility = View.VISIBLE
                            } else {
                                toTop.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        })
        mAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                if (view.id == R.id.iv_comment_delete) {
                    // Remember the row so onCommentDeleted() can remove it once the delete succeeds.
                    this@InformationDetailActivity.deletePosition = position
                    // The tapped row's item is cast to CommentlistBean, and its commentid goes to
                    // the confirm sheet.
                    val item: InformationCommentResponse.DataBean.CommentlistBean =
                        baseQuickAdapter.data[position] as InformationCommentResponse.DataBean.CommentlistBean
                    val commentId = item.commentid
                    showDeleteDialog(commentId)
                }
            }
        })
    }

    //头布局、主页面 webview初始化
    fun initHeaderAndWebView() {
        // Both headers are added before the adapter is attached. The WebView and progress bar are
        // then looked up inside the first header, so information_detail_headview must contain the
        // webview and progerssbar ids.
        headerView = createHeaderView()
        headerCommentCountView = createCommentCountView()
        mAdapter?.addHeaderView(headerView)
        mAdapter?.addHeaderView(headerCommentCountView)
        recylerview.adapter = mAdapter

        mWebView = headerView!!.findViewById(R.id.webview)
        mProgressBar = headerView!!.findViewById(R.id.progerssbar)
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        // JavaScript is needed for the Native.resize() call injected after load. Wide viewport and
        // overview mode fit the page to the view's width.
        val webSettings: WebSettings = mWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setAppCacheEnabled(true)
        webSettings.domStorageEnabled = true

        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        mWebView.webViewClient = ResizeWebViewClient()
        mWebView.webChromeClient = object : WebChromeClient() {
            // The bar is shown and updated on each progress step and hidden once progress reaches
            // 100.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                mProgressBar.visibility = View.VISIBLE
                mProgressBar.progress = newProgress
                if (newProgress == 100) {
                    mProgressBar.visibility = View.GONE
                }
                super.onProgressChanged(view, newProgress)
            }
        }

        // Exposes this activity to page scripts under the name "Native", which makes resize()
        // callable from JavaScript.
        mWebView.addJavascriptInterface(this, "Native")
        // Starts loading the article once the client, the chrome client and the interface are in
        // place.
        mWebView.loadUrl(url)
    }

    /**
     * 显示评论输入框，先显示评论框，后获取焦点、弹出输入法
     */
    private fun showCommentInput() {
        // The guard keeps a second tap from refocusing the field and requesting the keyboard again
        // while the bar is already open.
        if (ll_send.visibility != View.VISIBLE) {
            ll_send.visibility = View.VISIBLE
            et_sengdmessage.requestFocus()
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE)
            //显示输入法
            (inputMethodManager as InputMethodManager).showSoftInput(
                et_sengdmessage,
                0
            )
        }
    }

    /**
     * 显示分享dialog
     */
    private fun showShareDialog() {
        // The shared link is the article url with "?a=1" appended.
        ShareDialog.ShareDialogBuilder(this@InformationDetailActivity)
            .setUrl(url + "?a=1")
            .setTitle(shareTitle)
            .setSummary(shareDescription)
            .build()
            .show()
    }

    /**
     * 设置webview的高度
     */
    @JavascriptInterface
    fun resize() {
        // JavaScript interface methods run on a WebView background thread, so the layout change is
        // posted to the UI thread. Measuring with UNSPECIFIED yields the full content height.
        // Fixing the layout height to that value lets the RecyclerView scroll through the whole
        // article together with the comments.
        runOnUiThread(object : Runnable {
            override fun run() {
                mWebView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                val height: Int = mWebView.getMeasuredHeight()
                var params: ViewGroup.LayoutParams = mWebView.layoutParams!!
                params.height = height
                mWebView.layoutParams = params
            }
        })
    }

    /**
     * 刷新评论列表，数据
     * @param data
     * @param count
     */
    override fun showComments(data: List<InformationCommentResponse.DataBean.CommentlistBean>?, count: String?) {
        // A null or non-numeric count throws here. The parsed value is the base that onCommentDeleted()
        // decrements and onBackPressed() returns.
        commentCount = count!!.toInt() //评论数
        // The label shows the raw server count formatted by StringUtils.formatCount with "10000",
        // wrapped in parentheses.
        if (headerCommentCountView != null) {
            headerCommentCountView!!.findViewById<TextView>(R.id.comment_counts).text =
                "(" + StringUtils.formatCount(count, "10000") + ")"
        }
        // Null data is treated as an empty page. On a first page this clears the list.
        var resultList = data ?: ArrayList<InformationCommentResponse.DataBean.CommentlistBean>()
        // isForceLoad() is set for load-more only: a first page replaces the list and finishes the
        // refresh, a later page is appended and finishes the load-more.
        if (!(presenter as InformationCommentPresenter).isForceLoad()) {
            mAdapter!!.replaceData(resultList)
            pull_layout.finishRefresh()
        } else {
            mAdapter!!.addData(resultList)
            pull_layout.finishLoadMore()
        }

        // An empty list turns load-more off. A non-empty list hides tv_nodata and turns load-more
        // back on. tv_nodata is never made visible here.
        if (mAdapter!!.data.size == 0) {
            pull_layout.setEnableLoadMore(false)
        } else {
            headerCommentCountView?.findViewById<View>(R.id.tv_nodata)!!.visibility = View.GONE
            pull_layout.setEnableLoadMore(true)
        }
    }

    override fun showError(error: String) {
        ToastUtil.showToast(this, error)
    }

    // Runs after the presenter confirms a delete. The row saved by the delete tap is removed, and
    // the count is lowered by one.
    override fun onCommentDeleted() {
        ToastUtil.showToast(this, "评论已删除")
        if (deletePosition > -1) {
            this.mAdapter!!.remove(deletePosition)
        }

        this.commentCount--;
        // The label is redrawn only while the count stays at zero or above. For example, 3 becomes
        // 2 and shows "(2)".
        if (this.commentCount > -1) {
            headerCommentCountView!!.findViewById<TextView>(R.id.comment_counts).text =
                "(" + StringUtils.formatCount(commentCount.toString(), "10000") + ")"
        }
    }

    override fun showMessage(message: String) {
        ToastUtil.showToast(this, message)
    }

    // Clearing the text also resets the send colour through the watcher. The list is then reloaded
    // from page 1 and replaced, so the new comment and the server's count appear.
    override fun onCommentAdded() {
        et_sengdmessage.setText("")
        hideCommentInput()
        ToastUtil.showToast(this, "发布成功")
        pull_layout.resetNoMoreData()

        var commentPresenter = (presenter as InformationCommentPresenter)
        commentPresenter.setPage(1)
        commentPresenter.setRefreshing(true)
        commentPresenter.setForceLoad(false)
        commentPresenter.loadComments(this@InformationDetailActivity, uniqueKey!!, false)
    }

    fun newPresenter(): InformationCommentPresenter {
        return InformationCommentPresenter()
    }

    /**
     * 隐藏输入框、关闭输入法
     */
    fun hideCommentInput() {
        // Moves focus off the EditText onto the bar before the bar is hidden and the keyboard is
        // closed.
        ll_send.requestFocus()
        ll_send.visibility = View.GONE
        hideSoftKeyboard()
    }

    private fun createHeaderView(): View? {
        // Inflated without a parent, because the adapter's header layout becomes its parent in
        // addHeaderView.
        var headView = layoutInflater.inflate(R.layout.information_detail_headview, null)
        return headView;
    }

    private fun createCommentCountView(): View? {
        var commentCountView =
            layoutInflater.inflate(R.layout.information_detail_commentcount_view, null)
        return commentCountView
    }

    // Only tapping the red item asks the presenter to delete. Cancelling the sheet sends nothing.
    private fun showDeleteDialog(commentId: String) {
        val actionSheet: ActionSheet = ActionSheet(this)
            .build()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
        actionSheet.addItem("删除", ActionSheet.SheetColor.Red, object : ActionSheet.ItemClickListener {
            override fun onItemClick(position: Int) {
                var commentPresenter = (presenter as InformationCommentPresenter)
                commentPresenter.deleteComment(this@InformationDetailActivity, commentId)
            }
        })
        actionSheet.setCancelTextColor(getResources().getColor(R.color.color_597FFA))
        actionSheet.setCancelBold(false)
        actionSheet.show()
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Every exit path, both the title back button and system back, ends here and returns the
        // current commentCount as a string under "commentCount" with RESULT_OK.
        val intent = Intent()
        intent.putExtra("commentCount", commentCount.toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // A nested, non-inner class, so it holds no reference to the activity. It reaches the activity
    // only through the page's "Native" object.
    class ResizeWebViewClient : WebViewClient() {
        override fun onPageFinished(webview: WebView, url: String) {
            super.onPageFinished(webview, url)
            // The Handler is tied to the thread calling onPageFinished. The resize script runs 200
            // ms after the page finishes loading.
            Handler().postDelayed(ResizeRunnable(webview), 200)
        }

        class ResizeRunnable(private val webView: WebView) : Runnable {
            override fun run() {
                // Runs the page script that calls back into the activity's resize() through the
                // "Native" interface.
                webView.loadUrl("javascript:Native.resize()")
            }
        }
    }
}
