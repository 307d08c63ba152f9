/*
 * Base activity for Facebook login and sharing. onCreate builds one CallbackManager that both the
 * login callback and the share dialog register with, and onActivityResult must pass every result
 * to it for either callback to fire. A successful Facebook login is exchanged with the server for
 * an auth token, and then the user profile is fetched and stored. AUTH_CHANGES observers are
 * notified after each of those two steps, and onFacebookLoginSuccess runs only after the profile
 * is stored. Subclasses receive the outcomes through the three abstract methods.
 */
package com.fenralia.nets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.User;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceGetUserProfile;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceLoginWithFacebook;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseLogin;

import java.util.Arrays;
import java.util.List;

public abstract class FacebookLoginShareActivity extends ActivityBase {

  /**
   * Read permissions requested by loginFacebook: public profile and email.
   */
  private final List<String> BASIC_FB_PERMISSION =
      Arrays.asList("public_profile", "email");
  private CallbackManager callbackManager;
  private ShareDialog shareDialog;

  /**
   * Called only after both the server login and the profile fetch return 200.
   */
  abstract void onFacebookLoginSuccess(ServiceResponse serviceResponse);

  /**
   * Called on Facebook cancel or error; non-200 server responses go to Utils.handleError instead
   * and do not call this.
   */
  abstract void onFacebookLoginFail();

  /**
   * Share cancel and error are only logged, so share success is the only share outcome subclasses
   * see.
   */
  abstract void onFacebookShareSuccess();

  private void getProfile() {
    new ServiceGetUserProfile(
      FacebookLoginShareActivity.this,
      new ServiceListener() {
      @Override
      public void onCompleted(final ServiceResponse serviceResponse) {
        if (serviceResponse.getAction() == ServiceAction.ActionGetUserProfile){
          if (serviceResponse.getResultCode() == 200) {
            if (FacebookLoginShareActivity.this != null) {
              User user = (User) serviceResponse.getData();

              // The profile is stored as Gson JSON, then observers are told that the login state
              // changed before the subclass callback runs.
              HelperPreference.setUser(FacebookLoginShareActivity.this,new Gson().toJson(user));
              HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.AUTH_CHANGES);
              onFacebookLoginSuccess(serviceResponse);
            }
          } else {
            Utils.handleError(FacebookLoginShareActivity.this,serviceResponse,false);
          }
        }
      }

      @Override
      public ServiceListener getServiceListener() {
        return null;
      }
    },true).run();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created before both registrations below, which must share this instance to receive their
    // results.
    callbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance().registerCallback(callbackManager,
      new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
          Log.d("2359","Facebook Success");
          // The Facebook access token from the login result is sent to the server, whose 200
          // response carries the app's own access token.
          new ServiceLoginWithFacebook(FacebookLoginShareActivity.this,
            new ServiceListener() {
              @Override
              public void onCompleted(final ServiceResponse serviceResponse) {
                if(serviceResponse.getAction() == ServiceAction.ActionLoginWithFacebook) {
                  if (serviceResponse.getResultCode() == 200) {
                    ResponseLogin responseLogin = (ResponseLogin) serviceResponse.getData();
                    // The token is stored before observers are notified, so observers reading
                    // preferences already see the logged-in state; the profile fetch follows.
                    HelperPreference.setAuthToken(FacebookLoginShareActivity.this, responseLogin.getAccessToken());
                    HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.AUTH_CHANGES);
                    getProfile();
                  } else {
                    Utils.handleError(FacebookLoginShareActivity.this,serviceResponse,false);
                  }
                }
              }

              @Override
              public ServiceListener getServiceListener() {
                return this;
              }
            }, loginResult.getAccessToken().getToken(), true).run();
        }

        @Override
        public void onCancel() {
          Log.d("2359","Facebook Cancel");
          onFacebookLoginFail();
        }

        @Override
        public void onError(FacebookException exception) {
          Log.d("2359","Facebook Error");
          onFacebookLoginFail();
        }
      });

    // The dialog is bound to this activity and registered on the same callbackManager as the login
    // callback.
    shareDialog = new ShareDialog(this);
    shareDialog.registerCallback(callbackManager,
      new FacebookCallback<Sharer.Result>() {

      @Override
      public void onSuccess(Sharer.Result result) {
        Log.d("2359","Facebook Share Success");
        onFacebookShareSuccess();
      }

      @Override
      public void onCancel() {
        Log.d("2359","Facebook Share Cancel");
      }

      @Override
      public void onError(FacebookException e) {
        Log.d("2359","Facebook Share Error");
      }
    });
  }

  public void loginFacebook() {
    LoginManager.getInstance().logInWithReadPermissions(this, BASIC_FB_PERMISSION);
  }

  public boolean isLoggedinFacebook() {
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    // Needs both a current token object and a token string that passes Utils.isStringValid; either
    // missing counts as not logged in.
    return accessToken != null && Utils.isStringValid(accessToken.getToken());
  }

  public void share(ShareContent content) {
    // AUTOMATIC lets the SDK choose how the share dialog is presented.
    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Without this call, neither the login callback nor the share callback receives the Facebook
    // result.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }
}
