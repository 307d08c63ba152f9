// Stand-in for Google Maps' SupportMapFragment. Nothing is drawn: the fragment shows an empty view
// and its GoogleMap only keeps what it is told.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    public GoogleMap getMap() {
        // Never null, unlike Google Maps, before the fragment's view exists.
        return map;
    }
}
