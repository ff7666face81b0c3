/*
 * Shows a list of live radio stations held by the presenter and keeps each row's playing flag in
 * step with the shared XmPlayerManager player. initIntentData copies the keyword, category id and
 * region from the intent or the remembered state into the presenter. initViews binds the adapter
 * to presenter.items. initLogic registers a player listener, sets the first-load flag and calls
 * loadListByType, and the presenter answers through onRadiosLoaded or onRadiosLoadFailed. Row
 * clicks, the load callback and player callbacks all read and write presenter.items and
 * presenter.selectedIndex, where -1 means no row. Returning from the detail screen, or picking a
 * province for category 102, triggers a reload.
 */
package com.welmenix.etc.mvp.xmly.view

import android.app.Activity
import android.content.Intent
import android.view.View
import com.welmenix.etc.R
import com.welmenix.etc.adapter.RadioListAdapter
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.util.DateUtil
import com.welmenix.etc.base.util.JsonUtils
import com.welmenix.etc.base.util.SpUtils
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.base.util.log.Logger
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager
import com.welmenix.etc.base.view.floatingview.FloatWindowInfo
import com.welmenix.etc.dao.RadioHistoryDao
import com.welmenix.etc.mvp.home.view.ProvinceListActivity
import com.welmenix.etc.mvp.xmly.model.RadioHistoryBean
import com.welmenix.etc.mvp.xmly.model.StateRemeberPage
import com.welmenix.etc.mvp.xmly.presenter.RadioListPresenter
import com.welmenix.etc.mvp.xmly.province.ProvinceCodeMapper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ximalaya.ting.android.opensdk.model.PlayableModel
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException
import kotlinx.android.synthetic.main.activity_radio_list.*

class RadioListActivity : BaseActivity<VoiceCallback, RadioListPresenter>(), VoiceCallback {
    // Assigned in initLogic, so saveToHistory cannot run before initLogic without an
    // uninitialized-property exception.
    lateinit var historyDao: RadioHistoryDao
    private lateinit var mAdapter: RadioListAdapter
    // Kept in a field so onDestroy can remove the same instance that registerPlayerStatusListener
    // added.
    private var playerStatusListener: IXmPlayerStatusListener? = null
    // Request code for the province picker, kept apart from 100, which onActivityResult uses for
    // the detail screen.
    private val provinceRequestCode = 1000

    override fun createPresenter(): RadioListPresenter = newPresenter()

    // Fills presenter fields before initViews reads them: keyword from "radio_title", category id
    // from "radio_id", and region name from the remembered province or else the "cityname" extra.
    override fun initIntentData() {
        super.initIntentData()
        val intent = getIntent() ?: return
        val title = intent.getStringExtra("radio_title")
        val radioID = intent.getLongExtra("radio_id", -1L)
        // A non-empty remembered province name wins over the "cityname" extra.
        var cityName = if (StateRemeberPage.CurrentRadio.getInstance().provinceName.isNullOrEmpty()) {
            intent.getStringExtra("cityname")
        } else {
            StateRemeberPage.CurrentRadio.getInstance().provinceName
        }
        if (StringUtils.isNotEmpty(title)) presenter.keyword = title
        // When "radio_id" is missing, the default -1 matches none of the ids that loadListByType
        // tests, so the list comes from loadCategories.
        presenter.categoryId = radioID
        // The ids are compared as strings, and only categories 100 and 102 take a region code from
        // the "province_code" extra.
        if (presenter.categoryId.toString() == 102.toString() || presenter.categoryId.toString() == 100.toString()) {
            val provinceCode = intent.getStringExtra("province_code")
            if (StringUtils.isNotEmpty(provinceCode)) presenter.setRegionCode(provinceCode)
        }
        if(StringUtils.isNotEmpty(cityName)){
            // Cuts the name at the first "市" character, so "AB市C" becomes "AB"; names without that
            // character are kept whole.
            if(cityName.contains("市")){
                val index = cityName.indexOf("市")
                cityName = cityName.substring(0,index)
            }
            presenter.regionName = cityName
        }
    }

    override fun bindLayout() = setTitleLayout(R.layout.activity_radio_list)

