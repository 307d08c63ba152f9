/*
 * Base for the tab screens that, on each resume, runs a throttled check for a required newer app
 * version and registers the device for OneSignal push once a user is logged in. onResume starts
 * the version request. getServiceListener hands this same object to that request, so its result
 * comes back to onCompleted, where the server's version is compared with the installed
 * versionCode. The four setter methods are empty defaults for subclasses to override.
 */
package com.fenralia.nets.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceCheckSupportedVersion;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;

/**
 * The ActivityBaseTabs implementation for our tab based activities
 */
public abstract class ActivityTab extends ActivityBaseTabs implements ServiceListener {


  /**
   * Checks the supported app version and the OneSignal registration
   */
  @Override
  protected void onResume() {
    super.onResume();
    checkVersion();
    checkRegisterOneSignal();

  }

  public void setTabIndex() {

  }


  public void setInitialFragmentContent() {

  }

  public void setTitle() {
  }

  @Override public void setIcon() {

  }

  private void checkRegisterOneSignal(){
    // Registration happens only when an auth token is present and no OneSignal id is stored yet,
    // so a logged-in device registers once; without a token it only logs.
    String auth = HelperPreference.getAuthToken(getBaseContext());
    if (!Utils.isStringValid(auth)) {
      Log.d("2359","Not Login");
    } else {
      Log.d("2359","Logged in");
      if(!Utils.isStringValid(HelperPreference.getNetsOneSignalId(this))){
        Log.d("2359","Register OneSignal");
        Utils.registerOneSignalID(this);
      }
    }
  }

  private void checkVersion(){
    if(HelperPreference.isCheckVersionDue(this)){
      new ServiceCheckSupportedVersion(getBaseContext(),getServiceListener(),true).run();
      // The check time is saved right after the request is started, not when it succeeds, so a
      // failed or unanswered check is not retried until the preference reports the check due
      // again.
      HelperPreference.setCheckVersionTime(this);
    }
  }

  //Service response listener.
  @Override
  public void onCompleted(final ServiceResponse serviceResponse) {
    super.onCompleted(serviceResponse);
    // Once the activity is finishing, no toast or update prompt is shown for the closing screen.
    if (!isFinishing()) {

      if (serviceResponse == null) {
        Toast.makeText(this, "Can't get data", Toast.LENGTH_SHORT).show();

      } else {
        if(serviceResponse.getAction() == ServiceAction.ActionGetVersion){
          if(serviceResponse.getResultCode() == 200){
            int version = (int) serviceResponse.getData();
            try {
              PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
              int currentVersion = pInfo.versionCode;
              // Only a strictly higher server version prompts: server 12 with installed 11 shows
              // the update prompt, while 11 against 11 does nothing.
              if(version > currentVersion){
                Utils.showShouldUpdateApp(this);
              }
            } catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
            }
          }

        }

      }
    }
  }


  /**
   * Returning this routes the version request's result back to onCompleted above.
   */
  @Override
  public ServiceListener getServiceListener() {
    return this;
  }
}
