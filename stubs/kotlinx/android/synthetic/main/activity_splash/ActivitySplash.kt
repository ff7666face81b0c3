// Stands in for the retired kotlin-android-extensions plugin: the views of layout/activity_splash that the code uses.
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import com.welmenix.etc.R

val Activity.fl_video: android.widget.FrameLayout get() = findViewById(R.id.fl_video)
val Activity.iv_advert_img: android.widget.ImageView get() = findViewById(R.id.iv_advert_img)
val Activity.iv_splash_img: android.widget.ImageView get() = findViewById(R.id.iv_splash_img)
val Activity.tv_time: android.widget.TextView get() = findViewById(R.id.tv_time)
val Activity.v_video: android.view.View get() = findViewById(R.id.v_video)
val Activity.vv_advert_video: com.welmenix.etc.view.CustomVideoView get() = findViewById(R.id.vv_advert_video)
