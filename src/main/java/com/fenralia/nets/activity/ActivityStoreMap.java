/*
 * Shows a store map for MapData passed in the intent, but only when Google Play services are
 * available. From API 23, the map fragment is added only once both location permissions are
 * granted, either at once in onCreate or later in onRequestPermissionsResult. Missing Play
 * services or missing map data close the screen with a toast.
 */
package com.fenralia.nets.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.fragment.FragmentStoreMap;
import com.fenralia.nets.model.MapData;

public class ActivityStoreMap extends ActivityBase{

    /**
     * Kept so that onRequestPermissionsResult can build the fragment after the permission dialog.
     */
    private MapData mapData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Utils.checkPlayServices(this)) {
            Bundle b = getIntent().getExtras();
            // With no extras, nothing is shown and the screen stays open without a fragment.
            if (b != null) {
                mapData = b.getParcelable("map_data");
                if (mapData != null) {
                    // From API 23, location must be granted at runtime. If it is not granted yet,
                    // the fragment is added later in onRequestPermissionsResult. A recreated
                    // screen keeps the fragment its fragment manager restored.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (requestPermission() && savedInstanceState == null) {
                            // requestPermission runs first, so the permission dialog is shown even
                            // on a recreated screen.
                            initFragment(mapData);
                        }
                    } else if (savedInstanceState == null) {
                        initFragment(mapData);
                    }
                } else {
                    Toast.makeText(this, "Maps unavailable.Please install google play services from playstore.", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }else{
            Toast.makeText(this, "Maps unavailable.Please install google play services from playstore.", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initFragment(MapData mapData) {
        FragmentStoreMap fragmentStoreMap = new FragmentStoreMap();
        fragmentStoreMap.setData(mapData);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add, not replace, is used, so calling this twice stacks two map fragments in the same
        // container.
        transaction.add(R.id.content_fragment, fragmentStoreMap);
        transaction.commit();
    }

    private boolean requestPermission() {
        boolean isGrantedCoarseLocation = Utils.isGrantedPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean isGrantedFineLocation = Utils.isGrantedPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        // Both permissions are needed. If either is missing, both are requested together with
        // request code 118, and false is returned.
        if(isGrantedCoarseLocation && isGrantedFineLocation){
            return true;
        }

        Utils.requestPermission(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 118);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, coarse location in the requested order, is checked. The request
        // code is not compared.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initFragment(mapData);
        }
    }
}
