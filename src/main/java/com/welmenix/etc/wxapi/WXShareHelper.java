/*
 * Builds WeChat share requests for mini-program cards, web page links and images and sends them
 * through the application's shared wxApi. Public entry points turn their input into a Bitmap and
 * call sendMiniProgram, sendWebpage or sendImage. The input can be a base64 string, a drawable
 * resource, an image URL loaded by Glide or a captured view. Each send method checks that WeChat
 * is installed, builds a WXMediaMessage with a 150 by 150 thumbnail, and sends a
 * SendMessageToWX.Req. sendMiniProgram and sendImage recycle the bitmap they receive, so callers
 * cannot reuse it afterwards.
 */
package com.welmenix.etc.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ScrollView;

import com.welmenix.etc.R;
import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.config.ApiConfig;
import com.welmenix.etc.base.util.BitmapUtils;
import com.welmenix.etc.base.util.ToastUtil;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 微信分享工具
 */
public class WXShareHelper {

    //小程序分享的方法


    /**
     * 分享小程序到微信好友
     *
     * @param context
     * @param title          标题
     * @param miniPath       小程序路径
     * @param pictureBase64  图片base64
     */

    public static void shareMiniProgramBase64(Context context, String title, String miniPath, String pictureBase64) {
        // If decoding yields null, sendMiniProgram falls back to its default picture.
        Bitmap shareBitmap = BitmapUtils.decodeBase64Image(pictureBase64);
        sendMiniProgram(context, title, miniPath, shareBitmap);
    }

    /**
     * 分享小程序到微信好友
     *
     * @param context
     * @param title      标题
     * @param miniPath   小程序路径
     * @param drawableId 图片资源
     */

    public static void shareMiniProgramResource(Context context, String title, String miniPath, int drawableId) {
        Drawable drawable = context.getDrawable(drawableId);
        Bitmap shareBitmap = BitmapUtils.drawableToBitmap(drawable);
        sendMiniProgram(context, title, miniPath, shareBitmap);
    }

