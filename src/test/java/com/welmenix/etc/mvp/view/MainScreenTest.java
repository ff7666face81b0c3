/*
 * Tests MainActivity in Robolectric against a local backend started in setUp and stopped in
 * tearDown. setUp signs out any earlier session and clears the cached permission, so each test
 * decides for itself whether to sign in; the seeded account gets realtype 1. Tests drive the
 * activity through a login event, a new-user flag, a new intent and back presses. They then check
 * the home grid, dialogs recorded by ShadowDialog and the intents the activity started.
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.bean.LoginEvent;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.view.tabbar.CommonTabLayout;
import com.welmenix.etc.mvp.etc.view.LoanDetailActivity;
import com.welmenix.etc.mvp.message.view.MessageListActivity;
import com.welmenix.etc.mvp.serve.ServeTestSupport;
import com.welmenix.etc.mvp.setting.view.NewRealNameActivity;
import com.welmenix.etc.util.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's own jobs: role entries after login, the new-user dialog, the loan's apply-success dialog, a tab or
 * the messages by intent, and the exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private BackendServer server;
    private BackendServer.User user;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        // the session is static: a user signed in by an earlier test of this JVM is signed out
        UserSession.INSTANCE.clearUserData();
        // The cached permission carries the role list, so it is cleared too; the grid then starts
        // without role entries from an earlier sign-in.
        UserSession.INSTANCE.setPermission(null);
        user = server.users.get("13800000001");
        user.realtype = 1;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLoginBringsTheOfficialEntriesOfTheUsersRoleToTheHomeGrid() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment is found by its tag; before any login its grid shows six entries.
        RecyclerView grid = main.getSupportFragmentManager().findFragmentByTag("首页").getView().findViewById(R.id.recycler_model);
        assertEquals(6, grid.getAdapter().getItemCount());

        ApiTestSupport.signIn(server, user);
        LoginEvent login = new LoginEvent();
        login.setLogin(true);
        // After the login event is posted, the grid grows from six to eight entries, including the
        // two official ones. The cached role list then contains "1".
        EventBus.getDefault().post(login);
        ApiTestSupport.await(() -> grid.getAdapter().getItemCount() == 8);
        assertEquals("[ETC办理, ETC激活, 我的车辆, 银行卡, 通行记录, 公务出车, 公务任务, 广播电台]",
                ServeTestSupport.column(grid, R.id.tv_title).toString());
        assertTrue(UserSession.INSTANCE.getPermission().getData().getRolelist().contains("1"));

        // row picks the grid item whose tv_title reads the given text.
        ServeTestSupport.row(grid, R.id.tv_title, "公务出车").performClick();
        assertEquals(OutCarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anApprovedLoanIsAnnouncedAndItsDialogOpensTheCreditLine() throws Exception {
        // Extra fields on the backend record: a loan flag of 1 and a credit amount, which the loan
        // screen later shows as its line.
        user.extra.put("loanremflag", "1");
        user.extra.put("hydmoney", "50000");
        ApiTestSupport.signIn(server, user);
        // The shown flag is cleared first. The main screen sets it once the dialog is up, and that
        // is what the await watches.
        UserSession.INSTANCE.setApplySuccessShown(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ApiTestSupport.await(UserSession.INSTANCE::isApplySuccessShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_view).performClick();
        Intent loan = shadowOf(main).getNextStartedActivity();
        assertEquals(LoanDetailActivity.class.getName(), loan.getComponent().getClassName());

        LoanDetailActivity detail = Robolectric.buildActivity(LoanDetailActivity.class, loan).setup().get();
        TextView line = detail.findViewById(R.id.tv_lines);
        ApiTestSupport.await(() -> line.getText().toString().contains("50000"));
        // The expected text has two spaces after the colon.
        assertEquals("额度:  50000 元", line.getText().toString());
    }

    @Test
    public void aNewUserIsOfferedRealNameAndIntentsPickATabOrOpenTheMessages() throws Exception {
        // A fresh account from newUser, with is_new_user set on the start intent, makes the screen
        // open a dialog. Its sure button leads to real-name registration.
        ApiTestSupport.signIn(server, server.newUser("13900000031"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("is_new_user", true)).setup();
        MainActivity main = controller.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(NewRealNameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // newIntent hands a tab tag and the notify flag to the running screen. The screen switches
        // to the tab at index 3, shows that fragment and also opens the message list.
        controller.newIntent(new Intent().putExtra("tag", "资讯").putExtra("umeng_notify_click", true));
        assertEquals(3, ((CommonTabLayout) main.findViewById(R.id.bottom_layout)).getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("资讯").isVisible());
        assertEquals(MessageListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestStaysOnItAndBackTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition is never true, so this spends await's whole wait letting background work
        // run. Only then does it check that a guest is neither sent elsewhere nor finished.
        ApiTestSupport.await(() -> false);
        assertFalse(main.isFinishing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // The first back press only shows a toast; a second press straight after finishes the
        // activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
