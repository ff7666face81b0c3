/*
 * Runs the startup screen, showing a splash image, an advert image or a looping advert video with
 * a tappable countdown label, and then moves on to the guide or main screen. The activity is the
 * view for SplashPresenter. initLogic starts the presenter's work, and the presenter calls back
 * into the show and open methods. Presenter calls, media-player callbacks and clicks are turned
 * into SplashHandler messages, so navigation, countdown ticks and video resizing run in
 * message-queue order. It also compares the server's tab-icon version with the stored one, then
 * either starts one download service per icon or empties the tab-bar directory.
 */
package com.welmenix.etc.mvp.login.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import cn.lansatec.libproject.util.ScreenUtils
import com.welmenix.etc.R
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.handler.ActivityHandler
import com.welmenix.etc.base.util.FileUtils
import com.welmenix.etc.base.util.PathUtils
import com.welmenix.etc.base.util.SpUtils
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.base.util.log.Logger
import com.welmenix.etc.mvp.login.model.TabPicResponse
import com.welmenix.etc.mvp.login.presenter.SplashPresenter
import com.welmenix.etc.mvp.view.MainActivity
import com.welmenix.etc.service.TabBarImgService
import com.welmenix.etc.util.UserSession
import com.welmenix.etc.view.CustomVideoView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.bumptech.glide.request.target.Target
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_splash.*
import java.io.File
import java.lang.ref.WeakReference

class SplashActivity : BaseActivity<LoginView, SplashPresenter>(), LoginView {

    /**
     * Created in initViews. goToNextPage, showCountdown and the video listeners dereference it
     * with !!, so they rely on initViews having run first.
     */
    private var handler: SplashHandler? = null
    private var clickListener: ClickHandler? = null

    companion object {
        /**
         * Message codes read by SplashHandler.onHandleMessage. They only need to differ from one
         * another.
         */
        val nextPageWhat = 302

        val videoReadyWhat = 303

        val videoErrorWhat = 304

        val countdownWhat = 305
    }

    override fun getContext(): Context {
        return this
    }

    override fun bindLayout() {
        setContentView(R.layout.activity_splash)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        ImmersionBar.with(this).reset().transparentStatusBar().init()
    }

    override fun initViews() {
        handler = SplashHandler(this)
        clickListener = ClickHandler(this)
        // Only the countdown label gets the listener here. The image views get it when
        // showSplashImage or showAdvertImage runs.
        tv_time.setOnClickListener(clickListener)

    }

    override fun initLogic() {
        presenter.loadTabPics(this)
        presenter.checkUpgrade(this)
        presenter.initAdvert()

    }

    override fun createPresenter(): SplashPresenter = SplashPresenter()

    override fun goToNextPage() {
        // Navigation goes through the handler so navigateNext runs from onHandleMessage, the same
        // path the skip label uses.
        handler!!.sendEmptyMessage(nextPageWhat)
    }

    /**
     * One message starts the countdown, and SplashHandler re-posts it each second with arg1 minus
     * one. With count 3 the label shows 3, 2 and 1, and about three seconds after the first tick
     * arg1 reaches 0 and onSplashFinish is called.
     */
    override fun showCountdown(count: Int) {
        val message = Message()
        message.what = countdownWhat
        message.arg1 = count
        handler!!.sendMessage(message)
    }

    override fun showDefaultImage(defaultImgName: String) {
        iv_splash_img.visibility = View.VISIBLE
        Glide.with(this).load(Uri.parse("file:///android_asset/$defaultImgName")).into(iv_splash_img)
    }

    override fun showSplashImage(imgViewType: Int, imgUrl: String) {
        iv_splash_img.setOnClickListener(clickListener)
        loadImage(imgUrl, imgViewType, iv_splash_img)
    }

