/*
 * Drives the settings screen: a header that shows either a login prompt or the signed-in user's
 * card, depending on whether the stored auth token is empty, plus a push toggle, logout, change
 * password, policy links and app sharing. The fragment registers with the shared HelperObservable
 * in onCreateView and leaves it in onDestroy, and it reacts to AUTH_CHANGES by switching tab or
 * redrawing the header. Logout and reward tracking run through service classes that report back to
 * onCompleted through getServiceListener. Every share route except Facebook starts an activity
 * with request code 2360, and onActivityResult then calls shareDone, which may report a
 * "share_app" reward and show earned achievements.
 */
package com.fenralia.nets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OneSignal;
import com.fenralia.nets.NetsApplication;
import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityBaseTabs;
import com.fenralia.nets.activity.ActivityTabSaver;
import com.fenralia.nets.activity.ActivityTabSettings;
import com.fenralia.nets.activity.ActivityWebView;
import com.fenralia.nets.custom_interface.OnPopUpListener;
import com.fenralia.nets.dialog_fragment.DialogFragmentChangePassword;
import com.fenralia.nets.dialog_fragment.DialogShareDealReward;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperLocalytics;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.helper.HelperRewardAchievement;
import com.fenralia.nets.model.FbShareModel;
import com.fenralia.nets.model.User;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceLogout;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.request.ServiceRewardTrackActivity;
import com.fenralia.nets.response.ResponseAchievement;

import java.util.Observable;
import java.util.Observer;

public class FragmentSettings extends Fragment implements ServiceListener, Observer {
    private RelativeLayout rlUserContainer;
    private RelativeLayout rlLoginContainer;
    private LinearLayout lnChangePasswordContainer;
    private RelativeLayout rlPushNotificationContainer;
    private RelativeLayout rlTermConditionContainer;
    private RelativeLayout rlPrivacyPolicyContainer;
    private Button btnTestWeb;

    private TextView tvName;
    private ImageView ivAvatar;
    private TextView tvType;
    private TextView tvLogout;
    private ImageView ivPushEnable;
    private TextView tvChangePassword;
    private TextView tvShareApp;
    private DialogShareDealReward dialogShareDealReward;
    /**
     * Token seen at onCreate, kept so onResume can detect a login or logout that happened while
     * this fragment was not resumed.
     */
    private String auth;

    // static memory
    private static FragmentSettings instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        auth = HelperPreference.getAuthToken(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the token again and redraws the header only if it changed. For example, if "" was
        // cached and a token was stored by a login on another screen, the header switches to the
        // user card.
        String currentAuth = HelperPreference.getAuthToken(getActivity());
        if (!currentAuth.equals(auth)) {
            auth = currentAuth;
            displayHeader();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_layout_settings, null);

        // Registration here is paired with deleteObserver in onDestroy. Until then, every
        // AUTH_CHANGES trigger reaches update().
        HelperObservable.getInstance().addObserver(this);

        initViews(root);

        return root;
    }

    /**
     * Looks up the embedded cards fragment by its layout id and does nothing when that child is
     * not present.
     */
    public void clearFocus() {
        FragmentUserCanCards fragmentUserCanCards = (FragmentUserCanCards) getChildFragmentManager().findFragmentById(R.id.fragment_user_can_cards);
        if (fragmentUserCanCards != null) {
            fragmentUserCanCards.clearFocusOfEditText();
        }
    }

    private void initViews(View v) {
        rlUserContainer = (RelativeLayout) v.findViewById(R.id.container_user);
        rlLoginContainer = (RelativeLayout) v.findViewById(R.id.container_login);
        lnChangePasswordContainer = (LinearLayout) v.findViewById(R.id.change_password_container);
        rlPushNotificationContainer = (RelativeLayout) v.findViewById(R.id.push_notification_container);
        rlTermConditionContainer = (RelativeLayout) v.findViewById(R.id.term_condition_container);
        rlPrivacyPolicyContainer = (RelativeLayout) v.findViewById(R.id.privacy_policy_container);
        btnTestWeb = (Button) v.findViewById(R.id.test_web);

        tvName = (TextView) v.findViewById(R.id.user_name);
        ivAvatar = (ImageView) v.findViewById(R.id.user_avatar);
        tvType = (TextView) v.findViewById(R.id.user_account_type);
        tvLogout = (TextView) v.findViewById(R.id.user_logout);
        ivPushEnable = (ImageView) v.findViewById(R.id.iv_push_notification);
        tvChangePassword = (TextView) v.findViewById(R.id.btn_change_password);
        tvShareApp = (TextView) v.findViewById(R.id.btn_share_nets_savers);

        // The toggle starts from the stored preference, so its state survives restarts. The click
        // handler keeps the preference and the push subscription matching the toggle.
        ivPushEnable.setSelected(HelperPreference.getNetsEnablePushNotification(getActivity()));

        // Must come after the findViewById calls above, because displayHeader changes the
        // visibility of those containers.
        displayHeader();

        setListeners();

    }

