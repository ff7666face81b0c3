package com.welmenix.etc.mvp.xmly.view

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.welmenix.etc.R
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.util.DateUtil
import com.welmenix.etc.base.util.JsonUtils
import com.welmenix.etc.base.util.SpUtils
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.base.util.log.Logger
import com.welmenix.etc.base.view.CommonHintDialog
import com.welmenix.etc.base.view.floatingview.FloatWindowInfo
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener
import com.welmenix.etc.dao.RadioHistoryDao
import com.welmenix.etc.dao.RadioSearchDao
import com.welmenix.etc.mvp.xmly.adapter.SearchHistoryAdapter
import com.welmenix.etc.mvp.xmly.contract.RadioContract
import com.welmenix.etc.mvp.xmly.model.RadioHistoryBean
import com.welmenix.etc.mvp.xmly.presenter.RadioSearchPresenter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import kotlinx.android.synthetic.main.activity_xmly_search.*

class XMLYSearchActivity : BaseActivity<RadioContract.RadioSearchView, RadioSearchPresenter>(), RadioContract.RadioSearchView {

    // Stored searches loaded in initLogic and reversed in place there before being handed to the
    // adapter; it stays null until initLogic runs.
    private var historyList: java.util.ArrayList<RadioHistoryBean>? = null

    var adapter: SearchHistoryAdapter? = null

    // Assigned in initLogic before bindListeners sets any callback, so the item and clear
    // callbacks can use it; saveSearchHistory assigns it again from getInstance on each call.
    lateinit var searchHistoryDao: RadioSearchDao

    // Assigned in initLogic; saveHistory reads it directly, so that method can only run after
    // initLogic.
    lateinit var historyDao: RadioHistoryDao

    override fun createPresenter() = RadioSearchPresenter()


    override fun bindLayout() {
        setContentView(R.layout.activity_xmly_search)
    }

    override fun initViews() {
        // Pull-to-refresh is turned off, so this layout is used only for load-more paging of
        // search results.
        refresh_layout.setEnableRefresh(false)
    }

    override fun initLogic() {
        edit_view.addTextChangedListener(SearchTextWatcher())

        val layoutManager = LinearLayoutManager(this)
        recycler_list.layoutManager = layoutManager
        adapter = SearchHistoryAdapter()
        recycler_list.adapter = adapter

        searchHistoryDao = RadioSearchDao.getInstance()
        historyDao = RadioHistoryDao.getInstance()
        historyList = searchHistoryDao.listSearches()

        // A null or empty stored list shows the empty view with the search prompt instead of the
        // history list.
        if (historyList != null && !historyList!!.isEmpty()) {
            refresh_layout.visibility = View.VISIBLE
            loading_view.visibility = View.GONE
            // The list is reversed, so the last entry returned by listSearches is shown first.
            historyList!!.reverse()
            adapter?.showHistory(historyList!!)
        } else {
            loading_view.visibility = View.VISIBLE
            loading_view.showEmptyWithIcon(R.drawable.icon_no_data, "搜索喜欢的广播~")
        }

        bindListeners()
    }

    /**
     * 显示搜索结果
     */
    override fun showRadios(radios: java.util.ArrayList<Radio>) {
        refresh_layout.visibility = View.VISIBLE
        refresh_layout.finishLoadMore()
        loading_view.visibility = View.GONE
        refresh_layout.visibility = View.VISIBLE
        adapter?.showResults(radios)
        // The no-more-data state is cleared only while the presenter still reports more pages, so
        // load-more works again after an earlier finishLoadMoreWithNoMoreData.
        if (presenter.isHasMore())
            refresh_layout.resetNoMoreData()
    }

    /**
     * 没有搜到搜索结果
     */
    override fun showNoResults() {
        // Only the loading view is switched on here; the refresh layout and adapter contents are
        // left as they were.
        loading_view.visibility = View.VISIBLE

        loading_view.showEmptyWithIcon(R.drawable.icon_no_data, "没有找到您搜索的广播~")
    }

    override fun showError(fail: String) {
        ToastUtil.showToast(this, fail)
    }


