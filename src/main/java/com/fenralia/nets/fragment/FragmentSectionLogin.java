/*
 * Shows the login section: Facebook login, email login, registration and resending an email. The
 * email dialog's success callback and the Facebook login response both lead to afterLogin, which
 * logs the sign-in, registers the push id and requests the user profile. onCompleted handles
 * responses by action: it stores the Facebook token, saves the profile as JSON and notifies
 * AUTH_CHANGES observers, or confirms a resent email. Facebook login itself is started by the host
 * activity.
 */
package com.fenralia.nets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityRegister;
import com.fenralia.nets.activity.FacebookLoginShareActivity;
import com.fenralia.nets.dialog_fragment.DialogFragmentInputResendEmail;
import com.fenralia.nets.dialog_fragment.DialogFragmentLoginByEmail;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperLocalytics;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.User;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceGetUserProfile;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResendEmail;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseBasic;
import com.fenralia.nets.response.ResponseLogin;

public class FragmentSectionLogin extends Fragment implements ServiceListener {

    private LinearLayout lnLoginFb;
    private LinearLayout lnLoginEmail;
    private TextView tvRegister;
    public static final int LOGIN=100;
    public static final int LOGIN_SETTING=101;
    public static final int LOGIN_REDEEM=102;
    private TextView tvResendEmail;
    /**
     * Kept in a field so onCompleted's resend branch can dismiss it.
     */
    private DialogFragmentInputResendEmail dialogFragmentInputResendEmail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_login, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        lnLoginFb = (LinearLayout) v.findViewById(R.id.btn_login_fb);
        lnLoginEmail = (LinearLayout) v.findViewById(R.id.btn_login_email);
        tvRegister = (TextView) v.findViewById(R.id.btn_login_register);
        tvResendEmail = (TextView) v.findViewById(R.id.tv_resend_email);
        setListeners();
    }

    private void setListeners() {
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent register=new Intent(getActivity(), ActivityRegister.class);
                startActivity(register);
            }
        });
        lnLoginEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string opens the email dialog with no email filled in.
                loginByEmail("");
            }
        });
        lnLoginFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a FacebookLoginShareActivity host can start Facebook login; with any other
                // host the tap does nothing.
                if(getActivity() instanceof  FacebookLoginShareActivity){
                    ((FacebookLoginShareActivity)getActivity()).loginFacebook();
                }
            }
        });
        tvResendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragmentInputResendEmail = new DialogFragmentInputResendEmail();
                dialogFragmentInputResendEmail.setOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The email is read when OK is tapped, not when the dialog opens.
                        resendEmail(dialogFragmentInputResendEmail.getEmail());
                    }
                });
                dialogFragmentInputResendEmail.show(getFragmentManager(), "");
            }
        });
    }

    private void resendEmail(String email){
        new ServiceResendEmail(getActivity(),this,email,true).run();
    }

    public void loginByEmail(String email) {
        if (getChildFragmentManager() != null) {
            DialogFragmentLoginByEmail dialogFragmentLoginByEmail = DialogFragmentLoginByEmail.getInstance(email);
            dialogFragmentLoginByEmail.setLoginByEmailListener(new DialogFragmentLoginByEmail.LoginByEmailListener() {
                @Override
                public void onSuccess() {
                    afterLogin();
                }
            });
            // Shown through the child fragment manager, so the dialog belongs to this fragment.
            dialogFragmentLoginByEmail.show(getChildFragmentManager(), "");
        }
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // Responses arriving after the activity is gone or finishing are ignored.
        if (getActivity() != null && !getActivity().isFinishing()) {

            if (result == null) {
                Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
            } else {
                if (result.getAction() == ServiceAction.ActionLoginWithFacebook) {
                    if (result.getResultCode() == 200) {
                        ResponseLogin data = (ResponseLogin) result.getData();
                        // The token is stored before afterLogin runs, so it is saved by the time
                        // the profile request is sent.
                        HelperPreference.setAuthToken(getActivity(), data.getAccessToken());
                        afterLogin();
                    } else {
                        Utils.handleError(getActivity(), result, false);
                    }
                } else if (result.getAction() == ServiceAction.ActionGetUserProfile) {
                    if (result.getResultCode() == 200) {
                        if (getActivity() != null) {
                            User user = (User) result.getData();
                            Gson gson = new Gson();
                            // The profile is kept as a Gson JSON string; observers of AUTH_CHANGES
                            // are notified only after it is saved.
                            String json = gson.toJson(user);
                            HelperPreference.setUser(getActivity(), json);
                            HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.AUTH_CHANGES);
                        }
                    } else {
                        Utils.handleError(getActivity(), result, false);
                    }

                }else if(result.getAction() == ServiceAction.ActionResendEmail){
                    if(result.getResultCode()==200){
                        ResponseBasic response = (ResponseBasic)result.getData();
                        // The dialog is dismissed only on success; on an error it stays open and
                        // the error is handled instead.
                        dialogFragmentInputResendEmail.dismiss();
                        // The server's status text is shown as the confirmation.
                        Toast.makeText(getActivity(), response.getStatus(), Toast.LENGTH_LONG).show();
                    } else {
                        Utils.handleError(getActivity(), result, false);
                    }
                }
            }

        }
    }

    /**
     * Order: the analytics event, then push registration, then the profile request whose response
     * updates the stored user.
     */
    private void afterLogin() {
        HelperLocalytics.tagEvent("user_signedin");
        Utils.registerOneSignalID(getActivity());
        getProfile();
    }

    private void getProfile(){
        new ServiceGetUserProfile(getActivity(),this,true).run();
    }

    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
