package com.ixvevel.happytrips.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Hosts the map inside a map screen. The map is made with the fragment's view; onMapReady is
 * delivered to the callback once both the map and the callback are there, whichever comes last.
 */
public class MapFragment extends Fragment {

    /** The map screens' own name for the ready callback. */
    public interface MapInitCallBack extends OnMapReadyCallback {
    }

    private GoogleMap mGoogleMap;
    private OnMapReadyCallback mMapReadyCallback;

    public void setMapInitCallBack(OnMapReadyCallback callback) {
        mMapReadyCallback = callback;
        deliverMapReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapContainer = new FrameLayout(inflater.getContext());
        mGoogleMap = new GoogleMap(mapContainer);
        return mapContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliverMapReady();
    }

    private void deliverMapReady() {
        if (mGoogleMap != null && mMapReadyCallback != null) {
            OnMapReadyCallback callback = mMapReadyCallback;
            mMapReadyCallback = null;
            callback.onMapReady(mGoogleMap);
        }
    }
}
