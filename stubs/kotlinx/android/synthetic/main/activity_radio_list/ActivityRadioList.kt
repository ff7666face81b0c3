// Stands in for the retired kotlin-android-extensions plugin: the views of layout/activity_radio_list that the code uses.
package kotlinx.android.synthetic.main.activity_radio_list

import android.app.Activity
import com.welmenix.etc.R

val Activity.list: android.support.v7.widget.RecyclerView get() = findViewById(R.id.list)
val Activity.loading: com.welmenix.etc.base.view.LoadingView get() = findViewById(R.id.loading)
val Activity.rl_city: android.widget.RelativeLayout get() = findViewById(R.id.rl_city)
val Activity.tv_province: android.widget.TextView get() = findViewById(R.id.tv_province)
