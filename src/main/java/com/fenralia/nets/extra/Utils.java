/*
 * Collects helpers used across screens: string and email checks, dialogs, sharing, date
 * formatting, permissions and joining brand lists, plus the login state kept in HelperPreference.
 * Login is judged solely by whether the stored token passes isStringValid. handleError's
 * session-expiry branch blanks that token and fires AUTH_CHANGES, and that is what moves the app
 * to logged out. registerOneSignalID runs asynchronously through OneSignal and the register
 * service, and it writes the id only on success.
 */
package com.fenralia.nets.extra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.Brand;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceOneSignalRegister;
import com.fenralia.nets.request.ServiceResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.onesignal.OneSignal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utils {

    // Jars of the logged-in user, set when the score loads; a gift exchange needs enough of them.
    public static int currentUserNumberOfJars;

    /**
     * False for null, blank and the text "null" (what org.json's optString gives for a JSON null).
     */
    public static boolean isStringValid(String s) {
        // The checks run in order, so trim is never called on null; e.g. a string of spaces trims
        // to length 0 and fails, and "null" fails on the last test.
        return s != null && s.trim().length() > 0 && !s.equals("null");
    }

    public static boolean isValidEmail(String email) {
        // matches requires the whole string to fit the pattern, so surrounding spaces fail; a null
        // argument throws instead of returning false.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the new metrics from the default display of the activity's window manager.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static boolean checkAuthen(Context context) {
        // Any token that passes isStringValid counts; handleError writes "" here, which turns this
        // false.
        return isStringValid(HelperPreference.getAuthToken(context));
    }

    public static boolean isLoggedIn(Context context) {
        // Gives the same result as checkAuthen.
        return checkAuthen(context);
    }

    /**
     * An expired session (error 4001) is cleared as logout clears it; other errors show the
     * server's message.
     */
    public static void handleError(Context context, ServiceResponse response, boolean isSessionExpired) {
        if (isSessionExpired) {
            // Shown first: observers of the logout may close the current screen.
            showMessageDialog(context, "Session expired", "Your session has expired. Please log in again.", false);
            // Token, user, push id and rewards flag are all reset before the observers run, so
            // every AUTH_CHANGES listener already sees the logged-out state.
            HelperPreference.setAuthToken(context, "");
            HelperPreference.setUser(context, "");
            HelperPreference.setNetsOneSignalId(context, "");
            HelperPreference.setFirstGetRewards(context, true);
            HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.AUTH_CHANGES);
        } else if (response.getErrorData() != null && response.getErrorData().size() > 0) {
            showMessageDialog(context, response.getMessage(), response.getErrorDataInString(), false);
        } else {
            showMessageDialog(context, "Error", response.getMessage(), false);
        }
    }

    /**
     * An OK dialog; with finishOnOk the Activity closes when OK is tapped.
     */
    public static void showMessageDialog(final Context context, String title, String message, final boolean finishOnOk) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishOnOk casts the context, so it must be an Activity whenever that
                        // flag is true.
                        if (finishOnOk) {
                            ((Activity) context).finish();
                        }
                    }
                }).show();
    }

    /**
     * A null label (view not created yet) is ignored.
     */
    public static void showEmptyText(TextView tvEmpty, boolean isEmpty) {
        if (tvEmpty != null) {
            tvEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Starts a share for its result; a target app that is not installed is reported instead.
     */
    public static void startShareForResult(Fragment fragment, Intent intent, int requestCode) {
        try {
            // The result arrives in this fragment's onActivityResult, tagged with requestCode.
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // getActivity is null when the fragment is detached, so the toast needs the fragment
            // to be attached.
            Toast.makeText(fragment.getActivity(), "The app to share with is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    public static String milliSecsToDate(long milliSecs, String pattern) {
        // A new formatter per call shares no state between threads; it uses the default locale and
        // time zone, and an invalid pattern throws.
        return new SimpleDateFormat(pattern).format(new Date(milliSecs));
    }

    /**
     * The push id is stored only once the server accepted it, so ActivityTab retries on failure.
     */
    public static void registerOneSignalID(Context context) {
        // The application context outlives any Activity, so the asynchronous callbacks below keep
        // no screen alive.
        final Context appContext = context.getApplicationContext();
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(final String userId, String registrationId) {
                // The register call runs inside the OneSignal callback, once the push ids are
                // known.
                new ServiceOneSignalRegister(appContext, new ServiceListener() {
                    @Override
                    public void onCompleted(ServiceResponse response) {
                        // Any code other than 200 leaves the stored id as it was.
                        if (response.getResultCode() == 200) {
                            HelperPreference.setNetsOneSignalId(appContext, userId);
                        }
                    }

                    @Override
                    public ServiceListener getServiceListener() {
                        // The listener hands itself back as the one the service should call.
                        return this;
                    }
                }, userId, false).run();
            }
        });
    }

    public static void showShouldUpdateApp(final Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Update available")
                .setMessage("A new version of the app is available. Please update it.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store page for this app's own package name, so the address
                        // needs no change per build.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Later", null).show();
    }

    /**
     * Toggles the keyboard, since callers pass base contexts with no window.
     */
    public static void showSoftKeyboard(Context context, boolean show) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        if (show) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else if (imm.isAcceptingText()) {
            // Toggling only while text is being accepted stops this branch from opening a keyboard
            // that is already closed.
            imm.toggleSoftInput(0, 0);
        }
    }

    public static boolean checkPlayServices(Activity activity) {
        // Any result other than SUCCESS, such as missing or outdated services, counts as
        // unavailable.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    public static boolean isGrantedPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // The answer arrives in the activity's onRequestPermissionsResult with the same
        // requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Ids joined by commas, e.g. "3,7", for the brand_ids query.
     */
    public static String getBrandIds(List<Brand> brands) {
        // The comma is added only once something has been written, so one brand gives "3" and an
        // empty list gives "".
        StringBuilder ids = new StringBuilder();
        for (Brand brand : brands) {
            ids.append(ids.length() > 0 ? "," : "").append(brand.getId());
        }
        return ids.toString();
    }

    public static String getBrandNames(List<Brand> brands) {
        StringBuilder names = new StringBuilder();
        for (Brand brand : brands) {
            // Same joining with ", " as the separator: names A and B give "A, B".
            names.append(names.length() > 0 ? ", " : "").append(brand.getName());
        }
        return names.toString();
    }
}
