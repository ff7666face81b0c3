package com.welmenix.etc.service;

import android.app.IntentService;
import android.content.Intent;

import com.welmenix.etc.base.bean.MessageEvent;
import com.welmenix.etc.base.util.FileUtils;
import com.welmenix.etc.base.util.PathUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Downloads one tab-bar icon (extras "url" and "name") into the tab-bar directory, where the main
 * screen reads it back by the same name.
 */
public class TabBarImgService extends IntentService {

    public TabBarImgService() {
        super("TabBarImgService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("url");
        String name = intent.getStringExtra("name");
        if (url == null || name == null) {
            return;
        }
        FileUtils.downloadFile(url, new File(PathUtils.getTabbarDir(this) + name));
        // The main screen waits for this to reload its tab icons (it takes them once all ten are in).
        EventBus.getDefault().post(new MessageEvent("tabbar_loaded"));
    }
}
