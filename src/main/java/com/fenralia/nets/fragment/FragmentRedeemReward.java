/*
 * Shows one reward's brand name, logo and title from the "reward_detail" argument and lets the
 * user redeem it at their current location or leave the screen. onCreate reads the argument.
 * onCreateView binds the views and starts a location lookup, and its callback stores the
 * coordinates in userLocation. Pressing redeem sends a create-redeem request when a location is
 * known; otherwise it opens a dialog that leads to the system location settings, and returning
 * from there retries the lookup. The service response either hands the returned UserReward to the
 * hosting activity or shows an error dialog.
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
import com.fenralia.nets.activity.ActivityRedeemReward;
import com.fenralia.nets.dialog_fragment.DialogFragmentRedemptionError;
import com.fenralia.nets.dialog_fragment.DialogGPSRequest;
import com.fenralia.nets.location.LocationApi;
import com.fenralia.nets.location.LocationFinder;
import com.fenralia.nets.model.UserReward;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceCreateARedeemReward;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;

public class FragmentRedeemReward extends Fragment implements ServiceListener,
		LocationFinder.LocationFoundCallbackInterface {
	// find location finder
	private LocationFinder locationFinder;

	/**
	 * Request code sent with the location-settings intent and matched again in onActivityResult.
	 */
	private static final int ENABLE_GPS = 1005;
	private TextView btnLater;
	private TextView btnRedeemNow;
	/**
	 * Stays null until locationFound receives both coordinates; the redeem button checks for null
	 * to choose between the settings dialog and the request.
	 */
	private Location userLocation;
	private UserReward currentReward;
	private TextView tvBrandName;
	private TextView tvTitle;
	private TextView tvThreeMinutes;
	private ImageView ivBrandLogo;
	private LinearLayout lnCanCardContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so currentReward is set before fillData reads it; arguments
		// without a reward end the activity instead.
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_layout_redeem_deal,
				container, false);
		// Cleared on each view creation, so a fresh lookup has to succeed before redeeming is
		// possible.
		userLocation = null;
		initViews(v);
		fillData();
		return v;
	}

	private void getData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			currentReward = bundle.getParcelable("reward_detail");
			Log.d("2359", "in range current reward:: "
					+ (currentReward == null));
			if (currentReward == null) {
				Toast.makeText(getActivity(), "Can't get reward data",
						Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		} else {
			Log.d("2359", "current reward:: " + "bundle null");
		}
	}

	private void initViews(View v) {
		((ActivityBase) getActivity()).changeTitle("Redemption");
		tvBrandName = (TextView) v.findViewById(R.id.brand_name);
		tvTitle = (TextView) v.findViewById(R.id.deal_title);
		tvThreeMinutes = (TextView) v.findViewById(R.id.tv_3_minutes);
		// Html.fromHtml renders markup held in the string resource instead of showing it as
		// literal text.
		tvThreeMinutes
				.setText(Html.fromHtml(getResources().getString(
						R.string.have_3_minutes)));
		btnLater = (TextView) v.findViewById(R.id.btn_later);
		btnRedeemNow = (TextView) v.findViewById(R.id.btn_redeem_now);
		ivBrandLogo = (ImageView) v.findViewById(R.id.brand_logo);
		lnCanCardContainer = (LinearLayout) v.findViewById(R.id.container);
		// The container starts empty and hidden.
		lnCanCardContainer.removeAllViews();
		lnCanCardContainer.setVisibility(View.GONE);
		setListeners();
		// Built for a single update, so each later findLocation call, such as the one after the
		// settings screen, is a separate attempt.
		locationFinder = new LocationFinder.Builder(getActivity(), this)
				.setSingleUpdate(true).build();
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
				if (userLocation == null) {
					showGPSPopup();
				} else {
					createRedeem();
				}
			}

		});
	}

	private void createRedeem() {
		// The response is routed through getServiceListener, which returns this fragment, so it
		// arrives in onCompleted.
		new ServiceCreateARedeemReward(
				getActivity(), getServiceListener(), currentReward.getId(),
				userLocation.getLatitude(), userLocation.getLongitude(), true).run();
	}

	private void fillData() {

		tvBrandName.setText(currentReward.getReward().getBrand().getName());
		ImageLoader.getInstance().displayImage(
				currentReward.getReward().getBrand().getLogo(), ivBrandLogo,
				NetsApplication.getImageOption());
		tvTitle.setText(currentReward.getReward().getName());
	}

	private boolean checkGPS() {
		boolean[] isLocationServiceOn = LocationApi
				.checkGpsEnable(getActivity());
		if (isLocationServiceOn[0] && isLocationServiceOn[1]) {
			locationFinder.findLocation();
			Log.d("2359", "gps true");
			return true;
		} else {
			Log.d("2359", "gps false");
			return false;
		}
	}

	private void showGPSPopup() {
		DialogGPSRequest dialogGPSRequest = new DialogGPSRequest();
		dialogGPSRequest.setOnSelectOptionListener(new DialogGPSRequest.OnSelectOption() {
			@Override
			public void onOkie() {
				Intent myIntent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// The result returns to onActivityResult with ENABLE_GPS whether or not the user
				// turned location on.
				startActivityForResult(myIntent, ENABLE_GPS);
			}

			@Override
			public void onCancel() {

			}
		});
		dialogGPSRequest.show(getFragmentManager(), "");
	}

	// ServiceListener
	@Override
	public void onCompleted(ServiceResponse result) {
		// The response can arrive after the activity has gone or is finishing; returning early
		// avoids showing toasts or dialogs on it.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (result == null) {
			Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Responses for any other action are ignored here.
			if (result.getAction() == ServiceAction.ActionCreateARedeemReward) {
				// On 200 the data is cast to UserReward and passed to ActivityRedeemReward, so
				// this fragment must be hosted by that activity.
				if (result.getResultCode() == 200) {
					Log.d("2359", "CODE_SUCCESS");
					((ActivityRedeemReward) getActivity())
							.goToVoucherRedemption((UserReward) result.getData());
				} else {
					Log.d("2359", "!CODE_SUCCESS");
					// Any other code shows an error dialog built from the reward's name and brand
					// plus the full response.
					DialogFragmentRedemptionError dialogFragmentRedemptionError = DialogFragmentRedemptionError
							.getInstance(currentReward.getReward().getName(),
									currentReward.getReward().getBrand(),
									result);
					dialogFragmentRedemptionError.show(getFragmentManager(), "");
				}
			}
		}

	}

	@Override
	public ServiceListener getServiceListener() {
		return this;
	}

	// enable gps location
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ENABLE_GPS) {
			// Retries the lookup after the settings screen closes; resultCode is not checked.
			locationFinder.findLocation();
		}
	}

	@Override
	public void locationFound(Double lat, Double lng) {
		// If either coordinate is null, userLocation keeps its previous value, so redeem still
		// shows the dialog.
		if (lat != null && lng != null) {
			userLocation = new Location("User Location");
			userLocation.setLatitude(lat);
			userLocation.setLongitude(lng);
		}
	}

}
