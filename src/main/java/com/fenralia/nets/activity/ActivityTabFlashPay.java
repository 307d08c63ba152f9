package com.fenralia.nets.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenralia.nets.R;
import com.fenralia.nets.fragment.FragmentFlashPay;
import com.fenralia.nets.helper.HelperLocalytics;
import com.fenralia.nets.request.ServiceResponse;

/**
 * The FlashPay tab.
 */
public class ActivityTabFlashPay extends ActivityTab {

  /**
   * Kept so share and activity results can be passed to the fragment. Set in
   * setInitialFragmentContent.
   */
  private FragmentFlashPay fragmentFlashPay;

  @Override void onFacebookLoginSuccess(ServiceResponse serviceResponse) {

  }

  @Override void onFacebookLoginFail() {

  }

  /**
   * Null until the initial fragment has been created.
   */
  @Override void onFacebookShareSuccess() {
    if(fragmentFlashPay != null){
      fragmentFlashPay.shareDone();
    }

  }

  /**
   * Sets up this activity with some basic data
   */
  public void setTabIndex() {
    tabIndex = 3;
  }

  /**
   * Sets the initial fragment the content of this activity
   */
  public void setInitialFragmentContent() {
    fragmentFlashPay = FragmentFlashPay.getInstance();
    FragmentTransaction fragmentTransaction =
        getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(R.id.content_fragment, fragmentFlashPay);
    fragmentTransaction.commit();
  }

  /**
   * Sets the title text for the TopBar
   */
  public void setTitle() {
    tvTitle.setText("My FlashPay");
  }

  /**
   * Sets up the icons for this activity
   */
  public void setIcon() {
    // Hide icons
    ivLeftIcon.setVisibility(View.GONE);
    ivRightIcon.setVisibility(View.GONE);
  }

  /**
   * Tags the screen for analytics
   */
  @Override
  protected void onResume() {
    super.onResume();
    HelperLocalytics.tagScreen("screen-flashpay");
  }

  @Override
  public void onBackPressed() {

    // The FlashPay fragment gets the first say on back presses. Any other content falls through to
    // the default.
    Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment);

    //let the fragment decide what to do
    if (currentFragment instanceof FragmentFlashPay) {
      // true means the fragment consumed the press itself. false lets the activity handle it as
      // usual.
      boolean canGoBack = ((FragmentFlashPay)currentFragment).canGoBack();
      if(!canGoBack) {
        super.onBackPressed();
      }
    }
    else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarded explicitly so the fragment receives results for requests started through this
    // activity.
    fragmentFlashPay.onActivityResult(requestCode,resultCode,data);
  }
}
