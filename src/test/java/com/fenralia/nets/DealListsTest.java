/*
 * Robolectric tests drive the deals tab, its brand filter, the Settings followed brands and search
 * through StartApp actions such as "click:" and "row:", then check views, toasts, dialogs and
 * backend state. Most tests start from deals(), which waits for the six-page pager, and they read
 * pages through pages(). Server traffic is measured with requests(), so assertions compare a count
 * taken before a step with the count after it. TestSupport.fresh() runs before each test and
 * TestSupport.endScreens() after it. followedBrandsUnfollowOnTap also calls tearDown() itself, to
 * end its first screen partway through.
 */
package com.fenralia.nets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fenralia.nets.activity.ActivitySearch;
import com.fenralia.nets.activity.ActivityTabDeals;
import com.fenralia.nets.activity.ActivityTabSettings;
import com.fenralia.nets.adapter.AdapterAllDeal;
import com.fenralia.nets.adapter.AdapterDealSelection;
import com.fenralia.nets.fragment.FragmentAllDeals;
import com.fenralia.nets.fragment.FragmentDealList;
import com.fenralia.nets.fragment.FragmentDealsBasic;
import com.fenralia.nets.fragment.FragmentFilterDealsByBrand;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.Deal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DealListsTest {

    /**
     * Application context used to build launch intents and to write preferences before screens
     * open.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
    }

    @After
    public void tearDown() {
        TestSupport.endScreens();
    }

    /**
     * Launches the deals tab and blocks until the pager has an adapter holding exactly six pages.
     * The null check covers the time before the adapter is set. If idleUntil gives false, the
     * assertion fails instead of returning a half-built screen.
     */
    private Activity deals() throws Exception {
        Activity a = StartApp.launch(new Intent(app, ActivityTabDeals.class));
        assertTrue(TestSupport.idleUntil(() -> pages(a) != null && pages(a).getCount() == 6));
        return a;
    }

    /**
     * Reads the adapter from the pager on every call, so after a filter reload or a rebuilt view
     * it returns the current adapter rather than an earlier one. It is null until an adapter is
     * set.
     */
    private static AdapterDealSelection pages(Activity a) {
        return (AdapterDealSelection) ((ViewPager) a.findViewById(R.id.view_pager_deals)).getAdapter();
    }

    /**
     * Finds the TextView with the given id under root and returns its text as a String. It fails
     * if the id is absent.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Collects the texts under v into a new list through StartApp.texts. Tests compare that list
     * in order against expected labels.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        StartApp.texts(v, out);
        return out;
    }

    /** Requests sent so far: each shows its own progress dialog. */
    private static long requests() {
        // getShownDialogs keeps dismissed dialogs as well, so within a test this count only grows.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    /**
     * Calls the layout's refresh listener directly, reading it from SwipeRefreshLayout's private
     * mListener field by reflection, so a refresh runs without a simulated drag. A missing field
     * makes getDeclaredField throw NoSuchFieldException, and an unset listener makes the call
     * throw NullPointerException.
     */
    private static void pull(View swipe) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    /**
     * The page's view must already exist, because getView() is null for a page not yet created.
     */
    private static RecyclerView list(FragmentDealsBasic page) {
        return page.getView().findViewById(R.id.rv_deals);
    }

    /**
     * Scrolls to the last adapter position (a count of 20 gives position 19), then runs
     * StartApp.follow() so the end-of-list handling can react before the caller reads the count.
     */
    private static void toEnd(RecyclerView rv) throws Exception {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        StartApp.follow();
    }

    // J14: one page per server filter; the label opens the list, a pick jumps the pager, the switch toggles every page.
    @Test
    public void filterListBecomesPagesAndPickJumps() throws Exception {
        // Page order is fixed: All Deals at 0, four FragmentDealList pages at 1 to 4 and the brand
        // filter at 5, matching the six labels checked below.
        Activity a = deals();
        AdapterDealSelection p = pages(a);
        assertTrue(p.getItem(0) instanceof FragmentAllDeals);
        for (int i = 1; i < 5; i++) assertTrue(p.getItem(i) instanceof FragmentDealList);
        assertTrue(p.getItem(5) instanceof FragmentFilterDealsByBrand);
        assertEquals("All Deals", text(a.getWindow().getDecorView(), R.id.tv_select_mode));
        // Tapping the label opens the filter list, whose rows carry the page labels in pager
        // order.
        StartApp.perform("click:tv_select_mode");
        assertEquals(Arrays.asList("All Deals", "NETS Deals", "NETS FlashPay Deals", "Followed Brands", "Ending Soon", "Filter by Brands"),
                texts(StartApp.find("ln_filter_container")));
        // Row 4 is the fifth label, "Ending Soon", so the pager moves to item 4 and the label
        // follows it.
        StartApp.perform("row:ln_filter_container=4");
        assertEquals(4, ((ViewPager) a.findViewById(R.id.view_pager_deals)).getCurrentItem());
        assertEquals("Ending Soon", text(a.getWindow().getDecorView(), R.id.tv_select_mode));
        // One switch tap sets isShowingListView on all six pages, not only the shown one, and the
        // All Deals grid drops to one column.
        StartApp.perform("click:bt_switch_layout");
        for (int i = 0; i < 6; i++) assertTrue(((FragmentDealsBasic) p.getItem(i)).isShowingListView);
        assertEquals(1, ((GridView) ((FragmentAllDeals) p.getItem(0)).getView().findViewById(R.id.ln_container)
                .findViewById(R.id.grid_bookmark)).getNumColumns());
    }

    // J15: flash deals in a one-column grid, the rest in two; the bottom loads page 2 and stops at -1; refresh and follow/login reload.
    @Test
    public void allDealsSplitPageAndReload() throws Exception {
        Activity a = deals();
        View page = ((FragmentAllDeals) pages(a).getItem(0)).getView();
        ViewGroup grids = page.findViewById(R.id.ln_container);
        // The All Deals page holds two grids inside ln_container: child 0 holds flash deals and
        // child 1 holds the rest.
        GridView flash = grids.getChildAt(0).findViewById(R.id.grid_bookmark), other = grids.getChildAt(1).findViewById(R.id.grid_bookmark);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(flash.getNumColumns(), other.getNumColumns()));
        // The first load gives 6 flash deals and 14 others, 20 in all, the same size as a filtered
        // list's first page.
        assertEquals(6, flash.getAdapter().getCount());
        assertEquals(14, other.getAdapter().getCount());
        for (int i = 0; i < 6; i++) assertTrue(((Deal) flash.getAdapter().getItem(i)).isFlashDeal());
        View scroll = page.findViewById(R.id.scroll_view);
        // A y of 1 << 20 (1,048,576 px) lies past the content, so the scroll ends at the bottom.
        // That asks for page 2, which adds one deal and takes the second grid from 14 to 15.
        scroll.scrollTo(0, 1 << 20);
        // Marks the time of the first bottom hit so the wait below is measured from it.
        long hit = System.currentTimeMillis();
        assertTrue(TestSupport.idleUntil(() -> ((AdapterAllDeal) other.getAdapter()).getCount() == 15));
        // Sleeps whatever is left of 3100 ms since the first bottom hit. If loading took 400 ms it
        // sleeps 2700 ms, and Math.max keeps the sleep from going negative.
        Thread.sleep(Math.max(0, 3100 - (System.currentTimeMillis() - hit)));
        long sent = requests();
        // Scrolling up and back down reaches the bottom again. With no further page, no request
        // may be sent.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 1 << 20);
        assertEquals(sent, requests());
        // A pull refresh reloads from page 1 and drops the page-2 deal, so the count returns to
        // 14.
        pull(page.findViewById(R.id.swipe_container_deals));
        assertTrue(TestSupport.idleUntil(() -> other.getAdapter().getCount() == 14));
        // Each observer trigger sends one reload. The bookmark change adds one request, and the
        // follow and auth changes add one each, giving sent + 3 after all three.
        HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.BOOKMARK_CHANGES);
        assertEquals(sent + 1, requests());
        HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.FOLLOW_CHANGES);
        HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.AUTH_CHANGES);
        assertEquals(sent + 3, requests());
    }

    // J16: a filter's path and params reach the server and only auth filters send the token; lists page by 20.
    @Test
    public void filteredListsSendTheirFilterAndPage() throws Exception {
        // With this token, filters that send the token are refused, while filters that send none
        // still load.
        HelperPreference.setAuthToken(app, "no-such-token");
        Activity a = deals();
        StartApp.perform("click:button1"); // OK on the backend's refusal of the token
        StartApp.perform("click:tv_select_mode");
        // Row 1 opens NETS Deals, which still loads 19 deals with the rejected token set.
        StartApp.perform("row:ln_filter_container=1");
        RecyclerView nets = list((FragmentDealsBasic) pages(a).getItem(1));
        assertTrue(TestSupport.idleUntil(() -> nets.getAdapter().getItemCount() == 19));
        StartApp.perform("click:tv_select_mode");
        StartApp.perform("row:ln_filter_container=4");
        RecyclerView ending = list((FragmentDealsBasic) pages(a).getItem(4));
        // Ending Soon's first page is full at 20. Reaching its end adds one deal (21), and a
        // second trip to the end sends nothing more.
        assertTrue(TestSupport.idleUntil(() -> ending.getAdapter().getItemCount() == 20));
        assertEquals("50% off Yoga Mat", text(ending.getChildAt(0), R.id.deal_title));
        toEnd(ending);
        assertTrue(TestSupport.idleUntil(() -> ending.getAdapter().getItemCount() == 21));
        long sent = requests();
        toEnd(ending);
        assertEquals(sent, requests());
        StartApp.perform("click:tv_select_mode");
        // Followed Brands sends the token, so the rejected token comes back as an "Invalid access
        // token" error dialog and the page shows its empty text.
        StartApp.perform("row:ln_filter_container=3");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("Error", "Invalid access token")));
        assertEquals(View.VISIBLE, pages(a).getItem(3).getView().findViewById(R.id.tv_emtpy).getVisibility());

        // After an accepted token is set and brand 2 is followed directly on the backend, the
        // followed page lists 4 deals, each showing the Sushi Go brand.
        HelperPreference.setAuthToken(app, "demo-token");
        TestSupport.admin("POST", "api/v1/brands/2/follow?access_token=demo-token");
        HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.FOLLOW_CHANGES);
        StartApp.stack.get(0).pause().resume();
        RecyclerView followed = list((FragmentDealsBasic) pages(a).getItem(3));
        assertTrue(TestSupport.idleUntil(() -> followed.getAdapter().getItemCount() == 4));
        for (int i = 0; i < followed.getChildCount(); i++) assertEquals("Sushi Go", text(followed.getChildAt(i), R.id.deal_brand));
    }

    // J17: brands are picked with the button or, on back, through the confirm; none picked is refused.
    @Test
    public void brandFilterAppliesPicks() throws Exception {
        Activity a = deals();
        StartApp.perform("click:tv_select_mode");
        StartApp.perform("row:ln_filter_container=5");
        // The brand dialog lists the five brands in order, followed by the apply button, read from
        // the dialog's root view.
        assertEquals(Arrays.asList("Kopi Corner", "Sushi Go", "FitLife Sports", "BookNook", "Glow Beauty", "Apply filter"),
                texts(StartApp.find("rv_brands").getRootView()));
        // Applying with no brand picked gives a toast. Back then closes the dialog, and the pager
        // stays on page 0.
        StartApp.perform("click:btn_apply_filter");
        assertEquals("Can not get any brand to search", ShadowToast.getTextOfLatestToast());
        StartApp.perform("back");
        assertEquals(0, ((ViewPager) a.findViewById(R.id.view_pager_deals)).getCurrentItem());
        StartApp.perform("click:tv_select_mode");
        StartApp.perform("row:ln_filter_container=5");
        // Rows 0 and 2 pick Kopi Corner and FitLife Sports. Applying moves to page 5, joins their
        // names with ", " in tv_brand_list and lists 9 deals, each from one of the two brands.
        StartApp.perform("row:rv_brands=0");
        StartApp.perform("row:rv_brands=2");
        StartApp.perform("click:btn_apply_filter");
        View page = pages(a).getItem(5).getView();
        assertEquals("Filter by Brands", text(a.getWindow().getDecorView(), R.id.tv_select_mode));
        assertEquals("Kopi Corner, FitLife Sports", text(page, R.id.tv_brand_list));
        RecyclerView rv = page.findViewById(R.id.rv_deals);
        assertEquals(9, rv.getAdapter().getItemCount());
        for (int i = 0; i < rv.getChildCount(); i++)
            assertTrue(Arrays.asList("Kopi Corner", "FitLife Sports").contains(text(rv.getChildAt(i), R.id.deal_brand)));
        // Editing adds row 3 (BookNook). Leaving with back asks for a confirm, and btn_ok applies
        // all three brands, reloading to 13 deals.
        StartApp.perform("click:tv_edit");
        StartApp.perform("row:rv_brands=3");
        StartApp.perform("back");
        StartApp.perform("click:btn_ok");
        assertEquals("Kopi Corner, FitLife Sports, BookNook", text(page, R.id.tv_brand_list));
        assertTrue(TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 13));
        // Picking row 4 and pressing back leaves the brand list open behind the confirm.
        // btn_cancel discards the pick, keeps the three names and closes the list.
        StartApp.perform("click:tv_edit");
        StartApp.perform("row:rv_brands=4");
        StartApp.perform("back");
        assertTrue(brandListShown());
        StartApp.perform("click:btn_cancel");
        assertEquals("Kopi Corner, FitLife Sports, BookNook", text(page, R.id.tv_brand_list));
        assertFalse(brandListShown());
    }

    /**
     * True while any shown dialog containing rv_brands is still showing. Dismissed brand dialogs
     * stay in the shown list but fail isShowing.
     */
    private static boolean brandListShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.rv_brands) != null);
    }

    // J18: logged in, the Settings tab shows the followed brands; a tap unfollows on the server; logged out, none.
    @Test
    public void followedBrandsUnfollowOnTap() throws Exception {
        Activity out = StartApp.launch(new Intent(app, ActivityTabSettings.class));
        // Logged out, the followed-brand container has no children.
        assertEquals(0, ((ViewGroup) out.findViewById(R.id.ln_list_followed_brand)).getChildCount());
        // Ends the logged-out screen before logging in, so the next launch builds a new Settings
        // screen.
        tearDown();
        HelperPreference.setAuthToken(app, "demo-token");
        // The user id 1 written here is the key under which the backend's "follows" state is read
        // below.
        HelperPreference.setUser(app, "{\"id\":1}");
        TestSupport.admin("POST", "api/v1/brands/1/follow?access_token=demo-token");
        TestSupport.admin("POST", "api/v1/brands/2/follow?access_token=demo-token");
        Activity a = StartApp.launch(new Intent(app, ActivityTabSettings.class));
        GridView grid = a.findViewById(R.id.brand_grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the first grid item unfollows brand 1. The backend's follow list for user 1
        // becomes [2], and the grid drops to one brand.
        StartApp.perform("row:brand_grid_view=0");
        assertEquals("[2]", TestSupport.backendState().getAsJsonObject("follows").get("1").toString());
        assertEquals(1, grid.getAdapter().getCount());
    }

    // J22: empty and one-letter keys are refused; a key lists its deals and refreshes; no match shows the empty text.
    @Test
    public void searchListsMatchesAndRefusesShortKeys() throws Exception {
        Activity a = StartApp.launch(new Intent(app, ActivitySearch.class));
        RecyclerView rv = a.findViewById(R.id.rv_deals);
        // An IME action on an empty field is refused with a toast, and a one-letter key gets a
        // different toast. Neither sends a request, so the count stays 0.
        StartApp.perform("ime:et_search");
        assertEquals("Invalid search string", ShadowToast.getTextOfLatestToast());
        StartApp.perform("type:et_search=k");
        StartApp.perform("ime:et_search");
        assertEquals("Search key must have at least 2 characters", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests());
        // "kopi" finds 5 deals. A pull refresh repeats the same key as the second request, and the
        // list keeps its 5 deals.
        StartApp.perform("type:et_search=kopi");
        StartApp.perform("ime:et_search");
        assertEquals(5, rv.getAdapter().getItemCount());
        pull(a.findViewById(R.id.swipe_container_deals));
        StartApp.follow();
        assertEquals(2, requests());
        assertEquals(5, rv.getAdapter().getItemCount());
        // A key with no match empties the list and shows tv_emtpy.
        StartApp.perform("type:et_search=zzz");
        StartApp.perform("ime:et_search");
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_emtpy).getVisibility());
    }

    /**
     * Detaches and then re-attaches the fragment, each with commitNow so the change is done before
     * returning. The same instance loses its view and builds a new one.
     */
    private static void rebuildView(Activity a, Fragment f) {
        FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
    }

    // J14: a filter reload due on resume puts new pages in the pager, and the shown one loads its deals.
    @Test
    public void filterReloadShowsNewPages() throws Exception {
        Activity a = deals();
        StartApp.perform("click:tv_select_mode");
        StartApp.perform("row:ln_filter_container=1");
        // Keeps the current page-1 fragment so the test can check below that the reload replaced
        // it.
        Fragment old = pages(a).getItem(1);
        // commit() writes synchronously, so the zero time is stored before the resume reads it. A
        // stored time of zero makes the filter reload due.
        app.getSharedPreferences("net_savers_data", Context.MODE_PRIVATE).edit().putLong("net_reload_filter_time", 0).commit();
        StartApp.stack.get(0).pause().resume();
        StartApp.follow();
        AdapterDealSelection p = pages(a);
        // The pager holds a new instance at page 1, all six pages are added, and the shown NETS
        // Deals page loads its 19 deals.
        assertNotSame(old, p.getItem(1));
        for (int i = 0; i < 6; i++) assertTrue(p.getItem(i).isAdded());
        RecyclerView nets = list((FragmentDealsBasic) p.getItem(1));
        assertTrue(TestSupport.idleUntil(() -> nets.getAdapter().getItemCount() == 19));
    }

    // J14/J15: rebuilt views load the filters again and All Deals still reloads on a follow change.
    @Test
    public void rebuiltViewsLoadAndReload() throws Exception {
        Activity a = deals();
        // After the All Deals view is rebuilt, one follow change must send exactly one request
        // (sent + 1).
        rebuildView(a, pages(a).getItem(0));
        StartApp.follow();
        long sent = requests();
        HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.FOLLOW_CHANGES);
        assertEquals(sent + 1, requests());
        StartApp.follow();
        // Rebuilding content_fragment recreates the pager. The wait for six pages shows the
        // filters were loaded again, and the brand row still opens its dialog.
        rebuildView(a, ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_fragment));
        assertTrue(TestSupport.idleUntil(() -> pages(a) != null && pages(a).getCount() == 6));
        StartApp.perform("click:tv_select_mode");
        StartApp.perform("row:ln_filter_container=5");
        assertTrue(brandListShown());
    }

    // J15/J16: in list layout a list's end loads the next page; bottom hits while a page is out ask for it once.
    @Test
    public void pagesLoadOnceInListLayout() throws Exception {
        Activity a = deals();
        View page = ((FragmentAllDeals) pages(a).getItem(0)).getView();
        GridView other = ((ViewGroup) page.findViewById(R.id.ln_container)).getChildAt(1).findViewById(R.id.grid_bookmark);
        View scroll = page.findViewById(R.id.scroll_view);
        // Two bottom hits come 3100 ms apart, with a scroll to the top between them. Once
        // TestSupport.pending() reaches zero, only one page has been added (15).
        scroll.scrollTo(0, 1 << 20);
        Thread.sleep(3100);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 1 << 20);
        assertTrue(TestSupport.idleUntil(() -> TestSupport.pending() == 0));
        assertEquals(15, other.getAdapter().getCount());
        // In list layout, Ending Soon reaches its end through the RecyclerView and still adds page
        // 2, taking the list from 20 to 21.
        StartApp.perform("click:bt_switch_layout");
        StartApp.perform("click:tv_select_mode");
        StartApp.perform("row:ln_filter_container=4");
        RecyclerView ending = list((FragmentDealsBasic) pages(a).getItem(4));
        assertTrue(TestSupport.idleUntil(() -> ending.getAdapter().getItemCount() == 20));
        toEnd(ending);
        assertTrue(TestSupport.idleUntil(() -> ending.getAdapter().getItemCount() == 21));
    }
}
