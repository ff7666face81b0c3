/*
 * Runs OilPricePresenter and CityPresenter against a local backend started before each test and
 * stopped after it, and checks what each presenter reports through its view. The oil view turns
 * every callback into one "kind:value" string in events. A test therefore waits for a count of
 * entries and then compares the whole list, which checks both the values and the order of the
 * callbacks.
 */
package com.welmenix.etc.mvp.home;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.home.city.CityPresenter;
import com.welmenix.etc.mvp.home.city.OilPricePresenter;
import com.welmenix.etc.mvp.home.model.OilPriceResponse;
import com.welmenix.etc.mvp.home.view.OilPriceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Oil prices by province as the estimate screen asks for them, and the province list it picks
 * from (the screens wait for UserSession).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OilPricePresenterTest {
    private BackendServer server;
    /**
     * Shared by the view callbacks and the assertions; JUnit builds a new instance per test, so
     * each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private final OilPricePresenter presenter = new OilPricePresenter();

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        // Each view method adds one tagged entry, so the order of calls can be read off events.
        presenter.setRef(ApiTestSupport.hold(new OilPriceView() {
            @Override
            public void showProvince(String content) {
                events.add("province:" + content);
            }

            @Override
            public void showFailMessage(String fail) {
                events.add("fail:" + fail);
            }

            @Override
            public void showOilPrice(OilPriceResponse.OilPriceBean oilPrice) {
                // A null bean is recorded as "price:null", which is how the second case shows that
                // the shown price is cleared.
                events.add("price:" + (oilPrice == null ? null : oilPrice.getP92h()));
            }
        }));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pricesOfTheChosenProvinceAndClearedPricesForOneWithout() throws Exception {
        presenter.loadOilPriceByProvince(RuntimeEnvironment.getApplication(), "广东");
        // Loading is asynchronous: the wait ends once the province and its price have both
        // arrived, in that order.
        ApiTestSupport.await(() -> events.size() == 2);
        assertEquals("[province:广东, price:7.72]", events.toString());

        // Emptied so the next wait counts from zero; without it the list would already hold two
        // entries and the comparison below would fail.
        events.clear();
        presenter.loadOilPriceByProvince(RuntimeEnvironment.getApplication(), "西藏");
        // A province without prices gives three callbacks: the province, a failure message, then a
        // null price.
        ApiTestSupport.await(() -> events.size() == 3);
        assertEquals("[province:西藏, fail:暂无该城市油价, price:null]", events.toString());
    }

    @Test
    public void provinceListLeavesOutHongKongMacaoTaiwanAndShortensNames() {
        final List<String> provinces = new ArrayList<>();
        CityPresenter cities = new CityPresenter();
        // No wait follows, so the assertions rely on the province list having been delivered
        // before loadCities returns.
        cities.setRef(ApiTestSupport.hold(provinces::addAll));
        cities.loadCities(RuntimeEnvironment.getApplication());
        assertTrue(provinces.contains("北京"));
        assertTrue(provinces.contains("内蒙古"));
        assertFalse(provinces.contains("香港") || provinces.contains("澳门") || provinces.contains("台湾"));
        for (String p : provinces) {
            // Every name has at most three characters; for example 内蒙古 has exactly three. Passing
            // p as the message names the entry that breaks the rule.
            assertTrue(p, p.length() <= 3);
        }
    }
}
