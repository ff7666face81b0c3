/*
 * Maps a Chinese weather description to the string resource of its icon. Several descriptions
 * share one icon, including ranges such as light-to-moderate rain, and any description not listed
 * falls back to the sunny icon.
 */
package com.welmenix.etc.util;

import com.welmenix.etc.R;

public class WeatherIconMapper {
    /**
     * 根据天气情况获取对应的图标
     */
    public static int getWeatherIcon(String weather) {
        // A switch on a String throws NullPointerException for null, so callers must pass a
        // non-null description.
        switch (weather) {
            case "晴":
                return R.string.icon_sunny;
            case "阴":
                return R.string.icon_cloudy;
            // Overcast and cloudy share the cloudy icon.
            case "多云":
                return R.string.icon_cloudy;
            case "雷阵雨":
                return R.string.icon_thunder_shower;
            case "雷阵雨并伴有冰雹":
                return R.string.icon_thunder_shower_and_hail;
            case "雨夹雪":
            case "冻雨":
                return R.string.icon_sleet;
            case "小雨":
                return R.string.icon_rain_light;
            case "中雨":
            case "小雨-中雨":
                return R.string.icon_rain_moderate;
            case "大雨":
            case "中雨-大雨":
                return R.string.icon_rain_heavy;
            case "暴雨":
            case "大暴雨":
            case "特大暴雨":
            case "大暴雨-特大暴雨":
            case "暴雨-大暴雨":
                return R.string.icon_rain_heavys;
            case "阵雨":
                return R.string.icon_shower;
            case "阵雪":
                return R.string.icon_snow_shower;
            case "小雪":
            case "弱高吹雪":
                return R.string.icon_snow_light;
            case "中雪":
            case "小雪-中雪":
                return R.string.icon_snow_moderate;
            case "大雪":
            case "中雪-大雪":
                return R.string.icon_snow_heavy;
            // Blizzard and heavy-to-blizzard snow reuse the heavy-snow icon.
            case "暴雪":
            case "大雪-暴雪":
                return R.string.icon_snow_heavy;
            case "浮尘":
            case "扬沙":
                return R.string.icon_blowing_sand;
            case "沙尘暴":
                return R.string.icon_sand_storm;
            // Strong sandstorm, tornado and squall all use the generic wind icon, not the
            // sandstorm one.
            case "强沙尘暴":
            case "龙卷风":
            case "飑":
                return R.string.icon_wind;
            case "雾":
                return R.string.icon_fog;
            case "霾":
            case "轻霾":
                return R.string.icon_haze;
        }
        // 默认返回晴天的图标
        return R.string.icon_sunny;
    }
}
