package com.welmenix.etc.mvp.presenter;

import android.content.Context;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseModel;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.bean.AssociateResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.view.AssociateView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/**
 * Associated users of a vehicle as the associated-user screen drives them (the screen waits for
 * ActivityNavigator): a user bound to the owner's vehicle is listed, then unbound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AssociatePresenterTest {
    private BackendServer server;
    private final List<String> events = new ArrayList<>();
    private List<AssociateResponse.Data.AssociateItem> listed;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void boundUserIsListedThenUnbound() throws Exception {
        server = ApiTestSupport.startBackend();
        Context context = RuntimeEnvironment.getApplication();
        BackendServer.User owner = server.newUser("13900000021");
        BackendServer.User friend = server.newUser("13900000022");
        Map<String, Object> vehicle = new LinkedHashMap<>();
        vehicle.put("platenum", "粤B12345");
        vehicle.put("platecolor", "0");
        owner.extra.put("vehicles", new ArrayList<>(Collections.singletonList(vehicle)));
        ApiTestSupport.signIn(server, owner);

        Map<String, String> bind = new HashMap<>();
        bind.put("platenum", "粤B12345");
        bind.put("platecolor", "0");
        bind.put("peoplename", "李四");
        bind.put("mobi", friend.mobi);
        EtcApi.bindEtcAssociatedUser(context, bind, new ResponseCallback<BaseModel<Object>>() {
            @Override
            public void onSuccess(BaseModel<Object> data) {
                events.add("bound");
            }
        });
        ApiTestSupport.await(() -> events.size() == 1);

        AssociatePresenter<AssociateView> presenter = new AssociatePresenter<>();
        presenter.setRef(ApiTestSupport.hold(new AssociateView() {
            @Override
            public void showAssociateList(int count, List<AssociateResponse.Data.AssociateItem> itemList) {
                listed = itemList;
                events.add("list:" + count);
            }

            @Override
            public void showError(String message) {
                events.add("error:" + message);
            }

            @Override
            public void onLoadFailed() {
                events.add("failed");
            }

            @Override
            public void hideLoading3() {
            }

            @Override
            public void showEmpty() {
                events.add("unbound");
            }

            @Override
            public void showContent() {
            }
        }));
        presenter.setPlateNum("粤B12345");
        presenter.setPlateColor("0");
        presenter.setPageNo(1);
        presenter.loadAssociates(context);
        ApiTestSupport.await(() -> events.size() == 2);
        // the owner's own row comes first
        assertEquals("list:2", events.get(1));
        assertEquals("李四", listed.get(1).getPeople_name());

        presenter.getUnbindRequest().setUid(listed.get(1).getUid());
        presenter.unbindPlate(context);
        ApiTestSupport.await(() -> events.contains("unbound"));
        presenter.loadAssociates(context);
        ApiTestSupport.await(() -> events.contains("list:1"));
        assertEquals("list:1", events.get(events.size() - 1));
    }
}