    private void setListeners() {
        btnTestWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActivityWebView.class);
                i.putExtra("url", "https://topup.example/schemeatu/showreg.action");
                startActivity(i);
            }
        });
        ivPushEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the toggle first and then reads isSelected, so the preference and the
                // subscription both receive the new value.
                ivPushEnable.setSelected(!ivPushEnable.isSelected());
                HelperPreference.setNetsEnablePushNotification(getActivity(), ivPushEnable.isSelected());
                OneSignal.setSubscription(ivPushEnable.isSelected());
            }
        });
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout result arrives in onCompleted as ActionLogout; the local session is
                // cleared only on a 200 response.
                new ServiceLogout(getActivity(), getServiceListener(), true).run();
            }
        });
        tvChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentChangePassword dialogFragmentChangePassword = new DialogFragmentChangePassword();
                dialogFragmentChangePassword.setOnSelectOptionListener(new DialogFragmentChangePassword.OnSelectOption() {
                    @Override
                    public void onViewCreated() {

                    }

                    @Override
                    public void onUpdatedPassword() {
                        // Called back by the dialog once the password update succeeds. The other
                        // two callbacks need no action here.
                        Toast.makeText(getActivity(), "Your password has been changed", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUserDismissByBack() {

                    }
                });
                dialogFragmentChangePassword.show(getFragmentManager(), "");
            }
        });
        rlPrivacyPolicyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActivityWebView.class);
                i.putExtra("url", "http://app-site.example/privacy");
                startActivity(i);
            }
        });
        rlTermConditionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActivityWebView.class);
                i.putExtra("url", "http://app-site.example/terms");
                startActivity(i);
            }
        });
        tvShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built at the end of this same method, so it already exists by the
                // time a click can happen.
                if (dialogShareDealReward != null) {
                    dialogShareDealReward.show();
                }
            }
        });
        // Each route below except Facebook launches with request code 2360 so that
        // onActivityResult calls shareDone. The Facebook route hands the share content to the host
        // activity, and only when that host is an ActivityTabSettings; otherwise nothing happens.
        dialogShareDealReward = new DialogShareDealReward(getActivity(), new DialogShareDealReward.OnSelectSharingOption() {

            @Override
            public void OnSharingByFacebook() {
                if (getActivity() instanceof ActivityTabSettings) {
                    ((ActivityTabSettings) getActivity()).share(new FbShareModel(getString(R.string.share_app_fb_name), Const.SHARING_APP_LINK, "").getShareContent());
                }
            }

            @Override
            public void OnSharingByEmail() {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email. The body
                // is the email text string followed by the app link.
                sendIntent.setType("message/rfc822");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_fb_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_body_sharing_app) + Const.SHARING_APP_LINK);
                Utils.startShareForResult(FragmentSettings.this, sendIntent, 2360);
            }

            @Override
            public void OnSharingByWhatsApp() {
                shareViaAnotherApp(R.string.whatsapp_package_name);
            }

            @Override
            public void OnSharingBySMS() {
                // Uses ACTION_VIEW with the sms_body extra and the mms-sms type so a messaging app
                // opens with the text already filled in.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.putExtra("sms_body", getString(R.string.share_app_fb_name) + " : NETS Savers app - " + Const.SHARING_APP_LINK);
                sendIntent.setType("vnd.android-dir/mms-sms");
                Utils.startShareForResult(FragmentSettings.this, sendIntent, 2360);
            }

            @Override
            public void OnSharingByLine() {
                shareViaAnotherApp(R.string.line_package_name);
            }

            @Override
            public void OnSharingByWechat() {
                shareViaAnotherApp(R.string.wechat_package_name);
            }
        });
    }

    private void shareViaAnotherApp(int packageId) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Same text as the SMS route. Only the target package, from the given string resource,
        // differs between the apps that use this helper.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_fb_name) + " : NETS Savers app - " + Const.SHARING_APP_LINK);
        sendIntent.setType("text/plain");
        // This limits the intent to the one app named by the string resource. If no installed
        // activity matches, the user is told the app is missing.
        sendIntent.setPackage(getString(packageId));
        Utils.startShareForResult(this, sendIntent, 2360);
    }

    private void shareToFb(FbShareModel fbShareModel) {

    }

    private void displayHeader() {
        // A local copy of the token, read fresh rather than from the field. TextUtils.isEmpty
        // treats both null and "" as logged out.
        String auth = HelperPreference.getAuthToken(getActivity());
        if (TextUtils.isEmpty(auth)) {
            rlUserContainer.setVisibility(View.GONE);
            rlLoginContainer.setVisibility(View.VISIBLE);
            rlPushNotificationContainer.setVisibility(View.GONE);
            lnChangePasswordContainer.setVisibility(View.GONE);
        } else {
            rlUserContainer.setVisibility(View.VISIBLE);
            rlLoginContainer.setVisibility(View.GONE);
            // For a logged-in user, whether the change-password row is visible is left to
            // updateUserData, because it depends on the account type.
            rlPushNotificationContainer.setVisibility(View.VISIBLE);

            updateUserData(HelperPreference.getUser(getActivity()));
        }
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // Service callbacks can arrive after the user has left the screen. Without this guard, the
        // Toast and preference calls below would run against a null or finishing activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (result == null) {
            Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
        } else {
            if (result.getAction() == ServiceAction.ActionLogout) {
                if (result.getResultCode() == 200) {
                    HelperLocalytics.tagEvent("user_signedout");
                    // Clears the token, the stored user and the push id, and sets the
                    // first-get-rewards flag back to true. The token must be empty before the
                    // trigger below, because update() reads it to choose displayHeader over a tab
                    // switch.
                    HelperPreference.setAuthToken(getActivity(), "");
                    HelperPreference.setUser(getActivity(), "");
                    HelperPreference.setNetsOneSignalId(getActivity(), "");
                    HelperPreference.setFirstGetRewards(getActivity(), true);
                    HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.AUTH_CHANGES);
                } else {
                    Utils.handleError(getActivity(), result, false);
                }
            } else if (result.getAction() == ServiceAction.ActionRewardTrackActivity) {
                if (result.getResultCode() == 200) {
                    ResponseAchievement responseAchievement = (ResponseAchievement) result.getData();
                    // The achievement dialog opens only for a non-null, non-empty list. A
                    // successful response with no new achievements shows nothing.
                    if (responseAchievement.getAchievementList() != null && responseAchievement.getAchievementList().size() != 0) {
                        HelperRewardAchievement.showAchievementDialog(getActivity(), getActivity().getSupportFragmentManager(), responseAchievement.getAchievementList(), new OnPopUpListener() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onGo() {
                                // "Go" opens the saver tab activity and finishes the current
                                // activity, so the user moves to that tab instead of stacking
                                // screens.
                                Intent intent = new Intent(getActivity().getBaseContext(), ActivityTabSaver.class);
                                // bring an existing instance to the front
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                                getActivity().finish();
                            }

                            @Override
                            public void onDone() {

                            }
                        });
                    }
                } else {
                    Utils.handleError(getActivity(), result, false);
                }
            }
        }
    }

    private void updateUserData(User user) {
        if (user == null) {
            Toast.makeText(getActivity(), "Cannot get user profile", Toast.LENGTH_SHORT).show();
        } else {
            // The account type is decided by whether a Facebook user id is present. Email accounts
            // show the change-password row and no avatar. Facebook accounts hide that row and load
            // the avatar from the Graph picture endpoint built from the id.
            if (!Utils.isStringValid(user.getFacebookUserId())) {
                tvType.setText("Email Account");
                tvName.setText(user.getName());
                ivAvatar.setVisibility(View.GONE);
                lnChangePasswordContainer.setVisibility(View.VISIBLE);
            } else {
                ivAvatar.setVisibility(View.VISIBLE);
                tvType.setText("Facebook Account");
                tvName.setText(user.getName());
                String url = "https://graph.facebook.com/" + user.getFacebookUserId() + "/picture?type=normal";
                ImageLoader.getInstance().displayImage(url, ivAvatar, NetsApplication.getImageOption());
                lnChangePasswordContainer.setVisibility(View.GONE);
            }
        }
    }

    private void refreshCanCardData() {
        // Looks up the embedded cards fragment by id and asks it to reload its data.
        FragmentUserCanCards canCardsFragment = (FragmentUserCanCards) getChildFragmentManager().findFragmentById(R.id.fragment_user_can_cards);
        canCardsFragment.onGettingData();
    }


    @Override
    public ServiceListener getServiceListener() {
        return this;
    }


    @Override
    public void update(Observable observable, Object data) {
        // The notification payload is expected to be an Integer mode. Only AUTH_CHANGES is
        // handled; other modes are ignored.
        int mode = (Integer) data;
        // case re login => refresh current tab
        if (mode == HelperObservable.AUTH_CHANGES) {
            // After a login, the host activity is cast to ActivityBaseTabs and asked to switch to
            // tab index 1. After a logout, the header is redrawn in place.
            if (Utils.isStringValid(HelperPreference.getAuthToken(getActivity()))) {
                ((ActivityBaseTabs) getActivity()).onTabChanged(1);
            } else {
                displayHeader();
            }
        }
    }

    public void shareDone() {
        // The dialog is dismissed whichever app was used to share. The reward is reported only
        // while the activity is still alive and a non-empty token is stored.
        if (dialogShareDealReward != null && dialogShareDealReward.isShowing()) {
            dialogShareDealReward.dismiss();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (Utils.isStringValid(HelperPreference.getAuthToken(getActivity()))) {
                new ServiceRewardTrackActivity(getActivity(), getServiceListener(), "share_app", true).run();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the shared observable so notifications are no longer delivered to this destroyed
        // fragment.
        HelperObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so a cancelled share also reaches shareDone and can
        // report the reward activity.
        if (requestCode == 2360) {
            shareDone();
        }
    }
}
