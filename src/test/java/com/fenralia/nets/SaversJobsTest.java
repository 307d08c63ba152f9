/*
 * Robolectric tests of the Savers area: the marble jar tab, the jar shelf, the gift catalogue and
 * its exchange, the rewards wallet, the bonus quests and the achievements. Each test sets state
 * through HelperPreference and through backend calls that TestSupport.call makes with the service
 * classes. It then launches screens through StartApp and drives them with string commands passed
 * to StartApp.perform. Assertions read views, shown fragments and dialogs, and
 * TestSupport.backendState. setUp clears the state and HelperObservable's observers; tearDown ends
 * the screens and restores StartApp.tilt, which the jar test changes.
 */
package com.fenralia.nets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenralia.nets.activity.ActivityAchievement;
import com.fenralia.nets.activity.ActivityDetail;
import com.fenralia.nets.activity.ActivityGiftList;
import com.fenralia.nets.activity.ActivityLogin;
import com.fenralia.nets.activity.ActivityMyJarShelf;
import com.fenralia.nets.activity.ActivityMyWallet;
import com.fenralia.nets.activity.ActivityTabBonus;
import com.fenralia.nets.activity.ActivityTabSaver;
import com.fenralia.nets.custom_view.MarbleJar;
import com.fenralia.nets.dialog_fragment.DialogFragmentAchievement;
import com.fenralia.nets.dialog_fragment.DialogFragmentExchangeGiftConfirmation;
import com.fenralia.nets.dialog_fragment.DialogFragmentSurpriseReward;
import com.fenralia.nets.dialog_fragment.DialogFragmentTutorialSaver;
import com.fenralia.nets.dialog_fragment.DialogGoodBye;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.fragment.FragmentReward;
import com.fenralia.nets.fragment.FragmentSaversLogin;
import com.fenralia.nets.fragment.FragmentSaversLogout;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.request.ServiceCreateARedeemDeal;
import com.fenralia.nets.request.ServiceCreateARedeemReward;
import com.fenralia.nets.request.ServiceExchangeGift;
import com.fenralia.nets.request.ServiceRewardTrackActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jbox2d.dynamics.Body;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaversJobsTest {

    /**
     * The application context, used for preferences, intents and resource strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        // HelperObservable is a singleton, so observers registered by earlier tests' screens would
        // still be attached without this call.
        HelperObservable.getInstance().deleteObservers();
    }

    @After
    public void tearDown() {
        // Screens are ended and the looper idled before the tilt goes back to upright gravity (0,
        // 9.8, 0), undoing the sideways tilts set in jarTakesInJarCountsFirstThenDifferences.
        TestSupport.endScreens();
        shadowOf(Looper.getMainLooper()).idle();
        StartApp.tilt = new float[]{0f, 9.8f, 0f};
    }

    // J27 logged out: the login page, swapped for the jar once the email login stores the user.
    @Test
    public void loggedOutSaversSwapsToJarAfterEmailLogin() throws Exception {
        // No token is stored, so the tab opens with the logged-out fragment.
        Activity a = savers();
        assertTrue(content(a) instanceof FragmentSaversLogout);
        StartApp.perform("click:btn_login_email");
        StartApp.perform("type:et_email=demo@nets.test");
        StartApp.perform("type:et_password=password123");
        StartApp.perform("click:btn_login");
        // The same activity instance now holds the logged-in fragment, so the swap happens in
        // place rather than by relaunch.
        assertTrue(content(a) instanceof FragmentSaversLogin);
    }

    // J27/J34/J36: farewell, tutorial, its tracking and popup, then the score fills the jar, where the marbles settle.
    @Test
    public void firstVisitTutorialTracksThenScoreFillsJar() throws Exception {
        // Only a token and user id 1 are set, with none of logIn's other preferences. That makes
        // this the first visit: one farewell, which the preference counts, and then the tutorial.
        HelperPreference.setAuthToken(app, "demo-token");
        HelperPreference.setUser(app, "{\"id\":1}");
        Activity a = savers();
        assertEquals(1, goodByes());
        assertEquals(1, HelperPreference.getCountGoodBye(app));
        assertNotNull(shown(a, DialogFragmentTutorialSaver.class));
        // Three next clicks move through the tutorial pages before done is clicked.
        for (int i = 0; i < 3; i++) StartApp.perform("click:btn_next");
        StartApp.perform("click:btn_done");
        // Finishing the tutorial clears the first-login flag for user "1" and adds 10 action
        // points to that user's backend score.
        assertFalse(HelperPreference.getFirstLoginSavers(app, "1"));
        assertEquals(10, score("action_points"));
        assertNotNull(shown(a, DialogFragmentAchievement.class));
        assertEquals("+10", ((TextView) StartApp.find("btn_point")).getText().toString());
        assertEquals(R.drawable.marble_yellow, shadowOf(((ImageView) StartApp.find("marble")).getDrawable()).getCreatedFromResId());
        StartApp.perform("click:btn_close");
        assertEquals("Total: 10 marbles", text(a, R.id.tv_count_have));
        assertEquals("10", text(a, R.id.tv_from_quest));
        assertEquals("0", text(a, R.id.tv_from_redeem));
        MarbleJar jar = a.findViewById(R.id.bouncingballview);
        // The jar holds one physics body per marble: 10 points give 10 balls.
        assertEquals(10, jar.getBalls().size());
        // After three seconds of simulated time, every ball has moved below y = -0.5 in the jar's
        // world.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (Body b : jar.getBalls()) assertTrue(b.getPosition().y < -0.5f);
    }

    // J27 rule: a new jar takes the score's in-jar counts, later scores on the same jar add only the change; a tilt rolls them.
    @Test
    public void jarTakesInJarCountsFirstThenDifferences() throws Exception {
        logIn();
        // Three tracked events give a jar of 5 marbles and one full jar. The static
        // Utils.currentUserNumberOfJars matches the text.
        track("share_app", "share_app", "open");
        Activity a = savers();
        MarbleJar jar = a.findViewById(R.id.bouncingballview);
        assertEquals(5, jar.getBalls().size());
        assertEquals("You have 1 full jars", text(a, R.id.tv_number_of_jars_text));
        assertEquals(1, Utils.currentUserNumberOfJars);
        // A tilt of x = 6 must bring the mean ball x below 0.5, and x = -6 must bring it above
        // 1.5. StartApp.accelerometer delivers StartApp.tilt, and three seconds of looper time let
        // the balls roll.
        for (float side : new float[]{6f, -6f}) {
            StartApp.tilt = new float[]{side, 8f, 0f};
            StartApp.accelerometer();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(side > 0 ? meanX(jar) < 0.5f : meanX(jar) > 1.5f);
        }
        track("share_deal");
        // Pausing and resuming the top activity makes it read the score again. The in-jar count
        // goes from 5 to 10, and the existing jar gains only the 5 new balls rather than being
        // rebuilt.
        StartApp.stack.get(StartApp.stack.size() - 1).pause().resume();
        StartApp.follow();
        assertEquals("Total: 30 marbles", text(a, R.id.tv_count_have));
        assertEquals(10, jar.getBalls().size());
    }

    // J27: a jar released at destroy still redraws; a jar reset on a lapsed login keeps no hidden balls in its world.
    @Test
    public void releasedJarRedrawsAndResetJarKeepsOnlyWalls() throws Exception {
        logIn();
        track("share_app", "share_app", "open");
        MarbleJar jar = savers().findViewById(R.id.bouncingballview);
        // The world is released and then drawn on a 300x300 bitmap, so drawing after release must
        // not fail. A new savers screen then gets a jar with 5 balls again.
        jar.releasePhysicsWorld();
        jar.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        jar = savers().findViewById(R.id.bouncingballview);
        assertEquals(5, jar.getBalls().size());
        // A blank token followed by a resume stands for a lapsed login. Afterwards the world holds
        // 6 bodies, none of them the 5 balls.
        HelperPreference.setAuthToken(app, "");
        StartApp.stack.get(StartApp.stack.size() - 1).pause().resume();
        int bodies = 0;
        for (Body b = jar.getPhysicsWorld().getBodyList(); b != null; b = b.getNext()) bodies++;
        assertEquals(6, bodies);
    }

    // J27: the farewell shows by itself at most five times; "more info" always shows it and keeps the count.
    @Test
    public void goodByeShowsFiveTimesThenOnlyOnMoreInfo() throws Exception {
        logIn();
        // A count of 4 allows one more automatic farewell, which raises the count to 5. The second
        // launch shows none, and "more info" shows one without raising the count past 5.
        HelperPreference.setCountGoodBye(app, 4);
        savers();
        assertEquals(1, goodByes());
        savers();
        assertEquals(1, goodByes());
        StartApp.perform("click:tv_more_info");
        assertEquals(2, goodByes());
        assertEquals(5, HelperPreference.getCountGoodBye(app));
    }

    // J35: a granted reward sets the badge and bubble and pops up; "go" opens that reward's detail.
    @Test
    public void surpriseRewardOpensRewardDetail() throws Exception {
        logIn();
        // Two share_app events grant a reward, which appears as badge count 1, a visible bubble
        // and the popup.
        track("share_app", "share_app");
        Activity a = savers();
        assertEquals("1", text(a, R.id.tv_rewards_count));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bubble).getVisibility());
        assertNotNull(shown(a, DialogFragmentSurpriseReward.class));
        StartApp.perform("click:btn_go_to_reward_detail");
        assertTrue(StartApp.top() instanceof ActivityDetail);
        // texts gathers every text on the detail screen, so contains checks whether the reward's
        // name appears anywhere on it.
        assertTrue(texts(StartApp.top()).contains("Free Kopi"));
        assertEquals("GRAB IT NOW", text(StartApp.top(), R.id.btn_grab_it));
    }

    // J33: NETS30 redemptions light the bar; its icon opens the dialog (full or not, card or not); "view" opens the deal.
    @Test
    public void nets30BarShowsCountAndOpensDialog() throws Exception {
        logIn();
        // One NETS30 redemption selects marble_30_n but not marble_30_e, and the info dialog shows
        // the regular title and the register button. After five redemptions and a default card of
        // "7", marble_30_0 is selected, the title becomes the congratulation string and the
        // register button is gone.
        redeemNets30(1);
        Activity a = savers();
        assertTrue(a.findViewById(R.id.marble_30_n).isSelected());
        assertFalse(a.findViewById(R.id.marble_30_e).isSelected());
        StartApp.perform("click:marble_30_information");
        assertEquals(app.getString(R.string.nets30_title), ((TextView) StartApp.find("title")).getText().toString());
        assertEquals(View.VISIBLE, StartApp.find("btn_register_can").getVisibility());
        StartApp.perform("click:btn_view_nets30");
        assertTrue(StartApp.top() instanceof ActivityDetail);
        assertTrue(texts(StartApp.top()).contains("NETS30 Free Kopi"));
        redeemNets30(5);
        HelperPreference.setDefaultCanCard(app, "7");
        Activity b = savers();
        assertTrue(b.findViewById(R.id.marble_30_0).isSelected());
        StartApp.perform("click:btn_close"); // the rewards the redemptions earned
        StartApp.perform("click:marble_30_information");
        assertEquals(app.getString(R.string.congrate), ((TextView) StartApp.find("title")).getText().toString());
        assertEquals(View.GONE, StartApp.find("btn_register_can").getVisibility());
    }

    // J28: the shelf shows the jar count and four jars a row, at least three rows; its button opens the gifts.
    @Test
    public void shelfShowsJarsInRowsOfFour() throws Exception {
        logIn();
        // Five jars in rows of four need only two rows, yet the adapter gives three, with the
        // unused slots hidden. Counting the visible jar images across the three rows gives exactly
        // 5.
        Activity shelf = StartApp.launch(new Intent(app, ActivityMyJarShelf.class).putExtra(ActivityMyJarShelf.NUMBER_OF_JAR, 5));
        assertEquals("5 jars available", text(shelf, R.id.title_number_available_jars));
        ListView rows = shelf.findViewById(R.id.lv_list_jar);
        assertEquals(3, rows.getAdapter().getCount());
        int jars = 0;
        for (int i = 0; i < 3; i++) {
            ViewGroup row = (ViewGroup) rows.getAdapter().getView(i, null, rows);
            for (int id : new int[]{R.id.iv_first_jar, R.id.iv_second_jar, R.id.iv_third_jar, R.id.iv_fourth_jar})
                if (row.findViewById(id).getVisibility() == View.VISIBLE) jars++;
        }
        assertEquals(5, jars);
        StartApp.perform("click:btn_exchange_jars");
        assertTrue(StartApp.top() instanceof ActivityGiftList);
    }

    // J29: the catalogue lists the gifts with their price; a tap opens the gift detail, whose OK closes the list with OK.
    @Test
    public void giftListOpensDetailForResult() throws Exception {
        logIn();
        Activity list = StartApp.launch(new Intent(app, ActivityGiftList.class));
        // Four gifts are listed. Row 2 carries the id "303" and costs 3 jars.
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.rv_gifts)).getAdapter().getItemCount());
        assertTrue(texts(list).contains("Sushi Dinner for Two"));
        assertTrue(texts(list).contains("3 marble jars"));
        StartApp.perform("row:rv_gifts=2");
        Activity detail = StartApp.top();
        assertEquals("303", detail.getIntent().getStringExtra("id_gift"));
        assertEquals("Exchange for 3 jars", text(detail, R.id.btn_grab_it));
        // Finishing the detail with RESULT_OK returns to the list, which then finishes itself with
        // the same code.
        detail.setResult(Activity.RESULT_OK);
        detail.finish();
        StartApp.follow();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    // J27→J30→J39: savers → shelf → gifts → detail; too few jars is refused, enough jars exchange and land on the rewards page.
    @Test
    public void exchangeChainFromSaversEndsOnRewardsPage() throws Exception {
        logIn();
        // Two share_app events leave one jar, and close dismisses the reward popup they trigger.
        track("share_app", "share_app");
        savers();
        StartApp.perform("click:btn_close");
        StartApp.perform("click:btn_view_all_jars");
        assertEquals("1 jar available", text(StartApp.top(), R.id.title_number_available_jars));
        StartApp.perform("click:btn_exchange_jars");
        // Row 1 costs more jars than the user has, so grab shows the sufficient_jar toast and no
        // confirmation dialog.
        StartApp.perform("row:rv_gifts=1");
        StartApp.perform("click:btn_grab_it");
        assertEquals(app.getString(R.string.sufficient_jar), ShadowToast.getTextOfLatestToast());
        assertNull(shown(StartApp.top(), DialogFragmentExchangeGiftConfirmation.class));
        StartApp.perform("back");
        StartApp.perform("row:rv_gifts=0");
        assertEquals("Exchange for 1 jar", text(StartApp.top(), R.id.btn_grab_it));
        // Row 0 costs one jar. Grab opens the confirmation, and the two OK clicks lead to the
        // wallet. The backend jar count drops to 0, and gift 301 is at index 1 of user_rewards,
        // after the reward granted by the tracking.
        StartApp.perform("click:btn_grab_it");
        StartApp.perform("click:btn_ok");
        StartApp.perform("click:btn_ok");
        assertTrue(StartApp.top() instanceof ActivityMyWallet);
        assertEquals(0, score("jars"));
        assertEquals(301, userRewards().get(1).get("gift_id").getAsInt());
        assertTrue(texts(StartApp.top()).contains("Kopi Lover Pack"));
    }

    // J39/J40/J30: the rewards page covers redeemed items; a reward opens with its code REDEEMED, an unredeemed gift as exchanged.
    @Test
    public void rewardsPageMarksRedeemedAndOpensMatchingDetail() throws Exception {
        logIn();
        track("share_app", "share_app");
        savers();
        // Gift 301 is exchanged, the first user reward is redeemed at fixed coordinates, and its
        // redemption code is read back from the backend. The wallet opens on tab 1, where row 0 is
        // covered as redeemed and row 1 is not.
        TestSupport.call(l -> new ServiceExchangeGift(app, l, 301, false));
        int rewardId = userRewards().get(0).get("id").getAsInt();
        // rewardId is kept in a local variable that is never reassigned, so the lambda can capture
        // it.
        TestSupport.call(l -> new ServiceCreateARedeemReward(app, l, rewardId, 1.284, 103.851, false));
        String code = userRewards().get(0).get("redemption_code").getAsString();
        Activity wallet = StartApp.launch(new Intent(app, ActivityMyWallet.class).putExtra("tab", 1));
        RecyclerView rv = wallet.findViewById(R.id.rv_deals);
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.redeem_cover).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.redeem_cover).getVisibility());
        StartApp.perform("row:rv_deals=0");
        TextView grab = StartApp.top().findViewById(R.id.btn_grab_it);
        assertTrue(grab.getText().toString().contains(code));
        assertTrue(grab.getText().toString().contains("REDEEMED"));
        assertFalse(grab.isEnabled());
        StartApp.perform("back");
        StartApp.perform("row:rv_deals=1");
        assertEquals(Const.ITEM_TYPE.GIFT, StartApp.top().getIntent().getSerializableExtra(Const.ITEM_TYPE_CODE));
        assertEquals("GRAB IT NOW", text(StartApp.top(), R.id.btn_grab_it));
    }

    // J37: the quest list for everyone; logged out, a login prompt that opens the login screen and hides after login.
    @Test
    public void bonusListsQuestsAndPromptsLoginWhenLoggedOut() throws Exception {
        Activity bonus = StartApp.launch(new Intent(app, ActivityTabBonus.class));
        // Seven quests are listed with no user logged in.
        assertEquals(7, ((RecyclerView) bonus.findViewById(R.id.rv_achievements)).getAdapter().getItemCount());
        assertTrue(texts(bonus).contains("Open the app every day"));
        assertEquals(View.VISIBLE, bonus.findViewById(R.id.bonus_header_container).getVisibility());
        StartApp.perform("click:btn_login");
        assertTrue(StartApp.top() instanceof ActivityLogin);
        // The token is set while the login screen is on top. Going back then hides the header, so
        // the bonus screen checks the login again when it returns to the front.
        HelperPreference.setAuthToken(app, "demo-token");
        StartApp.perform("back");
        assertEquals(View.GONE, bonus.findViewById(R.id.bonus_header_container).getVisibility());
    }

    // J38: the Savers right icon needs a login, then lists the user's achievements with date and points.
    @Test
    public void myAchievementsNeedLoginThenListEarnedOnes() throws Exception {
        // Without logIn, the right icon only shows the please_login toast and the same screen
        // stays on top.
        Activity a = savers();
        StartApp.perform("click:iv_right_icon");
        assertEquals(app.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        assertTrue(StartApp.top() == a);
        logIn();
        // complete_tutorial earns one 10-marble achievement. Its created_at from the backend must
        // appear unchanged among the screen's texts.
        track("complete_tutorial");
        StartApp.perform("click:iv_right_icon");
        assertTrue(StartApp.top() instanceof ActivityAchievement);
        List<String> texts = texts(StartApp.top());
        assertTrue(texts.contains("You earned 10 marbles for completing the tutorial!"));
        assertTrue(texts.contains("+ 10"));
        assertTrue(texts.contains(TestSupport.backendState().getAsJsonArray("user_achievements").get(0).getAsJsonObject().get("created_at").getAsString()));
    }

    // J35/J37/J39: reopened savers, bonus and rewards screens build their own reward popup and pages, not the closed ones'.
    @Test
    public void reopenedScreensDoNotReuseClosedScreensFragments() throws Exception {
        logIn();
        List<Fragment> closed = new ArrayList<>();
        // Each round tracks a new reward and then collects the savers popup, the bonus content
        // fragment and the wallet's reward fragment, before ending the screens. In round 1, each
        // fragment must differ from round 0's at the same index; in round 0 the list of closed
        // fragments is empty, so nothing is compared.
        for (int round = 0; round < 2; round++) {
            track("share_app", "share_app");
            List<Fragment> open = new ArrayList<>();
            open.add(shown(savers(), DialogFragmentSurpriseReward.class));
            open.add(content(StartApp.launch(new Intent(app, ActivityTabBonus.class))));
            open.add(shown(StartApp.launch(new Intent(app, ActivityMyWallet.class)), FragmentReward.class));
            TestSupport.endScreens();
            for (int i = 0; i < closed.size(); i++) assertNotSame(closed.get(i), open.get(i));
            closed = open;
        }
    }

    /** The seeded user's session with the Savers tutorial, today's launch tracking and the farewells behind it. */
    private void logIn() {
        HelperPreference.setAuthToken(app, "demo-token");
        HelperPreference.setUser(app, "{\"id\":1}");
        HelperPreference.setFirstLoginSavers(app, "1");
        HelperPreference.setTodayLaunch(app, false);
        HelperPreference.setCountGoodBye(app, 5);
    }

    /**
     * Each call launches a new ActivityTabSaver; several tests open the tab more than once.
     */
    private Activity savers() throws Exception {
        return StartApp.launch(new Intent(app, ActivityTabSaver.class));
    }

    /**
     * Each type becomes one ServiceRewardTrackActivity call, made in order. Repeats such as two
     * share_app events are allowed.
     */
    private void track(String... types) throws Exception {
        for (String type : types) TestSupport.call(l -> new ServiceRewardTrackActivity(app, l, type, true));
    }

    /**
     * Each pass is one redemption of deal 101, with the same arguments every time.
     */
    private void redeemNets30(int times) throws Exception {
        for (int i = 0; i < times; i++) TestSupport.call(l -> new ServiceCreateARedeemDeal(app, l, 101, 11, "", 1.284, 103.851, false));
    }

    /**
     * Reads one field of user "1"'s score in the backend state; a missing scores object or user
     * entry makes this throw.
     */
    private int score(String key) throws Exception {
        return TestSupport.backendState().getAsJsonObject("scores").getAsJsonObject("1").get(key).getAsInt();
    }

    /**
     * Copies user_rewards into a list so tests can index it in backend order.
     */
    private List<JsonObject> userRewards() throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : TestSupport.backendState().getAsJsonArray("user_rewards")) out.add(e.getAsJsonObject());
        return out;
    }

    /**
     * Returns the fragment in R.id.content_fragment; the cast requires a FragmentActivity.
     */
    private static Fragment content(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    /**
     * Returns the first fragment of the given type, or null when there is none, so tests can
     * assert both presence and absence.
     */
    private static <T extends Fragment> T shown(Activity a, Class<T> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /**
     * getShownDialogs keeps every dialog shown during the test, including dismissed ones, so this
     * count never goes down.
     */
    private static long goodByes() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogGoodBye).count();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * StartApp.texts walks the decor view and adds its texts to out.
     */
    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        StartApp.texts(a.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * The average x of the ball bodies. An empty jar gives 0/0, which is NaN, and that fails both
     * comparisons in the tilt test.
     */
    private static float meanX(MarbleJar jar) {
        float sum = 0;
        for (Body b : jar.getBalls()) sum += b.getPosition().x;
        return sum / jar.getBalls().size();
    }
}
