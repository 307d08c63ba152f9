/*
 * Settings tab hosting a single FragmentSettings, with both top bar icons hidden. The fragment is
 * kept in a field so Facebook share success and activity results can be forwarded to it. Each
 * resume clears the fragment's focus before tagging the screen for analytics.
 */
package com.fenralia.nets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenralia.nets.R;
import com.fenralia.nets.fragment.FragmentSettings;
import com.fenralia.nets.helper.HelperLocalytics;
import com.fenralia.nets.request.ServiceResponse;

/**
 * The settings tab.
 */
public class ActivityTabSettings extends ActivityTab {

  /**
   * Set only by setInitialFragmentContent and null until then, which the forwarding methods check.
   */
  private FragmentSettings fragmentSettings;

  @Override void onFacebookLoginSuccess(ServiceResponse serviceResponse) {

  }

  @Override void onFacebookLoginFail() {

  }

  @Override void onFacebookShareSuccess() {
    if(fragmentSettings != null){
      fragmentSettings.shareDone();
    }

  }

  @Override
  public void setTabIndex() {
    // Index 5, the highest among the tabs in this package.
    tabIndex = 5;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public void setInitialFragmentContent(){
    fragmentSettings = new FragmentSettings();
    FragmentTransaction fragmentTransaction =
      getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(R.id.content_fragment, fragmentSettings);
    fragmentTransaction.commit();
  }

  public void setTitle(){
    tvTitle.setText("SETTINGS");
  }

  public void setIcon(){
    ivLeftIcon.setVisibility(View.GONE);
    ivRightIcon.setVisibility(View.GONE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are passed on explicitly so the settings fragment receives them; the null check
    // covers a result arriving before the fragment exists.
    if(fragmentSettings != null){
      fragmentSettings.onActivityResult(requestCode,resultCode,data);
    }
  }

  /**
   * Clears the focus of the settings fragment and tags the screen for analytics
   */
  @Override
  protected void onResume() {
    super.onResume();
    // The cast relies on the container holding a FragmentSettings; an empty container skips the
    // focus reset.
    FragmentSettings fragment = (FragmentSettings)getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    if(fragment != null) {
      fragment.clearFocus();
    }
    HelperLocalytics.tagScreen("screen-settings");
  }

}
