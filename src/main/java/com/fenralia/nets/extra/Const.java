/*
 * Holds the app's shared constants: endpoint addresses built once from a host and an API prefix,
 * keys and codes that two screens must agree on, date patterns for Utils.milliSecsToDate, and a
 * lookup from payment option text to its logo. All values are fixed when the class first loads, so
 * a later change to the port property never reaches them.
 */
package com.fenralia.nets.extra;

import com.fenralia.nets.R;

import java.util.HashMap;
import java.util.Map;

public class Const {

    // The backend address is a setting: system property nets.port, default 8089.
    public static final String HOST = "http://localhost:" + Integer.getInteger("nets.port", 8089) + "/";
    /**
     * Every SERVICE_ address below is this prefix plus a path, so changing HOST or this prefix
     * moves all of them together.
     */
    private static final String API = HOST + "api/v1/";

    public static final String SERVICE_LOGIN = API + "oauth/token";
    public static final String SERVICE_REGISTER = API + "users";
    public static final String SERVICE_RESET_PASSWORD = API + "users/password/reset";
    public static final String SERVICE_RESEND_EMAIL = API + "users/confirmation/resend";
    public static final String SERVICE_GET_USER_PROFILE = API + "users/me";
    public static final String SERVICE_UPDATE_PASSWORD = API + "users/password";
    public static final String SERVICE_LOG_OUT = API + "users/logout";
    public static final String SERVICE_ONE_SIGNAL_REGISTER = API + "installations";
    public static final String SERVICE_SEND_CURRENT_LOCATION = API + "users/location";
    public static final String SERVICE_CHECK_VERSION = API + "version/android";
    public static final String SERVICE_GET_ALL_DEALS = API + "deals";
    public static final String SERVICE_GET_SEARCH_DEALS = API + "deals/search";
    public static final String SERVICE_GET_FOLLOWED_DEALS = API + "deals/followed";
    public static final String SERVICE_GET_FILTER_LIST = API + "deals/filters";
    public static final String SERVICE_GET_NETS_30 = API + "deals/nets30";
    /**
     * Ends with a slash so an id is appended directly, e.g. deal 12 gives the prefix plus
     * deals/12; SERVICE_GET_REWARD_DETAILS works the same way.
     */
    public static final String SERVICE_GET_DEAL_DETAILS = API + "deals/";
    /**
     * A String.format template: String.format(this, 7) yields the prefix plus deals/7/bookmark,
     * and the other %d addresses each take one int in the same way.
     */
    public static final String SERVICE_BOOKMARK_UNBOOKMARK_A_DEAL = API + "deals/%d/bookmark";
    public static final String SERVICE_GET_BOOKMARK = API + "bookmarks";
    public static final String SERVICE_CREATE_A_REDEEM_DEAL = API + "redeems";
    public static final String SERVICE_GET_ACTIVE_BRAND = API + "brands";
    public static final String SERVICE_GET_FOLLOWED_BRAND = API + "brands/followed";
    public static final String SERVICE_FOLLOW_UNFOLLOW_A_BRAND = API + "brands/%d/follow";
    public static final String SERVICE_USER_CAN_CARDS = API + "can_cards";
    public static final String SERVICE_REWARD_USE_APP = API + "activities";
    public static final String SERVICE_UPDATE_SCORES = API + "scores";
    public static final String SERVICE_GET_USER_ACHIEVEMENTS = API + "achievements/mine";
    public static final String SERVICE_GET_GENERAL_ACHIEVEMENTS = API + "achievements";
    public static final String SERVICE_GET_REWARDS = API + "rewards";
    public static final String SERVICE_GET_REWARD_DETAILS = API + "rewards/";
    public static final String SERVICE_CREATE_A_REDEEM_REWARD = API + "rewards/%d/redeem";
    public static final String SERVICE_GET_GIFTS = API + "gifts";
    public static final String SERVICE_GET_GIFT_DETAIL = API + "gifts/%d";
    public static final String SERVICE_EXCHANGE_GIFT = API + "gifts/exchange";
    public static final String SERVICE_REDEEM_GIFT = API + "gifts/%d/redeem";
    public static final String SERVICE_GET_OUTLET_LOCATION = API + "outlets/locations";

    /**
     * A compile-time constant, so code that reads it gets the value inlined and must be rebuilt if
     * it changes.
     */
    public static final boolean SHOW_INACTIVE_DEAL = false;
    public static final String SHARING_APP_LINK = "https://play.google.com/store/apps/details?id=com.fenralia.nets";

    /**
     * Shared key strings; the writing side and the reading side stay in step only while both use
     * these constants.
     */
    public static final String ITEM_TYPE_CODE = "item_type";
    public static final String IS_GIFT_EXCHANGED = "is_gift_exchanged";
    public static final String IS_GIFT_REDEEMED = "is_gift_redeemed";
    public static final String GIFT_DETAIL = "gift_detail";
    /**
     * Request code passed when starting an activity for a result; the result handler must match on
     * this same value.
     */
    public static final int EXCHANGE_GIFT_REQUEST_CODE = 1001;

    /**
     * SimpleDateFormat patterns: the short one gives a two-digit day and month with a four-digit
     * year, the other an abbreviated month name in the default locale.
     */
    public static final String DATE_FORMAT_SHORT = "dd/MM/yyyy";
    public static final String DATE_FORMAT_STRING = "dd MMM yyyy";

    // Payment option of the deal JSON -> logo.
    public static final Map<String, Integer> PAYMENT = new HashMap<>();

    static {
        // Keys match exactly, case included; a payment option not listed here gets null from
        // PAYMENT.get, so callers must check before using the result as a resource id.
        PAYMENT.put("NETS", R.drawable.payment_nets);
        PAYMENT.put("VISA", R.drawable.payment_visa);
        PAYMENT.put("MASTERCARD", R.drawable.payment_mastercard);
        PAYMENT.put("CASH", R.drawable.payment_cash);
    }

    public enum CACHE {NONE, ONE_HOURS, THREE_HOURS}

    public enum ITEM_TYPE {DEAL, REWARD, GIFT}
}
