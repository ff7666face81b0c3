// Stands in for the retired kotlin-android-extensions plugin: the views of layout/dialog_highway_share that the code uses.
package kotlinx.android.synthetic.main.dialog_highway_share.view

import android.view.View
import com.welmenix.etc.R

val View.tv_highway_detail: android.widget.TextView get() = findViewById(R.id.tv_highway_detail)
val View.tv_highway_name: android.widget.TextView get() = findViewById(R.id.tv_highway_name)
val View.tv_highway_time: android.widget.TextView get() = findViewById(R.id.tv_highway_time)
