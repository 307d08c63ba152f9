/*
 * Robolectric tests walk deal, reward and gift redemption and CAN card handling from the screens,
 * then check what reached the backend through state() and last(). Both read lists from
 * TestSupport.backendState(). Each test logs in, either locally with logIn() or through the redeem
 * login screen, sets a location with a "location:" action and reaches a redeem page through
 * redeemPage() or a detail intent. shown() finds only dialogs that are still showing. Timed
 * voucher screens are moved on by idling the main looper for three minutes, after which
 * StartApp.follow() returns the wallet.
 */
package com.fenralia.nets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.nets.activity.ActivityDetail;
import com.fenralia.nets.activity.ActivityMyWallet;
import com.fenralia.nets.activity.ActivityRedeemDeal;
import com.fenralia.nets.activity.ActivityRedeemGift;
import com.fenralia.nets.activity.ActivityRedeemReward;
import com.fenralia.nets.activity.ActivityTabSaver;
import com.fenralia.nets.activity.ActivityTabSettings;
import com.fenralia.nets.dialog_fragment.DialogFragmentAchievement;
import com.fenralia.nets.dialog_fragment.DialogFragmentFindCanCard;
import com.fenralia.nets.dialog_fragment.DialogFragmentRegisterCanCard;
import com.fenralia.nets.dialog_fragment.DialogFragmentVoucherRedemption;
import com.fenralia.nets.dialog_fragment.DialogGPSRequest;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.fragment.FragmentRedeemDeal;
import com.fenralia.nets.fragment.FragmentRedeemLogin;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.Deal;
import com.fenralia.nets.model.Gift;
import com.fenralia.nets.request.ServiceExchangeGift;
import com.fenralia.nets.request.ServiceRewardTrackActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RedemptionJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        // Removes every observer from the shared HelperObservable instance, so triggers during a
        // test reach only screens opened in that test.
        HelperObservable.getInstance().deleteObservers();
        HelperPreference.setFirstSeeFlashDeal(app, false); // the flash deal tutorial was seen
    }

    @After
    public void tearDown() {
        TestSupport.endScreens();
        // Runs any tasks still queued on the main looper once the screens are ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // J26: logged out, the redeem login leads on; a NETS deal sends no card and the nearest outlet; the voucher holds Back, then the wallet with the red redeem marble.
    @Test
    public void netsDealLogsInRedeemsAndEndsInWallet() throws Exception {
        StartApp.perform("location:1.2841,103.8515");
        Activity detail = StartApp.launch(detail(1, Const.ITEM_TYPE.DEAL));
        StartApp.perform("click:btn_grab_it");
        ActivityRedeemDeal redeem = (ActivityRedeemDeal) StartApp.top();
        // Logged out, the redeem page opens on the login fragment. Logging in by email swaps in
        // FragmentRedeemDeal in the same activity.
        assertTrue(content(redeem) instanceof FragmentRedeemLogin);
        StartApp.perform("click:btn_login_email");
        StartApp.perform("type:et_email=demo@nets.test");
        StartApp.perform("type:et_password=password123");
        StartApp.perform("click:btn_login");
        assertTrue(content(redeem) instanceof FragmentRedeemDeal);
        // A NETS deal has no card row. Its redeem request carries outlet 101 for this location and
        // an empty string as the card digits.
        assertEquals(View.GONE, redeem.findViewById(R.id.tv_can_card).getVisibility());
        StartApp.perform("click:btn_redeem_now");
        JsonObject sent = last("redeems");
        assertEquals(101, sent.get("outlet_id").getAsInt());
        assertEquals("", sent.get("can_card_digit").getAsString());
        // The voucher shows the code the backend saved, the deal title and the user name returned
        // by the login.
        assertEquals(sent.get("redemption_code").getAsString(), text("redemption_code"));
        assertEquals("1-for-1 Kopi", text("deal_title"));
        assertEquals("Demo User", text("tv_user_name"));
        assertEquals(View.GONE, StartApp.find("tv_can_card_digit").getVisibility());
        // Back is pressed twice, once through StartApp and once directly. The page still does not
        // finish while the countdown shows under three minutes ("2:").
        StartApp.perform("back");
        redeem.onBackPressed();
        assertFalse(redeem.isFinishing());
        assertTrue(text("tv_countdown").startsWith("2:"));
        // Advancing the main looper three minutes runs the countdown past its end. That finishes
        // the redeem and detail screens and opens the wallet with "redeemed" set, where the
        // achievement shows the red marble drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Activity wallet = StartApp.follow();
        assertTrue(wallet instanceof ActivityMyWallet);
        assertTrue(redeem.isFinishing() && detail.isFinishing());
        assertTrue(wallet.getIntent().getBooleanExtra("redeemed", false));
        assertNotNull(shown(wallet, DialogFragmentAchievement.class));
        assertEquals("You earned 10 marbles for redeeming a deal!", text("message"));
        assertEquals(R.drawable.marble_red, shadowOf(((ImageView) StartApp.find("marble")).getDrawable()).getCreatedFromResId());
    }

    // J26/J32b: a card deal with no card asks for one (16 characters, help page); it becomes the default and its digits are sent.
    @Test
    public void cardDealRegistersCardAndSendsItsDigits() throws Exception {
        logIn();
        StartApp.perform("location:1.3331,103.7422");
        Activity redeem = redeemPage(4);
        // With no card on the backend, the deal-4 page opens on the register dialog. Its find
        // button shows the help dialog, which is closed again before typing.
        assertNotNull(shown(redeem, DialogFragmentRegisterCanCard.class));
        StartApp.perform("click:btn_find_can_card");
        assertNotNull(shown(redeem, DialogFragmentFindCanCard.class));
        StartApp.perform("click:btn_close");
        // 15 digits are refused with a toast and no card is created. 16 digits create the first
        // card, store "default_" plus its backend id as the default and label it "CAN 01 …
        // (Default)".
        StartApp.perform("type:et_can_card=123456781234567");
        StartApp.perform("click:btn_confirm_can");
        assertEquals("CAN number must be 16 characters in length", ShadowToast.getTextOfLatestToast());
        assertEquals(0, state("cards").size());
        StartApp.perform("type:et_can_card=1234567812345678");
        StartApp.perform("click:btn_confirm_can");
        assertEquals("default_" + last("cards").get("id").getAsInt(), HelperPreference.getDefaultCanCard(app));
        assertEquals("CAN 01: 1234567812345678 (Default)", ((TextView) redeem.findViewById(R.id.tv_can_card)).getText().toString());
        assertNotNull(shown(redeem, DialogFragmentAchievement.class));
        // Closes the achievement for the new card. The redeem request then carries the card's
        // digits and outlet 104, and the voucher shows the digits.
        StartApp.perform("click:btn_close");
        StartApp.perform("click:btn_redeem_now");
        assertEquals("1234567812345678", last("redeems").get("can_card_digit").getAsString());
        assertEquals(104, last("redeems").get("outlet_id").getAsInt());
        assertEquals("CAN: 1234567812345678", text("tv_can_card_digit"));
    }

    // J26/J32b: "go back" on the card page closes the screen; with no fix Redeem Now offers the settings and looks again on return.
    @Test
    public void goBackClosesAndNoFixOffersSettingsThenRetries() throws Exception {
        logIn();
        redeemPage(4);
        // On the deal-4 register dialog, go back closes the redeem screen and leaves the detail on
        // top. Back then closes the detail too.
        StartApp.perform("click:btn_go_back");
        assertTrue(StartApp.top() instanceof ActivityDetail);
        StartApp.perform("back");
        // No location has been set in this test yet, so Redeem Now shows DialogGPSRequest and
        // nothing is sent. OK then starts the location settings for a result.
        Activity redeem = redeemPage(1);
        StartApp.perform("click:btn_redeem_now");
        assertNotNull(shown(redeem, DialogGPSRequest.class));
        assertEquals(0, state("redeems").size());
        StartApp.perform("click:btn_ok");
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(redeem).getNextStartedActivityForResult().intent.getAction());
        // Setting a location and returning with back lets the next Redeem Now send outlet 102.
        StartApp.perform("location:1.3525,103.9447");
        StartApp.perform("back");
        StartApp.perform("click:btn_redeem_now");
        assertEquals(102, last("redeems").get("outlet_id").getAsInt());
    }

    // J26: a refusal shows the backend's lines for 5001, otherwise its message; "back" closes it and "later" the page.
    @Test
    public void refusalShowsLinesFor5001ElseMessage() throws Exception {
        logIn();
        StartApp.perform("location:1.2998,103.8553");
        // The first redeem of deal 5 succeeds and is recorded. Relaunching the same page from a
        // copy of its intent and redeeming again is refused.
        Intent page = redeemPage(5).getIntent();
        StartApp.perform("click:btn_redeem_now");
        assertEquals(1, state("redeems").size());
        StartApp.launch(new Intent(page));
        StartApp.perform("click:btn_redeem_now");
        // The refusal page shows each backend line after a newline and "- ", along with the deal
        // title and brand.
        assertEquals("\n- You have reached your redemption limit", text("error_text"));
        assertEquals("50% off Yoga Mat", text("deal_title"));
        assertEquals("FitLife Sports", text("brand_name"));
        StartApp.perform("click:btn_back");
        // Reuses the deal parcel with id 999, for which the backend has no deal, so the refusal
        // shows the plain message "Deal not found".
        Deal gone = page.getParcelableExtra("deal_detail");
        gone.setId(999);
        Activity third = StartApp.launch(new Intent(app, ActivityRedeemDeal.class).putExtra("deal_detail", gone));
        StartApp.perform("click:btn_redeem_now");
        assertEquals("Deal not found", text("error_text"));
        StartApp.perform("click:btn_back");
        // btn_later finishes the page. The backend still holds a single redeem, so neither refusal
        // was recorded.
        StartApp.perform("click:btn_later");
        assertTrue(third.isFinishing());
        assertEquals(1, state("redeems").size());
    }

    // J26: a card deal whose card list failed to load asks for a card on Redeem Now, sending nothing.
    @Test
    public void cardDealWithoutLoadedCardsAsksForOne() throws Exception {
        logIn();
        StartApp.perform("location:1.3331,103.7422");
        Intent page = redeemPage(4).getIntent();
        // With a stored default card and a token the backend rejects, the card list fails to load
        // and its error dialog is dismissed. Redeem Now then asks for a card instead of using the
        // stored default.
        HelperPreference.setDefaultCanCard(app, "default_7");
        HelperPreference.setAuthToken(app, "expired-token");
        Activity redeem = StartApp.launch(new Intent(page));
        StartApp.perform("click:button1"); // the card list's error
        StartApp.perform("click:btn_redeem_now");
        assertNotNull(shown(redeem, DialogFragmentRegisterCanCard.class));
        assertEquals(0, state("redeems").size());
    }

    // J26/J31: redeem pages opened without their deal or gift close, and a voucher without its data closes, instead of crashing.
    @Test
    public void redeemPagesWithoutTheirItemClose() throws Exception {
        logIn();
        // StartApp.launch gives null for both redeem screens when they are opened with no extras.
        assertNull(StartApp.launch(new Intent(app, ActivityRedeemDeal.class)));
        assertNull(StartApp.launch(new Intent(app, ActivityRedeemGift.class)));
        FragmentActivity detail = (FragmentActivity) StartApp.launch(detail(1, Const.ITEM_TYPE.DEAL));
        // The voucher dialog is shown with no arguments. After StartApp.follow() it is no longer
        // showing.
        new DialogFragmentVoucherRedemption().show(detail.getSupportFragmentManager(), "");
        StartApp.follow();
        assertNull(shown(detail, DialogFragmentVoucherRedemption.class));
    }

    // J26: the refusal page keeps its deal and lines across a rotation.
    @Test
    public void refusalSurvivesRotation() throws Exception {
        logIn();
        StartApp.perform("location:1.2998,103.8553");
        Intent page = redeemPage(5).getIntent();
        StartApp.perform("click:btn_redeem_now");
        StartApp.launch(new Intent(page));
        StartApp.perform("click:btn_redeem_now");
        // Recreates the top activity as a rotation would. After follow, the refusal text and title
        // are unchanged.
        StartApp.stack.get(StartApp.stack.size() - 1).recreate();
        StartApp.follow();
        assertEquals("\n- You have reached your redemption limit", text("error_text"));
        assertEquals("50% off Yoga Mat", text("deal_title"));
    }

    // J41: a reward redeems from its detail to the voucher, then the wallet's rewards page.
    @Test
    public void rewardRedeemsToWallet() throws Exception {
        logIn();
        StartApp.perform("location:1.2840,103.8514");
        // Two share_app tracking calls reach the backend before the Saver tab opens.
        track();
        // These preferences are set before the tab opens. The next step closes the surprise reward
        // that then appears.
        HelperPreference.setFirstLoginSavers(app, "1");
        HelperPreference.setTodayLaunch(app, false);
        HelperPreference.setCountGoodBye(app, 5);
        StartApp.launch(new Intent(app, ActivityTabSaver.class));
        StartApp.perform("click:btn_close"); // the surprise reward
        StartApp.perform("click:gift");
        // The first reward row opens its detail, and grab leads to ActivityRedeemReward. Redeeming
        // records a user reward whose code the voucher shows.
        StartApp.perform("row:rv_deals=0");
        StartApp.perform("click:btn_grab_it");
        assertTrue(StartApp.top() instanceof ActivityRedeemReward);
        StartApp.perform("click:btn_redeem_now");
        String code = last("user_rewards").get("redemption_code").getAsString();
        assertEquals(code, text("redemption_code"));
        assertEquals("Free Kopi", text("deal_title"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Activity wallet = StartApp.follow();
        // After three minutes, the wallet opens on item 1 of its pager.
        assertEquals(1, ((ViewPager) wallet.findViewById(R.id.mywallet_ViewPager)).getCurrentItem());
    }

    // J31: an exchanged gift redeems with its wallet entry's id; the wallet then opens on rewards and is handed the gift.
    @Test
    public void exchangedGiftRedeemsWithWalletEntryId() throws Exception {
        logIn();
        StartApp.perform("location:1.2840,103.8514");
        track();
        // Exchanges gift 301 on the backend. The wallet opened with tab 1 then lists it first.
        TestSupport.call(l -> new ServiceExchangeGift(app, l, 301, false));
        StartApp.launch(new Intent(app, ActivityMyWallet.class).putExtra("tab", 1));
        StartApp.perform("row:rv_deals=0");
        StartApp.perform("click:btn_grab_it");
        ActivityRedeemGift redeem = (ActivityRedeemGift) StartApp.top();
        // The redeem page's "id" extra matches the id of the newest user_rewards entry on the
        // backend.
        assertEquals(last("user_rewards").get("id").getAsInt(), redeem.getIntent().getIntExtra("id", -1));
        StartApp.perform("click:btn_redeem_now");
        assertEquals(last("user_rewards").get("redemption_code").getAsString(), text("redemption_code"));
        assertEquals("Kopi Lover Pack", text("deal_title"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Activity wallet = StartApp.follow();
        assertEquals(1, ((ViewPager) wallet.findViewById(R.id.mywallet_ViewPager)).getCurrentItem());
        // The wallet receives the redeemed gift as "gift_response", and reopening its row shows
        // REDEEMED on the button.
        assertEquals("Kopi Lover Pack", ((Gift) wallet.getIntent().getParcelableExtra("gift_response")).getName());
        StartApp.perform("row:rv_deals=0");
        assertTrue(text("btn_grab_it").contains("REDEEMED"));
    }

    // J32a: Settings cards: login, empty, length and count checks; add (achievement), default (local), edit and delete reload.
    @Test
    public void settingsCardsCheckAddDefaultEditDelete() throws Exception {
        Activity s = StartApp.launch(new Intent(app, ActivityTabSettings.class));
        // Logged out, adding is refused with the login toast before any digit check.
        add("1111222233334444", "Please log in to access this feature");
        logIn();
        // Checks run in order: empty field, length, then the backend's limit of three cards. The
        // fourth card is refused and nothing is stored.
        add("", "CAN Card can not be empty");
        add("123", "CAN card must have 16 digits in length");
        add("1111222233334444", "CAN Card 1111222233334444 created successfully");
        // The first card also brings an achievement, which is closed before the next add.
        assertEquals("You earned 10 marbles for registering a CAN card!", text("message"));
        StartApp.perform("click:btn_close");
        add("5555666677778888", "CAN Card 5555666677778888 created successfully");
        add("9999000011112222", "CAN Card 9999000011112222 created successfully");
        add("1234123412341234", "A user should have not more than 3 CanCards");
        assertEquals(3, state("cards").size());
        // The row action names a row and its button. Setting row 1's card as default stores
        // "default_" plus its id locally, and that card is then listed first as "CAN 01".
        StartApp.perform("row:can_card_container=1,can_card_btn_edit");
        StartApp.perform("click:set_as_default");
        assertEquals("default_" + state("cards").get(1).getAsJsonObject().get("id").getAsInt(), HelperPreference.getDefaultCanCard(app));
        assertEquals("CAN 01: 5555666677778888 (Default)", row(s, 0));
        // Editing row 2 rejects 3 digits with a toast. It then sends the 16 new digits and
        // relabels the row "CAN 03".
        StartApp.perform("row:can_card_container=2,can_card_btn_edit");
        StartApp.perform("click:edit_can");
        StartApp.perform("type:et_can_card_digit=123");
        StartApp.perform("click:btn_okie");
        assertEquals("CAN card must have 16 digits in length", ShadowToast.getTextOfLatestToast());
        StartApp.perform("type:et_can_card_digit=4444333322221111");
        StartApp.perform("click:btn_okie");
        assertEquals("4444333322221111", last("cards").get("digit").getAsString());
        assertEquals("CAN 03: 4444333322221111", row(s, 2));
        // Deleting row 0, the default card, leaves two cards, and the first remaining card,
        // 1111222233334444, shows as the default.
        StartApp.perform("row:can_card_container=0,can_card_btn_edit");
        StartApp.perform("click:delete_can");
        assertEquals(2, state("cards").size());
        assertEquals("CAN 01: 1111222233334444 (Default)", row(s, 0));
        assertEquals(2, ((ViewGroup) s.findViewById(R.id.can_card_container)).getChildCount());
    }

    /**
     * Writes the token and a user JSON straight to preferences, so screens see a logged-in user
     * without a login request. The name is what the voucher shows.
     */
    private void logIn() {
        HelperPreference.setAuthToken(app, "demo-token");
        HelperPreference.setUser(app, "{\"id\":1,\"name\":\"Demo User\"}");
    }

    /**
     * Passes the id as a String extra ("" + id turns 1 into "1"), together with the item type.
     */
    private Intent detail(int id, Const.ITEM_TYPE type) {
        return new Intent(app, ActivityDetail.class).putExtra("id", "" + id).putExtra(Const.ITEM_TYPE_CODE, type);
    }

    /**
     * Opens the deal's detail, taps grab and returns whichever screen is on top afterwards.
     */
    private Activity redeemPage(int dealId) throws Exception {
        StartApp.launch(detail(dealId, Const.ITEM_TYPE.DEAL));
        StartApp.perform("click:btn_grab_it");
        return StartApp.top();
    }

    /**
     * Types the digits into the Settings add field, taps add and compares the newest toast with
     * the expected text.
     */
    private void add(String digits, String toast) throws Exception {
        StartApp.perform("type:tv_can_card_digit=" + digits);
        StartApp.perform("click:iv_add_can");
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends two share_app activity tracks through TestSupport.call.
     */
    private void track() throws Exception {
        for (int i = 0; i < 2; i++) TestSupport.call(l -> new ServiceRewardTrackActivity(app, l, "share_app", false));
    }

    private static Fragment content(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    /**
     * Returns the first DialogFragment of the given type whose dialog exists and is showing, or
     * null. Dismissed ones are skipped.
     */
    private static DialogFragment shown(Activity a, Class<? extends DialogFragment> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                return (DialogFragment) f;
        }
        return null;
    }

    private static String text(String id) {
        return ((TextView) StartApp.find(id)).getText().toString();
    }

    /**
     * Text of can_card_digit in row i, where rows are the direct children of can_card_container.
     */
    private static String row(Activity a, int i) {
        return ((TextView) ((ViewGroup) a.findViewById(R.id.can_card_container)).getChildAt(i).findViewById(R.id.can_card_digit)).getText().toString();
    }

    private static JsonArray state(String list) throws Exception {
        return TestSupport.backendState().getAsJsonArray(list);
    }

    /**
     * Last entry of the named backend list. An empty list makes get(-1) throw
     * IndexOutOfBoundsException.
     */
    private static JsonObject last(String list) throws Exception {
        JsonArray a = state(list);
        return a.get(a.size() - 1).getAsJsonObject();
    }
}
