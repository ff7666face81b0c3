/*
 * Shows either the liked radio programmes or the listening history, chosen by the "from" intent
 * extra that sets presenter.keyword ("mylike" or "myhistory"). Rows are loaded from
 * RadioCollectDao or RadioHistoryDao into presenter.history, which the adapter renders. Tapping a
 * row opens XMLYDetailActivity with request code 100, and the list is reloaded when that screen
 * returns. The heart icon adds or removes a collect entry. A sticky "stick" EventBus string
 * triggers one extra reload per presenter.
 */
package com.welmenix.etc.mvp.xmly.view

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.welmenix.etc.R
import com.welmenix.etc.adapter.RadioHistoryAdapter
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder
import com.welmenix.etc.base.util.JsonUtils
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.base.util.log.Logger
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager
import com.welmenix.etc.base.view.floatingview.FloatWindowInfo
import com.welmenix.etc.dao.RadioCollectDao
import com.welmenix.etc.dao.RadioHistoryDao
import com.welmenix.etc.mvp.xmly.presenter.RadioHistoryState
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager

import kotlinx.android.synthetic.main.activity_like.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我听过的，我喜欢的
 *
 */
class LikeAndHistoryActivity : BaseActivity<Any, RadioHistoryState<Any>>() {

    lateinit var historyDao: RadioHistoryDao
    private lateinit var mAdapter: RadioHistoryAdapter
    lateinit var collectDao: RadioCollectDao

    override fun createPresenter(): RadioHistoryState<Any> {
        return createRadioPresenter()
    }

    /**
     * keyword stays at the presenter's default when the extra is absent, and then neither title
     * nor data branch below matches.
     */
    override fun initIntentData() {
        super.initIntentData()
        if (intent.hasExtra("from")) {
            presenter.keyword = intent!!.getStringExtra("from")
        }
    }

    override fun bindLayout() {
        setTitleLayout(R.layout.activity_like)

    }

