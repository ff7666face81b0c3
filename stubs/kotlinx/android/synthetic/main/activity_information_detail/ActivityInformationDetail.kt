// Stands in for the retired kotlin-android-extensions plugin: the views of layout/activity_information_detail that the code uses.
package kotlinx.android.synthetic.main.activity_information_detail

import android.app.Activity
import com.welmenix.etc.R

/**
 * Each property calls findViewById on every read in this stub, unlike the plugin, which keeps
 * found views in a per-Activity cache.
 */
val Activity.et_sengdmessage: android.widget.EditText get() = findViewById(R.id.et_sengdmessage)
val Activity.ll_send: android.widget.LinearLayout get() = findViewById(R.id.ll_send)
val Activity.myheadimg: android.widget.ImageView get() = findViewById(R.id.myheadimg)
val Activity.pull_layout: com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout get() = findViewById(R.id.pull_layout)
val Activity.recylerview: android.support.v7.widget.RecyclerView get() = findViewById(R.id.recylerview)
val Activity.rl_isLogin: android.widget.RelativeLayout get() = findViewById(R.id.rl_isLogin)
val Activity.rl_login: android.widget.RelativeLayout get() = findViewById(R.id.rl_login)
val Activity.rl_unlogin: android.widget.RelativeLayout get() = findViewById(R.id.rl_unlogin)
val Activity.toTop: android.widget.ImageView get() = findViewById(R.id.toTop)
val Activity.tv_login: android.widget.TextView get() = findViewById(R.id.tv_login)
val Activity.tv_mycomment: android.widget.TextView get() = findViewById(R.id.tv_mycomment)
val Activity.tv_send: android.widget.TextView get() = findViewById(R.id.tv_send)
val Activity.view_send: android.view.View get() = findViewById(R.id.view_send)
