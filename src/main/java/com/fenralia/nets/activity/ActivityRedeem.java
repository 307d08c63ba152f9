/*
 * Base screen for redeeming an item. On creation it joins a shared observable, asks the subclass
 * to read its item from the intent, then asks it to show the redeem step. When the observable
 * reports an auth change, goToRedeem runs again, so a login finished in the login fragment leads
 * on to redemption. While isCounting is set, the back key is ignored.
 */
package com.fenralia.nets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenralia.nets.fragment.FragmentRedeemLogin;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;

import java.util.Observable;
import java.util.Observer;

public abstract class ActivityRedeem extends ActivityBase implements ServiceListener, Observer {
    /**
     * Subclasses set this once the voucher countdown dialog is shown, and it is not cleared again
     * in this class.
     */
    protected boolean isCounting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must be paired with the deleteObserver call in onDestroy, or the shared observable
        // keeps this screen and keeps calling it after it is gone.
        HelperObservable.getInstance().addObserver(this);
        isCounting = false;

        // The order matters, because the item must be read before goToRedeem puts it into the
        // fragment's arguments.
        getRedeemObject();
        goToRedeem();
    }

    public abstract void getRedeemObject();

    public abstract void goToRedeem();

    public void login() {
        loadFragmentAndAddToBackStack(new FragmentRedeemLogin());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        if (!isFinishing()) {
            if (result == null) {
                Toast.makeText(this, "Can't get data", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    @Override
    public void onBackPressed() {
        if (!isCounting) {
            finish();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only the AUTH_CHANGES code is acted on, and any other code is ignored.
        switch ((int) data) {
            case HelperObservable.AUTH_CHANGES:
                goToRedeem();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        HelperObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
