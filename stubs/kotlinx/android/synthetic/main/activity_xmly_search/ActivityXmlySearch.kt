// Stands in for the retired kotlin-android-extensions plugin: the views of layout/activity_xmly_search that the code uses.
package kotlinx.android.synthetic.main.activity_xmly_search

import android.app.Activity
import com.welmenix.etc.R

/**
 * Every read calls findViewById here; the plugin caches views per Activity.
 */
val Activity.back_iv: android.widget.ImageView get() = findViewById(R.id.back_iv)
val Activity.edit_view: android.widget.EditText get() = findViewById(R.id.edit_view)
val Activity.iv_close: android.widget.ImageView get() = findViewById(R.id.iv_close)
val Activity.loading_view: com.welmenix.etc.base.view.LoadingView get() = findViewById(R.id.loading_view)
val Activity.recycler_list: android.support.v7.widget.RecyclerView get() = findViewById(R.id.recycler_list)
val Activity.refresh_layout: com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout get() = findViewById(R.id.refresh_layout)
