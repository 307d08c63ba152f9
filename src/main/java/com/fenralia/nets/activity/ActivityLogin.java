/*
 * Hosts the login screen, where an embedded login fragment does the sign-in work. On start this
 * activity clears any stored auth token and passes an email from a VIEW deep link to the fragment.
 * It also forwards Facebook login replies to the fragment. It registers with HelperObservable in
 * onCreate and unregisters in onDestroy. When an AUTH_CHANGES notice arrives and a non-empty token
 * is stored, it opens ActivityTabSaver in a fresh task. The skip button opens ActivityTabDeals the
 * same way without logging in. Analytics sessions open on resume and close on pause.
 */
package com.fenralia.nets.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.localytics.android.Localytics;
import com.fenralia.nets.R;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.fragment.FragmentSectionLogin;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;

import java.util.Observable;
import java.util.Observer;

public class ActivityLogin extends FacebookLoginShareActivity implements ServiceListener, Observer {

    private Context ct;

    private FragmentSectionLogin fragmentSectionLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_login);
        ct = this;
        // Registered before init so token changes made through the fragment reach update; removed
        // in onDestroy so the shared observable drops this activity.
        HelperObservable.getInstance().addObserver(this);
        init();
    }

    @Override
    void onFacebookLoginSuccess(ServiceResponse result) {
        // The fragment gets every reply first, null included; the toast only adds a notice for a
        // null reply while the screen is still open.
        fragmentSectionLogin.onCompleted(result);

        if ((!isFinishing()) && (result == null)) {
            Toast.makeText(ActivityLogin.this, "Can't get data", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    void onFacebookLoginFail() {
    }

    @Override
    void onFacebookShareSuccess() {

    }

    // INIT

    private void init() {
        fragmentSectionLogin = (FragmentSectionLogin) getSupportFragmentManager().findFragmentById(R.id.fragment_login_section);
        TextView tvSkip = (TextView) findViewById(R.id.btn_login_skip);
        tvSkip.setPaintFlags(tvSkip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // delete any old auth token and make this
        // user logged out.
        HelperPreference.setAuthToken(ct, "");

        // Deep-link handling needs the fragment, so it runs after the fragment lookup above.
        getSchemeIntent();
    }

    private void getSchemeIntent() {

        Intent intent = getIntent();
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            // The whole query string of the link, not one named parameter, is taken as the email
            // and used only if Utils accepts it.
            String email = uri.getQuery();

            if (Utils.isStringValid(email)) {
                fragmentSectionLogin.loginByEmail(email);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Localytics.openSession();
        Localytics.upload();
    }

    @Override
    protected void onPause() {
        Localytics.closeSession();
        Localytics.upload();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        HelperObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    private void goToActivityMain() {
        Intent intent = new Intent(getBaseContext(), ActivityTabSaver.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the main screen does not
        // return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        overridePendingTransition(0, 0);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCompleted(ServiceResponse result) {
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_skip:
                Intent intent = new Intent(getBaseContext(), ActivityTabDeals.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                overridePendingTransition(0, 0);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notice data is expected to be an Integer code and is unboxed directly.
        int code = (int) data;
        if (code == HelperObservable.AUTH_CHANGES) {
            String auth = HelperPreference.getAuthToken(getBaseContext());
            // Only a non-empty token moves on, so the empty token written in init does not trigger
            // navigation.
            if (Utils.isStringValid(auth)) {
                goToActivityMain();
            }
        }

    }
}
