/*
 * Serves a 20000-byte file from a JDK HttpServer on a free loopback port and downloads it through
 * DownloadManager into the app's cache. The handler answers 200 with the bytes only for
 * /files/etc.apk and 404 for every other path. The download helper collects listener events while
 * idling the main looper, until success, failure or error appears or the wait runs out.
 */
package com.welmenix.etc.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManagerTest {

    private HttpServer server;
    private final byte[] apk = new byte[20000];

    @Before
    public void startServer() throws Exception {
        // Each byte is the low eight bits of its index, so a truncated or shifted copy fails the
        // array comparison.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/files/etc.apk");
            // A length of -1 tells HttpServer that the 404 has no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(apk);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private List<String> download(String path, File dir) throws Exception {
        final List<String> events = new ArrayList<>();
        // A query string is appended, so the saved name must come from the path; fileNameFromUrl
        // on a URL with the same path and query gives the name the test checks.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path + "?v=2";
        DownloadManager.getInstance().download(url, dir.getAbsolutePath(), new DownloadManager.DownloadListener() {
            public void onSuccess() { events.add("success"); }
            public void onProgress(int progress) { if (progress == 100) events.add("100%"); }
            public void onFailure() { events.add("failure"); }
            public void onError() { events.add("error"); }
        });
        // 200 rounds of 25 ms cap the wait at about 5 seconds. Progress below 100 is not recorded.
        for (int i = 0; i < 200 && !(events.contains("success") || events.contains("failure") || events.contains("error")); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void fileIsSavedUnderItsNameFromTheUrlAndAMissingFileFails() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apk");

        List<String> events = download("/files/etc.apk", dir);
        assertEquals("[100%, success]", events.toString());
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, DownloadManager.fileNameFromUrl("http://h/files/etc.apk?v=2")).toPath()));

        // A 404 must reach onFailure only, with no 100% event before it.
        assertEquals("[failure]", download("/files/none.apk", dir).toString());
    }
}
