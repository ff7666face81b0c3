/*
 * Checks that TabBarImgService, started with a "url" and a "name" extra, fetches the file and then
 * posts a MessageEvent on the default EventBus. The test registers itself as a subscriber before
 * starting the service and gathers each posted message into events. It then polls until at least
 * one message arrives, and only after that checks the file under the tab bar directory. The first
 * test downloads from the backend and expects the file and exactly one message. The second test
 * serves a body that is cut short and expects no file under the given name. tearDown undoes the
 * registration and stops whichever backend the test started.
 */
package com.welmenix.etc.service;

import android.content.Intent;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.bean.MessageEvent;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.util.PathUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A downloaded tab icon is announced with "tabbar_loaded", the event the main screen reloads its tabs on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TabBarLoadedTest {
    private BackendServer server;
    /**
     * Filled by onEvent on whatever thread posts the event, and read by the await condition;
     * messages are kept in the order they were posted.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Only the message text is kept, so assertions compare plain strings.
        events.add(event.getMessage());
    }

    @After
    public void tearDown() {
        // The default EventBus is a process-wide singleton, so this instance must unregister or it
        // would keep receiving events in later tests.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void iconIsSavedUnderItsNameAndAnnounced() throws Exception {
        server = ApiTestSupport.startBackend();
        // Registration comes before the service starts so that an event posted right away is not
        // missed.
        EventBus.getDefault().register(this);
        // The saved file takes its name from the "name" extra, not from the last segment of the
        // url, which is why the two differ here.
        Intent intent = new Intent().putExtra("url", server.rootUrl() + "files/tab_home_on.png").putExtra("name", "home_selected.png");
        TabBarImgService service = Robolectric.setupService(TabBarImgService.class);
        // setupService only creates the service, so the start command is delivered by hand, with
        // flags 0 and startId 1.
        service.onStartCommand(intent, 0, 1);
        ApiTestSupport.await(() -> !events.isEmpty());
        // A list holding the single message "tabbar_loaded" prints as "[tabbar_loaded]", so this
        // also proves no second event was posted.
        assertEquals("[tabbar_loaded]", events.toString());
        // The name is appended straight onto the directory string, so this path matches only if
        // that string already ends with a separator.
        File icon = new File(PathUtils.getTabbarDir(RuntimeEnvironment.getApplication()) + "home_selected.png");
        // File.length() returns 0 for a missing file, so this one check covers both that the file
        // exists and that it is not empty.
        assertTrue(icon.length() > 0);
    }

    @Test
    public void anIconCutOffPartWayIsNotKept() throws Exception {
        server = ApiTestSupport.startBackend();
        EventBus.getDefault().register(this);
        // A server that sends ten bytes of a thousand and then drops the connection.
        ServerSocket cut = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // accept blocks until the service connects, so the fake server runs on its own thread;
        // port 0 above let the OS pick a free port, which is read back with getLocalPort.
        new Thread(() -> {
            try (Socket socket = cut.accept()) {
                // The header promises 1000 bytes but only 10 follow, leaving 990 that never
                // arrive.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes("US-ASCII"));
                socket.getOutputStream().flush();
                // The pause gives the client time to read the partial body before the connection
                // is torn down.
                Thread.sleep(200);
                // SO_LINGER on with a timeout of 0 makes the close at the end of the try block
                // send a TCP reset instead of a normal close, so the client sees an error rather
                // than a clean end of stream.
                socket.setSoLinger(true, 0);
            } catch (Exception ignored) {
            }
        }).start();
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:" + cut.getLocalPort() + "/tab_home_on.png")
                .putExtra("name", "home_selected.png");
        Robolectric.setupService(TabBarImgService.class).onStartCommand(intent, 0, 1);
        // Any message ends the wait, so the file check below runs only after the service has
        // reported back, whatever the outcome.
        ApiTestSupport.await(() -> !events.isEmpty());
        assertFalse(new File(PathUtils.getTabbarDir(RuntimeEnvironment.getApplication()) + "home_selected.png").exists());
        cut.close();
    }
}
