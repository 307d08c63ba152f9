package com.fenralia.nets.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenralia.nets.R;
import com.fenralia.nets.fragment.FragmentGeneralAchievements;
import com.fenralia.nets.helper.HelperLocalytics;
import com.fenralia.nets.request.ServiceResponse;

/**
 * The bonus tab, showing the general achievements.
 */
public class ActivityTabBonus extends ActivityTab {

  @Override void onFacebookLoginSuccess(ServiceResponse serviceResponse) {

  }

  @Override void onFacebookLoginFail() {

  }

  @Override void onFacebookShareSuccess() {

  }

  /**
   * Sets up this activity with some basic data
   */
  public void setTabIndex() {
    // Position of this screen in the tab bar. The other tabs use 1, 2, 3 and 5.
    tabIndex = 4;
  }

  /**
   * Sets the initial fragment the content of this activity
   */
  public void setInitialFragmentContent() {
    // Configure fragment
    Fragment fragmentQuests = FragmentGeneralAchievements.getInstance();

    // Set initial fragment
    FragmentTransaction fragmentTransaction =
      getSupportFragmentManager().beginTransaction();
    // add leaves any fragment already in the container in place.
    fragmentTransaction.add(R.id.content_fragment, fragmentQuests);
    fragmentTransaction.commit();
  }

  /**
   * Sets the title text for the TopBar
   */
  public void setTitle() {
    tvTitle.setText("Bonus");
  }

  /**
   * Sets up the icons for this activity
   */
  public void setIcon() {
    // Both icons are hidden
    ivLeftIcon.setVisibility(View.GONE);
    ivRightIcon.setVisibility(View.GONE);
  }

  /**
   * Tags the screen for analytics
   */
  @Override
  protected void onResume() {
    super.onResume();
    // The parent's onResume runs first, doing the version and registration checks before the
    // screen is tagged.
    HelperLocalytics.tagScreen("screen-bonuses");
  }

}
