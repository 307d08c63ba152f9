/*
 * Shows a redemption voucher in a full-screen white dialog that cannot be cancelled: deal title,
 * brand logo, user name, CAN card, the current date and time, and the redemption code. Its data
 * comes only from the fragment arguments, read in getData under the keys name, user_can_card,
 * brand and redemption_code. Without arguments it shows a toast, dismisses and fills nothing.
 * Otherwise inits binds the views and fillData fills them and starts a three-minute
 * CountDownTimer. Each tick updates the countdown text, the finish calls onFinishCounting, and
 * onDestroyView cancels the timer.
 */
package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenralia.nets.NetsApplication;
import com.fenralia.nets.R;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.Brand;
import com.fenralia.nets.model.CanCard;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DialogFragmentVoucherRedemption extends DialogFragment {


    private OnVoucherRedemption onVoucherRedemption;
    private ImageView ivBrandLogo;
    private TextView tvBrandName;
    private TextView tvRedemptionCode;
    private TextView tvTitle;
    private TextView tvUserName;
    private TextView tvCanCard;
    private TextView tvDayOfWeek;
    private TextView tvDateFull;
    private TextView tvHour;
    private TextView tvCountdown;
    private String name;
    private CanCard currentCanCard;
    private Brand brand;
    private String redemptionCode;
    private CountDownTimer countDownTimer;
    /**
     * Remaining milliseconds from the latest tick, -1 until the first tick.
     */
    private long count = -1;

    @Override
    public void onStart() {
        super.onStart();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Blocks cancelling by touching outside, while the key listener below consumes the back
        // key itself.
        dialog.setCancelable(false);
        // Consume the back key so the dialog cannot be closed with it
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_voucher_redemption, container, false);
        // Must run first, because inits and fillData read the fields it sets.
        getData();
        // Without arguments getData has dismissed the dialog, so nothing is filled in.
        if (getArguments() == null) {
            return view;
        }
        inits(view);
        // The listener must be set before the view is created to get this call.
        if (onVoucherRedemption != null) {
            onVoucherRedemption.onViewCreated();
        }
        return view;
    }


    private void getData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            name = bundle.getString("name");
            // The card may be absent, and fillData then hides the CAN line; brand has no such
            // check, since fillData calls it directly.
            currentCanCard = bundle.getParcelable("user_can_card");
            brand = bundle.getParcelable("brand");
            redemptionCode = bundle.getString("redemption_code");
        } else {
            Toast.makeText(getActivity(), "Cannot create redemption", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    private void inits(View v) {

        ivBrandLogo = (ImageView) v.findViewById(R.id.brand_logo);
        tvTitle = (TextView) v.findViewById(R.id.deal_title);
        tvBrandName = (TextView) v.findViewById(R.id.brand_name);
        // The brand name is hidden here, even though fillData later sets its text.
        tvBrandName.setVisibility(View.GONE);
        tvUserName = (TextView) v.findViewById(R.id.tv_user_name);
        tvCanCard = (TextView) v.findViewById(R.id.tv_can_card_digit);
        tvDayOfWeek = (TextView) v.findViewById(R.id.tv_day_of_week);
        tvDateFull = (TextView) v.findViewById(R.id.tv_day_full);
        tvHour = (TextView) v.findViewById(R.id.tv_hour);
        tvCountdown = (TextView) v.findViewById(R.id.tv_countdown);
        tvRedemptionCode = (TextView) v.findViewById(R.id.redemption_code);
        fillData();
    }

    private void fillData() {
        ImageLoader.getInstance().displayImage(brand.getLogo(), ivBrandLogo, NetsApplication.getImageOption());
        tvBrandName.setText(brand.getName());
        tvTitle.setText(name);
        // The name line is shown only when a stored user exists.
        if (HelperPreference.getUser(getActivity()) != null) {
            tvUserName.setVisibility(View.VISIBLE);
            tvUserName.setText(HelperPreference.getUser(getActivity()).getName());
        } else {
            tvUserName.setVisibility(View.GONE);
        }

        fillTime();
        if (currentCanCard != null) {
            tvCanCard.setVisibility(View.VISIBLE);
            tvCanCard.setText("CAN: " + currentCanCard.getDigit());
        } else {
            tvCanCard.setVisibility(View.GONE);
        }

        // The code is written only when Utils.isStringValid accepts it; otherwise the layout's own
        // text remains.
        if (Utils.isStringValid(redemptionCode)) {
            tvRedemptionCode.setText(redemptionCode);
        }
        createTimer();
    }

    private void fillTime() {
        // Holds the current time in the default time zone, and is used for the weekday and the
        // clock text.
        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        tvDayOfWeek.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) + ",");
        tvDateFull.setText(Utils.milliSecsToDate(System.currentTimeMillis(), Const.DATE_FORMAT_STRING));
        // The hour is 24-hour and unpadded while the minutes are padded to two digits: 9:05 or
        // 14:30.
        tvHour.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE)));
    }

    public void setOnVoucherRedemption(OnVoucherRedemption onVoucherRedemption) {
        this.onVoucherRedemption = onVoucherRedemption;
    }


    private void createTimer() {
        // Runs for 3 × 60000 = 180000 ms and ticks every 1000 ms.
        countDownTimer = new CountDownTimer(3 * 60000, 1000) {

            public void onTick(long millisUntilFinished) {
                count = millisUntilFinished;
                // Worked example for 125000 ms: seconds = 125 % 60 = 5, minutes = ((125000 − 5) /
                // 1000) / 60 = 124 / 60 = 2, shown as "2:05".
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) (((millisUntilFinished - seconds) / 1000) / 60);
                tvCountdown.setText(minutes + ":" + String.format("%02d", seconds));
            }

            // The dialog stays open at zero; what happens next is up to the listener.
            public void onFinish() {
                if (onVoucherRedemption != null) {
                    onVoucherRedemption.onFinishCounting();
                }
            }
        }.start();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only logs; with cancelable set to false, touching outside and the back key do not lead
        // here.
        Log.d("RedemptionDialog", "onCancel");

    }

    @Override
    public void onDestroyView() {
        // Stops the timer so that ticks no longer write to views being destroyed and
        // onFinishCounting does not fire afterwards. There is none when the view was not filled.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    public interface OnVoucherRedemption {
        void onFinishCounting();

        void onViewCreated();
    }
}
