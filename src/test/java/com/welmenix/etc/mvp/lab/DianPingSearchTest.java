/*
 * Starts a local DianPingServer on a free port and points the static HttpClient.openApiRoot at it.
 * The presenter fetches a token and then runs a search centred on a fixed point. The test checks
 * the size and order of the results, and @After resets the static root so other tests do not
 * inherit it.
 */
package com.welmenix.etc.mvp.lab;

import static org.junit.Assert.assertEquals;

import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.net.HttpClient;
import com.welmenix.etc.bean.DianPingSearchResponse;
import com.welmenix.etc.mvp.presenter.DianPingSearchPresenter;
import com.welmenix.etc.mvp.view.DianPingSearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dianping.DianPingServer;

/** The lab's DianPing search: a token, then a signed search around a point lists the shops nearest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DianPingSearchTest {

    private DianPingServer server;

    @After
    public void stop() {
        // openApiRoot is static, so it is reset before the server stops.
        HttpClient.openApiRoot = null;
        server.stop();
    }

    @Test
    public void signedSearchListsTheShopsNearThePoint() throws Exception {
        server = new DianPingServer().start(0);
        HttpClient.openApiRoot = server.rootUrl();
        // One-element arrays let the anonymous view write values that the await lambdas read,
        // since captured locals must be effectively final.
        final boolean[] tokenReady = {false};
        final DianPingSearchResponse[] found = {null};
        DianPingSearchPresenter<Object> presenter = new DianPingSearchPresenter<>();
        presenter.setRef(ApiTestSupport.hold(new DianPingSearchView() {
            public void showDianPingSearch(DianPingSearchResponse response) {
                found[0] = response;
            }

            public void onSessionSuccess() {
                tokenReady[0] = true;
            }
        }));

        // The point must be set before search is called, since the search is centred on it.
        presenter.setLongitude(116.46f);
        presenter.setLatitude(39.915f);
        presenter.fetchToken();
        // The search needs the token, so the test waits for onSessionSuccess first.
        ApiTestSupport.await(() -> tokenReady[0]);
        presenter.search(RuntimeEnvironment.getApplication());
        ApiTestSupport.await(() -> found[0] != null);
        // Three shops come back: the first is checked by name, the second by its openshopid.
        assertEquals(3, found[0].getData().getResults().size());
        assertEquals("路畅汽车美容", found[0].getData().getResults().get(0).getName());
        assertEquals("S1002", found[0].getData().getResults().get(1).getOpenshopid());
    }
}
