// Stand-in for the radio SDK's content requests (com.ximalaya CommonRequest, not served): a small
// working replacement that holds a catalogue of stations, categories and day schedules and answers
// each request by filtering it (radio type, province, city, category, keyword), sliced by count or
// page. Answers are delivered on the main thread, as the callers touch views in them.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategoryList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListByCategory;
import com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Program;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Unlike the SDK's CommonRequest, which sends each request to the Ximalaya open platform over the
 * network once the SDK has been initialised, this class needs no init call and no connection, and
 * its answers never change with the server.
 */
public class CommonRequest {

    /** id, name, radio type (1 national, 2 provincial, 3 network), province code, city code, category id. */
    private static final Object[][] STATIONS = {
            {101L, "中国之声", "1", "000000", "", 3L},
            {102L, "经济之声", "1", "000000", "", 9L},
            {103L, "音乐之声", "1", "000000", "", 5L},
            {104L, "中国交通广播", "1", "000000", "", 7L},
            {201L, "北京新闻广播", "2", "110000", "1100", 3L},
            {202L, "北京交通广播", "2", "110000", "1100", 7L},
            {203L, "北京音乐广播", "2", "110000", "1100", 5L},
            {211L, "上海新闻广播", "2", "310000", "3100", 3L},
            {212L, "上海交通广播", "2", "310000", "3100", 7L},
            {221L, "广东新闻广播", "2", "440000", "4401", 3L},
            {222L, "广州交通电台", "2", "440000", "4401", 7L},
            {223L, "深圳交通广播", "2", "440000", "4403", 7L},
            {231L, "河南新闻广播", "2", "410000", "4101", 3L},
            {232L, "河南交通广播", "2", "410000", "4101", 7L},
            {301L, "轻松调频", "3", "000000", "", 5L},
            {302L, "路况快讯台", "3", "000000", "", 7L},
    };

    private static final Object[][] CATEGORIES = {
            {1L, "本地台"}, {3L, "资讯台"}, {5L, "音乐台"}, {7L, "交通台"}, {9L, "经济台"},
    };

    /** The day's schedule: six four-hour slots. */
    private static final String[][] SLOTS = {
            {"00:00", "04:00", "午夜节目"}, {"04:00", "08:00", "清晨时光"}, {"08:00", "12:00", "早间播报"},
            {"12:00", "16:00", "午后时光"}, {"16:00", "20:00", "晚高峰"}, {"20:00", "24:00", "夜色温柔"},
    };

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void getRadios(Map<String, String> params, IDataCallBack<RadioList> callBack) {
        String type = value(params, "radio_type");
        String province = value(params, "province_code");
        List<Radio> found = new ArrayList<>();
        for (Object[] s : STATIONS) {
            if (!type.isEmpty() && !type.equals(s[2])) continue;
            if ("2".equals(s[2]) && !province.isEmpty() && !"000000".equals(province) && !province.equals(s[3])) continue;
            if (type.isEmpty() && !province.isEmpty() && !province.equals(s[3])) continue;
            found.add(radio(s));
        }
        deliver(callBack, radioList(found, count(params), 1));
    }

    public static void getRadiosByCity(Map<String, String> params, IDataCallBack<RadioList> callBack) {
        String city = value(params, "city_code");
        List<Radio> found = new ArrayList<>();
        for (Object[] s : STATIONS) {
            if (!city.isEmpty() && city.equals(s[4])) found.add(radio(s));
        }
        deliver(callBack, radioList(found, count(params), 1));
    }

    public static void getRadioCategory(Map<String, String> params, IDataCallBack<RadioCategoryList> callBack) {
        RadioCategoryList list = new RadioCategoryList();
        for (Object[] c : CATEGORIES) {
            RadioCategory category = new RadioCategory();
            category.setId((Long) c[0]);
            category.setRadioCategoryName((String) c[1]);
            list.getRadioCategories().add(category);
        }
        deliver(callBack, list);
    }

