/*
 * Exercises the radio screens (province list, player page, likes and history, search and hub)
 * under Robolectric, with XmPlayerManager used to read what is playing. Most tests start from
 * provinceStations, which drives RadioListPresenter directly and drains the main looper so its
 * items are ready. openPlayer passes a Radio to XMLYDetailActivity as Gson JSON in the "radio"
 * extra, and likeAndHistory opens the list page for a given "from" value. Likes and search history
 * live in the RadioCollectDao and RadioSearchDao singletons, which the tests query after clicking
 * in the UI.
 */
package com.welmenix.etc.mvp.xmly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.dao.RadioCollectDao;
import com.welmenix.etc.dao.RadioSearchDao;
import com.welmenix.etc.mvp.xmly.model.RadioHistoryBean;
import com.welmenix.etc.mvp.xmly.model.RadioListItem;
import com.welmenix.etc.mvp.xmly.presenter.RadioListPresenter;
import com.welmenix.etc.mvp.xmly.view.LikeAndHistoryActivity;
import com.welmenix.etc.mvp.xmly.view.VoiceCallback;
import com.welmenix.etc.mvp.xmly.view.RadioListActivity;
import com.welmenix.etc.mvp.xmly.view.XMLYDetailActivity;
import com.welmenix.etc.mvp.xmly.view.XMLYMainActivity;
import com.welmenix.etc.mvp.serve.ServeTestSupport;
import com.welmenix.etc.mvp.xmly.view.XMLYSearchActivity;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RadioScreensTest {

    /**
     * Runs every task queued on the main looper; tests call it after each load or click whose
     * effects they assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The province list as RadioListActivity loads it (category 102 with a province code). */
    private static List<RadioListItem> provinceStations(String provinceCode) {
        // The presenter is used without an activity. Its reference is a callback whose methods do
        // nothing, wrapped by ApiTestSupport.hold, and results are read from getItems after
        // idling.
        RadioListPresenter presenter = new RadioListPresenter();
        presenter.setRef(ApiTestSupport.hold(new VoiceCallback() {
            public void onRadiosLoaded() {
            }

            public void onRadiosLoadFailed(String error) {
            }
        }));
        // Category and region must be set before loadRadios, which uses them.
        presenter.setCategoryId(102);
        presenter.setRegionCode(provinceCode);
        presenter.loadRadios();
        idle();
        return presenter.getItems();
    }

    private static org.robolectric.android.controller.ActivityController<XMLYDetailActivity> openPlayer(Radio radio) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XMLYDetailActivity.class);
        // Gson JSON under "radio" is the form the player page receives, as the hub test decodes it
        // the same way.
        intent.putExtra("radio", new Gson().toJson(radio));
        // Returns the controller rather than the activity, so callers can drive the lifecycle
        // afterwards.
        org.robolectric.android.controller.ActivityController<XMLYDetailActivity> screen = Robolectric.buildActivity(XMLYDetailActivity.class, intent).setup();
        idle();
        return screen;
    }

    private static RecyclerView likeAndHistory(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LikeAndHistoryActivity.class);
        // The tests use "myhistory" for the history list and "mylike" for likes.
        intent.putExtra("from", from);
        LikeAndHistoryActivity page = Robolectric.buildActivity(LikeAndHistoryActivity.class, intent).setup().get();
        idle();
        return page.findViewById(R.id.list);
    }

    @Test
    public void provinceStationPlaysOnThePlayerPageAndIsFoundInHistory() {
        List<RadioListItem> stations = provinceStations("110000");
        // Province 110000 yields three stations, and the second is the one played here.
        assertEquals(3, stations.size());
        Radio radio = stations.get(1).getRadio();
        assertEquals("北京交通广播", radio.getRadioName());

        org.robolectric.android.controller.ActivityController<XMLYDetailActivity> screen = openPlayer(radio);
        XMLYDetailActivity page = screen.get();
        // The current sound is cast to Schedule and matched to the station by radio id. The play
        // type checked is 3, and the previous-programme test sees 2 instead.
        Schedule playing = (Schedule) XmPlayerManager.getInstance(page).getCurrSound();
        assertEquals(radio.getDataId(), playing.getRadioId());
        assertTrue(XmPlayerManager.getInstance(page).isPlaying());
        assertEquals(3, XmPlayerManager.getInstance(page).getCurrPlayType());
        assertEquals(radio.getProgramName(), ((TextView) page.findViewById(R.id.tv_schedule_name)).getText().toString());
        // back on the page after another screen, its play button still follows the player
        screen.pause().resume();
        XmPlayerManager.getInstance(page).pause();
        idle();
        // getCreatedFromResId tells which drawable resource the ImageView was given.
        assertEquals(R.drawable.song_hold_detail, shadowOf(((android.widget.ImageView) page.findViewById(R.id.iv_paly_on)).getDrawable()).getCreatedFromResId());

        RecyclerView history = likeAndHistory("myhistory");
        boolean listed = false;
        // The adapter is cast raw to read its data; the |= keeps listed true once any row matches
        // the station's id.
        for (Object row : ((com.chad.library.adapter.base.BaseQuickAdapter) history.getAdapter()).getData()) {
            listed |= ((RadioHistoryBean) row).getDataId() == radio.getDataId();
        }
        assertTrue(listed);
    }

    @Test
    public void stationLikedOnThePlayerPageIsListedInLikesUntilUnliked() {
        Radio radio = provinceStations("440000").get(0).getRadio();
        XMLYDetailActivity page = openPlayer(radio).get();
        page.findViewById(R.id.love_icon).performClick();
        // Liking is checked without idling, so the DAO is updated during the click itself.
        assertTrue(RadioCollectDao.getInstance().isCollected(radio.getDataId()));

        RecyclerView likes = likeAndHistory("mylike");
        assertEquals(1, likes.getAdapter().getItemCount());
        // Measure and layout create the row views; without them,
        // findViewHolderForAdapterPosition(0) returns null.
        likes.measure(0, 0);
        likes.layout(0, 0, 1080, 1920);
        likes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_love).performClick();
        assertFalse(RadioCollectDao.getInstance().isCollected(radio.getDataId()));
    }

    @Test
    public void stationIsSearchedByName() {
        XMLYSearchActivity page = Robolectric.buildActivity(XMLYSearchActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.edit_view)).setText("交通");
        // The search runs from the text change, and idling lets it finish.
        idle();
        RecyclerView results = page.findViewById(R.id.recycler_list);
        // 中国交通广播, 北京/上海/广州/深圳/河南交通广播
        assertEquals(6, results.getAdapter().getItemCount());
    }

    @Test
    public void theOldestOfTwentyOneStoredSearchesPickedAgainStaysStored() {
        RadioSearchDao searches = RadioSearchDao.getInstance();
        // The DAO is a singleton whose contents can outlast a test, so it is cleared first.
        searches.clearSearchHistory();
        // Stores 21 searches, 电台0 to 电台20, with ids 1000 to 1020.
        for (int i = 0; i < 21; i++) {
            RadioHistoryBean stored = new RadioHistoryBean();
            stored.setRadioName("电台" + i);
            stored.setDataId(1000 + i);
            searches.addSearch(stored);
        }
        XMLYSearchActivity page = Robolectric.buildActivity(XMLYSearchActivity.class).setup().get();
        // Picking the oldest, 电台0, moves it to the newest end. Afterwards 20 remain, from 电台2 to
        // 电台20 followed by 电台0, so 电台1 is the one dropped.
        ServeTestSupport.row(page.findViewById(R.id.recycler_list), R.id.program_title, "电台0").performClick();
        List<RadioHistoryBean> kept = searches.listSearches();
        assertEquals(20, kept.size());
        assertEquals("电台0", kept.get(19).getRadioName());
        assertEquals("电台2", kept.get(0).getRadioName());
    }

    @Test
    public void previousButtonPlaysTheEarlierProgrammeAndNextReturnsToTheLiveOne() {
        // the first programme of the day has no earlier one: the test runs at midday, local time
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The offset puts local time at noon; for example, UTC hour 9 gives an offset of +3, and 9
        // + 3 = 12. 12 - utcHour stays within -11 to 12, which ZoneOffset.ofHours accepts.
        int utcHour = java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(12 - utcHour)));
        try {
            playPreviousThenNext();
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    private void playPreviousThenNext() {
        Radio radio = provinceStations("310000").get(0).getRadio();
        XMLYDetailActivity page = openPlayer(radio).get();
        XmPlayerManager player = XmPlayerManager.getInstance(page);
        // While live, the current sound's data id equals the station's schedule id.
        long live = player.getCurrSound().getDataId();
        assertEquals(radio.getScheduleID(), live);

        page.findViewById(R.id.iv_previous).performClick();
        idle();
        assertEquals(2, player.getCurrPlayType());
        // The earlier programme's id is one below the live one, and the page shows its related
        // programme's name.
        assertEquals(live - 1, player.getCurrSound().getDataId());
        String earlier = ((Schedule) player.getCurrSound()).getRelatedProgram().getProgramName();
        assertEquals(earlier, ((TextView) page.findViewById(R.id.tv_schedule_name)).getText().toString());

        page.findViewById(R.id.iv_next).performClick();
        idle();
        // Next goes back to the live programme: the same id, play type 3 again and the station's
        // programme name.
        assertEquals(3, player.getCurrPlayType());
        assertEquals(live, player.getCurrSound().getDataId());
        assertEquals(radio.getProgramName(), ((TextView) page.findViewById(R.id.tv_schedule_name)).getText().toString());
    }

    @Test
    public void hubOpensTheProvinceListWhoseStationPlays() {
        // An area code of 110105 in the shared UserSession leads the hub to open province 110000,
        // as asserted below.
        com.amap.api.location.AMapLocation here = new com.amap.api.location.AMapLocation("");
        here.setAdCode("110105");
        com.welmenix.etc.util.UserSession.INSTANCE.setLocation(here);
        try {
            org.robolectric.android.controller.ActivityController<XMLYMainActivity> hubScreen = Robolectric.buildActivity(XMLYMainActivity.class).setup();
            XMLYMainActivity hub = hubScreen.get();
            idle();
            RecyclerView channels = hub.findViewById(R.id.rv_channels);
            List<String> names = ServeTestSupport.column(channels, R.id.channel_text);
            // The first four channels are fixed, and more follow them.
            assertEquals("[本地台, 国家台, 省市台, 交通台]", names.subList(0, 4).toString());
            assertTrue(names.toString(), names.size() > 4);
            ServeTestSupport.row(channels, R.id.channel_text, "省市台").performClick();
            Intent open = shadowOf(hub).getNextStartedActivity();
            assertEquals(RadioListActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("110000", open.getStringExtra("province_code"));

            org.robolectric.android.controller.ActivityController<RadioListActivity> listScreen = Robolectric.buildActivity(RadioListActivity.class, open).setup();
            RadioListActivity list = listScreen.get();
            idle();
            RecyclerView rows = list.findViewById(R.id.list);
            assertEquals(3, ServeTestSupport.column(rows, R.id.radio_name).size());
            // The play icon starts the station in place without leaving the list.
            ServeTestSupport.row(rows, R.id.radio_name, "北京音乐广播").findViewById(R.id.play_icon).performClick();
            XmPlayerManager playing = XmPlayerManager.getInstance(list);
            assertTrue(playing.isPlaying());
            assertEquals("北京音乐广播", ((Schedule) playing.getCurrSound()).getRadioName());

            // Tapping the row body instead opens the player with the station as JSON.
            ServeTestSupport.row(rows, R.id.radio_name, "北京音乐广播").findViewById(R.id.ll_radio_layout).performClick();
            Intent player = shadowOf(list).getNextStartedActivity();
            assertEquals(XMLYDetailActivity.class.getName(), player.getComponent().getClassName());
            assertEquals("北京音乐广播", new Gson().fromJson(player.getStringExtra("radio"), Radio.class).getRadioName());
            org.robolectric.android.controller.ActivityController<XMLYDetailActivity> playerScreen = Robolectric.buildActivity(XMLYDetailActivity.class, player).setup();
            assertEquals("北京音乐广播", ((TextView) playerScreen.get().findViewById(R.id.tv_radio_name)).getText().toString());
            // The player is torn down before its result is handed back, as happens when leaving
            // it.
            playerScreen.pause().stop().destroy();
            // back on the list, the station still playing shows in the floating window
            shadowOf(list).receiveResult(player, android.app.Activity.RESULT_CANCELED, null);
            idle();
            assertEquals(android.view.View.VISIBLE, ((android.view.View) list.findViewById(R.id.rl_audio).getParent()).getVisibility());
            listScreen.pause().stop().destroy();     // leaving the list unregisters its player listener
            hubScreen.pause().stop().destroy();
        } finally {
            // Clears the session location so later tests do not inherit it.
            com.welmenix.etc.util.UserSession.INSTANCE.setLocation(null);
        }
    }
}
