/*
 * Robolectric test of the FlashPay tab's web view. It checks that the view loads the backend's
 * flashpay page and that a nets-share link and the JavaScript app.share call both show the same
 * DialogShareDealReward. It also checks that the dialog's Facebook and email buttons close it and
 * that other links open ActivityWebView.
 */
package com.fenralia.nets;

import static com.fenralia.nets.AccountTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fenralia.nets.activity.ActivityTabFlashPay;
import com.fenralia.nets.activity.ActivityWebView;
import com.fenralia.nets.dialog_fragment.DialogShareDealReward;
import com.fenralia.nets.extra.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FlashPayTest {

    // The tab loads the backend's page; its share link and app.share open the share dialog; other links open ActivityWebView.
    @Test
    public void flashPayPageSharesAndOpensLinks() throws Exception {
        TestSupport.fresh();
        Activity tab = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityTabFlashPay.class));
        // The page URL is Const.HOST followed by "flashpay", and later links under it are built
        // from the same string.
        String page = Const.HOST + "flashpay";
        assertEquals(page, shadowOf((WebView) StartApp.find("webview")).getLastLoadedUrl());
        // The link query parameter of a nets-share URL is the address that gets shared.
        StartApp.perform("link:webview=nets-share://?link=http://x.test/deal");
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof DialogShareDealReward && share.isShowing());
        // Facebook closes the dialog and hands the link to ShareDialog, where it is read back as
        // ShareLinkContent.
        click("btn_facebook");
        assertFalse(share.isShowing());
        assertEquals("http://x.test/deal", ((ShareLinkContent) ShareDialog.getLastShownContent()).getContentUrl().toString());
        // The JavaScript call reopens the same dialog instance that was shown before.
        StartApp.perform("js:webview=app.share=http://x.test/js");
        assertTrue(share.isShowing());
        click("btn_email");
        // Email starts an activity for result whose text ends with the shared link. Returning
        // RESULT_OK closes the dialog.
        ShadowActivity.IntentForResult mail = shadowOf(tab).getNextStartedActivityForResult();
        assertTrue(mail.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://x.test/js"));
        shadowOf(tab).receiveResult(mail.intent, Activity.RESULT_OK, null);
        assertFalse(share.isShowing());
        // A link under the page opens ActivityWebView, with the URL in its "url" extra.
        StartApp.perform("link:webview=" + page + "/more");
        assertEquals(ActivityWebView.class, StartApp.top().getClass());
        assertEquals(page + "/more", StartApp.top().getIntent().getStringExtra("url"));
    }
}
