package com.fenralia.nets.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.model.User;
import com.fenralia.nets.response.ResponseOutletLocation;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This class provides helper methods
 * for saving and retrieving data from
 * shared preferences
 *
 */

public class HelperPreference {

    /**
     * Every value in this class lives in this one private preferences file; renaming it or any key
     * below leaves values already stored unreachable.
     */
    private static final String COMMON_PREF = "net_savers_data";
    private static final String NETS_TOKEN = "net_savers_token";
    private static final String NETS_USER = "net_savers_user";
    private static final String NETS_ENABLE_PUSH_NOTIFICATION = "net_enable_push_notification";
    private static final String NETS_REWARDS_TODAY_LAUNCH = "net_reward_today_launch";
    private static final String NETS_FIRST_USE = "net_first_use";
    private static final String NETS_FIRST_SEE_FLASH_DEAL = "net_first_see_flash_deal";
    private static final String NETS_FIRST_LOGIN_SAVERS = "net_first_login_savers";
    private static final String NETS_FIRST_GET_REWARDS = "net_first_get_rewards";
    private static final String NETS_RELOAD_FILTER_TIME = "net_reload_filter_time";
    private static final String NETS_CHECK_VERSION_TIME = "net_check_version_time";
    private static final String NETS_FIRST_AFTER_BOOKMARK = "net_first_after_bookmark";
    private static final String NETS_FIRST_SAW_BOOKMARK_POPUP = "net_first_view_bookmark";
    private static final String NETS_LIST_OUTLET_LOCATIONS = "nets_list_of_outlet_locations";
    private static final String NETS_GOT_NOTIFICATION_TIME = "nets_got_notification_time";
    private static final String NETS_DEFAULT_CAN_CARD = "net_savers_default_can_card";
    private static final String NETS_COUNT_TO_SHOW_RATING_REMINDER = "nets_count_to_show_rating_reminder";
    private static final String NETS_COUNT_GOOD_BYE = "nets_count_good_bye";
    private static final String NETS_ONE_SIGNAL_ID = "net_one_signal_id";


