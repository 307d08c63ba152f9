/*
 * Robolectric tests for the deal and gift detail screens, sharing, the store map and the wallet's
 * bookmark list. They run against a backend whose state is changed through TestSupport.admin and
 * read back as JSON through state(). Screens are driven by StartApp command strings ("click:id",
 * "back", "allow", "row:id=n"), and StartApp.stack holds the activity controllers. open() ends all
 * screens before each launch and returns null when the screen closes itself. Each test starts from
 * TestSupport.fresh with the flash deal tutorial marked as seen, and ends by closing every screen.
 */
package com.fenralia.nets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fenralia.nets.activity.ActivityDetail;
import com.fenralia.nets.activity.ActivityMyWallet;
import com.fenralia.nets.activity.ActivityStoreMap;
import com.fenralia.nets.activity.ActivityTabDeals;
import com.fenralia.nets.dialog_fragment.DialogFragmentAchievement;
import com.fenralia.nets.dialog_fragment.DialogFragmentTutorialDeal;
import com.fenralia.nets.dialog_fragment.DialogShareDealReward;
import com.fenralia.nets.dialog_fragment.DialogZoomImage;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.fragment.FragmentDetail;
import com.fenralia.nets.fragment.FragmentStoreMap;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.MapData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DealDetailTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        HelperPreference.setFirstSeeFlashDeal(app, false); // the flash deal tutorial was seen, but in the first test
    }

    @After
    public void tearDown() {
        // Closing every screen after each test keeps activities and their dialogs from leaking
        // into the next test.
        TestSupport.endScreens();
    }

    private void login() {
        // Logging in sets both a token and user id 1. The backend files this user's follows and
        // bookmarks under the key "1", which the assertions read.
        HelperPreference.setAuthToken(app, "demo-token");
        HelperPreference.setUser(app, "{\"id\":1}");
    }

    private Activity open(Intent i) throws Exception {
        // Screens are ended first so the launched activity is the only one on the stack. Several
        // tests rely on this when they use stack index 0.
        tearDown();
        return StartApp.launch(i);
    }

    private Activity detail(int id) throws Exception {
        // The deal id travels as a String extra, hence the "" + id, together with the DEAL item
        // type.
        return open(new Intent(app, ActivityDetail.class).putExtra("id", "" + id).putExtra(Const.ITEM_TYPE_CODE, Const.ITEM_TYPE.DEAL));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // StartApp.texts collects every text under the view in order, one entry per outlet row in
        // the outlets list.
        StartApp.texts(v, out);
        return out;
    }

    /**
     * Counts a dialog as shown only while its fragment is still added, so a dismissed dialog
     * fragment no longer counts.
     */
    private static boolean shown(Activity a, Class<?> dialog) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
            if (dialog.isInstance(f) && f.isAdded()) return true;
        return false;
    }

    private static JsonObject state() throws Exception {
        return TestSupport.backendState();
    }

    // J23: fields, payment logos, outlets and terms; the first flash deal's tutorial; the zoom; flash states; an unknown deal closes.
    @Test
    public void detailShowsDealAndFlashStates() throws Exception {
        // Deal 4 is a flash deal. Resetting the first-see flag makes its tutorial appear, while
        // every later screen in this test runs with the flag cleared by its OK button.
        HelperPreference.setFirstSeeFlashDeal(app, true);
        Activity a = detail(4);
        assertEquals(Arrays.asList("Sushi Go", "Free Salmon Sashimi", "A free plate of salmon sashimi with any set.", "One per user. Pay by card."),
                Arrays.asList(text(a, R.id.brand_name), text(a, R.id.deal_title), text(a, R.id.deal_description), text(a, R.id.tv_terms_detail)));
        // The date reads "From dd Mon yyyy, till dd Mon yyyy": a two-digit day, a three-letter
        // month and a four-digit year.
        assertTrue(text(a, R.id.deal_date).matches("From \\d\\d \\w{3} \\d{4}, till \\d\\d \\w{3} \\d{4}"));
        ViewGroup logos = a.findViewById(R.id.payment_logo_container);
        // The logo row alternates: a Visa image, a "  or  " separator text, then a Mastercard
        // image.
        assertEquals(R.drawable.payment_visa, shadowOf(((ImageView) logos.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals("  or  ", ((TextView) logos.getChildAt(1)).getText().toString());
        assertEquals(R.drawable.payment_mastercard, shadowOf(((ImageView) logos.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("290 Orchard Road, #B1-12\nSingapore 238859\n", "50 Jurong Gateway Road, #03-01\nSingapore 608549\n"),
                texts(a.findViewById(R.id.outlets_list)));
        // With nothing redeemed yet, the redemption-limit line stays hidden and the button offers
        // to grab the deal.
        assertEquals(View.GONE, a.findViewById(R.id.tv_redeem_left).getVisibility());
        assertEquals("GRAB IT NOW", text(a, R.id.btn_grab_it));
        assertTrue(shown(a, DialogFragmentTutorialDeal.class));
        StartApp.perform("click:btn_ok");
        assertFalse(HelperPreference.getFirstSeeFlashDeal(app));
        StartApp.perform("click:deal_image");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogZoomImage && ShadowDialog.getLatestDialog().isShowing());

        login();
        // The redeem is created on the backend before deal 5 opens, so the screen loads already
        // redeemed. The redemption code it should show is read back from the backend's first
        // redeem.
        TestSupport.admin("POST", "api/v1/redeems?access_token=demo-token&deal_id=5");
        a = detail(5);
        String code = state().getAsJsonArray("redeems").get(0).getAsJsonObject().get("redemption_code").getAsString();
        // One of ten redeemed gives "9 of 10 left". The button shows the code above "REDEEMED" and
        // is disabled, and the bookmark button is hidden.
        assertEquals(Arrays.asList("9 of 10 left to redeem", "You have reached your redemption limit", code + "\nREDEEMED"),
                Arrays.asList(text(a, R.id.tv_redeem_more), text(a, R.id.tv_redeem_left), text(a, R.id.btn_grab_it)));
        assertFalse(a.findViewById(R.id.btn_grab_it).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.btn_deal_bookmark).getVisibility());
        assertFalse(shown(a, DialogFragmentTutorialDeal.class));
        // Deal 8 has no redemptions left, so the button reads "Fully Redeemed" and is disabled.
        a = detail(8);
        assertEquals("Fully Redeemed", text(a, R.id.btn_grab_it));
        assertFalse(a.findViewById(R.id.btn_grab_it).isEnabled());
        a = detail(2);
        // Deal 2 shows no grab button at all.
        assertEquals(View.GONE, a.findViewById(R.id.btn_grab_it).getVisibility());
        // Deal 999 is unknown: the detail closes itself, so open returns null and a toast explains
        // why.
        assertNull(detail(999));
        assertEquals("Can't get deal data. Please try again later", ShadowToast.getTextOfLatestToast());
    }

    // J19/J20/J14: follow and bookmark need a login, flip on the server and the button, notify observers; the first bookmark shows the bubble.
    @Test
    public void followAndBookmarkFlipOnServer() throws Exception {
        detail(4);
        StartApp.perform("click:btn_deal_follow");
        assertEquals("Please login to use this feature", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the bookmark check prove a second toast, not the follow toast
        // again.
        ShadowToast.reset();
        StartApp.perform("click:btn_deal_bookmark");
        assertEquals("Please login to use this feature", ShadowToast.getTextOfLatestToast());
        login();
        List<Object> seen = new ArrayList<>();
        // The observer records each change mode it is notified with, so the order of follow and
        // bookmark notifications can be checked at the end.
        HelperObservable.getInstance().addObserver((o, mode) -> seen.add(mode));
        Activity a = StartApp.top();
        StartApp.perform("click:btn_deal_follow");
        // Following adds brand 2 to follows["1"] and flips the label. The first follow also opens
        // an achievement dialog, which is closed before the next click.
        assertEquals(Arrays.asList("Followed", "You are now following Sushi Go", "[2]"), Arrays.asList(text(a, R.id.follow_text),
                ShadowToast.getTextOfLatestToast(), state().getAsJsonObject("follows").get("1").toString()));
        assertTrue(shown(a, DialogFragmentAchievement.class));
        StartApp.perform("click:btn_close");
        StartApp.perform("click:btn_deal_follow");
        assertEquals(Arrays.asList("Follow Brand", "You have unfollowed Sushi Go", "[]"), Arrays.asList(text(a, R.id.follow_text),
                ShadowToast.getTextOfLatestToast(), state().getAsJsonObject("follows").get("1").toString()));
        StartApp.perform("click:btn_deal_bookmark");
        assertEquals(Arrays.asList("Bookmarked", "[4]"), Arrays.asList(text(a, R.id.bookmark_text), state().getAsJsonObject("bookmarks").get("1").toString()));
        // The first bookmark sets this user's popup counter to 1.
        assertEquals(1, HelperPreference.getShowBookmarkPopup(app, "1"));
        StartApp.perform("click:btn_deal_bookmark");
        assertEquals(Arrays.asList("Bookmark Deal", "[]"), Arrays.asList(text(a, R.id.bookmark_text), state().getAsJsonObject("bookmarks").get("1").toString()));
        // Each follow flip notifies mode 2 and each bookmark flip mode 3: two follows, then two
        // bookmarks.
        assertEquals(Arrays.asList(2, 2, 3, 3), seen);
        Activity deals = open(new Intent(app, ActivityTabDeals.class));
        assertEquals(View.VISIBLE, deals.findViewById(R.id.bookmark_bubble_text).getVisibility());
        // Stopping the Deals tab after it showed the bubble advances the stored counter to 2.
        StartApp.stack.get(0).pause().stop();
        assertEquals(2, HelperPreference.getShowBookmarkPopup(app, "1"));
    }

    // J25: each channel builds its intent, Facebook through the stand-in; on return only a logged-in share is tracked.
    @Test
    public void shareBuildsIntentsAndTracksOnReturn() throws Exception {
        Activity a = detail(1);
        // The share text is the fixed sentence followed by the deal's URL on Const.HOST.
        String url = Const.HOST + "deals/1", line = "Check out this deal on NETS Savers: " + url;
        StartApp.perform("click:btn_deal_share");
        StartApp.perform("click:btn_facebook");
        assertEquals(url, ((ShareLinkContent) ShareDialog.getLastShownContent()).getContentUrl().toString());
        // Choosing Facebook closes the share dialog, so the dialog is opened again for the other
        // channels.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        StartApp.perform("click:btn_deal_share");
        // Each app channel must build an ACTION_SEND intent for that app's package, carrying the
        // share line as EXTRA_TEXT.
        for (String[] c : new String[][]{{"btn_whatsapp", "com.whatsapp"}, {"btn_line", "jp.naver.line.android"}, {"btn_wechat", "com.tencent.mm"}}) {
            StartApp.find(c[0]).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(Arrays.asList(Intent.ACTION_SEND, c[1], line), Arrays.asList(i.getAction(), i.getPackage(), i.getStringExtra(Intent.EXTRA_TEXT)));
        }
        StartApp.find("btn_sms").performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        // SMS is an ACTION_VIEW intent with the mms-sms type and the line in "sms_body".
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "vnd.android-dir/mms-sms", line), Arrays.asList(sms.getAction(), sms.getType(), sms.getStringExtra("sms_body")));
        StartApp.perform("click:btn_email");
        StartApp.perform("back");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Returning from email while logged out records no achievement.
        assertEquals(0, state().getAsJsonArray("user_achievements").size());
        login();
        StartApp.perform("click:btn_deal_share");
        StartApp.perform("click:btn_email");
        StartApp.perform("back");
        // Logged in, returning from a share records achievement 3 and shows the achievement
        // dialog, but no share-reward dialog.
        assertEquals(3, state().getAsJsonArray("user_achievements").get(0).getAsJsonObject().get("achievement_id").getAsInt());
        assertTrue(shown(a, DialogFragmentAchievement.class));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogShareDealReward && d.isShowing()));
    }

    private static GoogleMap map(Activity m) {
        Fragment f = ((FragmentActivity) m).getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        // The map sits in a SupportMapFragment nested inside content_fragment. While
        // content_fragment is absent, before permission is granted, this returns null.
        return f == null ? null : ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.contactmap)).getMap();
    }

    // J24: permission asked (118); once allowed, a marker per outlet, camera on the first, or on Singapore without outlets.
    @Test
    public void storeMapMarksOutlets() throws Exception {
        detail(1);
        StartApp.perform("click:outlets_header");
        StartApp.perform("click:btn_show_in_map");
        Activity m = StartApp.top();
        assertTrue(m instanceof ActivityStoreMap);
        // The store map asks for location permission with request code 118 and builds no map until
        // it is allowed.
        assertEquals(118, shadowOf(m).getLastRequestedPermission().requestCode);
        assertNull(map(m));
        StartApp.perform("allow");
        List<String> marks = new ArrayList<>();
        for (Marker k : map(m).getMarkers()) marks.add(k.getTitle() + "|" + k.getSnippet());
        // One marker per outlet in outlet order, titled with the deal's brand name and with the
        // address as its snippet.
        assertEquals(Arrays.asList("1-for-1 Kopi|1 Raffles Place, #01-05\nSingapore 048616", "1-for-1 Kopi|4 Tampines Central 5, #02-10\nSingapore 529510"), marks);
        LatLng at = map(m).getCameraPosition().target;
        // The camera is centred on the first outlet's coordinates.
        assertEquals(Arrays.asList(1.2840, 103.8514), Arrays.asList(at.latitude, at.longitude));
        MapData none = new MapData();
        none.setName("Nowhere");
        // An empty outlet list leads to the fallback camera target and no markers.
        none.setOutlets(new ArrayList<>());
        m = open(new Intent(app, ActivityStoreMap.class).putExtra("map_data", none));
        at = map(m).getCameraPosition().target;
        assertEquals(Arrays.asList(1.352083, 103.819836), Arrays.asList(at.latitude, at.longitude));
        assertTrue(map(m).getMarkers().isEmpty());
    }

    // J44/J21: the wallet needs a login; bookmarks with a redeemed deal's cover; tabs switch; observer 3 reloads; a tap opens the detail.
    @Test
    public void walletListsBookmarks() throws Exception {
        // Without a login the wallet closes itself, so open returns null and the toast asks the
        // user to log in.
        assertNull(open(new Intent(app, ActivityMyWallet.class)));
        assertEquals(app.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        login();
        for (String q : new String[]{"deals/1/bookmark", "deals/5/bookmark", "redeems?deal_id=5&"})
            TestSupport.admin("POST", "api/v1/" + q + (q.contains("?") ? "" : "?") + "access_token=demo-token");
        Activity a = open(new Intent(app, ActivityMyWallet.class));
        ViewPager pager = a.findViewById(R.id.mywallet_ViewPager);
        // The first fragment is the bookmarks page; deals 1 and 5 are bookmarked.
        RecyclerView rv = ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_deals);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.redeem_cover).getVisibility());
        // Only deal 5, which was redeemed, shows the redeemed cover. Its time text starts with the
        // redeem's created_at followed by a line break.
        assertEquals(View.VISIBLE, rv.getChildAt(1).findViewById(R.id.redeem_cover).getVisibility());
        String day = state().getAsJsonArray("redeems").get(0).getAsJsonObject().get("created_at").getAsString();
        assertTrue(((TextView) rv.getChildAt(1).findViewById(R.id.time)).getText().toString().startsWith(day + "\n"));
        StartApp.perform("click:myrewards");
        assertEquals(1, pager.getCurrentItem());
        assertTrue(a.findViewById(R.id.myrewards).isSelected() && !a.findViewById(R.id.mybookmark).isSelected());
        StartApp.perform("click:mybookmark");
        assertEquals(0, pager.getCurrentItem());
        TestSupport.admin("DELETE", "api/v1/deals/1/bookmark?access_token=demo-token");
        // The bookmark is removed on the backend and observers are told of a bookmark change. The
        // list must reload down to one row without reopening the wallet.
        HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.BOOKMARK_CHANGES);
        assertTrue(TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 1));
        // The remaining row is deal 5, so tapping it opens the detail for id "5".
        StartApp.perform("row:rv_deals=0");
        assertTrue(StartApp.top() instanceof ActivityDetail);
        assertEquals("5", StartApp.top().getIntent().getStringExtra("id"));
    }

    private static long count(Activity a, Class<?> type) {
        // Counts fragments of the given type, so a duplicate added on recreation would give 2.
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    // J23/J24: a recreated detail or store map keeps one fragment with its data.
    @Test
    public void detailAndMapSurviveRecreation() throws Exception {
        detail(1);
        // The first recreate targets the only screen, the detail. follow() then returns the
        // rebuilt activity, which must still show the deal with exactly one FragmentDetail.
        StartApp.stack.get(0).recreate();
        Activity a = StartApp.follow();
        assertEquals("1-for-1 Kopi", text(a, R.id.deal_title));
        assertEquals(1, count(a, FragmentDetail.class));
        StartApp.perform("click:outlets_header");
        StartApp.perform("click:btn_show_in_map");
        StartApp.perform("allow");
        // Stack index 1 is the store map opened from the detail. After recreation it must keep one
        // FragmentStoreMap and both outlet markers.
        StartApp.stack.get(1).recreate();
        Activity m = StartApp.follow();
        assertEquals(1, count(m, FragmentStoreMap.class));
        assertEquals(2, map(m).getMarkers().size());
    }

    // J24/J25: a gift's outlets open the store map, and a gift is shared with the host's link.
    @Test
    public void giftOpensMapAndShares() throws Exception {
        // A gift is opened with the "id_gift" extra and the GIFT item type instead of "id".
        Activity a = open(new Intent(app, ActivityDetail.class).putExtra("id_gift", "301").putExtra(Const.ITEM_TYPE_CODE, Const.ITEM_TYPE.GIFT));
        StartApp.perform("click:outlets_header");
        StartApp.perform("click:btn_show_in_map");
        StartApp.perform("allow");
        List<Marker> marks = map(StartApp.top()).getMarkers();
        // Gift markers are titled with the gift's name, and both outlets get one.
        assertEquals(Arrays.asList(2, "Kopi Lover Pack"), Arrays.asList(marks.size(), marks.get(0).getTitle()));
        StartApp.perform("back");
        StartApp.perform("click:btn_deal_share");
        StartApp.find("btn_whatsapp").performClick();
        // A gift share carries only the host URL, with no deal path after it.
        assertEquals("Check out this deal on NETS Savers: " + Const.HOST, shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    // J19/J23: before the deal has arrived (a slow network: the app's queue sends once started) follow sends nothing and the outlets are hidden.
    @Test
    public void tapsBeforeDealArrivesAreIgnored() throws Exception {
        login();
        // The queue is built but not started, so every request the detail sends waits until
        // start().
        RequestQueue slow = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        Field queue = NetsApplication.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        // The app's queue is swapped through reflection before the detail is built, so its first
        // load goes into the waiting queue.
        queue.set(NetsApplication.getInstance(), slow);
        ActivityController<ActivityDetail> c = Robolectric.buildActivity(ActivityDetail.class, new Intent(app, ActivityDetail.class)
                .putExtra("id", "4").putExtra(Const.ITEM_TYPE_CODE, Const.ITEM_TYPE.DEAL)).setup();
        StartApp.stack.add(c);
        // The follow tap happens while no deal has loaded, and the outlet section stays hidden.
        c.get().findViewById(R.id.btn_deal_follow).performClick();
        assertEquals(View.GONE, c.get().findViewById(R.id.outlet_root).getVisibility());
        slow.start();
        StartApp.follow();
        // Once the queue runs, the deal appears but the label still reads "Follow Brand", which
        // shows the early tap sent nothing.
        assertEquals(Arrays.asList("Free Salmon Sashimi", "Follow Brand"), Arrays.asList(text(c.get(), R.id.deal_title), text(c.get(), R.id.follow_text)));
    }

    // J44/J21: after the bookmark list's view is rebuilt, observer 3 still reloads it.
    @Test
    public void bookmarksReloadAfterViewRebuilt() throws Exception {
        login();
        TestSupport.admin("POST", "api/v1/deals/1/bookmark?access_token=demo-token");
        Activity a = open(new Intent(app, ActivityMyWallet.class));
        FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
        Fragment f = fm.getFragments().get(0);
        fm.beginTransaction().detach(f).commitNow();
        // Detaching and reattaching the fragment destroys and rebuilds its view while the fragment
        // object stays the same.
        fm.beginTransaction().attach(f).commitNow();
        StartApp.follow();
        // The list is looked up again from the rebuilt view, and the observer reload must reach it
        // there.
        RecyclerView rv = f.getView().findViewById(R.id.rv_deals);
        assertEquals(1, rv.getAdapter().getItemCount());
        TestSupport.admin("DELETE", "api/v1/deals/1/bookmark?access_token=demo-token");
        HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.BOOKMARK_CHANGES);
        assertTrue(TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 0));
    }

    // J44: a reopened wallet builds its own bookmark page, not the closed wallet's.
    @Test
    public void reopenedWalletBuildsItsOwnBookmarks() throws Exception {
        login();
        Intent wallet = new Intent(app, ActivityMyWallet.class);
        Fragment closed = ((FragmentActivity) open(wallet)).getSupportFragmentManager().getFragments().get(0);
        // Each open ends the earlier wallet, so the second wallet's first fragment must be a new
        // object.
        assertNotSame(closed, ((FragmentActivity) open(wallet)).getSupportFragmentManager().getFragments().get(0));
    }
}
