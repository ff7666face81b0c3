// Stands in for the retired kotlin-android-extensions plugin: the views of layout/activity_like that the code uses.
package kotlinx.android.synthetic.main.activity_like

import android.app.Activity
import com.welmenix.etc.R

val Activity.list: android.support.v7.widget.RecyclerView get() = findViewById(R.id.list)