    // The adapter shows presenter.items, and later changes to the rows appear through
    // notifyDataSetChanged calls in the load callbacks, click handlers and player listener.
    override fun initViews() {
        titleBarView.apply {
            title.text = presenter.keyword
        }
        val layoutManager = WrapContentLinearLayoutManager(this)
        mAdapter = RadioListAdapter()
        mAdapter.setNewData(presenter.items)
        list.layoutManager = layoutManager
        list.adapter = mAdapter

        // Position indexes presenter.items directly. selectedIndex is set first so that later
        // player callbacks update this row.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            presenter.selectedIndex = position
            // Records the tapped row's radio name as the floating window's radio name before either
            // branch runs. The remembered state is marked not remembered on every child click.
            val radio = presenter.items[position].getRadio()!!
            presenter.address = radio.getRadioName()
            FloatWindowInfo.getInstance().radioName = presenter.address
            StateRemeberPage.CurrentRadio.getInstance().setRemembered(false)
            when (view!!.id) {
                // Opens the detail screen for the row. If the player is busy, or the remembered
                // radio is ready and has the same id, and the play type is 2, the saved time is
                // copied into scheduleID before the radio is sent as JSON.
                R.id.song, R.id.ll_radio_layout -> {
                    saveToHistory(position)
                    val intent = Intent(this@RadioListActivity, XMLYDetailActivity::class.java)
                    val playerManager = XmPlayerManager.getInstance(this@RadioListActivity)
                    if (playerManager.isPlaying || StateRemeberPage.CurrentRadio.getInstance().isReady()) {
                        if (presenter.items[position].getRadio()!!.getDataId() == StateRemeberPage.CurrentRadio.getInstance().getRadioId()) {
                            if (XmPlayerManager.getInstance(this@RadioListActivity).getCurrPlayType() == 2) {
                                presenter.items[position].getRadio()!!.setScheduleID(StateRemeberPage.CurrentRadio.getInstance().getSavedTime())
                            }
                        }
                    }
                    // Marks the float window as playing and tells it not to start the player
                    // itself, because this branch starts live playback below when there is no
                    // schedule.
                    FloatWindowInfo.getInstance().setPlaying(true)
                    FloatWindowInfo.getInstance().setNeedStartPlayer(false)
                    intent.putExtra("radio", JsonUtils.toJson(presenter.items[position].getRadio()))
                    // Request code 100 makes onActivityResult clear the first-load flag and reload
                    // the list when the detail screen returns.
                    startActivityForResultWithType(intent, 100, 4)
                    // Without a schedule, start the live radio right away
                    if (presenter.items[position].getRadio()!!.getScheduleID().toString().isEmpty() || presenter.items[position].getRadio()!!.getScheduleID().toInt() == 0) {
                        if (presenter.items[position].getRadio()!!.getDataId().toString().isNotEmpty()) {
                            XmPlayerManager.getInstance(this@RadioListActivity).playLiveRadioForSDK(presenter.items[position].getRadio()!!, -1, -1)
                        }
                    }
                }
                // Toggles play from the row icon. Stopping clears only this row. Starting first
                // clears every row, so at most one row is flagged, then plays the radio live and
                // records it in history.
                R.id.play_icon -> {
                    if (presenter.items[position].isPlaying()!!) {
                        presenter.items[position].setPlaying(false)
                        XmPlayerManager.getInstance(this@RadioListActivity).stop()
                    } else {
                        for (i in presenter.items.indices) {
                            presenter.items[i].setPlaying(false)
                        }
                        presenter.items[position].setPlaying(true)
                        FloatWindowInfo.getInstance().setNeedStartPlayer(true)
                        XmPlayerManager.getInstance(this@RadioListActivity).playLiveRadioForSDK(presenter.items[position].getRadio()!!, -1, -1)
                        saveToHistory(position)
                    }
                    // The float window's playing state follows this row's new flag, for example
                    // false right after a stop.
                    FloatWindowInfo.getInstance().setPlaying(presenter.items[position].isPlaying()!!)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

        // The province bar is shown only for category 102 when a region name is known.
        if(presenter.categoryId.toString() == 102.toString()){
            if(StringUtils.isNotEmpty(presenter.regionName)){
                rl_city.visibility = View.VISIBLE
                tv_province.text = presenter.regionName
            }else{
                rl_city.visibility = View.GONE
            }
        }else {
            rl_city.visibility = View.GONE
        }

        // Opens the province picker; onActivityResult handles its answer under
        // provinceRequestCode.
        tv_province.setOnClickListener {
            //切换省份
            val intent = Intent(this,ProvinceListActivity::class.java)
            intent.putExtra("from","RadioList")
            startActivityForResult(intent,provinceRequestCode)
        }
        titleBarView.setViewClickListener(R.id.back, object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                onBackPressed()
            }
        })

    }

