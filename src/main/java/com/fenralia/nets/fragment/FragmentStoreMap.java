/*
 * Displays a Google map of outlet locations inside a child SupportMapFragment. onCreateView
 * restores the MapData from the fragment arguments, then initViews sets the title, gets the map,
 * configures it and places the camera before adding one marker per outlet. This fragment is
 * registered as the map's camera, click and info-window listener.
 */
package com.fenralia.nets.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityBase;
import com.fenralia.nets.model.MapData;
import com.fenralia.nets.model.Outlet;

/**
 * Map of one MapData's outlets, shown as red markers. setData must be called before the fragment
 * is added; it keeps the data in the arguments, which onCreateView reads back.
 */
public class FragmentStoreMap extends Fragment implements
        GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnInfoWindowClickListener {
    private GoogleMap googleMap;
    private MapData mapData;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_store_map, container, false);
        // Reads back the parcel that setData stored. Because arguments are kept by the fragment
        // system, the data is also available when the fragment is recreated.
        mapData = getArguments().getParcelable("map_data");
        initViews(v);

        return v;
    }

    /**
     * Logs the name and the outlet count, so it needs a non-null MapData with a non-null outlet
     * list.
     */
    public void setData(MapData data) {
        this.mapData = data;
        Bundle b = new Bundle();
        b.putParcelable("map_data", data);
        setArguments(b);
        Log.d("2359", mapData.getName());
        Log.d("2359", "" + mapData.getOutlets().size());
    }

    private void initViews(View v) {

        ((ActivityBase) getActivity()).changeTitle("Store Locations");
        // The child map fragment is found by its layout id, and getMap is called synchronously.
        // Every later step in this method uses the returned map.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.contactmap);
        googleMap = mapFragment.getMap();
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        defineMapSettings();
        displayOnMap();
    }

    private void defineMapSettings() {
        // Clears existing markers first, so when the view is rebuilt, displayOnMap does not add
        // the same outlets twice.
        googleMap.clear();
        googleMap.setOnCameraChangeListener(this);
        googleMap.setTrafficEnabled(true);
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().isCompassEnabled();
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.setOnMapClickListener(this);
        googleMap.setOnInfoWindowClickListener(this);
        googleMap.isTrafficEnabled();

        // without outlets, centre on Singapore
        if (mapData == null || mapData.getOutlets().size() == 0) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(1.352083, 103.819836), 10));
        } else {
            // With outlets, the camera centres on the first outlet at zoom 10, the same zoom as
            // the default view.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(mapData.getOutlets().get(0).getLatitude(), mapData.getOutlets().get(0).getLongitude()), 10));
        }
    }

    private void displayOnMap() {
        // A null outlet list shows a toast and adds no markers.
        if (mapData.getOutlets() == null) {
            Toast.makeText(getActivity(), "No Outlets are found", Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < mapData.getOutlets().size(); i++) {
                Outlet outlet = mapData.getOutlets().get(i);
                addOutlet(outlet);
            }
        }
    }

    private void addOutlet(Outlet outlet) {
        // Every marker gets the MapData name as its title. Its snippet is the outlet address, a
        // line break, then "Singapore" and the postal code.
        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(outlet.getLatitude(), outlet.getLongitude()))
                .title(mapData.getName())
                .snippet(outlet.getAddress() + "\nSingapore " + outlet.getPostalCode())
                .icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_RED)));

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