    /**
     * This method store the user token in shared preferences
     *
     * @param context  Context object
     * @param token String object
     */
    public static void setAuthToken(Context context, String token) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        // commit writes synchronously and returns only after the disk write, so the token is
        // persisted when this returns; later methods use apply, which returns at once and writes
        // in the background.
        shared.edit().putString(NETS_TOKEN, (token)).commit();
    }

    /**
     * This method retrieves the user token in shared preferences
     *
     * @param context Context object
     * @return String object
     */
    public static String getAuthToken(Context context) {
        // A null context yields "", the same as no stored token; the other methods here throw
        // NullPointerException on a null context.
        if (context == null)
            return "";
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        return shared.getString(NETS_TOKEN, "");
    }

    /**
     * This method store the user default card in shared preferences
     *
     * @param context Context object
     * @param cancard String object
     */
    public static void setDefaultCanCard(Context context, String cancard) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        shared.edit().putString(NETS_DEFAULT_CAN_CARD, (cancard)).commit();
    }
    /**
     * This method retrieves the user default card in shared preferences
     *
     * @param context Context object
     * @return String object
     */
    public static String getDefaultCanCard(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        return shared.getString(NETS_DEFAULT_CAN_CARD, "");
    }
    /**
     * This method store the user object in shared preferences
     *
     * @param context  Context object
     * @param userString String object
     */
    public static void setUser(Context context, String userString) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        shared.edit().putString(NETS_USER, (userString)).commit();
    }

    /**
     * This method retrieves the user object from shared preferences
     *
     * @param context Context object
     * @return User object, or null if none is stored
     */
    public static User getUser(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        // With no user stored the default "" comes back, so the check below leaves user null
        // instead of parsing.
        String userString = shared.getString(NETS_USER, "");
        User user = null;
        if (Utils.isStringValid(userString)) {
            Gson gson = new Gson();
            // Gson throws JsonSyntaxException if the stored text is not valid JSON for User.
            user = gson.fromJson(userString, User.class);
        }
        return user;
    }

    /**
     * This method store the push notificaiton in shared preferences
     *
     * @param context  Context object
     * @param isEnabled enable push notification
     */
    public static void setNetsEnablePushNotification(Context context, boolean isEnabled) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        shared.edit().putBoolean(NETS_ENABLE_PUSH_NOTIFICATION, isEnabled).commit();
    }

    /**
     * This method retrieves the user push notification in shared preferences
     * @param context Context object
     * @return boolean value
     */
    public static boolean getNetsEnablePushNotification(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        // Defaults to true, so push is treated as enabled until false has been stored.
        return shared.getBoolean(NETS_ENABLE_PUSH_NOTIFICATION, true);
    }

    /**
     * This method store the rewards today launch flag in shared preferences
     *
     * @param context  Context object
     * @param today today launch flag
     */
    public static void setTodayLaunch(Context context, boolean today) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        shared.edit().putBoolean(NETS_REWARDS_TODAY_LAUNCH, today).commit();
    }

    /**
     * This method retrieves the rewards today launch flag in shared preferences
     * @param context Context object
     * @return boolean value
     */
    public static boolean getTodayLaunch(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        // Like the other boolean flags here, this reads true until false has been stored.
        return shared.getBoolean(NETS_REWARDS_TODAY_LAUNCH, true);
    }

    /**
     * This method store the first use app
     *
     * @param context  Context object
     * @param isFirstUse first use flag
     */
    public static void setFirstUse(Context context, boolean isFirstUse) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        shared.edit().putBoolean(NETS_FIRST_USE, isFirstUse).commit();
    }

    /**
     * This method retrieves the first use app
     *
     * @param context  Context object
     * @return boolean value
     */
    public static boolean getFirstUse(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        // True on a fresh install; only a stored false turns it off.
        return shared.getBoolean(NETS_FIRST_USE, true);
    }

    /**
     * This method store the first see flash deal
     *
     * @param context  Context object
     * @param firstSee first see flag
     */
    public static void setFirstSeeFlashDeal(Context context, boolean firstSee) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        shared.edit().putBoolean(NETS_FIRST_SEE_FLASH_DEAL, firstSee).commit();
    }

    /**
     * This method retrieves the first see flash deal
     *
     * @param context  Context object
     * @return boolean value
     */
    public static boolean getFirstSeeFlashDeal(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        return shared.getBoolean(NETS_FIRST_SEE_FLASH_DEAL, true);
    }

    /**
     * This method store the first login to see mobile app
     *
     * @param context  Context object
     * @param id id to mark as seen
     */
    public static void setFirstLoginSavers(Context context, String id) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        // Ids accumulate in one string, each followed by "::"; after storing 7 then 12 it reads
        // "7::12::".
        String oldEntries = shared.getString(NETS_FIRST_LOGIN_SAVERS, "");
        // Both branches store the same result, since "" + id + "::" equals id + "::".
        if (TextUtils.isEmpty(oldEntries)) {
            shared.edit().putString(NETS_FIRST_LOGIN_SAVERS, id + "::").commit();
        }else {
            // Storing the same id twice appends it twice; entries are never removed, so the string
            // only grows.
            String newEntries = oldEntries + id + "::";
            shared.edit().putString(NETS_FIRST_LOGIN_SAVERS, newEntries).commit();
        }
    }

    /**
     * This method checks the first login to see mobile app
     *
     * @param context  Context object
     * @return true if the id has not been stored yet
     */
    public static boolean getFirstLoginSavers(Context context, String id) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        String oldEntries = shared.getString(NETS_FIRST_LOGIN_SAVERS, "");
        // A null id is concatenated as "null::" and looked up like any other id. The leading "::"
        // makes a whole entry match, so 2 is not found in "12::".
        return !("::" + oldEntries).contains("::" + id + "::");
    }

    /**
     * This method store the first get rewards
     *
     * @param context  Context object
     * @param isFirstGet first get rewards flag
     */
    public static void setFirstGetRewards(Context context, boolean isFirstGet) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        shared.edit().putBoolean(NETS_FIRST_GET_REWARDS, isFirstGet).commit();
    }

    /**
     * This method retrieves the first get rewards
     *
     * @param context  Context object
     * @return boolean value
     */
    public static boolean getFirstGetRewards(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        return shared.getBoolean(NETS_FIRST_GET_REWARDS, true);
    }

    /**
     * This method store the time that reload filter
     *
     * @param context  Context object
     */
    public static void setReloadFilterTime(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        shared.edit().putLong(NETS_RELOAD_FILTER_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * This method checks whether more than one hour passed since the last filter reload
     *
     * @param context  Context object
     */
    public static boolean isReloadFilterDue(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        // Default 0 means that when no time has been stored the check below is true.
        long lastTime = shared.getLong(NETS_RELOAD_FILTER_TIME, 0);
        long current = System.currentTimeMillis();
        // 3600000 ms = 60 × 60 × 1000, one hour. If the clock is set back before lastTime the
        // difference is negative, and this stays false until an hour after the stored time.
        return (current - lastTime > DateUtils.HOUR_IN_MILLIS);
    }
    /**
     * This method store the time that check version
     *
     * @param context  Context object
     */
    public static void setCheckVersionTime(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        shared.edit().putLong(NETS_CHECK_VERSION_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * This method checks whether more than three hours passed since the last version check
     *
     * @param context  Context object
     */
    public static boolean isCheckVersionDue(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        long lastTime = shared.getLong(NETS_CHECK_VERSION_TIME, 0);
        long current = System.currentTimeMillis();
        // 10800000 ms = 3 × 3600000, three hours; the same clock rule as the filter check applies.
        return (current - lastTime > 10800000L);
    }

    /**
     * This method store the show bookmark popup flag
     *
     * @param context  Context object
     * @param id id to mark
     */
    public static void setShowBookmarkPopup(Context context, String id, boolean afterBookMarking) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        // Two separate lists share the "id::" format: one for ids marked after bookmarking, one
        // for ids whose popup was viewed.
        if (afterBookMarking) {
            String oldEntries = shared.getString(NETS_FIRST_AFTER_BOOKMARK, "");
            if (TextUtils.isEmpty(oldEntries))
                shared.edit().putString(NETS_FIRST_AFTER_BOOKMARK, id + "::").commit();
            else {
                String newEntries = oldEntries + id + "::";
                shared.edit().putString(NETS_FIRST_AFTER_BOOKMARK, newEntries).commit();
            }
        }else {
            String oldEntries = shared.getString(NETS_FIRST_SAW_BOOKMARK_POPUP, "");
            if (TextUtils.isEmpty(oldEntries))
                shared.edit().putString(NETS_FIRST_SAW_BOOKMARK_POPUP, id + "::").commit();
            else {
                String newEntries = oldEntries + id + "::";
                shared.edit().putString(NETS_FIRST_SAW_BOOKMARK_POPUP, newEntries).commit();
            }
        }
    }

    /**
     * This method retrieve the show bookmark popup flag
     *
     * @param context  Context object
     * @param id id to check
     * @return 0 if not stored, 1 if stored only after bookmarking, otherwise 2
     */
    public static int getShowBookmarkPopup(Context context, String id) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        // Read with a leading "::" so that only a whole entry matches: 5 is not found in "15::".
        String oldEntriesAfterBookmark = "::" + shared.getString(NETS_FIRST_AFTER_BOOKMARK, "");
        String oldEntriesViewBookmark = "::" + shared.getString(NETS_FIRST_SAW_BOOKMARK_POPUP, "");
        // Example: an id only in the after-bookmark list gives 1; only in the viewed list, or in
        // both, gives 2; in neither gives 0.
        if (oldEntriesAfterBookmark.contains("::" + id + "::") || oldEntriesViewBookmark.contains("::" + id + "::")) {
            if (oldEntriesAfterBookmark.contains("::" + id + "::") && oldEntriesViewBookmark.contains("::" + id + "::"))
                return 2;
            if (oldEntriesAfterBookmark.contains("::" + id + "::") && !oldEntriesViewBookmark.contains("::" + id + "::"))
                return 1;
            return 2;
        }

        return 0;
    }

    /**
     * This method save list of outlet locations
     *
     * @param context  Context object
     * @param responseOutletLocation the list of outlet locations
     */
    public static void saveOutletLocations(Context context, ResponseOutletLocation responseOutletLocation) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        Gson gson = new Gson();
        // Gson serialises a null response as "null", which reads back as null.
        String outletLocationsString = gson.toJson(responseOutletLocation);
        // apply returns before the write reaches disk; a read right after in this process already
        // sees the new value.
        shared.edit().putString(NETS_LIST_OUTLET_LOCATIONS, outletLocationsString).apply();
    }

    /**
     * This method retrieve list of outlet locations
     *
     * @param context  Context object
     */
    public static ResponseOutletLocation getOutletLocations(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        String outletLocationsString = shared.getString(NETS_LIST_OUTLET_LOCATIONS, "");
        ResponseOutletLocation responseOutletLocation = null;
        // Nothing stored gives "", which leaves the result null; invalid JSON makes Gson throw.
        if (Utils.isStringValid(outletLocationsString)) {
            Gson gson = new Gson();
            responseOutletLocation = gson.fromJson(outletLocationsString, ResponseOutletLocation.class);
        }
        return responseOutletLocation;
    }

    /**
     * This method save the last time show notification
     *
     * @param context  Context object
     */
    public static void saveLastTimeGetNotification(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        shared.edit().putLong(NETS_GOT_NOTIFICATION_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * This method checks whether a notification was shown today; it always returns false
     *
     * @param context  Context object
     */
    public static boolean isGotNotificationToday(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        shared.getLong(NETS_GOT_NOTIFICATION_TIME, -1);
        return false;
    }

    private static String convertMillisToDate(long currentTimeMillis) {
        // The pattern gives a zero-padded day and month and a four-digit year, in the device's
        // default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(Const.DATE_FORMAT_SHORT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        return formatter.format(calendar.getTime());
    }

    /**
     * This method save the count of login to show rating reminder
     *
     * @param context  Context object
     */
    public static void setCountLoginToShowRatingReminder(Context context, int count) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        // The count is stored as given; the matching getter returns 0 until one is set.
        shared.edit().putInt(NETS_COUNT_TO_SHOW_RATING_REMINDER, count).apply();
    }

    /**
     * This method get the count of login to show rating reminder
     *
     * @param context  Context object
     */
    public static int getCountLoginToShowRatingReminder(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        return shared.getInt(NETS_COUNT_TO_SHOW_RATING_REMINDER, 0);
    }

    /**
     * This method save the good bye count
     *
     * @param context  Context object
     */
    public static void setCountGoodBye(Context context, int count) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        shared.edit().putInt(NETS_COUNT_GOOD_BYE, count).apply();
    }

    /**
     * This method get the good bye count
     *
     * @param context  Context object
     */
    public static int getCountGoodBye(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        // Reads 0 until a count has been stored.
        return shared.getInt(NETS_COUNT_GOOD_BYE, 0);
    }

    /**
     * This method save one signal id
     *
     * @param context  Context object
     */
    public static void setNetsOneSignalId(Context context, String oneSignalID) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        shared.edit().putString(NETS_ONE_SIGNAL_ID, oneSignalID).apply();
    }

    /**
     * This method get one signal id
     *
     * @param context  Context object
     */
    public static String getNetsOneSignalId(Context context) {
        SharedPreferences shared = context.getSharedPreferences(COMMON_PREF, Activity.MODE_PRIVATE);
        // Returns "" until an id has been stored.
        return shared.getString(NETS_ONE_SIGNAL_ID, "");
    }
}
