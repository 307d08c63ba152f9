/*
 * Shows a full-screen white error screen after a failed redemption, with the brand's logo and
 * name, the deal title and an error message. getInstance stores the data both on the shared
 * instance and in the arguments. onCreate reloads name and brand from the arguments, and rebuilds
 * a ServiceResponse from them only when none is held in memory. onCreateView then fills the views
 * through inits, fillData and fillError, and the back button dismisses the dialog.
 */
package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenralia.nets.NetsApplication;
import com.fenralia.nets.R;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.model.Brand;
import com.fenralia.nets.request.ServiceResponse;

import org.json.JSONArray;

public class DialogFragmentRedemptionError extends DialogFragment {

    //Data
    private static DialogFragmentRedemptionError instance;

    //Views
    private ImageView ivBrandLogo;
    private TextView tvDealTitle;
    private TextView tvBrandName;
    private TextView tvMessage;
    private TextView btnBack;

    private String name;
    private Brand brand;

    /**
     * May be null, in which case fillError shows a fixed generic message.
     */
    private ServiceResponse serviceResponse;

    /**
     * Callers share one static instance until it is destroyed, and each call replaces brand, name
     * and response. These are applied only when the view is built, and are kept in the arguments
     * so that a recreated dialog has them too. brand must be non-null, because fillData
     * dereferences it.
     */
    public static DialogFragmentRedemptionError getInstance(String name, Brand brand, ServiceResponse serviceResponse) {
        if (instance == null) {
            instance = new DialogFragmentRedemptionError(); // Create new instance
        }
        instance.brand = brand;
        instance.name = name;
        instance.serviceResponse = serviceResponse;
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putParcelable("brand", brand);
        if (serviceResponse != null) {
            b.putInt("result_code", serviceResponse.getResultCode());
            b.putString("message", serviceResponse.getMessage());
            b.putStringArrayList("error_data", serviceResponse.getErrorData());
        }
        instance.setArguments(b);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getArguments().getString("name");
        brand = getArguments().getParcelable("brand");
        // A response set by getInstance takes precedence. Otherwise, for example after recreation,
        // one is rebuilt from result_code, message and error_data with no action or data. Checking
        // for the key distinguishes a response that was never given from a result code of 0.
        if (serviceResponse == null && getArguments().containsKey("result_code")) {
            serviceResponse = new ServiceResponse(null, null, getArguments().getInt("result_code"), getArguments().getString("message"), false);
            serviceResponse.setErrorData(new JSONArray(getArguments().getStringArrayList("error_data")));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // The opaque white background hides everything behind the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consume the back key so the dialog cannot be closed with it
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_redemption_error, container, false);
        inits(view);
        return view;
    }

    private void inits(View v) {
        //Brands
        ivBrandLogo = (ImageView) v.findViewById(R.id.brand_logo);
        tvDealTitle = (TextView) v.findViewById(R.id.deal_title);
        tvBrandName = (TextView) v.findViewById(R.id.brand_name);

        tvMessage = (TextView) v.findViewById(R.id.error_text);
        btnBack = (TextView) v.findViewById(R.id.btn_back);
        //Handler
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        fillData();
    }

    private void fillData() {
        // Universal Image Loader loads the brand logo asynchronously into the view, using the
        // app-wide display options.
        ImageLoader.getInstance().displayImage(brand.getLogo(), ivBrandLogo,
                NetsApplication.getImageOption());

        tvBrandName.setText(brand.getName());
        tvDealTitle.setText(name);

        fillError();
    }

    /**
     * Chooses the message: a fixed text when there is no response, the joined error data for
     * result code 5001 when that passes Utils.isStringValid, and otherwise the response message.
     * For example, a 5001 response with empty error data shows getMessage().
     */
    private void fillError() {
        if (serviceResponse == null) {
            tvMessage.setText("Something went wrong. Please try again later");
        } else {
            String message = serviceResponse.getErrorDataInString();
            if (serviceResponse.getResultCode() == 5001) {
                if (Utils.isStringValid(message))
                    tvMessage.setText(message);
                else
                    tvMessage.setText(serviceResponse.getMessage());
            } else {
                tvMessage.setText(serviceResponse.getMessage());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance is released only when it is still this fragment, so a newer instance
        // survives.
        if (instance == this) instance = null;
    }
}
