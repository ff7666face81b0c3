/*
 * Loads today's program schedule for one radio and works out which program is current.
 * loadSchedules sends radio_id and weekday through ScheduleRequest, and a non-empty reply replaces
 * schedules. Each entry is then checked either by time window, while timeBased is set, or by
 * dataId against currentDataId; a match sets scheduleIndex and activeIndex and goes to
 * showCurrentSchedule. Every non-empty reply ends in showSchedules, an empty one in playLazyRadio
 * or showNoRadio, and a failure in showError. The view is weakly held, so each callback is skipped
 * once it is gone.
 */
package com.welmenix.etc.mvp.xmly.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.mvp.xmly.contract.RadioContract;
import com.welmenix.etc.mvp.xmly.model.ScheduleRequest;
import com.welmenix.etc.mvp.xmly.model.StateRemeberPage;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class ScheduleListPresenter extends WeakReferenceHolder<RadioContract.ScheduleView> {
    private String date = "";

    public final void setDate(String date) {
        this.date = date;
    }

    private boolean autoSelect = true;

    public final void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public final boolean isAutoSelect() {
        return this.autoSelect;
    }

    /**
     * Zero means unset: loadSchedules then asks for the id stored in
     * StateRemeberPage.CurrentRadio, and an empty reply ends in showNoRadio instead of
     * playLazyRadio.
     */
    private long radioId;

    public final void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public final long getRadioId() {
        return this.radioId;
    }

    /**
     * Matched against each schedule's dataId whenever timeBased is false.
     */
    private long currentDataId;

    public final void setCurrentDataId(long currentDataId) {
        this.currentDataId = currentDataId;
    }

    public final long getCurrentDataId() {
        return this.currentDataId;
    }

    /**
     * scheduleIndex and activeIndex are always set together to the matched index.
     */
    private int scheduleIndex;

    public final void setScheduleIndex(int scheduleIndex) {
        this.scheduleIndex = scheduleIndex;
    }

    public final int getScheduleIndex() {
        return this.scheduleIndex;
    }

    private int activeIndex;

    public final void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
    }

    public final int getActiveIndex() {
        return this.activeIndex;
    }

    /**
     * While true, the first dataId match moves scheduleIndex and activeIndex and then clears this
     * flag, so later matches are shown without moving them.
     */
    private boolean autoFollow = true;
    public final void setAutoFollow(boolean autoFollow) {
        this.autoFollow = autoFollow;
    }
    public final boolean isAutoFollow() {
        return this.autoFollow;
    }

    private final long refreshDelay = 1000L;

    public final long getRefreshDelay() {
        return this.refreshDelay;
    }

    private final int refreshInterval = 1;

    public final int getRefreshInterval() {
        return this.refreshInterval;
    }

    private String startTime;

    public final void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public final String getStartTime() {
        return this.startTime;
    }

    private String currentTime;

    public final void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public final String getCurrentTime() {
        return this.currentTime;
    }

    private int elapsedSeconds;

    public final void setElapsedSeconds(int elapsedSeconds) {
        this.elapsedSeconds = elapsedSeconds;
    }

    public final int getElapsedSeconds() {
        return this.elapsedSeconds;
    }

    private int durationSeconds;

    public final void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public final int getDurationSeconds() {
        return this.durationSeconds;
    }

    private String title;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    private String subtitle;

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    private XmPlayerManager player;

    public final void setPlayer(XmPlayerManager player) {
        this.player = player;
    }

    public final XmPlayerManager getPlayer() {
        return this.player;
    }
    // 获取简要信息都添加到集合中
    private ArrayList<Schedule> schedules = new ArrayList<>();

    public final ArrayList<Schedule> getSchedules() {
        return this.schedules;
    }

    private String playUrl;

    public final void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public final String getPlayUrl() {
        return this.playUrl;
    }

    private String backupUrl;
    public final void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }
    public final String getBackupUrl() {
        return this.backupUrl;
    }

    private String coverUrl;
    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    public final String getCoverUrl() {
        return this.coverUrl;
    }

    /**
     * One-shot: a time-window match clears it, so the next load matches by dataId; with no match
     * it stays set.
     */
    private boolean timeBased;
    public final void setTimeBased(boolean timeBased) {
        this.timeBased = timeBased;
    }
    public final boolean isTimeBased() {
        return this.timeBased;
    }

    private final ScheduleRequest scheduleModel = new ScheduleRequest();
    /**
     * radioId is read when the request is built, while timeBased, currentDataId and autoFollow are
     * read only when the reply arrives, so changing them in between changes how the current entry
     * is picked.
     */
    public void loadSchedules() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 sends 0 for Sunday
        // up to 6 for Saturday.
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        Map<String, String> params = new HashMap();
        // Falls back to the stored current radio only for this request; the field stays 0.
        String radioIdValue = radioId != 0L ? String.valueOf(radioId) : String.valueOf(StateRemeberPage.CurrentRadio.getInstance().getRadioId());
        params.put("radio_id", radioIdValue);
        params.put("weekday", String.valueOf(weekday));
        com.welmenix.etc.base.util.log.Logger.debug("bbb--->",String.valueOf(radioId));
        this.scheduleModel.requestSchedules(params, new IDataCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The raw interface method takes Object; the cast forwards to onSchedulesLoaded,
                // which is not an interface method.
                onSchedulesLoaded((ScheduleList) result);
            }

            public void onSchedulesLoaded(ScheduleList scheduleList) {
                if (scheduleList != null && scheduleList.getmScheduleList().size() > 0) {
                    ScheduleListPresenter.this.getSchedules().clear();
                    ScheduleListPresenter.this.getSchedules().addAll(scheduleList.getmScheduleList());
                    int count = scheduleList.getmScheduleList().size();

                    for (int index = 0; index < count; ++index) {
                        // timeBased is read on every pass, so after a match clears it the
                        // remaining entries would be checked by dataId; the jump at the end of the
                        // branch prevents that.
                        if (ScheduleListPresenter.this.isTimeBased()) {
                            RadioContract.ScheduleView view = ScheduleListPresenter.this.getRef();
                            if (view != null) {
                                // Sent once per entry checked, before the window test: if the
                                // third entry is current, playSchedules fires three times; with no
                                // match, once per entry.
                                view.playSchedules();
                            }
                            // 判断进行到哪一个时间段（或按照节目进行到哪一段）
                            String startTime = scheduleList.getmScheduleList().get(index).getStartTime();
                            // The first entry for which DateUtil.isInTimeWindow holds on its start
                            // and end times becomes current.
                            if (DateUtil.isInTimeWindow(startTime, scheduleList.getmScheduleList().get(index).getEndTime())) {
                                ScheduleListPresenter.this.setScheduleIndex(index);
                                ScheduleListPresenter.this.setActiveIndex(index);
                                RadioContract.ScheduleView currentView = ScheduleListPresenter.this.getRef();
                                if (currentView != null) {
                                    currentView.showCurrentSchedule(scheduleList.getmScheduleList().get(index));
                                }

                                ScheduleListPresenter.this.setTimeBased(false);
                                // Ends the loop: ++index then makes it count + 1, failing the
                                // bound test.
                                index = count;
                            }
                        } else if (ScheduleListPresenter.this.getCurrentDataId() == scheduleList.getmScheduleList().get(index).getDataId()) {
                            if (ScheduleListPresenter.this.isAutoFollow()) {
                                ScheduleListPresenter.this.setScheduleIndex(index);
                                ScheduleListPresenter.this.setActiveIndex(index);
                                ScheduleListPresenter.this.setAutoFollow(false);
                            }

                            RadioContract.ScheduleView view = ScheduleListPresenter.this.getRef();
                            if (view != null) {
                                view.showCurrentSchedule(scheduleList.getmScheduleList().get(index));
                            }
                        }
                    }

                    // Sent after the loop for every non-empty reply, whether or not any entry
                    // matched.
                    RadioContract.ScheduleView view = ScheduleListPresenter.this.getRef();
                    if (view != null) {
                        view.showSchedules();
                    }
                } else {
                    // Tests the field, not the fallback id, so a load that used the stored current
                    // radio still ends in showNoRadio.
                    if (ScheduleListPresenter.this.getRadioId() != 0L) {
                        RadioContract.ScheduleView view = ScheduleListPresenter.this.getRef();
                        if (view != null) {
                            view.playLazyRadio();
                        }
                    } else {
                        RadioContract.ScheduleView view = ScheduleListPresenter.this.getRef();
                        if (view != null) {
                            view.showNoRadio();
                        }
                    }
                }

            }

            @Override
            public void onError(int code, String message) {
                // The error code and message are dropped; the view gets only showError.
                RadioContract.ScheduleView view = ScheduleListPresenter.this.getRef();
                if (view != null) {
                    view.showError();
                }

            }
        });
    }
}
