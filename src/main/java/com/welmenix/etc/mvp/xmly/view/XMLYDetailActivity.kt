/*
 * Shows one radio station's live schedule and drives playback, progress and favourites for it.
 * initIntentData copies intent extras and the player's current sound into presenter fields, and
 * initViews and initLogic then set up the icons, the player, the tick handler and the first
 * loadSchedules call. The ScheduleView methods overridden here (showCurrentSchedule,
 * showSchedules, showNoRadio, showError, playLazyRadio) draw presenter state. Indexes, seconds and
 * ids live on the presenter and are shared with the nested ProgressHandler, whose one-second ticks
 * advance the clock and move to the next entry. Last-played values are mirrored into the
 * StateRemeberPage.CurrentRadio singleton.
 */
package com.welmenix.etc.mvp.xmly.view

import android.app.Activity
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.SeekBar
import com.welmenix.etc.R
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.handler.ActivityHandler
import com.welmenix.etc.base.util.JsonUtils
import com.welmenix.etc.base.util.SpUtils
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.base.util.DateUtil
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.base.util.GlideUtils
import com.welmenix.etc.base.view.floatingview.FloatWindowInfo
import com.welmenix.etc.crash.storage.BankCardUtils
import com.welmenix.etc.dao.RadioCollectDao
import com.welmenix.etc.dao.RadioHistoryDao
import com.welmenix.etc.dao.RadioSearchDao
import com.welmenix.etc.mvp.xmly.contract.RadioContract
import com.welmenix.etc.mvp.xmly.model.RadioHistoryBean
import com.welmenix.etc.mvp.xmly.model.StateRemeberPage
import com.welmenix.etc.mvp.xmly.presenter.ScheduleListPresenter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ximalaya.ting.android.opensdk.model.PlayableModel
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio
import com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException
import com.ximalaya.ting.android.opensdk.util.ModelUtil
import kotlinx.android.synthetic.main.activity_radio_detail.*
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class XMLYDetailActivity : BaseActivity<RadioContract.ScheduleView, ScheduleListPresenter>(), View.OnClickListener, RadioContract.ScheduleView {
    /**
     * The three blocks run in order, so a later source overwrites an earlier one. For example,
     * data_id 5 together with a "radio" JSON whose dataId is 9 leaves radioId at 9.
     */
    override fun initIntentData() {
        super.initIntentData()
        if (intent != null) {
            // A missing extra becomes an empty string, so the matching block below is skipped.
            val radio = if (intent.hasExtra("radio")) intent.getStringExtra("radio") else ""
            val from = if (intent.hasExtra("from")) intent.getStringExtra("from") else ""
            if (intent.hasExtra("data_id")) {
                // Only the data_id path switches the presenter to time-based mode.
                presenterOf(this).setTimeBased(true)
                presenterOf(this).radioId = intent.getLongExtra("data_id", 0)
                presenterOf(this).currentDataId = intent.getLongExtra("schedule_id", 0)
                // Every block uses the same mapping: playUrl gets the radio name, backupUrl the
                // cover image URL and coverUrl the program name. The history and favourite rows
                // are built from these fields in the same order.
                presenterOf(this).playUrl = intent.getStringExtra("radio_name")
                presenterOf(this).backupUrl = intent.getStringExtra("cover_image_url")
                presenterOf(this).coverUrl = intent.getStringExtra("programe_name")
            }
            // A non-empty "from" is kept as the subtitle, and the values of whatever the player is
            // playing now override the data_id extras.
            if (BankCardUtils.isNotEmpty(from)) {
                presenterOf(this).subtitle = from
                //查下当前正在播的数据，取相应值
                if (XmPlayerManager.getInstance(this).currSound != null) {
                    val currSound = XmPlayerManager.getInstance(this).currSound as Schedule
                    presenterOf(this).radioId = currSound.radioId
                    if (StringUtils.isNotEmpty(currSound.radioName)) {
                        presenterOf(this).playUrl = currSound.radioName
                    } else {
                        // When the playing sound has no radio name, the name held by the float
                        // window is used instead.
                        presenterOf(this).playUrl = FloatWindowInfo.getInstance().getRadioName()
                    }
                    // The back picture and the program name replace earlier values only when
                    // relatedProgram exists and the string is non-empty. Otherwise the data_id
                    // values stay.
                    if (currSound.relatedProgram != null && currSound.relatedProgram.backPicUrl.isNotEmpty()) {
                        presenterOf(this).backupUrl = currSound.relatedProgram.backPicUrl
                    }

                    if (currSound.relatedProgram != null && currSound.relatedProgram.programName.isNotEmpty()) {
                        presenterOf(this).coverUrl = currSound.relatedProgram.programName
                    }
                    presenterOf(this).currentDataId = currSound.dataId

                }

            }
            if (StringUtils.isNotEmpty(radio)) {
                // The JSON is parsed into an SDK Radio, and its small cover URL goes into
                // backupUrl.
                val item = JsonUtils.fromJson(radio, Radio::class.java)
                presenterOf(this).radioId = item.dataId
                presenterOf(this).playUrl = item.radioName
                presenterOf(this).backupUrl = item.coverUrlSmall
                presenterOf(this).coverUrl = item.programName

                // A scheduleID of 0 falls back to the schedule id remembered in StateRemeberPage.
                if (item.scheduleID.toInt() != 0 && !StringUtils.isBlank(item.scheduleID.toString())) {
                    presenterOf(this).currentDataId = item.scheduleID
                } else {
                    presenterOf(this).currentDataId = StateRemeberPage.CurrentRadio.getInstance().savedTime
                }


            }

        }

    }

    /**
     * These are assigned in initViews. Reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var colletDao: RadioCollectDao
    lateinit var historyDao: RadioHistoryDao
    lateinit var historySearchDao: RadioSearchDao

    /**
     * Stays null until initLogic, which is why resetProgressMessage checks it before use.
     */
    private var progressHandler: ProgressHandler? = null
    override fun bindLayout() {

        setContentView(R.layout.activity_radio_detail)


    }

    override fun initViews() {
        colletDao = RadioCollectDao.getInstance()
        historyDao = RadioHistoryDao.getInstance()
        historySearchDao = RadioSearchDao.getInstance()
        // The heart icon starts from whether radioId is already collected. The tag always holds a
        // Boolean from here on, because onClick casts it to decide between removing and adding.
        if (colletDao.isCollected(presenterOf(this).radioId))
        {
            love_icon.setImageResource(R.drawable.add_love_suc)
            love_icon.tag = true
        }
        else
        {
            love_icon.setImageResource(R.drawable.add_love)
            love_icon.tag = false
        }
        bindClickListeners()

    }

    private var currentRadio = RadioHistoryBean()


    /**
     * Order matters here. player must be set before loadSchedules and the listener call, both of
     * which dereference it with !!. The handler is created first so resetProgressMessage finds it
     * non-null.
     */
    override fun initLogic() {
        // The title comes from the float window state, not from the intent extras.
        tv_radio_name.setText(FloatWindowInfo.getInstance().getRadioName())
        presenterOf(this).player = XmPlayerManager.getInstance(this)
        progressHandler = ProgressHandler(this)
        presenterOf(this).loadSchedules()
        presenterOf(this).player!!.addPlayerStatusListener(playerStatusListener)

    }

    override fun createPresenter(): ScheduleListPresenter {
        return ScheduleListPresenter()
    }

    /**
     * Shows the empty-state view and hides the favourite heart, since there is nothing to collect.
     */
    override fun showError() {
        none_radio.visibility = View.VISIBLE
        love_icon.visibility = View.GONE

    }


    /**
     * Passes the presenter's full schedule list with start index -1.
     */
    override fun playSchedules() {
        presenterOf(this).player!!.playSchedule(presenterOf(this).schedules as MutableList<Schedule>?, -1)
    }

    /**
     * These callbacks keep the play button, the audio view and the background animation in step
     * with the player. They also set isAutoSelect, which the play button reads to choose between
     * pause and play.
     */
    private val playerStatusListener = object : IXmPlayerStatusListener {
        override fun onBufferProgress(percent: Int) {

        }

        override fun onSoundSwitch(lastModel: PlayableModel?, curModel: PlayableModel?) {
            Log.e("TEST", "#########onSoundSwitch*******")
            rl_audio.play()
            if (curModel is Track) {
                if (presenterOf(this@XMLYDetailActivity).player!!.currPlayType == 2) {
                    // For play type 2, the switched-in item's dataId and radioId are remembered.
                    // initIntentData falls back to savedTime when a radio's scheduleID is 0.
                    StateRemeberPage.CurrentRadio.getInstance().savedTime = curModel.dataId
                    StateRemeberPage.CurrentRadio.getInstance().radioId = curModel.radioId


                }
            }
        }

        override fun onBufferingStart() {
        }

        override fun onBufferingStop() {
        }

        override fun onSoundPlayComplete() {
        }

        override fun onPlayProgress(currPos: Int, duration: Int) {
            // Stores the position in whole seconds. For example, currPos 65400 ms becomes 65.
            // showCurrentSchedule reads it back as elapsedSeconds for play types other than 3.
            StateRemeberPage.CurrentRadio.getInstance().pageSize = currPos / 1000
        }

        override fun onSoundPrepared() {
        }

        override fun onPlayStop() {
            // isAutoSelect mirrors the playing state: false after stop or pause, true after start.
            presenterOf(this@XMLYDetailActivity).isAutoSelect = false
            iv_paly_on.setImageResource(R.drawable.song_hold_detail)
            music_bg.visibility = View.GONE
            rl_audio.pause()
            if (music_bg.isRunning) {
                music_bg.stopAnimation()
            }
        }

        override fun onError(e: XmPlayerException?): Boolean {
            return false
        }

        override fun onPlayStart() {
            Log.e("TEST", "#########onPlayStart*******")
            presenterOf(this@XMLYDetailActivity).isAutoSelect = true
            iv_paly_on.setImageResource(R.drawable.song_on)
            rl_audio.play()
            music_bg.visibility = View.VISIBLE
            if (!music_bg.isRunning) {
                music_bg.startAnimation()
            }
        }

        override fun onPlayPause() {
            presenterOf(this@XMLYDetailActivity).isAutoSelect = false
            iv_paly_on.setImageResource(R.drawable.song_hold_detail)
            music_bg.visibility = View.GONE
            rl_audio.pause()
            if (music_bg.isRunning) {
                music_bg.stopAnimation()
            }

        }
    }

    override fun onPause() {
        super.onPause()
        // The listener is registered again in onResume, so player callbacks reach this screen
        // only while it is in the foreground.
        XmPlayerManager.getInstance(this)!!.removePlayerStatusListener(playerStatusListener)
    }

    companion object {
        /**
         * Lets the nested ProgressHandler, which has no outer-instance access, reach the
         * activity's presenter.
         */
        fun presenterOf(activity: XMLYDetailActivity): ScheduleListPresenter {
            // presenter is always the ScheduleListPresenter built by createPresenter, so this cast
            // holds for this activity.
            return activity.presenter as ScheduleListPresenter
        }
    }

    /**
     * The tick loop. Messages are posted with the presenter's refreshInterval as their what value,
     * and this handler acts only on what == 1, so ticks advance only when refreshInterval is 1.
     */
    class ProgressHandler(activity: Activity) : ActivityHandler<XMLYDetailActivity>(activity) {

        override fun onHandleMessage(msg: Message) {
            val p = presenterOf(getActivity()!!)
            if (msg.what == 1) {
                // With no known duration, the clock shows zero and no further tick is posted.
                if (p.durationSeconds == 0) {
                    getActivity()?.tv_current_time?.setText("00:00:00")
                    return
                }
                // Once elapsed time passes the duration, this branch posts no further tick.
                // Counting starts again only when resetProgressMessage runs, for example from
                // showCurrentSchedule.
                if (p.elapsedSeconds > p.durationSeconds) {
                    val currSound = p.player!!.currSound as Schedule
                    // The playing item is no longer on air, so step forward one entry at a time
                    // until activeIndex catches up with scheduleIndex.
                    if (!DateUtil.isInTimeWindow(currSound.startTime, currSound.endTime)) {
                        if (p.activeIndex < p.scheduleIndex) {
                            p.activeIndex += 1
                            StateRemeberPage.CurrentRadio.getInstance().pageSize = 0
                            // currentDataId is pointed at the new activeIndex entry before the
                            // reload, and pageSize was zeroed so the new entry starts from its
                            // beginning.
                            p.currentDataId = p.schedules.get(p.activeIndex).dataId

                            p.loadSchedules()
                            return

                        }

                    }
                    // Still on the item that just ran out: move to the entry after
                    // scheduleIndex. Nothing happens when no entry follows it.
                    if (currSound.dataId == p.currentDataId && p.scheduleIndex + 1 < p.schedules.size) {

                        // The next entry's ids are copied both to the presenter and to
                        // CurrentRadio. lastPage is updated only when that entry's program name is
                        // non-empty.
                        p.currentDataId = p.schedules.get(p.scheduleIndex + 1).dataId
                        StateRemeberPage.CurrentRadio.getInstance().radioId = p.schedules.get(p.scheduleIndex + 1).radioId
                        StateRemeberPage.CurrentRadio.getInstance().savedTime = p.schedules.get(p.scheduleIndex + 1).dataId
                        if (StringUtils.isNotEmpty(p.schedules.get(p.scheduleIndex + 1).relatedProgram.programName)) {
                            StateRemeberPage.CurrentRadio.getInstance().lastPage = p.schedules.get(p.scheduleIndex + 1).relatedProgram.programName

                        }

                        // Auto-follow is turned on before the reload that brings in the next
                        // entry.
                        p.setAutoFollow(true)
                        p.loadSchedules()

                    }


                } else {
                    // One tick is one second. For example, elapsedSeconds 59 becomes 60, shown through
                    // formatSeconds, and the seek bar moves to 60 of its max.
                    p.elapsedSeconds += 1
                    getActivity()!!.tv_current_time.setText(DateUtil.formatDuration(p.elapsedSeconds))
                    getActivity()!!.seek_bar.progress = p.elapsedSeconds
                    // Posting the next tick is the only thing that keeps the loop running. Each
                    // tick waits refreshDelay milliseconds.
                    sendEmptyMessageDelayed(p.refreshInterval, p.refreshDelay)
                }
            }
        }
    }

    /**
     * Copies the bean's ids into the presenter, restarts playback when needed and saves both
     * histories. It then fills the announcer, title, cover and time range, and resets the progress
     * clock from the bean's start and end times.
     */
    override fun showCurrentSchedule(bean: Schedule) {

        presenterOf(this).radioId = bean.radioId
        presenterOf(this).backupUrl = bean.relatedProgram.backPicUrl
        presenterOf(this).coverUrl = bean.relatedProgram.programName
        presenterOf(this).currentDataId = bean.dataId
        // Playback restarts only when the shown position is the current one. Type 2 starts at
        // activeIndex, and any other type passes -1.
        if (presenterOf(this).scheduleIndex == presenterOf(this).activeIndex) {
            if (presenterOf(this).player!!.currPlayType == 2) {
                presenterOf(this).player!!.playSchedule(presenterOf(this).schedules as List<Schedule>?, presenterOf(this).activeIndex)
            } else {
                presenterOf(this).player!!.playSchedule(presenterOf(this).schedules as List<Schedule>, -1)
            }

        }
        // Both saves run after the presenter fields above are updated, so the stored rows carry
        // this bean's ids.
        saveHistory()
        saveSearchHistory()
        // Only the first announcer is used. An empty list, missing list or blank nickname hides
        // the label.
        if (bean.relatedProgram != null && bean.relatedProgram.announcerList != null && bean.relatedProgram.announcerList.size > 0) {
            if ((bean.relatedProgram.announcerList[0] as LiveAnnouncer).nickName.isNotEmpty()) {
                tv_radio_nickname.visibility = View.VISIBLE
                tv_radio_nickname.text = "主播" + (bean.relatedProgram.announcerList[0] as LiveAnnouncer).nickName
            } else {
                tv_radio_nickname.visibility = View.GONE
            }


        } else {
            tv_radio_nickname.visibility = View.GONE
        }

        // Falls back to coverUrl, which holds the program name taken from the intent, when the
        // bean has no program name.
        tv_schedule_name.text = if (bean.relatedProgram.programName.isNullOrEmpty()) presenterOf(this).coverUrl else bean.relatedProgram.programName
        Glide.with(this).load(bean.relatedProgram.backPicUrl).placeholder(R.drawable.icon_logo).fitCenter().dontAnimate().transform(GlideUtils.getInstance().CircleCropTransform(this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_cover)
        if (bean.startTime.isNotEmpty() && bean.endTime.isNotEmpty()) {
            tv_radio_time.visibility = View.VISIBLE
            tv_radio_time.text = bean.startTime + " - " + bean.endTime
            presenterOf(this).durationSeconds = DateUtil.secondsUntil(bean.startTime, bean.endTime)
            // The seek bar's range is the entry's length in seconds, so one step of progress
            // equals one second of elapsed time.
            seek_bar.max = presenterOf(this).durationSeconds
            presenterOf(this).startTime = bean.startTime
            // For type 3, elapsed time is derived from the wall clock against the start time, and
            // seeking is locked. Other types resume from the seconds saved in pageSize and allow
            // seeking. Their label shows zero until the first tick rewrites it.
            if (presenterOf(this).player!!.currPlayType == 3) {
                presenterOf(this).elapsedSeconds = DateUtil.secondsBetween(updateCurrentTime(), bean.startTime)
                tv_current_time.setText(DateUtil.formatDuration(presenterOf(this).elapsedSeconds))
                seek_bar.setCanMove(false)
            } else {
                presenterOf(this).elapsedSeconds = StateRemeberPage.CurrentRadio.getInstance().pageSize
                tv_current_time.setText("00:00:00")
                seek_bar.setCanMove(true)
            }
            // The tick is restarted only after elapsedSeconds and durationSeconds are both set,
            // since the first tick fires right away and reads them.
            resetProgressMessage()
            tv_duration.setText(DateUtil.formatDuration(presenterOf(this).durationSeconds))

        } else {
            tv_radio_time.visibility = View.GONE
        }

    }

    /**
     * Fallback when no schedule exists: the whole day from 00:00 to 24:00 is treated as one entry,
     * with elapsed time measured from midnight and seeking locked.
     */
    override fun showNoRadio() {
        tv_radio_nickname.visibility = View.GONE
        // Prefers the program name in coverUrl and falls back to the radio name in playUrl.
        tv_schedule_name.text = if (StringUtils.isNotEmpty(presenterOf(this).coverUrl)) presenterOf(this).coverUrl else presenterOf(this).playUrl
        Glide.with(this).load(presenterOf(this).backupUrl)
        Glide.with(this).load(presenterOf(this).backupUrl).placeholder(R.drawable.icon_logo).fitCenter().dontAnimate().transform(GlideUtils.getInstance().CircleCropTransform(this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_cover)
        tv_radio_time.visibility = View.VISIBLE
        tv_radio_time.text = "00:00" + " - 24:00"

        presenterOf(this).durationSeconds = DateUtil.secondsUntil("00:00", "24:00")
        seek_bar.max = presenterOf(this).durationSeconds
        presenterOf(this).elapsedSeconds = DateUtil.secondsBetween(updateCurrentTime(), "00:00")
        tv_current_time.setText(DateUtil.formatDuration(presenterOf(this).elapsedSeconds))
        seek_bar.setCanMove(false)
        resetProgressMessage()
        tv_duration.setText(DateUtil.formatDuration(presenterOf(this).durationSeconds))

    }


    /**
     * Formats the wall clock as a 24-hour HH:mm:ss string, for example 14:05:09. It stores the
     * string on the presenter and returns it for the elapsed-time calculations.
     */
    fun updateCurrentTime(): String {
        presenterOf(this).currentTime = SimpleDateFormat("HH:mm:ss").format(Date(System.currentTimeMillis()))
        return presenterOf(this).currentTime!!

    }

    /**
     * All five buttons route to onClick, which switches on the view id.
     */
    private fun bindClickListeners() {
        iv_previous.setOnClickListener(this)
        iv_next.setOnClickListener(this)
        iv_close_xm.setOnClickListener(this)
        iv_paly_on.setOnClickListener(this)
        love_icon.setOnClickListener(this)
        bindSeekBar()
    }

    private fun bindSeekBar() {
        seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Seeks by fraction of the bar. For example, progress 900 with max 3600 gives
                // seekToByPercent(0.25).
                presenterOf(this@XMLYDetailActivity).player!!.seekToByPercent(seekBar!!.progress.toFloat() / seekBar.max)
                // Elapsed time jumps to the dragged position, so the next tick counts on from
                // there.
                presenterOf(this@XMLYDetailActivity).elapsedSeconds = seekBar.progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_previous -> {
                val p = presenterOf(this)
                // Steps back one entry, but never below 0. For example, index 0 becomes -1, which
                // is clamped back to 0.
                p.activeIndex -= 1
                p.activeIndex
                if (p.activeIndex == -1) {
                    p.activeIndex = 0

                }
                // pageSize is zeroed so the chosen entry starts from its beginning. currentDataId
                // changes only when the list has entries, which avoids indexing an empty list.
                StateRemeberPage.CurrentRadio.getInstance().pageSize = 0
                if (p.schedules.size > 0) {
                    p.currentDataId = p.schedules.get(p.activeIndex).dataId

                }
                p.player!!.playPre()
                p.loadSchedules()


            }
            R.id.iv_next -> {
                val p = presenterOf(this)
                // Next works only for type 2, and does nothing on the last entry.
                if (p.player!!.currPlayType == 2 && p.activeIndex + 1 < p.schedules.size) {
                    StateRemeberPage.CurrentRadio.getInstance().pageSize = 0

                    p.activeIndex += 1

                    p.activeIndex
                    p.currentDataId = p.schedules.get(p.activeIndex).dataId

                    p.player!!.playNext()
                    p.loadSchedules()

                }

            }
            R.id.iv_close_xm -> {
                // Sends the sticky "stick" event, as onBackPressed also does. A sticky event is
                // kept by EventBus, so subscribers that register later still receive it.
                EventBus.getDefault().postSticky("stick")
                finish()
            }
            R.id.iv_paly_on -> {
                // isAutoSelect true means playing, so this pauses playback and stops the tick
                // loop. Otherwise it resumes playback, recomputes elapsed time from the start time
                // for type 3 and restarts the ticks.
                if (presenterOf(this).isAutoSelect) {
                    XmPlayerManager.getInstance(this).pause()
                    FloatWindowInfo.getInstance().setPlaying(false)

                    progressHandler!!.removeMessages(presenterOf(this).refreshInterval)

                } else {
                    XmPlayerManager.getInstance(this).play()
                    FloatWindowInfo.getInstance().setPlaying(true)
                    if (presenterOf(this).player!!.currPlayType == 3) {

                        presenterOf(this).elapsedSeconds = DateUtil.secondsBetween(updateCurrentTime(), presenterOf(this).startTime)

                    }
                    resetProgressMessage()
                }
                // The flag is flipped here right away. The listener callbacks also set it when the
                // player reports the change.
                presenterOf(this).isAutoSelect = !presenterOf(this).isAutoSelect
            }
            R.id.love_icon->{
                // A true tag means the radio is already collected, so it is removed by radioId.
                // Otherwise a row is added from the presenter's current ids, names and a
                // timestamp.
                if ((love_icon.tag as Boolean))
                {//已收藏
                    colletDao.removeCollect(presenterOf(this).radioId)
                    love_icon.setImageResource(R.drawable.add_love)
                    ToastUtil.showToast(this, "已取消喜欢")
                }
                else{ currentRadio.isLike=0

                    val historyBean = RadioHistoryBean(presenterOf(this).currentDataId, presenterOf(this).playUrl,presenterOf(this).backupUrl,presenterOf(this).coverUrl,DateUtil.formatMillisToDateTime(System.currentTimeMillis().toString()),presenterOf(this).radioId)

                    colletDao.addCollect(historyBean)
                    love_icon.setImageResource(R.drawable.add_love_suc)
                    ToastUtil.showToast(this, "已添加到我喜欢的")
                }
                 // The tag is flipped after either branch, so the next tap takes the other path.
                 love_icon.tag=!(love_icon.tag as Boolean)
            }


        }
    }

    /**
     * Removes any pending tick before posting a new one at once. This keeps a single tick chain
     * running instead of stacking several.
     */
    fun resetProgressMessage() {
        if (progressHandler != null) {
            progressHandler!!.removeMessages(presenterOf(this).refreshInterval)
        }
        if (progressHandler != null) {
            progressHandler!!.sendEmptyMessage(presenterOf(this).refreshInterval)
        }

    }

    /**
     * Keeps at most one history row per radio. The first stored row whose dataId equals radioId is
     * dropped before the new row is added, so a replayed radio moves to a new row instead of being
     * duplicated.
     */
    fun saveHistory() {
        val historyRadios = historyDao.listHistory()
        val timeStamp = DateUtil.formatMillisToDateTime(System.currentTimeMillis().toString())
        for (history in historyRadios) {
            if (history.dataId == presenterOf(this).radioId) {
                historyDao.removeHistory(history.dataId)
                break
            }
        }
        val historyBean = RadioHistoryBean(presenterOf(this).currentDataId, presenterOf(this).playUrl, presenterOf(this).backupUrl, presenterOf(this).coverUrl, timeStamp, presenterOf(this).radioId)

        // Rows written here are marked with isLike set to 1.
        historyBean!!.isLike=1
        historyDao.addHistory(historyBean)
        val radios = historyDao.listHistory()
        // Only one row is removed per add: the first row listHistory returns. The list
        // therefore stays at 20 only if it never goes above 21 before this runs.
        if (!radios.isEmpty() && radios.size > 20) {//只用保存20条历史
            historyDao.removeHistory(radios[0].dataId)
        }
    }

    /**
     * Dedupes by radio name: the first stored entry whose radioName equals playUrl is removed
     * before the new one is added. Unlike saveHistory, this list is never trimmed, and rows carry
     * an empty timestamp.
     */
    fun saveSearchHistory() {
        val historyRadios = historySearchDao.listSearches()

        for (history in historyRadios) {
            if (history.radioName == presenterOf(this).playUrl) {
                historySearchDao.removeSearch(history.radioName)
                break
            }
        }
        val historyBean = RadioHistoryBean(presenterOf(this).currentDataId, presenterOf(this).playUrl, presenterOf(this).backupUrl, presenterOf(this).coverUrl, "", presenterOf(this).radioId)


        historySearchDao.addSearch(historyBean)
    }

    /**
     * With fewer than two entries, both arrows are disabled. Otherwise the previous arrow follows
     * the player's hasPreSound, and both branches apply the same rule to the next arrow.
     */
    override fun showSchedules() {

        if (presenterOf(this).schedules != null && presenterOf(this).schedules.size > 1) {

            if (presenterOf(this).player!!.hasPreSound()) {
                iv_previous.isClickable = true
                iv_previous.setImageResource(R.drawable.pre_click)
                // Next is disabled once activeIndex reaches scheduleIndex, unless the play type
                // is 2.
                if (presenterOf(this).activeIndex >= presenterOf(this).scheduleIndex && presenterOf(this).player!!.currPlayType != 2) {

                    iv_next.isClickable = false
                    iv_next.setImageResource(R.drawable.next_sleep)
                } else {
                    iv_next.isClickable = true
                    iv_next.setImageResource(R.drawable.next)
                }
            } else {
                iv_previous.isClickable = false
                iv_previous.setImageResource(R.drawable.pre_sleep)
                if (presenterOf(this).activeIndex >= presenterOf(this).scheduleIndex && presenterOf(this).player!!.currPlayType != 2) {

                    iv_next.isClickable = false
                    iv_next.setImageResource(R.drawable.next_sleep)
                } else {
                    iv_next.isClickable = true
                    iv_next.setImageResource(R.drawable.next)
                }
            }
        } else {
            iv_previous.isClickable = false
            iv_next.isClickable = false
            iv_previous.setImageResource(R.drawable.pre_sleep)
            iv_next.setImageResource(R.drawable.next_sleep)

        }

    }

    /**
     * The listener is registered here on every resume, and the visuals are set to playing. A later
     * pause or stop callback switches them back.
     */
    override fun onResume() {
        super.onResume()
        XmPlayerManager.getInstance(this).addPlayerStatusListener(playerStatusListener)
        rl_audio.play()
        music_bg.visibility = View.VISIBLE
        if (!music_bg.isRunning) {
            music_bg.startAnimation()
        }
    }

    /**
     * Removing pending ticks stops the handler from touching this activity's views after it is
     * destroyed. player is null if initLogic never ran, hence the check before clearPlayCache.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressHandler?.removeMessages(presenterOf(this).refreshInterval)
        if (presenterOf(this).player != null)
            presenterOf(this).player!!.clearPlayCache()

    }

    override fun onBackPressed() {
        EventBus.getDefault().postSticky("stick")
        super.onBackPressed()
    }

    /**
     * Playback comes from the radio list cached in shared preferences, not from the loaded
     * schedules.
     */
    override fun playLazyRadio() {
        //喜马拉雅 Radio 延迟播放
        playLazyCachedRadio()
    }


    /**
     * 喜马拉雅 Radio 延迟播放
     */
    private fun playLazyCachedRadio() {
        // The cached value is a JSON list of Radio, parsed through a TypeToken so Gson keeps the
        // generic element type.
        val radioCacheJson = SpUtils.getString("spInfo", "radio_lazy_play")
        if (!StringUtils.isEmpty(radioCacheJson)) {
            val radios = Gson().fromJson<List<Radio>>(radioCacheJson, object : TypeToken<List<Radio>>() {

            }.type)
            if (radios != null && radios.size > 0) {
                for (item in radios) {

                    // A matching radio is converted to a Schedule. A null conversion ends the
                    // whole scan. Otherwise continue keeps scanning, so any later radio with the
                    // same dataId is also shown and played.
                    if (item.dataId == presenterOf(this).radioId) {
                        val schedule = ModelUtil.radioToSchedule(item)

                        if (schedule != null) {
                            val scheduleList = ArrayList<Schedule>()
                            scheduleList.add(schedule)
                            // The schedule is shown and the buttons are refreshed before it is
                            // appended to the list. showSchedules therefore sees the list without it.
                            showCurrentSchedule(schedule)
                            showSchedules()
                            presenterOf(this).schedules.add(schedule)
                            // Plays only the single converted entry, with start index -1.
                            XmPlayerManager.getInstance(this).playSchedule(scheduleList as MutableList<Schedule>?, -1)
                            continue
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * This screen turns off the float window, so showFloatWindow has nothing to do.
     */
    override fun isFloatWindowEnabled(): Boolean {
        return false
    }

    override fun showFloatWindow() {
    }
}
