// Stands in for the retired kotlin-android-extensions plugin: the views of layout/activity_radio_detail that the code uses.
package kotlinx.android.synthetic.main.activity_radio_detail

import android.app.Activity
import com.welmenix.etc.R

/**
 * Reads go straight to findViewById each time in this stub; the plugin caches the found view per
 * Activity, so repeated reads there skip the lookup.
 */
val Activity.iv_close_xm: android.widget.ImageView get() = findViewById(R.id.iv_close_xm)
val Activity.iv_cover: android.widget.ImageView get() = findViewById(R.id.iv_cover)
val Activity.iv_next: android.widget.ImageView get() = findViewById(R.id.iv_next)
val Activity.iv_paly_on: android.widget.ImageView get() = findViewById(R.id.iv_paly_on)
val Activity.iv_previous: android.widget.ImageView get() = findViewById(R.id.iv_previous)
val Activity.love_icon: android.widget.ImageView get() = findViewById(R.id.love_icon)
val Activity.music_bg: com.welmenix.etc.mvp.xmly.view.VoicePlayingIcon get() = findViewById(R.id.music_bg)
val Activity.none_radio: android.widget.TextView get() = findViewById(R.id.none_radio)
val Activity.rl_audio: com.welmenix.etc.base.view.MusicRelativeLayout get() = findViewById(R.id.rl_audio)
val Activity.seek_bar: com.welmenix.etc.mvp.xmly.view.KeepStaticSeekbar get() = findViewById(R.id.seek_bar)
val Activity.tv_current_time: android.widget.TextView get() = findViewById(R.id.tv_current_time)
val Activity.tv_duration: android.widget.TextView get() = findViewById(R.id.tv_duration)
val Activity.tv_radio_name: android.widget.TextView get() = findViewById(R.id.tv_radio_name)
val Activity.tv_radio_nickname: android.widget.TextView get() = findViewById(R.id.tv_radio_nickname)
val Activity.tv_radio_time: android.widget.TextView get() = findViewById(R.id.tv_radio_time)
val Activity.tv_schedule_name: android.widget.TextView get() = findViewById(R.id.tv_schedule_name)
