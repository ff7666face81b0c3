/*
 * Checks fingerprint login under Robolectric with a shadowed fingerprint sensor: turning it on
 * from its settings screen, and renewing an expired session from the fingerprint login screen.
 * setUp signs in a seeded user, reports sensor hardware with one enrolled finger and stores this
 * user's fingerprint flag as on. The switch test turns that flag off first so the switch has
 * something to change. Screens are started by class name through the runner's start helper.
 */
package com.welmenix.etc.mvp.finger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.mvp.ScreensInBuildRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import backend.BackendServer;

import static com.welmenix.etc.base.net.ApiTestSupport.signIn;
import static com.welmenix.etc.mvp.ScreensInBuildRunner.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11-J13: a recognised finger turns fingerprint login on; then a timed-out session (E006) opens
 * the fingerprint login, and a recognised finger renews the session and enters the main screen.
 */
@RunWith(ScreensInBuildRunner.class)
public class FingerLoginScreenTest {
    private BackendServer server;
    private BackendServer.User user;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        user = server.users.get("13800000001");
        signIn(server, user);
        ShadowFingerprintManager sensor = sensor();
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // Stored under the finger_package key for this user's mobile number.
        SpUtils.putBoolean("finger_package", user.mobi, true);
    }

    private ShadowFingerprintManager sensor() {
        return Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRecognisedFingerTurnsFingerprintLoginOn() throws Exception {
        SpUtils.putBoolean("finger_package", user.mobi, false);
        Activity setup = start("com.welmenix.etc.mvp.finger.activity.FingerInitActivityNew", null);
        // Tapping the switch asks for confirmation; after the right button the main looper is
        // idled so pending work runs before the sensor reports a match.
        setup.findViewById(R.id.switch_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sensor().authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        // A recognised finger is what writes the flag back as true.
        assertEquals(true, SpUtils.getBoolean("finger_package", user.mobi, false));
    }

    @Test
    public void timedOutSessionIsRenewedByFingerprint() throws Exception {
        // Expiring the session on the server makes the mission screen's next request fail, and the
        // app responds by starting fingerprint login.
        server.expire(user);
        start("com.welmenix.etc.mvp.officialtask.view.OfficialMissionActivity", null);
        ApiTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.welmenix.etc.mvp.finger.activity.FingerLoginActivityNew", next.getComponent().getClassName());

        Activity finger = start(next.getComponent().getClassName(), next);
        // Idling 300 ms of main-looper time lets the screen's posted work run before the sensor
        // reports a match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        sensor().authenticationSucceeds();
        ApiTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // A match renews the session, opens the main screen and finishes the fingerprint screen.
        assertEquals("com.welmenix.etc.mvp.view.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, finger.isFinishing());
    }
}
