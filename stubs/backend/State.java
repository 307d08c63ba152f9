// Replacement backend standing in for the app's server: its whole state, loaded from seed.json.
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class State {
    static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .disableHtmlEscaping().create();

    static class User {
        int id, jarsSpent, prevRedemptionPoints, prevActionPoints;
        String email, password, name, username, facebookUserId = "", fbToken, dateOfBirth, gender, mobile;
    }
    static class Brand { int id; String name, logo; }
    static class Outlet { int id; String address, postalCode; double latitude, longitude; long updatedAt; }
    // Days are offsets from today, so the seed stays current.
    static class Deal {
        int id, brandId, startDays, endDays, quantity, quantityLeft, limitPerUser;
        String name, description, terms, image;
        boolean isFlashDeal, flashpay, nets30;
        List<String> paymentOptions = new ArrayList<>();
        List<Integer> outletIds = new ArrayList<>();
    }
    // activity is what earns it; limit is once, daily or always.
    static class Achievement { int id, point; String name, instruction, message, activity, limit; }
    // A reward (granted when total points reach crossoverPoint) or a gift (bought with numberOfJars).
    static class Item {
        int id, brandId, quantity, crossoverPoint, numberOfJars, startDays, endDays;
        String name, description, terms, image;
        List<Integer> outletIds = new ArrayList<>();
    }
    static class Filter { String name, path, params; boolean authenticationRequired; }
    static class CanCard { int id, userId; String digit; }
    static class Redeem {
        int id, userId, dealId, outletId;
        String redemptionCode, createdAt, createdAtTime, canCardDigit;
        double latitude, longitude;
    }
    static class UserAchievement { int id, userId, achievementId, point; String createdAt; }
    // giftId > 0: an exchanged gift, otherwise a granted reward.
    static class UserReward {
        int id, userId, rewardId, giftId;
        String createdAt, redeemedAt = "", redeemedAtTime = "", redemptionCode = "";
    }
    static class Installation { int id, userId; String oneSignalId; }

    int version = 1, seq = 1000;
    List<User> users = new ArrayList<>();
    Map<String, Integer> tokens = new LinkedHashMap<>();
    List<Brand> brands = new ArrayList<>();
    List<Outlet> outlets = new ArrayList<>();
    List<Deal> deals = new ArrayList<>();
    List<Achievement> achievements = new ArrayList<>();
    List<Item> rewards = new ArrayList<>(), gifts = new ArrayList<>();
    List<Filter> filters = new ArrayList<>();
    Map<Integer, Set<Integer>> bookmarks = new HashMap<>(), follows = new HashMap<>();
    List<CanCard> cards = new ArrayList<>();
    List<Redeem> redeems = new ArrayList<>();
    List<UserAchievement> userAchievements = new ArrayList<>();
    List<UserReward> userRewards = new ArrayList<>();
    List<Installation> installations = new ArrayList<>();
    Map<Integer, double[]> locations = new HashMap<>();

    static State load() {
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, State.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