    /**
     * 分享小程序到微信好友
     *
     * @param context
     * @param title    标题
     * @param miniPath 小程序路径
     * @param picture  图片url
     */
    public static void shareMiniProgramUrl(Context context, String title, String miniPath, String picture) {
        // Asynchronous: the share is sent only when Glide delivers the bitmap, and only
        // onResourceReady is overridden, so nothing is sent if loading fails.
        Glide.with(context).load(picture)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap shareBitmap, GlideAnimation<? super Bitmap> transition) {
                        sendMiniProgram(context, title, miniPath, shareBitmap);
                    }
                });
    }

    /**
     * 分享小程序到微信好友
     *
     * @param context
     * @param title   标题
     * @param miniPath 小程序路径
     * @param view    View类型
     */
    public static void shareMiniProgramView(Context context, String title, String miniPath, View view) {
        Bitmap viewBitmap;
        // A ScrollView is captured over its full content height, any other view only at its
        // current on-screen size.
        if (view instanceof ScrollView) {
            viewBitmap = captureScrollView(((ScrollView) view));
        } else {
            viewBitmap = captureView(view);
        }
        sendMiniProgram(context, title, miniPath, viewBitmap);
    }

    /** 通过miniprogram格式分享 */
    private static void sendMiniProgram(Context context, String title, String path, Bitmap shareBitmap) {
        // Without WeChat installed, the user sees a toast and no request is built.
        if (!MyApplication.wxApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "您还没有安装微信");
            return;
        }
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = ApiConfig.getH5Url() + "etc-h5/#/share/sharePage";// 兼容低版本的网页链接
        miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;//正式版:0，测试版:1，体验版:2
        miniProgramObject.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";     //小程序原始id
        miniProgramObject.path = path;//被分享的小程序页面路径
        WXMediaMessage message = new WXMediaMessage(miniProgramObject);
        message.title = title;
        // A null picture is replaced with the default share drawable, so a thumbnail is always
        // attached.
        if (shareBitmap == null) {
            shareBitmap = BitmapUtils.drawableToBitmap(context.getDrawable(R.drawable.share_mini_default));
        }
        // Scales to exactly 150 by 150 whatever the source's aspect ratio, then frees the source
        // bitmap.
        Bitmap thumb = Bitmap.createScaledBitmap(shareBitmap, 150, 150, true);
        shareBitmap.recycle();
        // Thumbnail bytes are compressed to at most 120 KB.
        message.thumbData = BitmapUtils.compressToBytes(thumb, 120 * 1024);//缩略图压缩到120KB以内,传字节

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = message;
        // Mini-program cards always go to a chat session, while webpage and image shares take the
        // scene from the caller.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MyApplication.wxApi.sendReq(req);
    }

    /*文字分享方法*/

    public static void shareWebpage(Context context, int scene, String webpageUrl, String title, String text) {
        sendWebpage(context, scene, webpageUrl, title, text);
    }

    public static void shareAppInvite(Context context, int scene) {
        // Uses the same H5 share page as the mini-program fallback link, with a fixed title and
        // text.
        String webpageUrl = ApiConfig.getH5Url() + "etc-h5/#/share/sharePage";
        String text = "您的好友正邀请您体验畅行高速，赶快去看看吧！";
        sendWebpage(context, scene, webpageUrl, "赶快来体验畅行高速吧～", text);
    }

    /** 通过webpage格式分享 */
    private static void sendWebpage(Context context, int scene, String webpageUrl, String title, String text) {
        if (!MyApplication.wxApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "您还没有安装微信");
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = title;
        message.description = text;
        // Every webpage share uses the app logo as its thumbnail, whatever page is shared.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share_logo);
        Bitmap thumb = Bitmap.createScaledBitmap(logo, 150, 150, true);
        logo.recycle();
        message.thumbData = BitmapUtils.bitmapToPngBytes(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = message;
        req.scene = scene;//0：分享到会话，1：分享到朋友圈，2：收藏
        MyApplication.wxApi.sendReq(req);
    }


    /**
     * 唯一标识
     *
     * @param type String
     * @return String
     */
    private static String buildTransaction(final String type) {
        // Adds the current time in milliseconds to the type; a null type yields the milliseconds
        // alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * @param context
     * @param pictureBase64 图片base64
     * @param scene 分享到哪  0：分享到会话，1：分享到朋友圈，2：收藏
     */
    public static void shareImageBase64(Context context, String pictureBase64, int scene) {
        Bitmap shareBitmap = BitmapUtils.decodeBase64Image(pictureBase64);
        sendImage(context, shareBitmap, scene);
    }

    /**
     * @param context
     * @param drawableId 图片资源
     * @param scene 分享到哪  0：分享到会话，1：分享到朋友圈，2：收藏
     */
    public static void shareImageResource(Context context, int drawableId, int scene) {
        Drawable drawable = context.getDrawable(drawableId);
        Bitmap shareBitmap = BitmapUtils.drawableToBitmap(drawable);
        sendImage(context, shareBitmap, scene);
    }

    public static void shareImageView(Context context, View view, int scene) {
        Bitmap viewBitmap;
        if (view instanceof ScrollView) {
            viewBitmap = captureScrollView(((ScrollView) view));
        } else {
            viewBitmap = captureView(view);
        }
        sendImage(context, viewBitmap, scene);
    }

    /** 通过img格式分享 */
    private static void sendImage(Context context, Bitmap shareBitmap, int scene) {
        if (!MyApplication.wxApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "您还没有安装微信");
            return;
        }
        // The full image gets its transparency flattened onto white; a null bitmap makes this
        // null, and the else branch then returns without sending.
        WXImageObject imageObject = new WXImageObject(toWhiteBackground(shareBitmap));
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        if (shareBitmap != null) {
            Bitmap thumb = Bitmap.createScaledBitmap(shareBitmap, 150, 150, true);
            // The source is freed only after both the white copy and the thumbnail have been made
            // from it.
            shareBitmap.recycle();
            // Image thumbnails get a tighter 32 KB limit than mini-program thumbnails.
            message.thumbData = BitmapUtils.compressToBytes(thumb, 32 * 1024);
        } else {
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        req.message = message;
        req.scene = scene;//0：分享到会话，1：分享到朋友圈，2：收藏
        MyApplication.wxApi.sendReq(req);
    }

    /*图片分享View类型的方法*/

    /**
     * 普通的View截屏
     *
     * @param view view
     * @return bitmap
     */
    private static Bitmap captureView(View view) {
        // The view must already be laid out; a zero width or height makes Bitmap.createBitmap
        // throw IllegalArgumentException.
        int viewHeight = view.getHeight();
        int viewWidth = view.getWidth();

        //Bitmap.Config.RGB_565颜色开销更低，在没有透明图的时候很好用。
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * 截取ScrollView的屏幕
     *
     * @param scrollView 要截取的ScrollView
     */
    public static Bitmap captureScrollView(final ScrollView scrollView) {
        // Adds up the children's heights to get the full scrollable height, and gives each child
        // an opaque white background because RGB_565 has no alpha.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // Drawing onto a canvas as tall as the content renders the off-screen part as well.
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 将图片的透明部分与白色背景混合
     *
     * @param bmp 原图
     * @return 混合后的图片
     */
    public static Bitmap toWhiteBackground(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        // Reads one pixel at a time into a row-major array of w*h entries; the input bitmap is
        // left unchanged.
        int[] pixels = new int[w * h];
        int pos = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int color = bmp.getPixel(x, y);
                int newColor = blendWithWhite(color);
                pixels[pos++] = newColor;
            }
        }
        // The result is a new bitmap whose pixels are all fully opaque.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * 新颜色和白色背景进行alpha混合
     *
     * @param rgb 原颜色
     * @return Color int
     */
    private static int blendWithWhite(int rgb) {
        int a = Color.alpha(rgb);
        int r = Color.red(rgb);
        int g = Color.green(rgb);
        int b = Color.blue(rgb);
        // The alpha is dropped after blending, so the returned color is opaque.
        return Color.rgb(blend(r, a), blend(g, a), blend(b, a));
    }

    /**
     * 颜色混合算法 c * a / 255 + (255 - a)
     * 限制范围不能大于255
     *
     * @return int
     */
    private static int blend(int c, int a) {
        // Example: c = 100, a = 128 gives 12800 / 255 = 50 (integer division) + 127 = 177; a = 255
        // returns c, and a = 0 returns 255.
        int ret = c * a / 255 + 255 - a;
        if (ret > 255) {
            ret = 255;
        }
        return ret;
    }


}
