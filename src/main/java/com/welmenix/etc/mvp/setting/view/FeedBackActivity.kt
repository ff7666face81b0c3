/*
 * Collects a feedback form (a problem description, an optional contact, chosen problem categories
 * and attached media) and hands it to FeedbackFormPresenter for submission. The four category rows
 * flip boolean flags on the presenter, input filters from the companion object guard both text
 * fields, and the PhotoFragment added in initViews holds the chosen images or video. On submit,
 * the click handler validates the input, copies everything into presenter.request and calls
 * submitForm. Success and failure are shown through the ToastView methods showSubmitSuccess and
 * showError. photoFragment is lateinit, so initViews must have run before the submit button is
 * pressed.
 */
package com.welmenix.etc.mvp.setting.view

import android.graphics.Color
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.welmenix.etc.R
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.util.DensityUtil
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.base.view.CommonHintDialog
import com.welmenix.etc.mvp.base.view.PhotoFragment
import com.welmenix.etc.mvp.setting.presenter.FeedbackFormPresenter
import com.welmenix.etc.mvp.view.ToastView
import com.welmenix.etc.util.ActivityNavigator
import com.welmenix.etc.util.UserSession
import java.io.File

class FeedBackActivity : BaseActivity<ToastView, FeedbackFormPresenter<ToastView>>(), View.OnTouchListener, ToastView {
    /**
     * Re-exposes the base class's presenter with its concrete FeedbackFormPresenter type, so the
     * click handlers can reach its flags and request without casting.
     */
    private val presenter: FeedbackFormPresenter<ToastView>
        get() = super.presenter
    /**
     * Assigned in initViews and read only inside the submit handler, where it supplies the
     * selected media and its type.
     */
    private lateinit var photoFragment: PhotoFragment

    override fun createPresenter() =
        FeedbackFormPresenter<ToastView>()

    override fun bindLayout() {
        setTitleLayout(R.layout.activity_feedback)
    }

    override fun initViews() {
        titleBarView.setTitle("问题反馈")
        addHistoryButton()
        photoFragment = PhotoFragment()
        supportFragmentManager.beginTransaction().add(R.id.fl_fragment, photoFragment).commit()
    }