    public static void getRadiosByCategory(Map<String, String> params, IDataCallBack<RadioListByCategory> callBack) {
        long category;
        try {
            category = Long.parseLong(value(params, "radio_category_id"));
        } catch (NumberFormatException e) {
            fail(callBack, "radio_category_id 无效");
            return;
        }
        RadioListByCategory list = new RadioListByCategory();
        for (Object[] s : STATIONS) {
            if (list.getRadios().size() < count(params) && ((Long) s[5]) == category) list.getRadios().add(radio(s));
        }
        deliver(callBack, list);
    }

    public static void getSchedules(Map<String, String> params, IDataCallBack<ScheduleList> callBack) {
        Object[] station;
        int weekday;
        try {
            station = station(Long.parseLong(value(params, "radio_id")));
            weekday = Integer.parseInt(value(params, "weekday"));
        } catch (NumberFormatException e) {
            fail(callBack, "radio_id 或 weekday 无效");
            return;
        }
        ScheduleList list = new ScheduleList();
        if (station != null && weekday >= 0 && weekday <= 6) {
            for (int i = 0; i < SLOTS.length; i++) {
                list.getmScheduleList().add(schedule(station, weekday, i));
            }
        }
        deliver(callBack, list);
    }

    public static void getSearchedRadios(Map<String, String> params, IDataCallBack<RadioList> callBack) {
        String q = value(params, "q").trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            fail(callBack, "q 不能为空");
            return;
        }
        int page = Math.max(1, parse(value(params, "page"), 1));
        List<Radio> found = new ArrayList<>();
        for (Object[] s : STATIONS) {
            if (((String) s[1]).toLowerCase(Locale.ROOT).contains(q)) found.add(radio(s));
        }
        deliver(callBack, radioList(found, parse(value(params, "count"), 20), page));
    }

    private static RadioList radioList(List<Radio> all, int size, int page) {
        RadioList list = new RadioList();
        int from = (page - 1) * size;
        for (int i = from; i < all.size() && i < from + size; i++) {
            list.getRadios().add(all.get(i));
        }
        list.setTotalPage((all.size() + size - 1) / size);
        return list;
    }

    private static Object[] station(long id) {
        for (Object[] s : STATIONS) {
            if ((Long) s[0] == id) return s;
        }
        return null;
    }

    /**
     * No cover URLs are set here, so both covers stay empty strings, whereas stations from the SDK
     * carry the cover image URLs the server returns.
     */
    private static Radio radio(Object[] s) {
        Calendar now = Calendar.getInstance();
        int slot = now.get(Calendar.HOUR_OF_DAY) / 4;
        Schedule onAir = schedule(s, now.get(Calendar.DAY_OF_WEEK) - 1, slot);
        Radio radio = new Radio();
        radio.setDataId((Long) s[0]);
        radio.setRadioName((String) s[1]);
        radio.setProgramName(onAir.getRelatedProgram().getProgramName());
        radio.setScheduleID(onAir.getDataId());
        return radio;
    }

    private static Schedule schedule(Object[] s, int weekday, int slot) {
        Schedule schedule = new Schedule();
        schedule.setDataId((Long) s[0] * 100 + weekday * 10 + slot);
        schedule.setRadioId((Long) s[0]);
        schedule.setRadioName((String) s[1]);
        schedule.setStartTime(SLOTS[slot][0]);
        schedule.setEndTime(SLOTS[slot][1]);
        Program program = new Program();
        program.setProgramName(SLOTS[slot][2]);
        LiveAnnouncer announcer = new LiveAnnouncer();
        announcer.setNickName(s[1] + "主持人");
        program.getAnnouncerList().add(announcer);
        schedule.setRelatedProgram(program);
        schedule.setTrackTitle(program.getProgramName());
        return schedule;
    }

    private static String value(Map<String, String> params, String key) {
        String v = params == null ? null : params.get(key);
        return v == null ? "" : v;
    }

    private static int count(Map<String, String> params) {
        return parse(value(params, "count"), 20);
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static <T> void deliver(final IDataCallBack<T> callBack, final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(result);
            }
        });
    }

    private static void fail(final IDataCallBack<?> callBack, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Every failure reports code 1, whereas the SDK passes on the error code the
                // server or network gave.
                callBack.onError(1, message);
            }
        });
    }
}
