/*
 * Hosts a WebView that shows the flashpay page under Const.HOST and turns share requests from that
 * page into a share dialog. A request arrives either as a navigation to a URL containing SHARE_URL
 * or as a JavaScript call to app.share. Both store the link in currentLink, which each dialog
 * option reads when tapped and appends to the sharing text. Every other navigation is handed to
 * ActivityWebView instead of loading here. Email, SMS and package-targeted shares start with
 * request code 2361, and onActivityResult closes the dialog when that code comes back.
 */
package com.fenralia.nets.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityTabFlashPay;
import com.fenralia.nets.activity.ActivityTabSaver;
import com.fenralia.nets.activity.ActivityWebView;
import com.fenralia.nets.custom_interface.OnPopUpListener;
import com.fenralia.nets.custom_view.CustomProgress;
import com.fenralia.nets.dialog_fragment.DialogShareDealReward;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperRewardAchievement;
import com.fenralia.nets.model.FbShareModel;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseAchievement;

public class FragmentFlashPay extends Fragment implements ServiceListener {

    private final String SHARE_URL = "nets-share://?link=";
    private DialogShareDealReward dialogShareDealReward;
    /**
     * Link from the most recent share request; it starts empty, so a share sent before any request
     * carries only the sharing text.
     */
    private String currentLink;
    private CustomProgress progress;
    /**
     * Backs getInstance; onDestroy clears it only while it still points at the object being
     * destroyed.
     */
    private static FragmentFlashPay instance;
    private WebView webview;
    private String url = Const.HOST + "flashpay";

    public FragmentFlashPay() {
        currentLink = "";
    }

    /**
     * Returns the same instance on every call until that one is destroyed.
     */
    public static FragmentFlashPay getInstance() {
        if (instance == null)
            instance = new FragmentFlashPay();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If a newer instance was stored after this one, destroying this older one leaves the
        // newer reference in place.
        if (instance == this)
            instance = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_flashpay, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        // Each option builds its text from getString(R.string.text_flashpay_sharing) plus
        // currentLink as it is at tap time, not when the dialog was built.
        dialogShareDealReward = new DialogShareDealReward(getActivity(), new DialogShareDealReward.OnSelectSharingOption() {
            @Override
            public void OnSharingByFacebook() {
                // The Facebook option acts only when the host activity is an ActivityTabFlashPay;
                // under any other host, choosing it does nothing.
                if (getActivity() instanceof ActivityTabFlashPay){
                    ((ActivityTabFlashPay)getActivity()).share(new FbShareModel(getString(R.string.text_flashpay_sharing), currentLink, "").getShareContent());
                }
            }

            @Override
            public void OnSharingByEmail() {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // The "message/rfc822" type narrows the share targets to email clients.
                sendIntent.setType("message/rfc822");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_title_flashpay_sharing));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_flashpay_sharing) + currentLink);

                // Uses the same request code 2361 that onActivityResult checks, so returning from
                // the email app dismisses the dialog.
                Utils.startShareForResult(FragmentFlashPay.this, sendIntent, 2361);
            }

            @Override
            public void OnSharingByWhatsApp() {
                shareViaAnotherApp(R.string.whatsapp_package_name);
            }

            @Override
            public void OnSharingBySMS() {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.putExtra("sms_body", getString(R.string.text_flashpay_sharing) + currentLink);
                // This MIME type targets the messaging app, which reads the "sms_body" extra as
                // the message text.
                sendIntent.setType("vnd.android-dir/mms-sms");
                Utils.startShareForResult(FragmentFlashPay.this, sendIntent, 2361);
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
        webview = (WebView) v.findViewById(R.id.webview);
        // JavaScript must be on for the page to reach the "app" interface added below.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.setBackgroundResource(android.R.color.transparent);
        // hide the on-screen zoom buttons, pinch zoom stays enabled
        webview.getSettings().setDisplayZoomControls(false);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.d("2359", "URL: " + url);

                // Uses contains rather than a prefix check, so the marker is recognised anywhere
                // in the URL.
                if (url.contains(SHARE_URL)) {
                    currentLink = url.replace(SHARE_URL, "");

                    Log.d("2359", "Link: " + currentLink);

                    // WebViewClient callbacks run on the UI thread, so the dialog can be shown
                    // directly here, unlike in the JavaScript interface.
                    dialogShareDealReward.show();
                } else {
                    // Any URL that is not a share request opens in ActivityWebView, passed through
                    // the "url" extra.
                    Intent i = new Intent(getActivity(), ActivityWebView.class);
                    i.putExtra("url", url);
                    startActivity(i);
                }

                // Returning true in both branches stops this WebView from loading the intercepted
                // URL itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the progress created in onPageStarted for the same page load.
                progress.setEnd(true);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new CustomProgress is made for each page start; the field keeps only the
                // latest one, and that one is ended in onPageFinished.
                progress = new CustomProgress(getActivity());
                progress.execute("");
                super.onPageStarted(view, url, favicon);
            }
        });

        // Registered under the name "app", so the page shares by calling app.share(link).
        webview.addJavascriptInterface(new WebViewJavaScriptInterface(), "app");
        webview.loadUrl(url);
    }

    /**
     * Consumes a back press by stepping back one entry in the WebView history and returning true;
     * returns false when there is no earlier page.
     */
    public boolean canGoBack() {
        if (webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return false;
    }


    /**
     * Its methods are called from the page's JavaScript, on a thread other than the UI thread.
     */
    class WebViewJavaScriptInterface {
        @JavascriptInterface
        public void share(String link) {
            Log.d("2359", "Link: " + link);

            currentLink = link;

            // Showing the dialog is posted to the UI thread because this callback does not run
            // there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogShareDealReward.show();
                }
            });
        }
    }

    /**
     * The null check covers calls made before onCreateView has built the dialog.
     */
    public void shareDone() {
        if (dialogShareDealReward != null && dialogShareDealReward.isShowing())
            dialogShareDealReward.dismiss();
    }

    private void shareToFb(String url, String name, String description, String picture) {

    }

    /**
     * packageId names a string resource holding the target app's package name; setPackage sends
     * the plain-text share only to that app.
     */
    private void shareViaAnotherApp(int packageId) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_flashpay_sharing) + currentLink);
        sendIntent.setType("text/plain");

        sendIntent.setPackage(getString(packageId));
        Utils.startShareForResult(this, sendIntent, 2361);

    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // Drops responses that arrive after the host activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if (result == null) {
            Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
        } else {
            // Only ActionRewardTrackActivity is handled; a non-null result for any other action is
            // ignored.
            if (result.getAction() == ServiceAction.ActionRewardTrackActivity) {
                if (result.getResultCode() == 200) {
                    ResponseAchievement responseAchievement = (ResponseAchievement) result.getData();
                    // The achievement dialog opens only when the list is non-null and has at least
                    // one entry.
                    if (responseAchievement.getAchievementList() != null &&
                            responseAchievement.getAchievementList().size() != 0) {

                        HelperRewardAchievement.showAchievementDialog(getActivity(),
                                getActivity().getSupportFragmentManager(),
                                responseAchievement.getAchievementList(), new OnPopUpListener() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onGo() {
                                Intent intent = new Intent(getActivity().getBaseContext(), ActivityTabSaver.class);
                                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running
                                // ActivityTabSaver forward instead of stacking a new one, and the
                                // current activity is then finished.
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


    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2361 is the request code used by every share launched from this fragment.
        if (requestCode == 2361) {
            shareDone();
        }
    }
}
