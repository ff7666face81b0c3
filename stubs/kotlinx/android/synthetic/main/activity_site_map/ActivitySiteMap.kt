// Stands in for the retired kotlin-android-extensions plugin: the views of layout/activity_site_map that the code uses.
package kotlinx.android.synthetic.main.activity_site_map

import android.app.Activity
import com.welmenix.etc.R

/**
 * Each read calls findViewById here; the plugin instead caches found views per Activity.
 */
val Activity.bt_contact: android.widget.Button get() = findViewById(R.id.bt_contact)
val Activity.bt_deal: android.widget.Button get() = findViewById(R.id.bt_deal)
val Activity.iv_nav: android.widget.ImageView get() = findViewById(R.id.iv_nav)
val Activity.ll_bottom: android.widget.LinearLayout get() = findViewById(R.id.ll_bottom)
val Activity.map_view: com.amap.api.maps.MapView get() = findViewById(R.id.map_view)
val Activity.tv_distance: android.widget.TextView get() = findViewById(R.id.tv_distance)
val Activity.tv_site_address: android.widget.TextView get() = findViewById(R.id.tv_site_address)
val Activity.tv_site_name: android.widget.TextView get() = findViewById(R.id.tv_site_name)
