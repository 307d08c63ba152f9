// Replacement backend standing in for the app's server: the api/v1 endpoints, the FlashPay page,
// placeholder images and admin endpoints for tests, on localhost:${nets.port} (default 8089).
package backend;

import backend.State.Achievement;
import backend.State.Deal;
import backend.State.Item;
import backend.State.User;
import backend.State.UserReward;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend {
    static final int PER_PAGE = 20, JAR = 20;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);
    private static HttpServer server;
    private static State st;
    private static String base;

    public static synchronized void ensureStarted() {
        if (server != null)
            return;
        int port = Integer.getInteger("nets.port", 8089);
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            st = State.load();
            base = "http://localhost:" + port + "/";
            s.createContext("/", Backend::handle);
            // The dispatcher thread, which also runs the handler one request at a time, inherits
            // daemon status from the thread that starts it.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (BindException e) {
            // Already served, e.g. by another classloader in this JVM.
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        Thread.currentThread().join();
    }

    static class Err extends RuntimeException {
        final int http, code;
        final List<String> data;

        Err(int http, int code, String message, String... data) {
            super(message);
            this.http = http;
            this.code = code;
            this.data = Arrays.asList(data);
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        // The raw string keeps "//api/..." intact, which URI parsing would read as an authority.
        String raw = ex.getRequestURI().toString();
        int q = raw.indexOf('?');
        String path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/{2,}", "/");
        Map<String, String> p = new HashMap<>();
        if (q >= 0)
            parse(raw.substring(q + 1), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object r = route(ex.getRequestMethod(), path, p);
            if (r instanceof byte[]) {
                type = "image/png";
                out = (byte[]) r;
            } else if (r instanceof String) {
                type = "text/html; charset=utf-8";
                out = ((String) r).getBytes(StandardCharsets.UTF_8);
            } else {
                out = State.GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Err e) {
            status = e.http;
            out = error(e.code, e.getMessage(), e.data);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static byte[] error(int code, String message, List<String> data) {
        return State.GSON.toJson(m("error", m("message", message, "data", data), "error_code", code)).getBytes(StandardCharsets.UTF_8);
    }

    static void parse(String s, Map<String, String> p) {
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0)
                p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static Object route(String method, String path, Map<String, String> p) {
        String[] seg = path.split("/");
        int id = seg.length > 4 && seg[4].matches("\\d{1,9}") ? Integer.parseInt(seg[4]) : -1;
        String key = method + " " + (path.startsWith("/api/v1/") ? path.substring(8).replaceAll("/\\d+", "/#") : path);
        switch (key) {
            case "GET /flashpay": return flashPay();
            case "POST /admin/version": st.version = Integer.parseInt(p.get("value")); return m("version", st.version);
            case "POST /admin/reset": st = State.load(); return m("status", "reset");
            case "GET /admin/state": {
                JsonObject o = State.GSON.toJsonTree(st).getAsJsonObject();
                o.add("scores", State.GSON.toJsonTree(st.users.stream().collect(Collectors.toMap(u -> u.id, u -> m("action_points", points(u, false), "jars", jars(u))))));
                return o;
            }
            case "POST oauth/token": return login(p);
            case "POST users": return register(p);
            case "POST users/password/reset": userByEmail(p); return basic("Password reset instructions have been sent to " + p.get("email"));
            case "POST users/confirmation/resend": userByEmail(p); return basic("A confirmation email has been sent to " + p.get("email"));
            case "GET users/me": return profile(user(p, true));
            case "POST users/password": return updatePassword(p);
            case "POST users/logout": return logout(p);
            case "POST users/location": return location(p);
            case "POST installations": return installation(p);
            case "GET version/android": return m("version", "" + st.version);
            case "GET deals":
            case "GET deals/search": return deals(p, user(p, false), d -> true);
            case "GET deals/followed": { User u = user(p, true); return deals(p, u, d -> follows(u).contains(d.brandId)); }
            case "GET deals/filters": return st.filters;
            case "GET deals/nets30": return deal(find(st.deals, d -> d.nets30), user(p, false));
            case "GET deals/#": { // an unknown deal is answered with an empty (null) body, which the app reads as no deal
                User u = user(p, false); Deal d = find(st.deals, x -> x.id == id); return d == null ? null : deal(d, u); }
            case "POST deals/#/bookmark":
            case "DELETE deals/#/bookmark": return bookmark(method, id, p);
            case "GET bookmarks": { User u = user(p, true); return paged("deals", map(bookmarks(u).stream().map(Backend::dealOr404), d -> deal(d, u)), p); }
            case "POST redeems": return redeemDeal(p);
            case "GET brands": { User u = user(p, false); return slice(map(st.brands.stream(), b -> brand(b.id, u)), p); }
            case "GET brands/followed": { User u = user(p, true); return map(follows(u).stream(), b -> brand(b, u)); }
            case "POST brands/#/follow":
            case "DELETE brands/#/follow": return follow(method, id, p);
            case "GET can_cards": { User u = user(p, true); return filter(st.cards, c -> c.userId == u.id); }
            case "POST can_cards":
            case "PUT can_cards/#":
            case "DELETE can_cards/#": return card(method, id, p);
            case "POST activities": return activity(p);
            case "POST scores": return score(p);
            case "GET achievements": return m("achievements", slice(st.achievements, p));
            case "GET achievements/mine": return myAchievements(p);
            case "GET rewards": { User u = user(p, true); return paged("user_rewards", map(mine(u).stream(), r -> userReward(r, u)), p); }
            case "GET rewards/#": { User u = user(p, true); return userReward(userRewardOr404(u, id, false), u); }
            case "POST rewards/#/redeem": { User u = user(p, true); return userReward(redeem(userRewardOr404(u, id, false)), u); }
            case "GET gifts": { User u = user(p, false); return paged("gifts", map(st.gifts.stream(), g -> gift(g, u)), p); }
            case "GET gifts/#": { User u = user(p, false); return gift(giftOr404(id), u); }
            case "POST gifts/exchange": return exchange(p);
            case "POST gifts/#/redeem": return redeemGift(p, id);
            case "GET outlets/locations": return outletLocations(p);
        }
        if (method.equals("GET") && path.matches("/images/[\\w.-]+\\.png"))
            return png(path.substring(8));
        throw new Err(404, 4004, "Not found: " + method + " " + path);
    }

    // ---- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> basic(String status) {
        return m("status_code", 0, "status", status, "accessing_time", Instant.now().getEpochSecond());
    }

    static <T> T find(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).findFirst().orElse(null);
    }

    static <T> List<T> filter(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    static <T> List<Object> map(Stream<T> s, java.util.function.Function<T, Object> f) {
        return s.map(f).collect(Collectors.toList());
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double dbl(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(p.get(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DATE);
    }

    static String img(String name) {
        return base + "images/" + name + ".png";
    }

    static String code() {
        return UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.ROOT);
    }

    static int nextId() {
        return ++st.seq;
    }

    static <T> List<T> slice(List<T> all, Map<String, String> p) {
        int page = Math.max(1, num(p.get("page"), 1));
        return all.subList(Math.min(all.size(), (page - 1) * PER_PAGE), Math.min(all.size(), page * PER_PAGE));
    }

    static Map<String, Object> paged(String key, List<?> all, Map<String, String> p) {
        int page = Math.max(1, num(p.get("page"), 1)), pages = (all.size() + PER_PAGE - 1) / PER_PAGE;
        return m(key, slice(all, p), "meta", m("pagination", m("current_page", page, "next_page", page < pages ? page + 1 : -1,
                "total_pages", pages)));
    }

    /** A missing token where one is required, or any unknown token, is error 4001. */
    static User user(Map<String, String> p, boolean required) {
        String token = p.getOrDefault("access_token", "");
        Integer uid = st.tokens.get(token);
        if (uid == null && (required || !token.isEmpty()))
            throw new Err(401, 4001, "Invalid access token");
        return uid == null ? null : find(st.users, u -> u.id == uid);
    }

    static Set<Integer> follows(User u) {
        return u == null ? Set.of() : st.follows.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
    }

    static Set<Integer> bookmarks(User u) {
        return u == null ? Set.of() : st.bookmarks.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
    }

    static List<State.Outlet> outlets(List<Integer> ids) {
        return filter(st.outlets, o -> ids.contains(o.id));
    }

    static Map<String, Object> brand(int id, User u) {
        State.Brand b = find(st.brands, x -> x.id == id);
        if (b == null)
            throw new Err(404, 4004, "Brand not found");
        return m("id", b.id, "name", b.name, "logo", img(b.logo), "is_followed", follows(u).contains(b.id));
    }

    // ---- users

    static Object login(Map<String, String> p) {
        User u;
        String fb = p.get("fb_token");
        if (fb != null) {
            u = find(st.users, x -> fb.equals(x.fbToken));
            if (u == null) {
                u = new User();
                u.id = nextId();
                u.fbToken = fb;
                u.facebookUserId = Integer.toUnsignedString(fb.hashCode());
                u.name = "Facebook User";
                u.username = "fb" + u.facebookUserId;
                st.users.add(u);
            }
        } else {
            String email = p.getOrDefault("email", "");
            u = find(st.users, x -> email.equalsIgnoreCase(x.email) && x.password.equals(p.get("password")));
            if (u == null)
                throw new Err(401, 2002, "Login failed", "Invalid email or password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, u.id);
        return m("access_token", token, "token_type", "bearer", "created_at", Instant.now().getEpochSecond());
    }

    static Object register(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim(), password = p.getOrDefault("password", ""), name = p.getOrDefault("name", "").trim();
        List<String> errors = new ArrayList<>();
        if (name.isEmpty())
            errors.add("Name can't be blank");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            errors.add("Email is invalid");
        else if (find(st.users, x -> email.equalsIgnoreCase(x.email)) != null)
            errors.add("Email has already been taken");
        if (password.length() < 8)
            errors.add("Password is too short (minimum is 8 characters)");
        if (!errors.isEmpty())
            throw new Err(422, 2002, "Registration failed", errors.toArray(new String[0]));
        User u = new User();
        u.id = nextId();
        u.email = email;
        u.password = password;
        u.name = name;
        u.username = email.substring(0, email.indexOf('@'));
        u.dateOfBirth = p.getOrDefault("date_of_birth", "");
        u.gender = p.getOrDefault("gender", "");
        u.mobile = p.getOrDefault("mobile", "");
        st.users.add(u);
        return basic("Registration successful. A confirmation email has been sent to " + email);
    }

    static User userByEmail(Map<String, String> p) {
        User u = find(st.users, x -> p.getOrDefault("email", "").equalsIgnoreCase(x.email));
        if (u == null)
            throw new Err(404, 2002, "Email not found", "No account uses this email address");
        return u;
    }

    static Object profile(User u) {
        // Gson leaves out nulls (a Facebook user's email), which the app reads as "".
        return m("id", u.id, "name", u.name, "username", u.username, "email", u.email, "facebook_user_id", u.facebookUserId,
                "date_of_birth", u.dateOfBirth, "mobile", u.mobile);
    }

    static Object updatePassword(Map<String, String> p) {
        User u = user(p, true);
        String password = p.getOrDefault("new_password", "");
        if (!Objects.equals(u.password, p.get("old_password")))
            throw new Err(422, 2002, "Password not changed", "Old password is incorrect");
        if (password.length() < 8)
            throw new Err(422, 2002, "Password not changed", "New password is too short (minimum is 8 characters)");
        u.password = password;
        return basic("Password updated");
    }

    static Object logout(Map<String, String> p) {
        user(p, true);
        st.tokens.remove(p.get("access_token"));
        st.installations.removeIf(i -> i.oneSignalId.equals(p.get("one_signal_id")));
        return basic("Logged out");
    }

    static Object installation(Map<String, String> p) {
        User u = user(p, false);
        State.Installation i = new State.Installation();
        i.id = nextId();
        i.userId = u == null ? -1 : u.id;
        i.oneSignalId = p.getOrDefault("one_signal_id", "");
        st.installations.removeIf(x -> x.oneSignalId.equals(i.oneSignalId));
        st.installations.add(i);
        return i;
    }

    static Object location(Map<String, String> p) {
        User u = user(p, true);
        st.locations.put(u.id, new double[]{dbl(p, "latitude"), dbl(p, "longitude")});
        return basic("Location received");
    }

    // ---- deals

    static boolean active(Deal d) {
        return d.startDays <= 0 && d.endDays >= 0;
    }

    static Deal dealOr404(int id) {
        Deal d = find(st.deals, x -> x.id == id);
        if (d == null)
            throw new Err(404, 4004, "Deal not found");
        return d;
    }

    static Map<String, Object> redeemJson(State.Redeem r) {
        return m("id", r.id, "redemption_code", r.redemptionCode, "created_at", r.createdAt, "created_at_time", r.createdAtTime);
    }

    static Map<String, Object> deal(Deal d, User u) {
        List<State.Redeem> mine = filter(st.redeems, r -> u != null && r.userId == u.id && r.dealId == d.id);
        return m("id", d.id, "url", base + "deals/" + d.id, "name", d.name, "description", d.description, "terms", d.terms,
                "is_flash_deal", d.isFlashDeal, "start_date", day(d.startDays), "end_date", day(d.endDays),
                "quantity", d.isFlashDeal ? d.quantity : -1, "quantity_left", d.isFlashDeal ? d.quantityLeft : -1,
                "thumb_image", img(d.image), "full_image", img(d.image), "payment_options", d.paymentOptions,
                "is_bookmarked", bookmarks(u).contains(d.id),
                "redeem", mine.isEmpty() ? null : redeemJson(mine.get(mine.size() - 1)),
                "redemptions_left", d.limitPerUser > 0 ? Math.max(0, d.limitPerUser - mine.size()) : -1,
                "limit_per_user", d.limitPerUser, "brand", brand(d.brandId, u), "outlets", outlets(d.outletIds));
    }

    static Object deals(Map<String, String> p, User u, Predicate<Deal> f) {
        String q = p.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        List<String> brands = p.containsKey("brand_ids") ? Arrays.asList(p.get("brand_ids").split("\\s*,\\s*")) : null;
        Stream<Deal> s = st.deals.stream().filter(f)
                .filter(d -> active(d) || "1".equals(p.get("include_inactive")))
                .filter(d -> (d.name + " " + d.description + " " + brand(d.brandId, u).get("name")).toLowerCase(Locale.ROOT).contains(q))
                .filter(d -> brands == null || brands.contains("" + d.brandId))
                .filter(d -> !"1".equals(p.get("nets_acceptable")) || d.paymentOptions.contains("NETS"))
                .filter(d -> !"1".equals(p.get("flashpay_acceptable")) || d.flashpay);
        if ("end_date".equals(p.get("sort")))
            s = s.sorted(Comparator.comparingInt(d -> d.endDays));
        return paged("deals", map(s, d -> deal(d, u)), p);
    }

    static Object bookmark(String method, int id, Map<String, String> p) {
        User u = user(p, true);
        dealOr404(id);
        if (method.equals("POST")) {
            bookmarks(u).add(id);
            return basic("Deal bookmarked");
        }
        bookmarks(u).remove(id);
        return basic("Bookmark removed");
    }

    static Object follow(String method, int id, Map<String, String> p) {
        User u = user(p, true);
        Object name = brand(id, u).get("name");
        if (method.equals("DELETE")) {
            follows(u).remove(id);
            return basic("You have unfollowed " + name);
        }
        follows(u).add(id);
        Map<String, Object> r = basic("You are now following " + name);
        r.put("achievements", earn(u, "follow"));
        return r;
    }

    static Object redeemDeal(Map<String, String> p) {
        User u = user(p, true);
        Deal d = dealOr404(num(p.get("deal_id"), -1));
        long count = st.redeems.stream().filter(r -> r.userId == u.id && r.dealId == d.id).count();
        String card = p.getOrDefault("can_card_digit", "");
        String refusal = !d.isFlashDeal ? "This deal cannot be redeemed"
                : !active(d) ? "This deal is not available now"
                : d.quantityLeft <= 0 ? "This deal has been fully redeemed"
                : d.limitPerUser > 0 && count >= d.limitPerUser ? "You have reached your redemption limit"
                : !d.paymentOptions.contains("NETS") && st.cards.stream().noneMatch(c -> c.userId == u.id && c.digit.equals(card))
                        ? "Please use one of your registered CAN cards" : null;
        if (refusal != null)
            throw new Err(422, 5001, "Cannot redeem", refusal);
        d.quantityLeft--;
        State.Redeem r = new State.Redeem();
        r.id = nextId();
        r.userId = u.id;
        r.dealId = d.id;
        r.outletId = num(p.get("outlet_id"), -1);
        r.canCardDigit = card;
        r.latitude = dbl(p, "latitude");
        r.longitude = dbl(p, "longitude");
        r.redemptionCode = code();
        r.createdAt = day(0);
        r.createdAtTime = LocalTime.now().format(TIME);
        st.redeems.add(r);
        return m("redeem", redeemJson(r), "achievements", earn(u, "redeem"));
    }

    // ---- CAN cards

    static Object card(String method, int id, Map<String, String> p) {
        User u = user(p, true);
        State.CanCard c = method.equals("POST") ? new State.CanCard() : find(st.cards, x -> x.id == id && x.userId == u.id);
        if (c == null)
            throw new Err(404, 4004, "CAN card not found");
        if (method.equals("DELETE")) {
            st.cards.remove(c);
            return m();
        }
        String digit = p.getOrDefault("digit", "");
        if (!digit.matches("\\d{16}"))
            throw new Err(422, 2002, "Invalid CAN card", "A CAN card number has 16 digits");
        if (st.cards.stream().anyMatch(x -> x != c && x.userId == u.id && x.digit.equals(digit)))
            throw new Err(422, 2002, "Invalid CAN card", "This CAN card is already registered");
        c.digit = digit;
        if (method.equals("PUT"))
            return m();
        if (st.cards.stream().filter(x -> x.userId == u.id).count() >= 3)
            throw new Err(422, 2002, "Invalid CAN card", "You can register at most 3 CAN cards");
        c.id = nextId();
        c.userId = u.id;
        st.cards.add(c);
        return m("id", c.id, "digit", c.digit, "user_id", c.userId, "achievements", earn(u, "can_card"));
    }

    // ---- achievements, score, rewards, gifts

    static List<Achievement> earn(User u, String activity) {
        List<Achievement> earned = new ArrayList<>();
        for (Achievement a : st.achievements) {
            if (!a.activity.equals(activity) || st.userAchievements.stream().anyMatch(x -> x.userId == u.id && x.achievementId == a.id
                    && (a.limit.equals("once") || a.limit.equals("daily") && x.createdAt.equals(day(0)))))
                continue;
            State.UserAchievement x = new State.UserAchievement();
            x.id = nextId();
            x.userId = u.id;
            x.achievementId = a.id;
            x.point = a.point;
            x.createdAt = day(0);
            st.userAchievements.add(x);
            earned.add(a);
        }
        return earned;
    }

    static Object activity(Map<String, String> p) {
        User u = user(p, false);
        return m("achievements", u == null ? List.of() : earn(u, p.get("activity_type")));
    }

    static Object myAchievements(Map<String, String> p) {
        User u = user(p, true);
        List<State.UserAchievement> list = filter(st.userAchievements, x -> x.userId == u.id);
        Collections.reverse(list);
        return paged("user_achievements", map(list.stream(), x -> m("id", x.id, "point", x.point, "created_at", x.createdAt,
                "achievement", find(st.achievements, a -> a.id == x.achievementId))), p);
    }

    /** Marbles: points of redemptions (red) or of the other activities (yellow). */
    static int points(User u, boolean redemption) {
        return st.userAchievements.stream().filter(x -> x.userId == u.id && redemption == find(st.achievements, a -> a.id == x.achievementId).activity.equals("redeem"))
                .mapToInt(x -> x.point).sum();
    }

    static int jars(User u) {
        return (points(u, true) + points(u, false)) / JAR - u.jarsSpent;
    }

    static List<UserReward> mine(User u) {
        return filter(st.userRewards, r -> r.userId == u.id);
    }

    static Object score(Map<String, String> p) {
        User u = user(p, true);
        int red = points(u, true), yellow = points(u, false), total = red + yellow, inJar = total % JAR;
        List<Object> granted = new ArrayList<>();
        for (Item reward : st.rewards) {
            if (reward.crossoverPoint > total || mine(u).stream().anyMatch(r -> r.rewardId == reward.id))
                continue;
            UserReward r = new UserReward();
            r.id = nextId();
            r.userId = u.id;
            r.rewardId = reward.id;
            r.createdAt = day(0);
            st.userRewards.add(r);
            granted.add(userReward(r, u));
        }
        long nets30 = st.redeems.stream().filter(r -> r.userId == u.id && dealOr404(r.dealId).nets30).count();
        Map<String, Object> score = m("previous_redemption_points", u.prevRedemptionPoints, "redemption_points", red,
                "previous_action_points", u.prevActionPoints, "action_points", yellow, "total_points", total,
                "nets30_marbles_count", Math.min(6, nets30), "rewards_to_redeem_quantity", mine(u).stream().filter(r -> r.redeemedAt.isEmpty()).count(),
                "jars", jars(u), "has_gifts_list_access", true,
                "redemption_points_in_jar", Math.min(red, inJar), "action_points_in_jar", inJar - Math.min(red, inJar));
        u.prevRedemptionPoints = red;
        u.prevActionPoints = yellow;
        return m("score", score, "rewards", granted);
    }

    static Item giftOr404(int id) {
        Item g = find(st.gifts, x -> x.id == id);
        if (g == null)
            throw new Err(404, 4004, "Gift not found");
        return g;
    }

    static UserReward userRewardOr404(User u, int id, boolean gift) {
        UserReward r = find(st.userRewards, x -> x.id == id && x.userId == u.id && (!gift || x.giftId > 0));
        if (r == null)
            throw new Err(404, 4004, gift ? "Gift not found" : "Reward not found");
        return r;
    }

    static UserReward redeem(UserReward r) {
        if (!r.redeemedAt.isEmpty())
            throw new Err(422, 5001, "Cannot redeem", "This has already been redeemed");
        r.redeemedAt = day(0);
        r.redeemedAtTime = LocalTime.now().format(TIME);
        r.redemptionCode = code();
        return r;
    }

    static Map<String, Object> gift(Item g, User u) {
        return m("id", g.id, "name", g.name, "description", g.description, "terms", g.terms, "thumb_image", img(g.image),
                "full_image", img(g.image), "number_of_jars", g.numberOfJars, "start_date", day(g.startDays), "end_date", day(g.endDays),
                "brand", brand(g.brandId, u), "outlets", outlets(g.outletIds));
    }

    static Map<String, Object> userReward(UserReward r, User u) {
        boolean isGift = r.giftId > 0;
        Item x = isGift ? giftOr404(r.giftId) : find(st.rewards, y -> y.id == r.rewardId);
        return m("id", r.id, "created_at", r.createdAt, "redeemed_at", r.redeemedAt, "redeemed_at_time", r.redeemedAtTime,
                "redemption_code", r.redemptionCode, "reward", m("id", x.id, "name", x.name, "quantity", isGift ? -1 : x.quantity,
                        "crossover_point", isGift ? -1 : x.crossoverPoint, "description", x.description, "terms", x.terms,
                        "thumb_image", img(x.image), "full_image", img(x.image), "is_gift", isGift, "start_date", day(x.startDays),
                        "end_date", day(x.endDays), "expire", x.endDays < 0, "brand", brand(x.brandId, u), "outlets", outlets(x.outletIds)));
    }

    static Object exchange(Map<String, String> p) {
        User u = user(p, true);
        Item g = giftOr404(num(p.get("gift_id"), -1));
        if (jars(u) < g.numberOfJars)
            throw new Err(422, 2002, "Exchange failed", "Not enough jars: this gift needs " + g.numberOfJars + ", you have " + jars(u));
        u.jarsSpent += g.numberOfJars;
        UserReward r = new UserReward();
        r.id = nextId();
        r.userId = u.id;
        r.giftId = g.id;
        r.createdAt = day(0);
        st.userRewards.add(r);
        return basic("Gift exchanged");
    }

    static Object redeemGift(Map<String, String> p, int id) {
        User u = user(p, true);
        UserReward r = redeem(userRewardOr404(u, id, true));
        return m("id", r.id, "created_at", r.createdAt, "redeemed_at", r.redeemedAt, "redeemed_at_time", r.redeemedAtTime,
                "redemption_code", r.redemptionCode, "gift", gift(giftOr404(r.giftId), u));
    }

    static Object outletLocations(Map<String, String> p) {
        long since = Long.parseLong(p.getOrDefault("timestamp", "0"));
        long latest = st.outlets.stream().mapToLong(o -> o.updatedAt).max().orElse(0);
        // The app replaces its stored list with each answer, so every answer holds every outlet.
        return m("timestamp", Math.max(latest, since), "outlets", map(st.outlets.stream(),
                o -> m("id", o.id, "latitude", o.latitude, "longitude", o.longitude)));
    }

    // ---- pages and images

    static String flashPay() {
        String link = base + "flashpay";
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>NETS FlashPay</title></head>"
                + "<body><h2>NETS FlashPay</h2><p>Tap your NETS FlashPay card to pay at participating outlets and enjoy the deals.</p>"
                + "<p><a id=\"share-link\" href=\"nets-share://?link=" + link + "\">Share NETS FlashPay</a></p>"
                + "<button id=\"share-button\" onclick=\"app.share('" + link + "')\">Share</button></body></html>";
    }

    /** A 64x64 solid-colour PNG whose colour comes from the name. */
    static byte[] png(String name) {
        int w = 64, h = 64, c = name.hashCode();
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                for (int k = 0; k < 3; k++)
                    raw[y * (1 + w * 3) + 1 + x * 3 + k] = (byte) (80 + ((c >> (k * 8)) & 0x7f));
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] z = new byte[raw.length + 64];
        z = Arrays.copyOf(z, deflater.deflate(z));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
