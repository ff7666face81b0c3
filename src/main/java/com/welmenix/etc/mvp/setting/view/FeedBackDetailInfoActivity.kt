/*
 * Shows one feedback entry and its reply thread, and lets the user send a follow-up while the
 * entry is open. initIntentData stores the entry from the intent on the presenter, and initViews
 * reads it back with !!, so the "bean" extra must be present before the views are built. initLogic
 * asks the presenter to load the thread, which returns through showDetail into the adapter. A sent
 * reply comes back through onDescriptionSubmitted, which sets isDetailLoaded and reloads so that
 * showDetail replaces the list rather than appending to it.
 */
package com.welmenix.etc.mvp.setting.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.welmenix.etc.R
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.util.GlideUtils
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.base.util.DateUtil
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.mvp.setting.contract.FeedbackDetailContract
import com.welmenix.etc.mvp.setting.feedback.FeedbackDetailAdapter
import com.welmenix.etc.mvp.setting.model.FdBackDetailInfoResponse
import com.welmenix.etc.mvp.setting.model.HistroyQuestionResponse
import com.welmenix.etc.mvp.setting.presenter.FeedbackDetailPresenter
import com.welmenix.etc.util.UserSession
import kotlinx.android.synthetic.main.activity_feedback_detail.*

class FeedBackDetailInfoActivity : BaseActivity<FeedbackDetailContract.FeedbackDetailView, FeedbackDetailPresenter>(), FeedbackDetailContract.FeedbackDetailView {

    // One adapter lives as long as the activity; initViews attaches it to rv and showDetail fills
    // it.
    private val adapter = FeedbackDetailAdapter()

    override fun createPresenter(): FeedbackDetailPresenter {
        return FeedbackDetailPresenter()
    }


    override fun initIntentData() {
        super.initIntentData()

        // The presenter field is set only when the extra exists; initViews dereferences it with
        // !!, so opening this screen without "bean" has no fallback.
        if (intent.getSerializableExtra("bean") != null) {
            val fdBean = intent.getSerializableExtra("bean") as HistroyQuestionResponse.FdBean
            presenter.selectedFeedback = fdBean
        }
    }

    override fun bindLayout() {
        setTitleLayout(R.layout.activity_feedback_detail)
    }

    override fun initViews() {

        val context: Context =  this
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter

        /**获取标题栏*/
        val mTitlebarView = titleBarView
        mTitlebarView.title.setText(getString(R.string.str_question_detail))
        // The raw status code is shown first and replaced by a label only for "0", "1" and "3";
        // any other code stays as raw text and leaves iv_state and rl_send as the layout defines
        // them.
        tv_state.text = presenter.selectedFeedback!!.status
        val headPhoto =UserSession.INSTANCE.getPhoto()
        GlideUtils.getInstance().loadCircleImage(context, headPhoto, iv_head, R.drawable.icon_head_defalut, R.drawable.icon_head_defalut)
        // Statuses "0" and "1" show the reply bar and load the user's avatar into it; "3" hides
        // the bar, so a solved entry takes no replies.
        if ("0" == presenter.selectedFeedback!!.status) {
            tv_state.text = "处理中"
            iv_state.setImageResource(R.drawable.issue_processing)
            rl_send.visibility = View.VISIBLE
            GlideUtils.getInstance().loadCircleImage(context,headPhoto, iv_my_head, R.drawable.icon_head_defalut, R.drawable.icon_head_defalut)
        } else if ("1" == presenter.selectedFeedback!!.status) {
            tv_state.text = "待处理"
            iv_state.setImageResource(R.drawable.issue_wait)
            rl_send.visibility = View.VISIBLE
            GlideUtils.getInstance().loadCircleImage(context,headPhoto, iv_my_head, R.drawable.icon_head_defalut, R.drawable.icon_head_defalut)
        } else if ("3" == presenter.selectedFeedback!!.status) {
            tv_state.text = "已解决"
            iv_state.setImageResource(R.drawable.issue_complete)
            rl_send.visibility = View.GONE
        }

        // Both the record time and the reference time come from the same feedback bean.
        tv_time.text = DateUtil.formatRelativeMillis(presenter.selectedFeedback!!.time, presenter.selectedFeedback!!.nowtime)
        // type holds comma-separated ids; for "1,3" the loop yields "功能异常、安全问题", since the
        // separator is added only once the builder holds text, and unknown ids are skipped.
        val typeids = presenter.selectedFeedback!!.type.split(",")
        val typesb = StringBuilder()
        for (typeid in typeids) {
            if ("1" == typeid) {
                if (typesb.toString() != "") typesb.append("、")
                typesb.append("功能异常")
            } else if ("2" == typeid) {
                if (typesb.toString() != "") typesb.append("、")
                typesb.append("产品建议")
            } else if ("3" == typeid) {
                if (typesb.toString() != "") typesb.append("、")
                typesb.append("安全问题")
            } else if ("4" == typeid) {
                if (typesb.toString() != "") typesb.append("、")
                typesb.append("其他问题")
            }
        }
        tv_feedback_type.text = typesb.toString()
        tv_feedback.text = presenter.selectedFeedback!!.description
        tv_name.text = "我的反馈"

    }

