/*
 * Shows a gift's brand, logo and title and redeems it once a location fix is available. onCreate
 * reads the gift and its id from the arguments, and onCreateView builds the deal redemption layout
 * and starts a single-update location finder whose result lands in userLocation. Redeem Now sends
 * the id with the user's coordinates, or opens the GPS dialog whose settings screen returns
 * through onActivityResult to retry the fix. onCompleted hands a successful UserGift to the host
 * activity and shows the redemption error dialog for any other result code.
 */
package com.fenralia.nets.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenralia.nets.NetsApplication;
import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityBase;
import com.fenralia.nets.activity.ActivityRedeemGift;
import com.fenralia.nets.dialog_fragment.DialogFragmentRedemptionError;
import com.fenralia.nets.dialog_fragment.DialogGPSRequest;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.location.LocationApi;
import com.fenralia.nets.location.LocationFinder;
import com.fenralia.nets.model.Gift;
import com.fenralia.nets.model.UserGift;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceCreateARedeemGift;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;

public class FragmentRedeemGift extends Fragment implements ServiceListener, LocationFinder.LocationFoundCallbackInterface {
    private TextView tvBrandName, tvTitle, btnLater, btnRedeemNow;
    private ImageView ivBrandLogo;
    /**
     * Read from the "id" argument with -1 as default, and sent as the gift to redeem.
     */
    private int id;
    private Gift currentGift;
    private Location userLocation;
    private LocationFinder locationFinder;
    private TextView tvThreeMinutes;
    private final static int ENABLE_GPS = 1005;
    private LinearLayout lnCanCardContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a gift there is nothing to show (getData finishes the host when the arguments
        // lack it), so no view is built.
        if (currentGift == null) {
            return null;
        }
        // Reuses the deal redemption layout; only brand, logo, title and the two buttons are
        // filled here.
        View v = inflater.inflate(R.layout.fragment_layout_redeem_deal, container, false);
        // Clears any fix from an earlier view, so redeem waits for locationFound again.
        userLocation = null;
        initViews(v);
        fillData();
        return v;
    }

    private void getData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id", -1);
            currentGift = bundle.getParcelable(Const.GIFT_DETAIL);

            Log.d("2359", "in range current gift:: " + (currentGift == null));
            if (currentGift == null) {
                Toast.makeText(getActivity(), "Can't get Deal data", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        } else {
            Log.d("2359", "current deal:: bundle null");
        }
    }

    private void initViews(View v) {
        ((ActivityBase) getActivity()).changeTitle("Redemption");
        tvBrandName = (TextView) v.findViewById(R.id.brand_name);
        tvTitle = (TextView) v.findViewById(R.id.deal_title);
        tvThreeMinutes = (TextView) v.findViewById(R.id.tv_3_minutes);
        tvThreeMinutes.setText(Html.fromHtml(getResources().getString(R.string.have_3_minutes)));
        btnLater = (TextView) v.findViewById(R.id.btn_later);
        btnRedeemNow = (TextView) v.findViewById(R.id.btn_redeem_now);
        ivBrandLogo = (ImageView) v.findViewById(R.id.brand_logo);
        // The container is emptied and hidden, and nothing in this class adds to it or shows it.
        lnCanCardContainer = (LinearLayout) v.findViewById(R.id.container);
        lnCanCardContainer.removeAllViews();
        lnCanCardContainer.setVisibility(View.GONE);
        setListeners();
        locationFinder = new LocationFinder.Builder(getActivity(), this).setSingleUpdate(true).build();
        locationFinder.findLocation();
    }

    private void setListeners() {
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        btnRedeemNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a fix the GPS dialog opens instead of the request, since coordinates are
                // part of the redeem call.
                if (userLocation == null) {
                    showGPSPopup();
                } else {
                    createRedeem();
                }
            }
        });
    }

    private void createRedeem() {
        new ServiceCreateARedeemGift(getActivity(), getServiceListener(), id, userLocation.getLatitude(), userLocation.getLongitude(), true).run();
    }

    private void fillData() {
        tvBrandName.setText(currentGift.getBrand().getName());
        ImageLoader.getInstance().displayImage(currentGift.getBrand().getLogo(), ivBrandLogo, NetsApplication.getImageOption());
        tvTitle.setText(currentGift.getName());
    }

    /**
     * Returns true only when both flags from LocationApi.checkGpsEnable are true, and in that case
     * also restarts the location finder.
     */
    private boolean checkGPS() {
        boolean gps;
        boolean[] isLocationServiceOn = LocationApi.checkGpsEnable(getActivity());
        if (isLocationServiceOn[0] && isLocationServiceOn[1]) {
            locationFinder.findLocation();
            Log.d("2359", "gps true");
            gps = true;
        } else {
            Log.d("2359", "gps false");
            gps = false;
        }
        return gps;
    }

    private void showGPSPopup() {
        DialogGPSRequest dialogGPSRequest = new DialogGPSRequest();
        dialogGPSRequest.setOnSelectOptionListener(new DialogGPSRequest.OnSelectOption() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOkie() {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The result returns through onActivityResult, which asks the finder for a new
                // fix.
                startActivityForResult(myIntent, ENABLE_GPS);

            }
        });
        dialogGPSRequest.show(getFragmentManager(), "");
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // Replies arriving after the host is gone or finishing are ignored.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (result == null) {
            Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
            return;
        } else if (result.getAction() == ServiceAction.ActionCreateARedeemGift) {
            // Only code 200 counts as success. Any other code shows the error dialog with the
            // gift's name and brand.
            if (result.getResultCode() == 200) {
                Log.d("2359", "CODE_SUCCESS");
                ((ActivityRedeemGift) getActivity()).goToVoucherRedemption((UserGift) result.getData());
            } else {
                Log.d("2359", "!CODE_SUCCESS");
                DialogFragmentRedemptionError dialogFragmentRedemptionError = DialogFragmentRedemptionError.getInstance(currentGift.getName(), currentGift.getBrand(), result);
                dialogFragmentRedemptionError.show(getFragmentManager(), "");
            }
        }
    }

    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries the fix whatever the settings screen returned, so a still-disabled location
        // keeps userLocation null.
        if (requestCode == ENABLE_GPS) {
            locationFinder.findLocation();
        }
    }

    @Override
    public void locationFound(Double lat, Double lng) {
        // A null coordinate leaves userLocation unchanged, keeping Redeem Now on the GPS dialog.
        if (lat != null && lng != null) {
            userLocation = new Location("User Location");
            userLocation.setLatitude(lat);
            userLocation.setLongitude(lng);
        }
    }
}