    private fun bindListeners() {
        back_iv.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View?) {
                finish()
            }
        })

        iv_close.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View?) {
                edit_view.setText("")
                iv_close.visibility = View.GONE
                // Setting the text to empty also runs afterTextChanged, but its empty branch never
                // calls setKeyword, so this call is what clears the presenter's keyword.
                presenter.setKeyword("")
            }
        })

        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout?) {
                // Each load-more event asks the presenter to search again while it has more pages;
                // otherwise the footer is marked as having no more data.
                if (presenter.isHasMore()) {
                    presenter.search()
                } else {
                    refresh_layout.finishLoadMoreWithNoMoreData()
                }
            }
        })

        adapter?.setItemCallback(object : SearchHistoryAdapter.SearchItemClickListener {
            // The cast below depends on the adapter's flag: bean is a Radio when isResult is true
            // and a RadioHistoryBean when it is false.
            override fun onItemClick(bean: Any, isResult: Boolean) {
                FloatWindowInfo.getInstance().setShown(true)
                val intent = Intent(this@XMLYSearchActivity, XMLYDetailActivity::class.java)
                if (isResult) {
                    // A search result is copied into a RadioHistoryBean, recorded in the lazy-play
                    // list and both histories, and starts live playback before the detail screen
                    // opens.
                    val radio = bean as Radio
                    intent.putExtra("radio", JsonUtils.toJson(radio))
                    FloatWindowInfo.getInstance().radioName = radio.radioName
                    val radioHistoryBean = RadioHistoryBean()
                    radioHistoryBean.imageUrl = radio.coverUrlSmall
                    radioHistoryBean.radioName = radio.radioName
                    radioHistoryBean.programName = radio.programName
                    radioHistoryBean.dataId = radio.dataId
                    radioHistoryBean.scheduleID = radio.scheduleID

                    saveLazyPlayRadio(radio)
                    saveSearchHistory(radioHistoryBean)
                    saveHistory(radioHistoryBean)
                    Logger.d("aaab--->", radio.dataId.toString())
                    XmPlayerManager.getInstance(this@XMLYSearchActivity).playLiveRadioForSDK(radio, -1, -1)
                } else {
                    val radioHistoryBean = bean as RadioHistoryBean
                    // A history entry is passed as separate extras rather than as the JSON "radio"
                    // extra the result branch uses, and it does not start playback or touch the
                    // lazy-play list.
                    intent.putExtra("data_id", radioHistoryBean.dataId)
                    intent.putExtra("schedule_id", radioHistoryBean.scheduleID)
                    intent.putExtra("cover_image_url", radioHistoryBean.imageUrl)
                    intent.putExtra("programe_name", radioHistoryBean.programName)
                    intent.putExtra("radio_name", radioHistoryBean.radioName)

                    FloatWindowInfo.getInstance().radioName = radioHistoryBean.radioName
                    saveSearchHistory(radioHistoryBean)
                    Logger.d("aaab--->", JsonUtils.toJson(bean))
                    saveHistory(radioHistoryBean)
                }
                // Both branches open the same detail screen; onActivityResult handles whatever
                // result comes back.
                startActivityForResultWithType(intent, 110, 4)
            }
        })
        adapter?.setClearCallback(object : SearchHistoryAdapter.ClearHistoryListener {
            override fun onClearClick() {
                showClearHistoryDialog()
            }
        })
    }

    /**
     * 保存搜索历史，超过20条时移除最早的一条
     */
    fun saveSearchHistory(radio: RadioHistoryBean) {

        searchHistoryDao = RadioSearchDao.getInstance()
        val searches: MutableList<RadioHistoryBean> = searchHistoryDao.listSearches()
        // Duplicates are matched by radioName and only the first match is removed, so a repeated
        // search moves that station to the newest position instead of adding a second copy.
        for (radioHistoryBean in searches) {
            if (radioHistoryBean.radioName == radio.radioName) {
                searchHistoryDao.removeSearch(radioHistoryBean.radioName)
                break
            }
        }
        searchHistoryDao.addSearch(radio)
        // The size check uses the list read again after the dedupe and the add, and the oldest
        // stored entry is removed when more than 20 remain.
        val storedSearches: MutableList<RadioHistoryBean> = searchHistoryDao.listSearches()
        // Example: with 20 stored entries and a new name, the add makes 21 and index 0 is removed,
        // leaving 20; a repeated name is removed then re-added, staying at 20 with nothing
        // trimmed.
        if (!storedSearches.isEmpty() && (storedSearches.size > 20)) {
            searchHistoryDao.removeSearch(storedSearches[0].radioName)
        }
    }


    /**
     * 保存浏览历史记录
     */
    fun saveHistory(radio: RadioHistoryBean) {
        val listHistory: List<RadioHistoryBean> = historyDao.listHistory()
        val iterator = listHistory.iterator()
        // The timestamp is taken once, before the scan, and stored in the new entry as the visit
        // time.
        val time = DateUtil.formatMillisToDateTime(System.currentTimeMillis().toString())
        while (iterator.hasNext()) {
            val next = iterator.next()
            // Browsing history is matched by dataId, unlike search history, which matches by
            // radioName.
            if (next.dataId == radio.dataId) {
                historyDao.removeHistory(next.dataId)
                break
            }
        }
        // A fresh bean is built rather than storing the passed one, so the current time replaces
        // whatever time the caller's bean held.
        historyDao.addHistory(RadioHistoryBean(radio.scheduleID, radio.radioName, radio.imageUrl, radio.programName, time, radio.dataId))
        // As in saveSearchHistory, the size comes from the list read again after the add, and the
        // first entry of that read is the one removed.
        val storedHistory: List<RadioHistoryBean> = historyDao.listHistory()
        if (!storedHistory.isEmpty() && (storedHistory.size > 20)) {
            historyDao.removeHistory(storedHistory[0].dataId)
        }
    }

    /**
     * 清空搜索历史
     */

    fun showClearHistoryDialog() {
        val dialog = CommonHintDialog(this, "是否清空历史记录？")
        dialog.setTitle("提示")
        // Confirming wipes the stored search history and shows the empty prompt; cancelling only
        // dismisses the dialog.
        dialog.setRightButton("确定", object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                dialog.dismiss()
                searchHistoryDao.clearSearchHistory()
                loading_view.visibility = View.VISIBLE
                loading_view.showEmptyWithIcon(R.drawable.icon_no_data, "搜索喜欢的广播~")
            }
        })
        dialog.setLeftButton("取消", CancelClickListener(dialog))
        dialog.show()
    }

    // A nested, non-inner class, so it holds only the dialog it closes and no reference to the
    // activity.
    internal class CancelClickListener(private val dialog: CommonHintDialog) : ThrottleClickListener() {
        override fun onValidClick(v: View?) {
            dialog.dismiss()
        }
    }


    // An inner class so it can reach the presenter, the adapter and the activity's views.
    internal inner class SearchTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // Each edit resets the presenter to page 1 and clears its collected radios, so results
            // for the new text do not append to the previous keyword's results.
            presenter.setPage(1)
            presenter.getRadios().clear()

            if (s.toString().isEmpty()) {
                iv_close.visibility = View.GONE
                loading_view.visibility = View.VISIBLE

                loading_view.showEmptyWithIcon(R.drawable.icon_no_data, "搜索喜欢的广播~")
            } else {
                iv_close.visibility = View.VISIBLE
                presenter.setKeyword(s.toString())
                // The adapter gets the same keyword the presenter now holds before the search
                // starts.
                adapter?.setKeyword(presenter.getKeyword())
                presenter.search()
            }
        }

    }


    /**
     * 记录待播放的电台，已存在的同一电台先移除再追加
     */
    private fun saveLazyPlayRadio(radio: Radio) {
        // Only radios with a non-empty programName are recorded in the lazy-play list stored under
        // the "spInfo" / "radio_lazy_play" keys.
        if (StringUtils.isNotEmpty(radio.programName)) {
            val strBackPlay = SpUtils.getString("spInfo", "radio_lazy_play")
            // With nothing stored yet, a one-element list is written.
            if (StringUtils.isEmpty(strBackPlay)) {
                val list = mutableListOf<Radio>()
                list.add(radio)
                var json = JsonUtils.toJson(list)
                SpUtils.putString("spInfo", "radio_lazy_play", json)
            } else {
                // The stored JSON is read back as a list of Radio so it can be edited and written
                // again.
                val list = Gson().fromJson<MutableList<Radio>>(strBackPlay, object : TypeToken<List<Radio>>() {}.type)
                if (list != null && list.size > 0) {
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        // Matching is by dataId; example: stored [A, B, C] with B clicked again
                        // becomes [A, C, B], so the latest pick is always last.
                        if (next.dataId == radio.dataId) {
                            iterator.remove()
                            break
                        }
                    }
                }
                list.add(radio)
                val json = JsonUtils.toJson(list)
                SpUtils.putString("spInfo", "radio_lazy_play", json)
            }
        }
    }


    // The request code and result code are not checked; any return shows and updates the float
    // window whenever the player has a current sound.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (XmPlayerManager.getInstance(this).currSound != null) {
            showFloatWindow()
            // The float window is updated with whether the player is playing at that moment.
            updateFloatWindow(XmPlayerManager.getInstance(this).isPlaying)
        }
    }
}
