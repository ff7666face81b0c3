/*
 * Checks the two screens that show PDFs through the bundled viewer page pdf/pdf.html, which
 * receives the document address as its query string. The guide detail screen takes a JSON list of
 * guides and a start position, shows that entry and names its PDF neighbours, and paging to next
 * or previous skips entries that are not PDFs. The standalone viewer loads web addresses with
 * file-URL access turned off, and finishes when given any other scheme. No backend is started.
 */
package com.welmenix.etc.mvp.setting;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.mvp.setting.view.PdfWebViewActivity;
import com.welmenix.etc.mvp.setting.view.UserGuideDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PDF pages of the user guide and of the agreements (the asset viewer pdf/pdf.html). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GuidePagesTest {
    /**
     * Four guides, where entries with type "1" are PDFs and the type "2" entry at index 1 is a
     * video; for example, start position 2 opens 激活, whose previous PDF is 办理 at index 0, past the
     * video.
     */
    private static final String GUIDES = "[{\"title\":\"办理\",\"clickurl\":\"http://127.0.0.1/a.pdf\",\"type\":\"1\"},"
            + "{\"title\":\"视频\",\"clickurl\":\"http://127.0.0.1/v.mp4\",\"type\":\"2\"},"
            + "{\"title\":\"激活\",\"clickurl\":\"http://127.0.0.1/b.pdf\",\"type\":\"1\"},"
            + "{\"title\":\"充值\",\"clickurl\":\"http://127.0.0.1/c.pdf\",\"type\":\"1\"}]";

    @Test
    public void guideDetailOpensTheTappedPdfAndPagesOverTheVideos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGuideDetailActivity.class)
                .putExtra("guide_user_url", GUIDES).putExtra("guide_user_postion", 2);
        UserGuideDetailActivity activity = Robolectric.buildActivity(UserGuideDetailActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.wv_login);
        // The loaded address is the asset page, a "?", then the guide's clickurl.
        assertEquals("file:///android_asset/pdf/pdf.html?http://127.0.0.1/b.pdf", shadowOf(web).getLastLoadedUrl());
        assertEquals("办理", ((TextView) activity.findViewById(R.id.tv_previous)).getText().toString());
        assertEquals("充值", ((TextView) activity.findViewById(R.id.tv_next)).getText().toString());

        // Next moves to c.pdf, the last entry, so the next control disappears and previous now
        // names 激活.
        activity.findViewById(R.id.ll_next).performClick();
        assertEquals("file:///android_asset/pdf/pdf.html?http://127.0.0.1/c.pdf", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_next).getVisibility());
        assertEquals("激活", ((TextView) activity.findViewById(R.id.tv_previous)).getText().toString());
    }

    @Test
    public void pdfViewerLoadsWebAddressesAndClosesOnOthers() {
        Intent ok = new Intent(RuntimeEnvironment.getApplication(), PdfWebViewActivity.class).putExtra("url", "https://127.0.0.1/p.pdf");
        PdfWebViewActivity shown = Robolectric.buildActivity(PdfWebViewActivity.class, ok).setup().get();
        // The https address is passed to the viewer page unchanged as its query string.
        assertEquals("file:///android_asset/pdf/pdf.html?https://127.0.0.1/p.pdf",
                shadowOf((WebView) shown.findViewById(R.id.web_view)).getLastLoadedUrl());
        WebSettings settings = ((WebView) shown.findViewById(R.id.web_view)).getSettings();
        // Both file-URL access settings must be off.
        assertFalse(settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());

        Intent bad = new Intent(RuntimeEnvironment.getApplication(), PdfWebViewActivity.class).putExtra("url", "file:///sdcard/p.pdf");
        // A file: address makes the screen finish during setup.
        assertTrue(Robolectric.buildActivity(PdfWebViewActivity.class, bad).setup().get().isFinishing());
    }
}
