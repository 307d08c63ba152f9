package com.fenralia.nets.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.fenralia.nets.TestSupport;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.CanCard;
import com.fenralia.nets.model.Deal;
import com.fenralia.nets.model.Filter;
import com.fenralia.nets.model.Gift;
import com.fenralia.nets.model.User;
import com.fenralia.nets.model.UserGift;
import com.fenralia.nets.model.UserReward;
import com.fenralia.nets.response.ResponseBasic;
import com.fenralia.nets.response.ResponseCreateACanCard;
import com.fenralia.nets.response.ResponseFilterList;
import com.fenralia.nets.response.ResponseGetDeals;
import com.fenralia.nets.response.ResponseGiftList;
import com.fenralia.nets.response.ResponseLogin;
import com.fenralia.nets.response.ResponseRedeemADeal;
import com.fenralia.nets.response.ResponseUpdateScore;
import com.fenralia.nets.response.ResponseUserCanCards;
import com.fenralia.nets.response.ResponseUserReward;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    private Activity ct;
    private ServiceResponse last;
    private final ServiceListener l = new ServiceListener() {
        public void onCompleted(ServiceResponse r) { last = r; }
        public ServiceListener getServiceListener() { return this; }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        ct = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private ServiceResponse send(ServicetBase service) throws Exception {
        last = null;
        service.run();
        assertTrue(TestSupport.idleUntil(() -> last != null));
        return last;
    }

    private <T> T data(ServicetBase service) throws Exception {
        ServiceResponse r = send(service);
        assertEquals(r.getMessage(), 200, r.getResultCode());
        return (T) r.getData();
    }

    // A new user registers, is refused a wrong password, logs in and reads the profile.
    @Test
    public void account() throws Exception {
        ResponseBasic reg = data(new ServiceRegisterUser(ct, l, "ann@nets.test", "secret123", "Ann Lee", "02/03/1995", "Male", "", "98765432", "", true));
        assertEquals(0, reg.getStatus_code());
        ServiceResponse wrong = send(new ServiceLoginWithEmail(ct, l, "ann@nets.test", "secret124", true));
        assertEquals(2002, wrong.getResultCode());
        assertEquals("\n- Invalid email or password", wrong.getErrorDataInString());
        ResponseLogin login = data(new ServiceLoginWithEmail(ct, l, "ann@nets.test", "secret123", true));
        HelperPreference.setAuthToken(ct, login.getAccessToken());
        User u = data(new ServiceGetUserProfile(ct, l, true));
        assertEquals(Arrays.asList("Ann Lee", "ann@nets.test", "02/03/1995", "98765432"),
                Arrays.asList(u.getName(), u.getEmail(), u.getDateOfBirth(), u.getMobile()));
    }

    // The first filter lists 20 active deals on page 1 and the rest on page 2; a deal's detail matches its row.
    @Test
    public void dealPagesAndDetail() throws Exception {
        Filter all = ((ResponseFilterList) data(new ServiceGetFilterList(ct, l, false))).getList().get(0);
        ResponseGetDeals p1 = data(new ServiceSearchDealsV2(ct, l, 1, all, false));
        ResponseGetDeals p2 = data(new ServiceSearchDealsV2(ct, l, 2, all, false));
        assertEquals("All Deals", all.getName());
        assertEquals(20, p1.getList().size());
        assertEquals(2, p1.getPagination().getNextPage());
        assertEquals(1, p2.getList().size());
        assertEquals(-1, p2.getPagination().getNextPage());
        Deal row = p1.getList().get(3);
        Deal d = data(new ServiceGetDealDetail(ct, l, row.getId(), false));
        assertEquals(row.getName(), d.getName());
        assertEquals(row.getBrand().getName(), d.getBrand().getName());
        assertEquals(2, d.getOutlets().size());
    }

    // Cards are added up to three, then refused; one is updated and one deleted.
    @Test
    public void canCards() throws Exception {
        HelperPreference.setAuthToken(ct, "demo-token");
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++)
            ids[i] = ((ResponseCreateACanCard) data(new ServiceAddCanCard(ct, l, "111122223333444" + i, true))).getCanCard().getId();
        ServiceResponse fourth = send(new ServiceAddCanCard(ct, l, "1111222233334449", true));
        assertEquals(2002, fourth.getResultCode());
        assertEquals("\n- You can register at most 3 CAN cards", fourth.getErrorDataInString());
        data(new ServiceUpdateCanCard(ct, l, ids[0], "9999888877776666", true));
        data(new ServiceDeleteCanCard(ct, l, ids[1], true));
        List<CanCard> cards = ((ResponseUserCanCards) data(new ServiceGetUserCanCard(ct, l, true))).getList();
        assertEquals(Arrays.asList("9999888877776666", "1111222233334442"), Arrays.asList(cards.get(0).getDigit(), cards.get(1).getDigit()));
        assertEquals(2, cards.size());
    }

    // A NETS flash deal redeems once with a code and an achievement; the second try hits the limit (5001).
    @Test
    public void redeemFlashDeal() throws Exception {
        HelperPreference.setAuthToken(ct, "demo-token");
        ResponseRedeemADeal r = data(new ServiceCreateARedeemDeal(ct, l, 105, 5, "", 1.2998, 103.8553, true));
        assertEquals(8, r.getRedeem().getRedemptionCode().length());
        assertEquals("Redeem a Deal", r.getResponseAchievement().getAchievementList().get(0).getName());
        ServiceResponse again = send(new ServiceCreateARedeemDeal(ct, l, 105, 5, "", 1.2998, 103.8553, true));
        assertEquals(5001, again.getResultCode());
        assertEquals("\n- You have reached your redemption limit", again.getErrorDataInString());
    }

    // Activities fill a jar and grant a reward, which is redeemed; the jar buys a gift, which is redeemed.
    @Test
    public void rewardsAndGifts() throws Exception {
        HelperPreference.setAuthToken(ct, "demo-token");
        data(new ServiceRewardTrackActivity(ct, l, "complete_tutorial", false));
        data(new ServiceRewardTrackActivity(ct, l, "share_app", false));
        ResponseUpdateScore s = data(new ServiceUpdateScore(ct, l, false));
        assertEquals(Arrays.asList(20, 1, 1), Arrays.asList(s.getScore().getTotalPoints(), s.getScore().getNumberOfJars(), s.getList().size()));
        UserReward kopi = data(new ServiceCreateARedeemReward(ct, l, s.getList().get(0).getId(), 1.284, 103.851, true));
        assertEquals("Free Kopi", kopi.getReward().getName());
        assertTrue(kopi.getRedemptionCode().length() > 0);
        Gift g = ((ResponseGiftList) data(new ServiceGetGifts(ct, l, 1, false))).getListOfGifts().get(0);
        assertEquals(1, g.getNumberOfJars());
        data(new ServiceExchangeGift(ct, l, g.getId(), true));
        List<UserReward> wallet = ((ResponseUserReward) data(new ServiceGetUserReward(ct, l, 1, false))).getList();
        UserReward entry = wallet.get(1);
        assertTrue(entry.getReward().isGift());
        UserGift ug = data(new ServiceCreateARedeemGift(ct, l, entry.getId(), 1.284, 103.851, true));
        assertEquals(g.getName(), ug.getGift().getName());
        assertTrue(ug.getRedemptionCode().length() > 0);
    }

    // 4001 for a missing or unknown token, 2002 with its lines, a non-JSON body parsed to null, no server → 9991.
    @Test
    public void errorPaths() throws Exception {
        assertEquals(4001, send(new ServiceGetUserProfile(ct, l, false)).getResultCode());
        HelperPreference.setAuthToken(ct, "no-such-token");
        ServiceResponse r = send(new ServiceGetUserProfile(ct, l, false));
        assertEquals(Arrays.asList(4001, "Invalid access token"), Arrays.asList(r.getResultCode(), r.getMessage()));
        r = send(new ServiceRegisterUser(ct, l, "demo@nets.test", "short", " ", "", "Male", "", "", "", true));
        assertEquals(Arrays.asList(2002, "Registration failed", Arrays.asList("Name can't be blank", "Email has already been taken",
                "Password is too short (minimum is 8 characters)")), Arrays.asList(r.getResultCode(), r.getMessage(), r.getErrorData()));
        Filter page = new Filter();
        page.setName("FlashPay");
        page.setPath("flashpay");
        r = send(new ServiceSearchDealsV2(ct, l, 1, page, false));
        assertEquals(200, r.getResultCode());
        assertNull(r.getData());
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        r = send(new ServicetBase(ct, l, ServiceAction.ActionGetUserProfile, 0, "http://localhost:" + port + "/", false, Const.CACHE.NONE) {
            public Map<String, String> getPostParams() { return null; }
            public Map<String, String> getInputHeaders() { return null; }
            public Map<String, String> getGetParams() { return null; }
        });
        assertEquals(Arrays.asList(9991, "The internet connection is lost"), Arrays.asList(r.getResultCode(), r.getMessage()));
    }
}
