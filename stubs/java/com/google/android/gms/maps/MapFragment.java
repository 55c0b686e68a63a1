// Stand-in for Google Play services' MapFragment; not the real library. Shows an empty view and hands out a
// GoogleMap stand-in that keeps what it is given.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    /**
     * Never null here; the library's getMap gives null until the map is ready.
     */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