    // Records the radio in two stores. When its program name is blank, it goes into the JSON list
    // in SharedPreferences. It is then always written to the DAO history, and any earlier entry
    // for the same dataId is removed from both stores first.
    private fun saveToHistory(index: Int) {
        if (StringUtils.isBlank(presenter.items[index].getRadio()!!.getProgramName())) {
            // An existing entry with the same dataId is removed and the radio appended, so it
            // moves to the end: with [A, B, C] saved, tapping B leaves [A, C, B].
            val json = SpUtils.getString("spInfo", "radio_lazy_play")
            if (!StringUtils.isEmpty(json)) {
                val gson = Gson()
                // The TypeToken keeps the list's element type, so Gson builds Radio objects
                // instead of generic maps.
                val listType = object : TypeToken<MutableList<Radio>>() {
                }.type
                val savedList: MutableList<Radio> = gson.fromJson(json, listType)
                if (savedList != null && savedList.size > 0) {
                    val iterator = savedList.iterator()
                    while (iterator.hasNext()) {
                        val data = iterator.next()
                        if (data.getDataId() == presenter.items[index].getRadio()!!.getDataId()) {
                            iterator.remove()
                            // Only the first match is removed, which is enough while each save
                            // keeps the list free of duplicates.
                            break
                        }
                    }
                }
                savedList.add(presenter.items[index].getRadio()!!)
                SpUtils.putString("spInfo", "radio_lazy_play", JsonUtils.toJson(savedList))
            } else {
                val lazyPlayList = ArrayList<Radio>()
                lazyPlayList.add(presenter.items[index].getRadio()!!)
                SpUtils.putString("spInfo", "radio_lazy_play", JsonUtils.toJson(lazyPlayList))
            }
        }
        // Removes the stored row for this dataId before adding it again, so the DAO holds the
        // radio once, with the newest time.
        val recents = historyDao.listHistory()
        if (!recents.isEmpty()) {
            for (r in recents) {
                if (r.dataId == presenter.items[index].getRadio()!!.getDataId()) {
                    historyDao.removeHistory(presenter.items[index].getRadio()!!.getDataId())
                    break
                }
            }
        }
        // Current time in milliseconds, passed to DateUtil as a string and formatted as a
        // date-time for the history row.
        val timeString = DateUtil.formatMillisToDateTime(System.currentTimeMillis().toString())
        val bean = RadioHistoryBean(presenter.items[index].getRadio()!!.getScheduleID(), presenter.items[index].getRadio()!!.getRadioName(), presenter.items[index].getRadio()!!.getCoverUrlLarge(), presenter.items[index].getRadio()!!.getProgramName(), timeString, presenter.items[index].getRadio()!!.getDataId())
        bean.setIsLike(1)
        historyDao.addHistory(bean)
        val recent20 = historyDao.listHistory()
        // Caps the history at 20 by deleting the first row listHistory returns. Only one row
        // goes per call, which keeps the cap because each call adds one row.
        if (!recent20.isEmpty() && recent20.size > 20) {
            historyDao.removeHistory(recent20[0].dataId)
        }
    }

    // historyDao is assigned and the listener registered before the first load, so clicks and
    // player events that follow the load find both in place.
    override fun initLogic() {
        loading.showLoading()
        historyDao = RadioHistoryDao.getInstance()
        registerPlayerStatusListener()
        // The first-load flag stops onRadiosLoaded from showing the float window or resyncing play state
        // on the initial fetch.
        presenter.setFirstLoad(true)
        loadListByType()
    }

    // Chooses the loader by category id, compared as strings: 101 or 102 use loadRadios, 100 uses
    // loadRadiosByCity, 103 uses loadAllRadios, and any other id, -1 included, uses
    // loadCategories.
    private fun loadListByType() {
        if (java.lang.String.valueOf(presenter.categoryId) == java.lang.String.valueOf(101) || java.lang.String.valueOf(presenter.categoryId) == java.lang.String.valueOf(102) ) {
            presenter.loadRadios()
        } else if (java.lang.String.valueOf(presenter.categoryId) == java.lang.String.valueOf(100)) {
            presenter.loadRadiosByCity()
        }else if(java.lang.String.valueOf(presenter.categoryId) == java.lang.String.valueOf(103)){
            presenter.loadAllRadios()
        } else {
            presenter.loadCategories()
        }
    }

