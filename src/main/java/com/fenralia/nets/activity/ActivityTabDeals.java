/*
 * Deals tab: it shows the deal selection fragment under the title DEALS. Its bookmark icon opens
 * the wallet for logged-in users, and its search icon opens search with no login check. On each
 * resume the base class runs its version and push checks before the screen is tagged for
 * analytics. On stop, a per-user bookmark-popup flag that equals 1 is cleared.
 */
package com.fenralia.nets.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.fragment.FragmentDealSelection;
import com.fenralia.nets.helper.HelperLocalytics;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.User;
import com.fenralia.nets.request.ServiceResponse;

public class ActivityTabDeals extends ActivityTab {


  @Override void onFacebookLoginSuccess(ServiceResponse serviceResponse) {

  }

  @Override void onFacebookLoginFail() {

  }

  @Override void onFacebookShareSuccess() {

  }

  //Tab position index setter.
  @Override
  public void setTabIndex() {
    // Index 2 among the tabs; the other tabs in this package use 1, 3, 4 and 5.
    tabIndex = 2;
  }

  //Sets the initial fragment which will be present.
  @Override
  public void setInitialFragmentContent() {
    //fragment setup.
    Fragment fragmentDeals = FragmentDealSelection.getInstance();
    //instantiating fragment manager to perform the transaction.
    FragmentTransaction fragmentTransaction =
        getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(R.id.content_fragment, fragmentDeals);
    fragmentTransaction.commit();
  }

  //Sets the title text for the TopBar.
  @Override
  public void setTitle() {
    tvTitle.setText("DEALS");
  }

  //Sets the title icons for the TopBar.
  @Override
  public void setIcon() {
    ivLeftIcon.setImageResource(R.drawable.navbar_bookmark);
    ivLeftIcon.setVisibility(View.VISIBLE);
    ivLeftIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Login is checked at click time, so a login that happens after the icons were set up is
        // picked up without rebuilding them.
        if (Utils.isLoggedIn(getBaseContext())) {
          //intent to launch myWallet activity
          Intent intent = new Intent(getBaseContext(), ActivityMyWallet.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        } else {
          // Logged-out users only get a toast; nothing is launched.
          Toast.makeText(getBaseContext(),"Please login to use this feature",Toast.LENGTH_SHORT).show();
        }
      }
    });

    ivRightIcon.setImageResource(R.drawable.navbar_search);
    ivRightIcon.setVisibility(View.VISIBLE);
    ivRightIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        //intent to launch search activity
        final Intent intent = new Intent(getBaseContext(), ActivitySearch.class);
        // Search is opened without any login check, unlike the bookmark icon.
        startActivity(intent);
      }
    });
  }

  /**
   * Tags the screen for analytics
   */
  @Override
  protected void onResume() {
    super.onResume();
    HelperLocalytics.tagScreen("screen-deals");
  }

  @Override
  protected void onStop() {
    super.onStop();
    User user = HelperPreference.getUser(this);
    // Ids -1 and 0 are treated as no real user, so the flag is only touched for a stored user with
    // another id. The flag is keyed by the id as a string, so user 57 uses "57".
    if (user != null && user.getId() != -1 && user.getId() != 0) {
      // Only a flag currently equal to 1 is set to false, so a flag already cleared is left alone.
      if(HelperPreference.getShowBookmarkPopup(this,""+user.getId()) == 1){
        HelperPreference.setShowBookmarkPopup(this,""+user.getId(),false);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Delegates to the default back handling only.
    super.onBackPressed();

  }
}