    override fun initLogic() {
        presenter.loadDetail(this)
        // tv_comment only opens the reply panel; sending is handled by tv_send below.
        tv_comment.setOnClickListener(object:ThrottleClickListener(){
            override fun onValidClick(v: View) {
                showInputPanel()
            }

        })

        // This back icon closes the reply panel and keeps the screen open.
        findViewById<View>(R.id.iv_back).setOnClickListener(object: ThrottleClickListener(){
            override fun onValidClick(v: View) {
                hideInputPanel()
            }

        })

        // The title bar back closes an open reply panel before finishing the activity.
        titleBarView.setViewClickListener(R.id.back,object: ThrottleClickListener(){
            override fun onValidClick(v: View) {
                if (ll_send.visibility == View.VISIBLE) {
                    hideInputPanel()
                }
                finish()
            }

        })

        tv_send.setOnClickListener(object:ThrottleClickListener(){
            override fun onValidClick(v: View) {
                // Clicks within delayMillis of the previous attempt do nothing; lastUpdate is
                // reset after a rejected input too, so a short-text toast also starts the wait.
                if (System.currentTimeMillis() - presenter.lastUpdate > presenter.delayMillis) {
                    //用户交互频繁的时候，可以在相应点击事件中加入判断
                    if (!TextUtils.isEmpty(et_send.text!!.toString().trim()) && et_send.text!!.toString().trim().length >= 10) {
                        // Only trimmed text of at least 10 characters reaches the presenter.
                        presenter.submitDescription(this@FeedBackDetailInfoActivity,
                                et_send.text!!.toString().trim())
                    } else {
                        ToastUtil.showToast(this@FeedBackDetailInfoActivity, "请输入不少于10个字、不超过240字的描述")
                    }
                    presenter.lastUpdate = System.currentTimeMillis()
                }

            }

        })

        et_send.addTextChangedListener(object :TextWatcher{
            // Whitespace-only input is wiped; the setText("") call re-enters this watcher, but the
            // empty string fails the length check, so it stops there.
            override fun afterTextChanged(s: Editable?) {
                // 只输入空白字符时清空输入框
                if (s.toString().length > 0) {
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        et_send.setText("")
                        return
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit, including the clearing done in afterTextChanged.
                refreshSendButton()
            }

        })
    }

    // The button is disabled first and re-enabled only for non-empty text, so whitespace-only text
    // disables it once afterTextChanged clears it.
    private fun refreshSendButton() {
        tv_send.isEnabled = false
        if (et_send.text.toString().length == 0) {
            return
        }
        tv_send.isEnabled = true
    }

    private fun showInputPanel() {
        // The guard stops repeated taps from requesting focus and the keyboard again while the
        // panel is already open.
        if (ll_send.visibility != View.VISIBLE) {
            ll_send.visibility = View.VISIBLE
            et_send.requestFocus()
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(et_send, 0)
            }
        }
    }

    private fun hideInputPanel() {
        // Focus moves to ll_send before it hides, so et_send gives up focus.
        ll_send.requestFocus()
        ll_send.visibility = View.GONE
        hideSoftKeyboard()
    }

    override fun showDetail(data: FdBackDetailInfoResponse.Data) {
        // The adapter receives the response's nowtime before any rows are added.
        adapter.setFeedbackId(data.nowtime)
        // The first load appends rows; after a send, the input is cleared, the list is replaced,
        // and the scroll is posted so it runs after the new rows are laid out.
        if (!presenter.isDetailLoaded) {
            adapter.addData(data.fdlist)

        } else {
            et_send.setText("")
            adapter.setNewData(data.fdlist)
            scroll_view.post(object : Runnable {
                override fun run() {
                    scroll_view.fullScroll(View.FOCUS_DOWN)
                }
            })
        }
    }


    override fun onDescriptionSubmitted() {
        ToastUtil.showToast(this, "发送成功")
        hideInputPanel()
        // The flag must be set before the reload so that showDetail takes the replace-and-scroll
        // branch.
        presenter.isDetailLoaded = true
        presenter.loadDetail(this)
    }

    override fun showDetailError(error: String) {
    }

    override fun showSubmitError(message: String) {
        // Empty messages produce no toast.
        if (StringUtils.isNotEmpty(message)) {
            ToastUtil.showToast(this, message)
        }
    }

}
