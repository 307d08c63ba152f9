/*
 * NETS Savers tab whose content follows the login state: a logout fragment without a valid auth
 * token, a login fragment with one. It registers with the shared HelperObservable when its tab
 * index is set and unregisters in onDestroy. Every AUTH_CHANGES notification rebuilds the content,
 * so logging in or out on another screen swaps the fragment. Both top bar icons need login, though
 * the bookmark icon checks Utils.isLoggedIn while the notifications icon checks the auth token
 * directly.
 */
package com.fenralia.nets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.fragment.FragmentSaversLogin;
import com.fenralia.nets.fragment.FragmentSaversLogout;
import com.fenralia.nets.helper.HelperLocalytics;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.request.ServiceResponse;

import java.util.Observable;
import java.util.Observer;

public class ActivityTabSaver extends ActivityTab implements Observer {

  @Override void onFacebookLoginSuccess(ServiceResponse serviceResponse) {

  }

  @Override void onFacebookLoginFail() {

  }

  @Override void onFacebookShareSuccess() {

  }

  //Tab position index setter.
  @Override
  public void setTabIndex() {
    tabIndex = 1;
    // This registration must stay paired with deleteObserver in onDestroy, or the observable keeps
    // a reference to this activity after it is destroyed.
    HelperObservable.getInstance().addObserver(this);
  }

  //Sets the initial fragment which will be present.
  @Override
  public void setInitialFragmentContent() {
    //fragment setup.
    String auth = HelperPreference.getAuthToken(getBaseContext());
    // Any fragment already in the container is removed first, so repeated calls from update leave
    // one savers fragment instead of stacking them.
    Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    if(currentFragment != null) {
      getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
    }
    // A token that fails Utils.isStringValid counts as logged out; each call creates a new
    // fragment instance rather than reusing one.
    if (!Utils.isStringValid(auth)) {
      FragmentTransaction fragmentTransaction =
        getSupportFragmentManager().beginTransaction();
      Fragment fragmentSaverLogout = new FragmentSaversLogout();
      fragmentTransaction.add(R.id.content_fragment, fragmentSaverLogout);
      // commitAllowingStateLoss does not throw when the activity's state has already been saved,
      // which matters because update can run while this tab is in the background.
      fragmentTransaction.commitAllowingStateLoss();
    } else {
      FragmentTransaction fragmentTransaction =
        getSupportFragmentManager().beginTransaction();
      Fragment fragmentSaverLogin = new FragmentSaversLogin();
      fragmentTransaction.add(R.id.content_fragment, fragmentSaverLogin);
      fragmentTransaction.commitAllowingStateLoss();
    }
  }

  //Sets the title text for the TopBar.
  @Override
  public void setTitle() {
    tvTitle.setText("NETS Savers");
  }

  /**
   * Because super is not called, the framework records no view or fragment state for this
   * activity.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Just override this function, so
    // we don't call super.onSaveInstanceState();
  }

  //Sets the title icons for the TopBar.
  @Override
  public void setIcon() {
    ivLeftIcon.setImageResource(R.drawable.navbar_bookmark);
    ivLeftIcon.setVisibility(View.VISIBLE);
    ivLeftIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (Utils.isLoggedIn(getBaseContext())) {
          //intent to launch myWallet activity
          Intent intent = new Intent(getBaseContext(), ActivityMyWallet.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        } else {
          Toast.makeText(getBaseContext(), getResources().getString(R.string.please_login), Toast.LENGTH_SHORT).show();
        }
      }
    });

    ivRightIcon.setImageResource(R.drawable.navbar_notifications);
    ivRightIcon.setVisibility(View.VISIBLE);
    ivRightIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        //intent to launch achievement activity
        String auth = HelperPreference.getAuthToken(getBaseContext());
        // The token is read again on each click, so the check reflects the current login state
        // rather than the state when the icons were set.
        if (!Utils.isStringValid(auth)) {
          Toast.makeText(getBaseContext(), getResources().getString(R.string.please_login), Toast.LENGTH_SHORT).show();
        } else {
          final Intent intent = new Intent(getBaseContext(), ActivityAchievement.class);
          startActivity(intent);
        }
      }
    });
  }


  @Override public void update(Observable observable, Object o) {
    // The argument is unboxed as an int status code; only AUTH_CHANGES triggers a rebuild, and
    // other codes are ignored.
    int status = (int)o;
    if (status == HelperObservable.AUTH_CHANGES) {
      setInitialFragmentContent();
    }
  }

  @Override public void onDestroy() {
    // Unregisters the observer added in setTabIndex so notifications stop reaching this activity.
    HelperObservable.getInstance().deleteObserver(this);
    super.onDestroy();
  }

  /**
   * Tags the screen for analytics
   */
  @Override
  protected void onResume() {
    super.onResume();
    HelperLocalytics.tagScreen("screen-savers");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Delegates only; results are not forwarded to the savers fragments here.
    super.onActivityResult(requestCode, resultCode, data);
  }

}