    fun addHistoryButton() {
        // The history button is added only when the session holds a token; without one the title
        // bar gets no extra action.
        if (UserSession.INSTANCE.hasToken()){
            // Fixed 80 by 24 dp size, converted to pixels so the button looks the same on screens
            // of different density.
            var params = LinearLayout.LayoutParams(DensityUtil.dp2px(80f), DensityUtil.dp2px(24f))
            var btn = Button(this)
            btn.text = "历史问题"
            btn.setTextColor(Color.parseColor("#FFFFFF"))
            btn.textSize = 14f
            btn.setBackgroundResource(R.drawable.btn_selector)
            btn.gravity = Gravity.CENTER
            btn.setPadding(0, 0, 0, 0)
            btn.layoutParams = params
            titleBarView.addAction(btn)

            btn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ActivityNavigator.INSTANCE.openHistoryQuestion(this@FeedBackActivity)
                }
            })
        }

    }

    /**
     * Attached only to et_question. While its text overflows, the parent is asked not to intercept
     * touches, so drags scroll the text and not the enclosing container. The parent may intercept
     * again on ACTION_UP. Returning false lets the EditText still handle the event itself.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        if (view.id == R.id.et_question) {
            val et_question = findViewById<AppCompatEditText>(R.id.et_question)
            if (isTextOverflowing(et_question)) {
                view.parent.requestDisallowInterceptTouchEvent(true)
                if ((motionEvent.action == MotionEvent.ACTION_UP)) {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        view.performClick()
        return false
    }

    /**
     * 判断EditText 文字是否溢出,为了防止覆盖在EditText上事件冲突
     */
    private fun isTextOverflowing(editText: EditText): Boolean {
        val scrollY = editText.scrollY
        val layout = editText.layout
        // maxY is how far the text layout reaches past the visible content area. Example: a layout
        // height of 500 in a 300 px view with 20 px top and bottom compound padding gives 500 -
        // 260 = 240.
        val maxY = layout.height - (editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom)
        // A maxY of 0 means the text exactly fits, so there is nothing to scroll. When the text is
        // shorter, maxY is negative, and with scrollY at 0 both tests are false. Otherwise the
        // result is true when the view is scrolled down or is not yet at the bottom.
        return maxY != 0 && (scrollY > 0 || scrollY < maxY - 1)
    }

    override fun showSubmitSuccess() {
        // The dialog is built with a message; only the title and the right-hand button are set
        // afterwards.
        var dialog = CommonHintDialog(this, "谢谢您的建议，我们将持续为您改进")
        dialog.setTitle("提交成功")
        dialog.setRightButton("确定", object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                dialog.dismiss()
                finish()
            }
        })

        // Since the dialog can't be cancelled and the left button is hidden, the only way out is
        // the confirm button, which also finishes the activity.
        dialog.setCancelable(false)
        dialog.setLeftButtonVisibility(View.GONE)
        dialog.show()
    }

    override fun showError(fail: String) {
        // An empty failure message falls back to a generic "submit failed" toast, so the user
        // always gets some feedback.
        if (StringUtils.isNotEmpty(fail)) {
            ToastUtil.showToast(this, fail)
        } else {
            ToastUtil.showToast(this, "提交失败")
        }
    }

    companion object InputFilterHelper {

        // 过滤表情符号
        private object QuestionEmojiFilter : InputFilter {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                return rejectEmoji(source, start, end, dest, dstart, dend)
            }

            private fun rejectEmoji(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): String? {
                for (index in start until end) {

                    val type = Character.getType(source!![index])
                    // 19 and 28 are the Character.getType values for Character.SURROGATE and
                    // Character.OTHER_SYMBOL. If any inserted char is one of them, the whole
                    // insertion is replaced with an empty string and nothing is typed. Returning
                    // null accepts the source unchanged.
                    if (type == 19 || type == 28) {
                        return ""
                    }
                }
                return null
            }
        }

        // 过滤长度
        private object QuestionLengthFilter : InputFilter {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                // destLen is the field length once the span being replaced is removed, so the
                // limit of 240 counts the text that will remain.
                var destLen = dest!!.length - (dend - dstart)
                var count = 240 - destLen
                // The field is already full, so the insertion is dropped. If the whole insertion
                // fits, null keeps it unchanged. Otherwise it is cut to fit: with 238 chars
                // remaining and a 5-char paste, count is 2 and only the first 2 chars are
                // inserted.
                if (count <= 0) return ""
                if (count >= end - start) return null
                return source!!.subSequence(start, start + count)
            }
        }

        // 过滤表情符号
        private object ContactEmojiFilter : InputFilter {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                return rejectEmoji(source, start, end, dest, dstart, dend)
            }

            private fun rejectEmoji(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): String? {
                for (index in start until end) {

                    val type = Character.getType(source!![index])
                    if (type == 19 || type == 28) {
                        return ""
                    }
                }
                return null
            }
        }

        // 过滤长度
        private object ContactLengthFilter : InputFilter {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                var destLen = dest!!.length - (dend - dstart)
                // Same trimming rule as QuestionLengthFilter, with a limit of 30 chars for the
                // contact field.
                var count = 30 - destLen
                if (count <= 0) return ""
                if (count >= end - start) return null
                return source!!.subSequence(start, start + count)
            }
        }

        /**
         * Assigning the filters array replaces any filters already set on the EditText. Android
         * runs them in array order, so emoji rejection sees the input before the length trim does.
         */
        fun applyQuestionFilters(editText: EditText) {
            editText.filters = arrayOf(QuestionEmojiFilter, QuestionLengthFilter)
        }

        fun applyContactFilters(editText: EditText) {
            editText.filters = arrayOf(ContactEmojiFilter, ContactLengthFilter)
        }
    }


    override fun initLogic() {
        var question = findViewById<AppCompatEditText>(R.id.et_question)
        // Registers the overflow-aware touch handling for the description field.
        question.setOnTouchListener(this)
        InputFilterHelper.applyQuestionFilters(question)

        // 过滤联系方式
        var contact = findViewById<AppCompatEditText>(R.id.et_contact)
        InputFilterHelper.applyContactFilters(contact)

        // 限制字符数监听
        var et_question = findViewById<AppCompatEditText>(R.id.et_question)
        et_question.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                var tv_limit = findViewById<TextView>(R.id.tv_limit_tip)
                // The counter shows the raw length, untrimmed, against the same 240 cap that
                // QuestionLengthFilter enforces.
                tv_limit.text = editable.length.toString() + "/240"
            }
        })


        val ll_fuction = findViewById<LinearLayout>(R.id.ll_fuction)
        // Each of the four rows flips one presenter flag and swaps its row's icon to match. At
        // least one flag must be set for a submit to pass.
        ll_fuction.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                presenter.isIncludeContact = !presenter.isIncludeContact
                findViewById<AppCompatImageView>(R.id.iv_function).setImageResource(if (presenter.isIncludeContact) R.drawable.icon_selected else R.drawable.icon_unselected)
            }
        })
        val ll_sugguest = findViewById<LinearLayout>(R.id.ll_sugguest)
        ll_sugguest.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                presenter.isIncludeImages = !presenter.isIncludeImages
                findViewById<AppCompatImageView>(R.id.iv_sugguest).setImageResource(if (presenter.isIncludeImages) R.drawable.icon_selected else R.drawable.icon_unselected)
            }
        })
        val ll_sec = findViewById<LinearLayout>(R.id.ll_sec)
        ll_sec.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                presenter.isIncludeLog = !presenter.isIncludeLog
                findViewById<AppCompatImageView>(R.id.iv_security).setImageResource(if (presenter.isIncludeLog) R.drawable.icon_selected else R.drawable.icon_unselected)
            }
        })

        val ll_other = findViewById<LinearLayout>(R.id.ll_other)
        ll_other.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                presenter.isAnonymous = !presenter.isAnonymous
                findViewById<AppCompatImageView>(R.id.iv_other).setImageResource(if (presenter.isAnonymous) R.drawable.icon_selected else R.drawable.icon_unselected)
            }
        })

        val bt_submit = findViewById<Button>(R.id.bt_submit)
        bt_submit.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                // The emptiness check uses the untrimmed text. The stored contact is trimmed, and
                // it stays unset when the field is empty.
                if (!StringUtils.isEmpty(findViewById<AppCompatEditText>(R.id.et_contact).text.toString())) {
                    presenter.request.contact = findViewById<AppCompatEditText>(R.id.et_contact).text.toString().trim { it <= ' ' }
                }
                // With no category selected, submission stops before anything else is validated or
                // written to the request.
                if (!(presenter.isIncludeContact || presenter.isIncludeImages || presenter.isIncludeLog || presenter.isAnonymous)) {
                    ToastUtil.showToast(this@FeedBackActivity, "请选择要反馈的问题点")
                    return
                }
                // 拼接所选问题类型编号，以逗号分隔
                var append = StringBuilder()
                if (presenter.isIncludeContact) {
                    append.append("1,")
                }
                if (presenter.isIncludeImages) {
                    append.append("2,")
                }
                if (presenter.isIncludeLog) {
                    append.append("3,")
                }
                if (presenter.isAnonymous) {
                    append.append("4,")
                }

                var resultStr = append.toString()
                var lastIndex = append.lastIndexOf(",")
                // Removes the trailing comma. Example: with the contact and log flags set, "1,3,"
                // has its last comma at index 3, so substring(0, 3) gives "1,3".
                presenter.request.type = resultStr.substring(0, lastIndex)




                if (StringUtils.isEmpty(findViewById<AppCompatEditText>(R.id.et_question).text.toString().trim { it <= ' ' })) {
                    ToastUtil.showToast(this@FeedBackActivity, "请输入不少于10个字的描述")
                    return
                }
                // The 10-char minimum is counted on the trimmed text. Blank input is already
                // caught above.
                if (StringUtils.isNotEmpty(findViewById<AppCompatEditText>(R.id.et_question).text.toString().trim { it <= ' ' }) && findViewById<AppCompatEditText>(R.id.et_question).text.toString().trim { it <= ' ' }.length < 10) {
                    ToastUtil.showToast(this@FeedBackActivity, "请输入不少于10个字的描述")
                    return
                }
                // The description is stored untrimmed, even though the length checks above use the
                // trimmed text.
                presenter.request.description = findViewById<AppCompatEditText>(R.id.et_question).text.toString()
                // With no media selected, state is 0. Otherwise state takes the fragment's
                // mediaType, and the value 2 selects the video branch.
                if (photoFragment.selectedMedia == null || photoFragment.selectedMedia.size == 0) {
                    presenter.request.state = 0
                } else {
                    presenter.request.state = photoFragment.mediaType
                    if (presenter.request.state == 2) {
                        // Only the first selected item's path is used for a video.
                        presenter.request.video = File(photoFragment.selectedMedia[0].path)
                    } else {
                        var index = 0;
                        var images = photoFragment.selectedMedia
                        for (item in images) {
                            // Items are mapped to picture1 through picture3 by position, using
                            // their compressed paths. A fourth or later item matches no branch and
                            // is not attached.
                            when (index) {
                                0 -> presenter.request.picture1 = File(item.compressPath)
                                1 -> presenter.request.picture2 = File(item.compressPath)
                                2 -> presenter.request.picture3 = File(item.compressPath)
                            }
                            index++
                        }

                    }
                }
                // Passes this activity as the view, so the outcome reaches showSubmitSuccess or
                // showError.
                presenter.submitForm(this@FeedBackActivity)

            }
        })
    }
}
