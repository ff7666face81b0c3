/*
 * Keeps the map screen's state between view calls and loads the list of service networks for it.
 * The caller fills the shared request obtained from getQueryRequest and then calls loadEtcNetwork.
 * A non-empty result replaces networks, and the view is told through onNetworksLoaded. The other
 * fields are plain stored values that the view sets and reads back, such as two separate
 * coordinate pairs and the marker position kept as strings.
 */
package com.welmenix.etc.mvp.serve.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.serve.model.EtcNetworkResponse;
import com.welmenix.etc.mvp.serve.model.EtcNetworkService;
import com.welmenix.etc.mvp.serve.model.EtcQueryRequest;
import com.welmenix.etc.mvp.serve.view.CompleteView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds map state for the network view: zoom, the user's position, the picked marker and its
 * phone, and the selected network.
 * Only loadEtcNetwork does network work.
 */
public final class SiteMapPresenter extends WeakReferenceHolder<CompleteView>
{
    /**
     * Created once per presenter and used for every network query.
     */
    private final EtcNetworkService model = new EtcNetworkService();
    /**
     * Returned as is by getQueryRequest so callers can set its fields; loadEtcNetwork sends this
     * same object without changing it.
     */
    private EtcQueryRequest queryRequest = new EtcQueryRequest();
    private EtcNetworkResponse.Data.Etcnetwork selectedNetwork;
    /**
     * Returned as is by getNetworks; its contents are replaced only when a response carries at
     * least one network.
     */
    private List<EtcNetworkResponse.Data.Etcnetwork> networks = new ArrayList<>();
    /**
     * The zoom level stays at 15 until setZoom changes it.
     */
    private float zoom = 15.0F;
    /**
     * Marker coordinates are kept as strings and start empty, unlike the double coordinate fields,
     * which start at 0.
     */
    private String markerLatitude = "";
    private String markerLongitude = "";
    private String phone = "";
    private double latitude;
    private double longitude;
    /**
     * firstLoad starts true and loaded starts false; loadEtcNetwork only ever sets loaded, and
     * only to true.
     */
    private boolean firstLoad = true;
    private boolean loaded;
    private double startLatitude;
    private double startLongitude;

    public final EtcQueryRequest getQueryRequest() {
        return this.queryRequest;
    }

    public final void setSelectedNetwork(EtcNetworkResponse.Data.Etcnetwork selectedNetwork) {
        this.selectedNetwork = selectedNetwork;
    }

    public final EtcNetworkResponse.Data.Etcnetwork getSelectedNetwork() {
        return this.selectedNetwork;
    }

    public final List<EtcNetworkResponse.Data.Etcnetwork> getNetworks() {
        return this.networks;
    }

    public final void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public final float getZoom() {
        return this.zoom;
    }

    public final void setMarkerLatitude(String markerLatitude) {
        this.markerLatitude = markerLatitude;
    }

    public final String getMarkerLatitude() {
        return this.markerLatitude;
    }

    public final void setMarkerLongitude(String markerLongitude) {
        this.markerLongitude = markerLongitude;
    }

    public final String getMarkerLongitude() {
        return this.markerLongitude;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public final boolean getFirstLoad() {
        return this.firstLoad;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final boolean getLoaded() {
        return this.loaded;
    }

    public final void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public final double getStartLatitude() {
        return this.startLatitude;
    }

    public final void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public final double getStartLongitude() {
        return this.startLongitude;
    }

    public final void loadEtcNetwork(Context context) {
        this.model.queryNetworkLimit(context, this.queryRequest, new ResponseCallback<EtcNetworkResponse>() {
            @Override
            public void onSuccess(EtcNetworkResponse response) {
                // loaded is set to true on success, on failure and again on completion, so
                // whichever of these the callback receives marks the load as done.
                SiteMapPresenter.this.setLoaded(true);
                // A null response or a missing data block ends here without touching networks or
                // the view.
                if ((response != null ? response.getData() : null) != null) {
                    EtcNetworkResponse.Data data = response.getData();

                    List<EtcNetworkResponse.Data.Etcnetwork> etcnetworkList = data.getEtcnetworkList();

                    // An empty list also leaves the earlier networks in place, so the map keeps
                    // the last non-empty result.
                    if(!etcnetworkList.isEmpty()) {
                        // Clearing before addAll makes this a full replacement: 5 old networks and
                        // 3 new ones leave 3.
                        SiteMapPresenter.this.getNetworks().clear();
                        List<EtcNetworkResponse.Data.Etcnetwork> networks = SiteMapPresenter.this.getNetworks();

                        EtcNetworkResponse.Data responseData = response.getData();

                        List<EtcNetworkResponse.Data.Etcnetwork> newNetworks = responseData.getEtcnetworkList();
                        networks.addAll(newNetworks);
                        if (SiteMapPresenter.this.getRef() != null) {
                            SiteMapPresenter.this.getRef().onNetworksLoaded();
                        }
                    }
                }
            }

            @Override
            public void onFail(String s) {
                SiteMapPresenter.this.setLoaded(true);
            }

            @Override
            public void onComplete() {
                // Runs the base completion behaviour before marking the load done.
                super.onComplete();
                SiteMapPresenter.this.setLoaded(true);
            }
        });
    }
}