    override fun initViews() {
        // Relies on presenter.keyword already being set by initIntentData; any other value leaves
        // the title untouched.
        if (presenter.keyword == "mylike") {
            titleBarView.title.text = "我喜欢的"
        } else if (presenter.keyword == "myhistory") {
            titleBarView.title.text = "我听过的"
        }



        val mLayoutManager = WrapContentLinearLayoutManager(this)

        mAdapter = RadioHistoryAdapter()
        mAdapter.setListType(presenter.keyword)
        // Later reloads change presenter.history in place and only call notifyDataSetChanged, so
        // the adapter is expected to render this same list object.
        mAdapter.setNewData(presenter.history)
        list.layoutManager = mLayoutManager
        list.adapter = mAdapter

        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Records the tapped index on the presenter before opening the detail screen.
                presenter.setPosition(position)

                FloatWindowInfo.getInstance().radioName = presenter.history[position].radioName

                val intent = Intent(this@LikeAndHistoryActivity, XMLYDetailActivity::class.java)
                Logger.d("bbb--->", JsonUtils.toJson(presenter.history[position]))
                intent.putExtra("data_id", presenter.history[position].dataId)
                intent.putExtra("schedule_id", presenter.history[position].scheduleID)
                intent.putExtra("cover_image_url", presenter.history[position].imageUrl)
                intent.putExtra("programe_name", presenter.history[position].programName)
                intent.putExtra("radio_name", presenter.history[position].radioName)
                // Request code 100 is the value onActivityResult checks before reloading the list.
                this@LikeAndHistoryActivity.startActivityForResultWithType(intent, 100, 4)


            }

        })

        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (view!!.id) {
                    R.id.iv_love -> {
                        // An isLike of 0 takes the removal path and 1 takes the add path, so each
                        // tap flips the value between the two.
                        if (presenter.history[position].isLike == 0) {
                            this@LikeAndHistoryActivity.collectDao.removeCollect(presenter.history[position].dataId)
                            ToastUtil.showToast(this@LikeAndHistoryActivity, "已取消喜欢")
                            // On the liked list the row is dropped outright. On the history list
                            // it stays, with only its flag changed.
                            if (presenter.keyword == "mylike") {
                                presenter.history.removeAt(position)
                                mAdapter.notifyDataSetChanged()

                                // Removing the last liked row leaves an empty list, so the empty
                                // view with its "no likes" text is attached here. initLogic only
                                // does this on first load.
                                if (presenter.history.size == 0) {
                                    val view = LayoutInflater.from(this@LikeAndHistoryActivity).inflate(R.layout.layout_empty, null)
                                    val emptyText = view.findViewById<View>(R.id.tv_empty) as TextView
                                    if (presenter.keyword == "mylike") {
                                        emptyText.text = "暂无喜欢的~"
                                    }
                                    mAdapter.setEmptyView(view)
                                }
                            } else {
                                presenter.history[position].isLike = 1
                                mAdapter.notifyDataSetChanged()
                            }
                        } else {
                            presenter.history[position].isLike = 0
                            this@LikeAndHistoryActivity.collectDao.addCollect(presenter.history[position])
                            ToastUtil.showToast(this@LikeAndHistoryActivity, "已添加到我喜欢的")
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }

        })
    }

    /**
     * Clears before loading so repeated calls do not duplicate rows. Registering first means a
     * pending sticky "stick" event can be delivered before this load finishes.
     */
    override fun initLogic() {
        collectDao = RadioCollectDao.getInstance()
        historyDao = RadioHistoryDao.getInstance()
        EventBus.getDefault().register(this)
        presenter.history.clear()


        if (presenter.keyword == "mylike") {
            presenter.history.addAll(collectDao.listCollects().toList())
        } else if (presenter.keyword == "myhistory") {
            presenter.history.addAll(historyDao.listHistory().toList())
        }
        // The empty view gets a message matching the list type. An unknown keyword keeps the
        // layout's own text.
        if (presenter.history.size == 0) {
            val view = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
            val emptyText = view.findViewById<View>(R.id.tv_empty) as TextView
            if (presenter.keyword == "mylike") {
                emptyText.text = "暂无喜欢的~"
            } else if (presenter.keyword == "myhistory") {
                emptyText.text = "暂无历史记录~"
            }
            mAdapter.setEmptyView(view)
        }
        mAdapter.notifyDataSetChanged()

    }

    protected fun createRadioPresenter(): RadioHistoryState<Any> {
        return RadioHistoryState()
    }


    /**
     * Only returns from the detail screen (code 100) reload the list; resultCode and data are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("aaaa--->", "onActivityResult")
        if (requestCode == 100) {
            refreshList()
        }
    }

    /**
     * Rebuilds presenter.history from the DAO for the current keyword. Unlike initLogic, the empty
     * view here is inflated into the RecyclerView without setting custom text.
     */
    private fun refreshList() {
        presenter.history.clear()
        if (presenter.keyword == "mylike") {
            presenter.history.addAll(collectDao.listCollects().toList())
            if (presenter.history.size == 0) {
                mAdapter.setEmptyView(R.layout.layout_empty, list)
            }
        } else if (presenter.keyword == "myhistory") {
            presenter.history.addAll(historyDao.listHistory().toList())
            if (presenter.history.size == 0) {
                mAdapter.setEmptyView(R.layout.layout_empty, list)
            }
        }
        mAdapter.notifyDataSetChanged()

        // The floating player window is shown and synced to the play state only while the player
        // has a current sound.
        if (XmPlayerManager.getInstance(this).currSound != null) {
            showFloatWindow()
            updateFloatWindow(XmPlayerManager.getInstance(this).isPlaying)
        }
    }

    /**
     * Unregisters so EventBus no longer holds this destroyed activity or delivers events to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sticky delivery means a "stick" string posted before this activity registered still reaches
     * it on registration, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun specialRefresh(event: String) {
        if (event == "stick") {
            // isLoaded makes the reload happen at most once per presenter, even if several "stick"
            // events arrive.
            if (!presenter.isLoaded) {
                presenter.isLoaded = true
                Logger.d("aaaa--->", "走了stick")
                refreshList()
                // Removing the sticky event stops later subscribers from receiving it again when
                // they register.
                EventBus.getDefault().removeStickyEvent(event)

            }
        }
    }

}
