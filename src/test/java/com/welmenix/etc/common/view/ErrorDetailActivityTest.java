/*
 * Opens the error detail screen with a crash record passed as the model extra, then checks its
 * title and the page, time and network rows built from that record.
 */
package com.welmenix.etc.common.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.crash.bean.CrashInfoCriteria;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ErrorDetailActivityTest {

    @Test
    public void crashRecordIsShownWithItsPageAndTime() {
        CrashInfoCriteria record = new CrashInfoCriteria();
        record.setCrashpage("com.welmenix.etc.mvp.view.MainActivity:120:onCreate");
        record.setCrashTime("202612161405");
        record.setNetworkType("Wifi");
        record.setRamUsage("512M/2048M");
        record.setCrashInfo("java.lang.IllegalStateException: boom at MainActivity.onCreate");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorDetailActivity.class).putExtra("model", record);

        ErrorDetailActivity activity = Robolectric.buildActivity(ErrorDetailActivity.class, intent).setup().get();

        // The title bar text is fixed; each row is a fixed label prefix followed by a value
        // derived from the record.
        assertEquals("错误详情页", activity.getTitleBarView().getTitle().getText().toString());
        // The fully qualified crash page is cut down to the simple class name plus everything
        // after it, so the package prefix is dropped.
        assertEquals("崩溃页面：MainActivity:120:onCreate", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // The twelve-digit yyyyMMddHHmm time is shown reformatted as yyyy.MM.dd HH:mm.
        assertEquals("崩溃时间：2026.12.16 14:05", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("联网方式：Wifi", ((TextView) activity.findViewById(R.id.tvNetworkType)).getText().toString());
    }
}
