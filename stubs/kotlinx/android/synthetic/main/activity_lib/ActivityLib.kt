// Stands in for the retired kotlin-android-extensions plugin: the views of layout/activity_lib that the code uses.
package kotlinx.android.synthetic.main.activity_lib

import android.app.Activity
import com.welmenix.etc.R

val Activity.rv_lib: android.support.v7.widget.RecyclerView get() = findViewById(R.id.rv_lib)
