// Stands in for the retired kotlin-android-extensions plugin: the views of layout/activity_livetraffic_detail that the code uses.
package kotlinx.android.synthetic.main.activity_livetraffic_detail

import android.app.Activity
import com.welmenix.etc.R

/**
 * Reads call findViewById each time here; the plugin caches found views per Activity.
 */
val Activity.iv_icon: android.widget.ImageView get() = findViewById(R.id.iv_icon)
val Activity.pull_layout: com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout get() = findViewById(R.id.pull_layout)
val Activity.rl_no_data: android.widget.RelativeLayout get() = findViewById(R.id.rl_no_data)
val Activity.rv_high_way: android.support.v7.widget.RecyclerView get() = findViewById(R.id.rv_high_way)
val Activity.toTop: android.widget.ImageView get() = findViewById(R.id.toTop)
val Activity.tv_empty: android.widget.TextView get() = findViewById(R.id.tv_empty)
val Activity.tv_traffic_code: android.widget.TextView get() = findViewById(R.id.tv_traffic_code)
val Activity.tv_traffic_name: android.widget.TextView get() = findViewById(R.id.tv_traffic_name)