    override fun showAdvertImage(height: Int, imgViewType: Int, imgUrl: String) {
        iv_advert_img.visibility = View.VISIBLE
        iv_advert_img.setOnClickListener(clickListener)
        // The new height is applied in a posted runnable, so it takes effect when the view's queue
        // runs it rather than during this call.
        iv_advert_img.post(object :Runnable {
            override fun run() {
                val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height)
                iv_advert_img.layoutParams = layoutParams
            }

        })
        loadImage(imgUrl, imgViewType, iv_advert_img)
    }

    /**
     * path is a local file path. On a load failure the view is hidden and the presenter is asked
     * for the default image. Returning true stops Glide from handling the error itself, while
     * onResourceReady returns false so Glide shows the drawable as usual. imgViewType 1 loads
     * straight into the view, and any other value passes an explicit GlideDrawableImageViewTarget.
     */
    fun loadImage(path: String, imgViewType: Int, imageView: ImageView) {
        imageView.visibility = View.VISIBLE
        val builder = Glide.with(this)
                .load(File(path))
                .listener(object : RequestListener<File, GlideDrawable> {
                    override fun onException(e: Exception, file: File, target: Target<GlideDrawable>, isFirstResource: Boolean): Boolean {
                        imageView.visibility = View.GONE
                        presenter.showDefaultImage()
                        return true
                    }

                    override fun onResourceReady(glideDrawable: GlideDrawable, file: File, target: Target<GlideDrawable>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        return false
                    }

                })
        if (imgViewType == 1) {
            builder.into(imageView)
        } else {
            builder.into(GlideDrawableImageViewTarget(imageView))
        }
    }

    /**
     * Sizes the video only once the player is prepared, because the video's own dimensions are
     * unknown before then.
     */
    override fun showAdvertVideo(height: Int, path: String) {
        val videoFile = File(path)
        vv_advert_video.setVideoURI(Uri.fromFile(videoFile))
        vv_advert_video.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                mp.isLooping = true

                // -1 means the advert area takes the height of its container
                var height = height
                if (height == -1) {
                    height = fl_video.height
                }
                val width: Int
                val videoHeight: Int
                // A portrait video fills the screen width, and its height follows the aspect
                // ratio: a 720x1280 video on a 1080-wide screen gets ratio 1.777 and height 1920.
                // Otherwise the advert height is kept and the width scales: a 1920x1080 video at
                // height 600 gets width 1066.
                if (mp.videoHeight > mp.videoWidth) {
                    val ratio = mp.videoHeight.toFloat() / mp.videoWidth
                    width = ScreenUtils.getScreenWidth(this@SplashActivity)
                    videoHeight = (ScreenUtils.getScreenWidth(this@SplashActivity) * ratio).toInt()
                } else {
                    val scale = mp.videoWidth.toFloat() / mp.videoHeight
                    width = (height * scale).toInt()
                    videoHeight = height
                }
                vv_advert_video.start()

                val message = Message()
                message.what = videoReadyWhat
                val bundle = Bundle()
                bundle.putInt("advertHeight", height)
                bundle.putInt("width", width)
                bundle.putInt("height", videoHeight)
                message.data = bundle
                // Sizes are sent 200 ms after playback starts. The handler then applies them and
                // hides v_video.
                handler!!.sendMessageDelayed(message, 200)
            }
        })
        vv_advert_video.post { }
        // Hides the video frame and stops playback through the handler, then falls back to the
        // default image. Returning true marks the error as handled for MediaPlayer.
        vv_advert_video.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                val message = Message()
                message.what = videoErrorWhat
                handler!!.sendMessage(message)
                presenter.showDefaultImage()
                return true
            }

        })
        fl_video.visibility = View.VISIBLE
        // Each ACTION_UP is passed to clickListener as a click on this view, which ClickHandler
        // matches by the vv_advert_video id. Returning true consumes every touch event, so
        // VideoView's own touch handling does not run.
        vv_advert_video.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean{
                when (event.action){
                    MotionEvent.ACTION_UP->{
                        clickListener!!.onClick(v)
                    }
                }
                return true
            }

        })
    }

    /**
     * Any exception from stopPlayback is printed and swallowed, so onDestroy and the error message
     * path carry on.
     */
    private fun stopVideo() {
        try {
            vv_advert_video.stopPlayback()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun closeSplash() {
        finish()
    }

    /**
     * The splash finishes right after starting the next screen, so going back does not return to
     * it.
     */
    override fun openGuide() {
        startActivity(Intent(this, GuideActivity::class.java))
        closeSplash()
    }

    override fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        closeSplash()
    }

    /**
     * Opens whichever app handles the URI through ACTION_VIEW. The splash stays open underneath.
     */
    override fun openInBrowser(uri: String) {
        //uri 打开系统浏览器
        val intent = Intent()
        intent.setAction("android.intent.action.VIEW")
        val contentUrl = Uri.parse(uri)
        intent.setData(contentUrl)
        startActivity(intent)
    }

    /**
     * Runs each time the activity stops, including when it leaves for the browser or for the next
     * screen.
     */
    override fun onStop() {
        super.onStop()
        presenter.skipSplash()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (vv_advert_video != null) {
            stopVideo()
        }
    }

    /**
     * Holds the activity weakly so a pending click does not keep it alive. The base class decides
     * which clicks reach onValidClick.
     */
    class ClickHandler(activity: Activity) : ThrottleClickListener() {

        private val activityRef: WeakReference<Activity> = WeakReference(activity)

        fun getActivity(): SplashActivity? {
            // Returns null once the activity has been collected, and onValidClick then does
            // nothing.
            return if (activityRef.get() == null) null else activityRef.get() as SplashActivity
        }

        override fun onValidClick(v: View?) {
            val activity = getActivity() ?: return
            // v must be non-null here. The video's touch listener passes the view it received.
            when (v!!.id) {
                R.id.iv_advert_img,R.id.iv_splash_img -> {
                    // The splash image, the advert image and the video all lead to the same
                    // onAdClick. The label instead takes the same message path as goToNextPage.
                    activity.presenter.onAdClick()
                }
                R.id.tv_time -> {
                    activity.handler!!.sendEmptyMessage(nextPageWhat)
                }
                R.id.vv_advert_video -> {
                    activity.presenter.onAdClick()
                }
            }
        }
    }

    /**
     * Every case first checks that the activity still exists, so messages that arrive after it is
     * gone are dropped.
     */
    class SplashHandler(activity: Activity) : ActivityHandler<SplashActivity>(activity) {

        override fun onHandleMessage(msg: Message) {
            val activity = getActivity() ?: return
            when (msg.what) {
                nextPageWhat -> {
                    activity.presenter.navigateNext()
                }
                videoReadyWhat -> {
                    val advertHeight = msg.data.getInt("advertHeight")
                    val videoWidth = msg.data.getInt("width")
                    val videoHeight = msg.data.getInt("height")

                    // Applies the sizes from onPrepared: the container gets the advert height and
                    // the video gets the computed width and height.
                    activity.fl_video.layoutParams.height = advertHeight
                    activity.vv_advert_video.layoutParams.height = videoHeight
                    activity.vv_advert_video.layoutParams.width = videoWidth
                    activity.v_video.visibility = View.GONE
                }
                videoErrorWhat -> {
                    activity.fl_video.visibility = View.GONE
                    activity.stopVideo()
                }
                countdownWhat -> {
                    // The tick that carries 0 ends the splash and is not re-posted, so the chain
                    // stops there.
                    if (msg.arg1 == 0) {
                        activity.presenter.onSplashFinish()
                    } else {
                        activity.tv_time.visibility = View.VISIBLE
                        activity.tv_time.text = msg.arg1.toString()+" 跳过"

                        val message = Message()
                        message.what = countdownWhat
                        message.arg1 = msg.arg1 - 1
                        // Posted on this same handler, so each tick schedules the next one.
                        sendMessageDelayed(message, 1000)
                    }
                }
            }
        }
    }

    override fun showSkipText() {
        tv_time.text = "跳过"
    }

    /**
     * Maps tab numbers 1 to 5 to an [onclick, click] URL pair. It is a field, so entries stay
     * between calls for the life of the activity.
     */
    private val tabIconLists = HashMap<Int,ArrayList<*>?>()

    override fun showTabPics(bean: TabPicResponse) {
        handleTabPics(bean)
    }

    override fun onTabPicsFailed() {
        Logger.log("SplashActivity", "获取tab图片失败")
    }

    /**
     * Only the first item's state and version matter. State "0" downloads icons only when its
     * version differs from the stored tabPicVersion in "spInfo". Any other state clears that
     * stored version and deletes every file in the tab-bar directory. A null or empty list changes
     * nothing.
     */
    private fun handleTabPics(tabPicResponse: TabPicResponse){
        val iCoList = tabPicResponse.data.data
        if (null != iCoList && iCoList.size > 0){
            UserSession.INSTANCE.setTabPicVersion(iCoList[0].versionsno)
            if ("0" == iCoList[0].state) {
                val tabPicVersion = SpUtils.getString("spInfo","tabPicVersion")
                if (!iCoList[0].versionsno.equals(tabPicVersion)) {
                    saveTabIcons(iCoList)
                    Logger.log("aaa--->","aaaaa")
                }
            }else{
                SpUtils.putString("spInfo","tabPicVersion","")
                val listFiles = FileUtils.listFilesInDir(PathUtils.getTabbarDir(this))
                if (null != listFiles && listFiles.size > 0){
                    for (i in listFiles.indices){
                        FileUtils.deleteRecursively(listFiles[i])
                    }

                }
            }
        }

    }

    /**
     * modelid "1" to "5" map to the home, service, com, info and mine icons, and other ids are
     * ignored. A later item with the same modelid replaces the earlier pair.
     */
    private fun saveTabIcons(list: List<TabPicResponse.Data.TabPicItem>){
        for (i in list.indices){
            if (list[i].modelid == "1"){
                val urls = ArrayList<String>()
                urls.add(list[i].onclick)
                urls.add(list[i].click)
                tabIconLists[1] = urls
            }else if (list[i].modelid == "2"){
                val urls = ArrayList<String>()
                urls.add(list[i].onclick)
                urls.add(list[i].click)
                tabIconLists[2] = urls
            }else if (list[i].modelid == "3"){
                val urls = ArrayList<String?>()
                urls.add(list[i].onclick)
                urls.add(list[i].click)
                tabIconLists[3] = urls
            }else if (list[i].modelid == "4"){
                val urls = ArrayList<String?>()
                urls.add(list[i].onclick)
                urls.add(list[i].click)
                tabIconLists[4] = urls
            }else if (list[i].modelid == "5"){
                val urls = ArrayList<String?>()
                urls.add(list[i].onclick)
                urls.add(list[i].click)
                tabIconLists[5] = urls
            }
        }
        // Starts TabBarImgService once per URL, so each tab gets two starts. Index 0, the onclick
        // URL, is saved under the *_unselected.png name, and index 1, the click URL, under
        // *_selected.png.
        for(entry in tabIconLists.entries){
            val key = entry.key as Int
            val value = entry.value as ArrayList<String>
            when(key){
                1->{
                    if (value != null && value.size > 0){
                        for (j in value.indices){
                            val intent = Intent(this,TabBarImgService::class.java)
                            intent.putExtra("url",value[j] as String?)
                            if (j == 0){
                                intent.putExtra("name", "home_unselected.png")
                            }else if(j == 1){
                                intent.putExtra("name", "home_selected.png")

                            }
                            startService(intent)
                        }
                    }
                }
                2->{
                    if (value != null && value.size > 0){
                        for (j in value.indices){
                            val intent = Intent(this,TabBarImgService::class.java)
                            intent.putExtra("url",value[j] as String?)
                            if (j == 0){
                                intent.putExtra("name", "service_unselected.png")
                            }else if(j == 1){
                                intent.putExtra("name", "service_selected.png")

                            }
                            startService(intent)
                        }
                    }
                }
                3->{
                    if (value != null && value.size > 0){
                        for (j in value.indices){
                            val intent = Intent(this,TabBarImgService::class.java)
                            intent.putExtra("url",value[j] as String?)
                            if (j == 0){
                                intent.putExtra("name", "com_unselected.png")
                            }else if(j == 1){
                                intent.putExtra("name", "com_selected.png")

                            }
                            startService(intent)
                        }
                    }
                }
                4->{
                    if (value != null && value.size > 0 ){
                        for (j in value.indices){
                            val intent = Intent(this,TabBarImgService::class.java)
                            intent.putExtra("url",value[j] as String?)
                            if (j == 0){
                                intent.putExtra("name", "info_unselected.png")
                            }else if(j == 1){
                                intent.putExtra("name", "info_selected.png")

                            }
                            startService(intent)
                        }
                    }
                }
                5->{
                    if (value != null && value.size > 0){
                        for (j in value.indices){
                            val intent = Intent(this,TabBarImgService::class.java)
                            intent.putExtra("url",value[j] as String?)
                            if (j == 0){
                                intent.putExtra("name", "mine_unselected.png")
                            }else if(j == 1){
                                intent.putExtra("name", "mine_selected.png")

                            }
                            startService(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports the activity as finishing on every call, whatever its actual state.
     */
    override fun isFinishing(): Boolean {
        return true
    }

    override fun isFloatWindowEnabled(): Boolean {
        return false
    }
}