    protected fun newPresenter(): RadioListPresenter {
        return RadioListPresenter()
    }

    // With no items it shows the empty view. Otherwise, while the player is busy, it flags the
    // first row whose dataId equals the current sound's radio id. For example, a schedule with
    // radio id 7 and rows with ids [3, 7, 9] give selectedIndex 1.
    override fun onRadiosLoaded() {
        loading.hideAll()
        if (presenter.items.size == 0) {
            mAdapter.setEmptyView(R.layout.layout_empty, list)
        } else {
            if (XmPlayerManager.getInstance(this@RadioListActivity).isPlaying) {
                if (XmPlayerManager.getInstance(this@RadioListActivity).getCurrSound().getKind() == "schedule") {
                    val radio = XmPlayerManager.getInstance(this@RadioListActivity).getCurrSound() as Schedule
                    for (i in presenter.items.indices) {
                        if (presenter.items[i].getRadio()!!.getDataId() == radio.getRadioId()) {
                            presenter.selectedIndex = i
                            presenter.items[presenter.selectedIndex].setPlaying(true)
                            break
                        }
                    }
                } else if (XmPlayerManager.getInstance(this@RadioListActivity).getCurrSound().getKind() == "track") {
                    val track = XmPlayerManager.getInstance(this@RadioListActivity).getCurrSound() as Track
                    for (i in presenter.items.indices) {
                        if (presenter.items[i].getRadio()!!.getDataId() == track.getRadioId()) {
                            presenter.selectedIndex = i
                            presenter.items[presenter.selectedIndex].setPlaying(true)
                            break
                        }
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged()
        // The block below runs only on reloads, that is after the detail screen returns, because
        // initLogic sets the first-load flag.
        if (!presenter.isFirstLoad()) {
            // A selection past the end of the reloaded list points at no row any more.
            if (presenter.selectedIndex >= presenter.items.size) presenter.selectedIndex = -1
            if (presenter.selectedIndex != -1) {
                // The float window is shown when the selected row is still flagged as playing,
                // before the flags are set again from the player below.
                if (presenter.items.isNotEmpty() && presenter.items[presenter.selectedIndex].isPlaying()!!) {
                    showFloatWindow()
                }
                // If the player is busy, only the selected row stays flagged; if not, every flag
                // is cleared.
                if (XmPlayerManager.getInstance(this@RadioListActivity).isPlaying) {
                    for (i in presenter.items.indices) {
                        presenter.items[i].setPlaying(false)
                    }
                    presenter.items[presenter.selectedIndex].setPlaying(true)
                } else {
                    for (i in presenter.items.indices) {
                        presenter.items[i].setPlaying(false)
                    }
                    Logger.log("aaaa----->", "走了，没在播放")
                }
                mAdapter.notifyDataSetChanged()
            }
            // The float window then follows the player's real state, whatever the row flags say.
            updateFloatWindow(XmPlayerManager.getInstance(this@RadioListActivity).isPlaying)
        }
    }

    // A province picked on this screen goes back to the caller as the "province" extra with
    // RESULT_OK. The screen closes either way.
    override fun onBackPressed() {
        if (!presenter.getLastKeyword().isNullOrEmpty()) {
            val intent = Intent(this, XMLYMainActivity::class.java)
            intent.putExtra("province", presenter.getLastKeyword())
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    // Rows already loaded stay on screen; the empty view appears only when nothing has loaded.
    override fun onRadiosLoadFailed(fail: String) {
        loading.hideAll()
        ToastUtil.showToast(this, fail)
        if (presenter.items.size == 0) {
            mAdapter.setEmptyView(R.layout.layout_empty, list)
        }
        mAdapter.notifyDataSetChanged()
    }

    // Two separate checks. The first handles only RESULT_OK from the province picker. The second
    // reloads after request 100 whatever the result code is.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                provinceRequestCode -> {
                    presenter.setLastKeyword(data!!.getStringExtra("province"))
                    tv_province.text = presenter.getLastKeyword()
                    presenter.regionName = presenter.getLastKeyword()
                    // Only category 102 maps the province name to a region code and reloads; for
                    // other categories just the label and regionName change.
                    if (java.lang.String.valueOf(presenter.categoryId) == java.lang.String.valueOf(102)) {
                        presenter.setRegionCode(ProvinceCodeMapper.instance.getProvinceCode(presenter.getLastKeyword()))
                        presenter.loadRadios()
                    }
                }
            }
        }
        when (requestCode) {
            100 -> {
                presenter.setFirstLoad(false)
                FloatWindowInfo.getInstance().setNeedStartPlayer(true)
                loadListByType()
            }
        }

    }

    // True only when the current sound is a Schedule or Track with a matching radio id; null and
    // any other kind give false.
    private fun isSameRadio(curr: PlayableModel?, radioId: Long): Boolean {
        return (curr is Schedule && curr.getRadioId() == radioId) || (curr is Track && curr.getRadioId() == radioId)
    }

    private fun registerPlayerStatusListener() {
        playerStatusListener = object : IXmPlayerStatusListener {
            override fun onPlayStart() {
                val curr = XmPlayerManager.getInstance(this@RadioListActivity).getCurrSound()
                // When playback starts on a different radio than the selected row, the selected
                // row's radio is played instead, so the selection decides what plays.
                if (presenter.selectedIndex != -1 && !isSameRadio(curr, presenter.items[presenter.selectedIndex].getRadio()!!.getDataId())) {
                    XmPlayerManager.getInstance(this@RadioListActivity).playLiveRadioForSDK(presenter.items[presenter.selectedIndex].getRadio(), -1, -1)
                }
                if (presenter.selectedIndex != -1) {
                    presenter.items[presenter.selectedIndex].setPlaying(true)
                    mAdapter.notifyDataSetChanged()
                } else {
                    // With no selection, the first row whose id matches the current schedule's
                    // radio id is flagged and becomes the selection.
                    if (XmPlayerManager.getInstance(this@RadioListActivity).getCurrSound().getKind() == "schedule") {
                        val radio = XmPlayerManager.getInstance(this@RadioListActivity).getCurrSound() as Schedule
                        for (i in presenter.items.indices) {
                            if (presenter.items[i].getRadio()!!.getDataId() == radio.getRadioId()) {
                                presenter.items[i].setPlaying(true)
                                presenter.selectedIndex = i
                                break
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                }
                Logger.log("XmPlayerManager", "onPlayStart")
            }

            override fun onBufferingStart() {
                Logger.log("XmPlayerManager", "onBufferingStart")
            }

            override fun onSoundPlayComplete() {
                Logger.log("XmPlayerManager", "onSoundPlayComplete")
            }

            override fun onPlayProgress(currPos: Int, duration: Int) {
            }

            override fun onBufferingStop() {
                Logger.log("XmPlayerManager", "onBufferingStop")
            }

            override fun onError(e: XmPlayerException): Boolean {
                return false
            }

            // Clears only the selected row's flag; a pause with no selection leaves the rows as
            // they are.
            override fun onPlayPause() {
                if (presenter.selectedIndex != -1) {
                    presenter.items[presenter.selectedIndex].setPlaying(false)
                    mAdapter.notifyDataSetChanged()
                }
                Logger.log("XmPlayerManager", "onPlayPause")
            }

            override fun onBufferProgress(position: Int) {
                Logger.log("XmPlayerManager", "onBufferProgress")
            }

            override fun onSoundPrepared() {
                Logger.log("XmPlayerManager", "onSoundPrepared")
            }

            // On a switch to a sound of kind "schedule", its track title becomes the program name
            // of the first row with the same radio name.
            override fun onSoundSwitch(lastModel: PlayableModel?, currentModel: PlayableModel?) {
                if (currentModel!!.getKind() == "schedule") {
                    val track = currentModel as Track
                    for (i in presenter.items.indices) {
                        if (presenter.items[i].getRadio()!!.getRadioName() == track.getRadioName()) {
                            presenter.items[i].getRadio()!!.setProgramName(track.getTrackTitle())
                            break
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                }
                Logger.log("XmPlayerManager", "onSoundSwitch")
            }

            // Clears the selected row's flag and redraws the list even when nothing is selected.
            override fun onPlayStop() {
                if (presenter.selectedIndex != -1) {
                    presenter.items[presenter.selectedIndex].setPlaying(false)
                }
                mAdapter.notifyDataSetChanged()
                Logger.log("XmPlayerManager", "onPlayStop")
            }
        }
        XmPlayerManager.getInstance(this).addPlayerStatusListener(playerStatusListener)
    }

    // Removing the listener stops the shared player from calling back into this destroyed screen
    // and its items.
    override fun onDestroy() {
        super.onDestroy()
        XmPlayerManager.getInstance(this).removePlayerStatusListener(playerStatusListener)
        playerStatusListener = null
    }
}
