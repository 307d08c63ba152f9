/*
 * Turns the raw response text for each service call into a typed object, choosing the parser from
 * the request's ServiceAction. parse switches on the action and delegates to one parseX method.
 * Most of these build a model or response object and hand it a JSONObject or JSONArray through
 * setData, so the field mapping lives in those classes. Any exception, whether from malformed JSON
 * or from setData, is printed and turned into null, so callers get null instead of a thrown
 * exception. parseVersion returns -1 instead, and the can-card parser also writes a preference
 * through HelperPreference.
 */
package com.fenralia.nets.request;

import android.content.Context;
import android.util.Log;

import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.Deal;
import com.fenralia.nets.model.Installation;
import com.fenralia.nets.model.User;
import com.fenralia.nets.model.UserGift;
import com.fenralia.nets.model.UserReward;
import com.fenralia.nets.response.ResponseAchievement;
import com.fenralia.nets.response.ResponseBasic;
import com.fenralia.nets.response.ResponseCategories;
import com.fenralia.nets.response.ResponseCreateACanCard;
import com.fenralia.nets.response.ResponseFilterList;
import com.fenralia.nets.response.ResponseFollowABrand;
import com.fenralia.nets.response.ResponseGetBrands;
import com.fenralia.nets.response.ResponseGetDeals;
import com.fenralia.nets.response.ResponseGiftDetail;
import com.fenralia.nets.response.ResponseGiftList;
import com.fenralia.nets.response.ResponseLogin;
import com.fenralia.nets.response.ResponseOutletLocation;
import com.fenralia.nets.response.ResponseRedeemADeal;
import com.fenralia.nets.response.ResponseUpdateScore;
import com.fenralia.nets.response.ResponseUserAchievements;
import com.fenralia.nets.response.ResponseUserCanCards;
import com.fenralia.nets.response.ResponseUserReward;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceParser {
	/**
	 * The runtime type of the result depends on the action, so callers must cast per action. For
	 * example, ActionGetVersion yields a boxed Integer, ActionDeleteCanCard always yields Integer
	 * 1, and ActionGetDeals yields ResponseGetDeals. context is used only by the can-card branch.
	 */
	public Object parse(Context context, ServiceAction action, String responseString) {
		Object responseObject = null;

		// Several actions share one parser. Both logins use parseLogin, the two brand lists share
		// parseGetBrands, four deal lists share parseDeals, and ActionGetNets30 reuses
		// parseDealDetail.
		switch (action) {
			case ActionLoginWithFacebook:
				responseObject = parseLogin(responseString);
				break;

			case ActionLoginWithEmail:
				responseObject = parseLogin(responseString);
				break;

			case ActionRegisterUser:
				responseObject = parseRegisterUser(responseString);
				break;

			case ActionResetPassword:
				responseObject = parseForgetPassword(responseString);
				break;

			case ActionGetUserProfile:
				responseObject = parseUserProfile(responseString);
				break;

			case ActionGetDealDetail:
				responseObject = parseDealDetail(responseString);
				break;

			case ActionFollowABrand:
				responseObject = parseFollowABrand(responseString);
				break;

			case ActionLogout:
				responseObject = parseLogout(responseString);
				break;

			case ActionUpdatePassword:
				responseObject = parseUpdatePassword(responseString);
				break;
			case ActionBookmarkADeal:
				responseObject = parseBookmarkADeal(responseString);
				break;

			case ActionGetCategories:
				responseObject = parseCategories(responseString);
				break;

			case ActionGetUserCanCards:
				responseObject = parseUserCanCards(context, responseString);
				break;

			case ActionCreateCanCard:
				responseObject = parseCreateCanCard(responseString);
				break;

			case ActionDeleteCanCard:
				responseObject = parseDeleteCanCard(responseString);
				break;

			case ActionUpdateCanCard:
				responseObject = parseUpdateCanCard(responseString);
				break;

			// Falls through to ActionGetFollowedBrands, since both responses are a top-level JSON
			// array read by ResponseGetBrands.
			case ActionGetActiveBrands:

			case ActionGetFollowedBrands:
				responseObject = parseGetBrands(responseString);
				break;

			// All four actions expect the same JSON object shape, so a change to ResponseGetDeals
			// affects every deal list.
			case ActionGetDeals:
			case ActionGetFollowedDeals:
			case ActionGetBookmarks:
			case ActionSearchDeals:
				responseObject = parseDeals(responseString);
				break;

			case ActionCreateARedeemDeal:
				responseObject = parseCreateARedeemDeal(responseString);
				break;

			case ActionOneSignalRegister:
				responseObject = parseCreateParseInstallations(responseString);
				break;

			case ActionRewardTrackActivity:
				responseObject = parseRewardUseApp(responseString);
				break;
				
			case ActionUpdateScores:
				responseObject = parseUpdateScore(responseString);
				break;
				
			case ActionGetUserAchievements:
				responseObject = parseAchievements(responseString);
				break;
				
			case ActionGetUserRewards:
				responseObject = parseUserRewards(responseString);
				break;
			case ActionGetRewardDetail:
				responseObject = parseRewardDetail(responseString);
				break;

			case ActionCreateARedeemReward:
				responseObject = parseCreateARedeemReward(responseString);
				break;
			case ActionGetGeneralAchievements:
				responseObject = parseGetGeneralAchievements(responseString);
				break;

			case ActionGetFilterList:
				responseObject = parseFilterList(responseString);
				break;

			case ActionGetVersion:
				responseObject = parseVersion(responseString);
				break;
			case ActionGetGifts:
				responseObject = parseGiftResponse(responseString);
				break;
			case ActionGetGiftDetail:
				responseObject = parseGiftDetailResponse(responseString);
				break;

			// This response is read as a single Deal, exactly like a deal detail.
			case ActionGetNets30:
				responseObject = parseDealDetail(responseString);
				break;
			case ActionExchangeGift:
				responseObject = parseExchangeGift(responseString);
				break;

			case ActionCreateARedeemGift:
				responseObject = parseRedeemGift(responseString);
				break;

			case ActionResendEmail:
				responseObject = parseResendEmail(responseString);
				break;
				
			case ActionGetOutletLocations:
				responseObject = parseOutletLocations(responseString);
				break;
				
			case ActionSendCurrentLocation:
				responseObject = parseSendCurrentLocation(responseString);
				break;
				
		}

		// Stays null when the action has no case above or when the chosen parser failed.
		return responseObject;
	}
	
	/**
	 * Wraps the whole response object in ResponseBasic without picking out any key.
	 */
	public ResponseBasic parseSendCurrentLocation(String responseString) {
		ResponseBasic response = null;
		try {
			response = new ResponseBasic();
			JSONObject json = new JSONObject(responseString);
			response.setData(json);
		} catch (Exception e) {
			e.printStackTrace();
			// The partly filled object is dropped so a failure shows up to callers as null rather
			// than as an empty response.
			response = null;
		}
		return response;
	}

	
	public ResponseOutletLocation parseOutletLocations(String responseString) {
		ResponseOutletLocation response = null;
		try {
			response = new ResponseOutletLocation();
			JSONObject json = new JSONObject(responseString);
			response.setData(json);
		} catch (Exception e) {
			// Only this parser also logs the exception message through Log.d; the others just
			// print the stack trace.
			Log.d("2359", "Error Parser: "  + e.getMessage());
			e.printStackTrace();
			response = null;
		}
		return response;
	}


	public ResponseBasic parseResendEmail(String responseString) {
		ResponseBasic response = null;
		try {
			response = new ResponseBasic();
			JSONObject json = new JSONObject(responseString);
			response.setData(json);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	/**
	 * The redeem-gift response is mapped straight onto the UserGift model rather than onto a
	 * response wrapper.
	 */
	public UserGift parseRedeemGift(String responseString) {
		UserGift response = null;
		try {
			response = new UserGift();
			JSONObject json = new JSONObject(responseString);
			response.setData(json);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	public ResponseBasic parseExchangeGift(String responseString) {
		ResponseBasic response = null;
		try {
			response = new ResponseBasic();
			JSONObject json = new JSONObject(responseString);
			response.setData(json);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	private ResponseGiftList parseGiftResponse(String responseString) {
		ResponseGiftList response;
		try {
			// Here the JSON is parsed before the wrapper is constructed, so malformed text fails
			// before any object exists; the result is null either way.
			JSONObject json = new JSONObject(responseString);
			response = new ResponseGiftList();
			response.setData(json);
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	private ResponseGiftDetail parseGiftDetailResponse(String responseString) {
		ResponseGiftDetail response;
		try {
			JSONObject json = new JSONObject(responseString);
			response = new ResponseGiftDetail();
			response.setData(json);
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	/**
	 * Reads "version" as a string and converts it to an int. {"version":"42"} gives 42. A missing
	 * key falls back to "-1" and gives -1. A value such as "1.2" throws NumberFormatException,
	 * which is caught and leaves -1.
	 */
	public int parseVersion(String responseString) {

		int version = -1;
		try {
			JSONObject json = new JSONObject(responseString);
			version = Integer.parseInt(json.optString("version", "-1"));
		} catch (Exception e) {
			e.printStackTrace();
		}
 		return version;
	}

	/**
	 * Expects the whole body to be a JSON array, not an object.
	 */
	public ResponseFilterList parseFilterList(String responseString) {
		ResponseFilterList response = null;
		try {
			response = new ResponseFilterList();
			JSONArray jsonArray = new JSONArray(responseString);
			response.setData(jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	public ResponseAchievement parseGetGeneralAchievements(String responseString) {
		ResponseAchievement response = null;
		try {
			response = new ResponseAchievement();
			JSONObject json = new JSONObject(responseString);
			// optJSONArray yields null when "achievements" is absent or not an array, and that
			// null is passed to setData unchanged.
			JSONArray jsonArray = json.optJSONArray("achievements");
			response.setData(jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	/**
	 * The redeem-reward result and the reward detail below are parsed identically into a
	 * UserReward.
	 */
	public UserReward parseCreateARedeemReward(String responseString) {
		UserReward response = null;
		try {
			response = new UserReward();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	public UserReward parseRewardDetail(String responseString) {
		UserReward response = null;
		try {
			response = new UserReward();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	public ResponseUserReward parseUserRewards(String responseString) {
		ResponseUserReward response = null;
		try {
			response = new ResponseUserReward();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	
	public ResponseUserAchievements parseAchievements(String responseString) {
		ResponseUserAchievements response;
		try {
			response = new ResponseUserAchievements();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}
	
	

	public ResponseUpdateScore parseUpdateScore(String responseString) {
		ResponseUpdateScore response;
		try {
			response = new ResponseUpdateScore();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	/**
	 * Reads the "achievements" array from the activity-tracking response, the same shape as the
	 * general achievements list.
	 */
	public ResponseAchievement parseRewardUseApp(String responseString) {
		ResponseAchievement response = null;
		try {
			response = new ResponseAchievement();
			JSONObject json = new JSONObject(responseString);
			JSONArray jsonArray = json.optJSONArray("achievements");
			response.setData(jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	public ResponseBasic parseUpdatePassword(String responseString) {

		ResponseBasic response;
		try {
			response = new ResponseBasic();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	public ResponseBasic parseLogout(String responseString) {

		ResponseBasic response;
		try {
			response = new ResponseBasic();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	/**
	 * Used for ActionOneSignalRegister; the body is mapped onto an Installation model.
	 */
	public Installation parseCreateParseInstallations(String responseString) {

		Installation response;
		try {
			response = new Installation();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	public ResponseRedeemADeal parseCreateARedeemDeal(String responseString) {
		ResponseRedeemADeal response;
		try {
			response = new ResponseRedeemADeal();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	public ResponseGetBrands parseGetBrands(String responseString) {

		ResponseGetBrands response;
		try {
			response = new ResponseGetBrands();
			JSONArray jsonArray = new JSONArray(responseString);
			response.setData(jsonArray);
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	/**
	 * Returns 1 without reading responseString, so any body, even malformed text, yields 1.
	 */
	public int parseUpdateCanCard(String responseString) {

		return 1;
	}

	/**
	 * Like parseUpdateCanCard, returns 1 regardless of the response content.
	 */
	public int parseDeleteCanCard(String responseString) {

		return 1;
	}

	public ResponseCreateACanCard parseCreateCanCard(String responseString) {
		ResponseCreateACanCard response;
		try {
			response = new ResponseCreateACanCard();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	/**
	 * setData must run before the list check, because the check reads the list that setData fills.
	 * An empty or missing list clears the default can card preference to an empty string.
	 * Otherwise sortCanCards is given the context. An exception in either step returns null, and
	 * the preference may then be left unchanged.
	 */
	public ResponseUserCanCards parseUserCanCards(Context context, String responseString) {
		ResponseUserCanCards response;
		try {
			response = new ResponseUserCanCards();
			JSONArray jsonArray = new JSONArray(responseString);
			response.setData(jsonArray);
			if (response.getList() == null || response.getList().size() == 0) {
				HelperPreference.setDefaultCanCard(context, "");
			} else {
				response.sortCanCards(context, response);
			}
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	public ResponseCategories parseCategories(String responseString) {
		ResponseCategories response;
		try {
			response = new ResponseCategories();
			JSONObject jsonObject = new JSONObject(responseString);
			// The categories sit under the "categories" key of the response object; a missing key
			// passes null to setData.
			JSONArray jsonArray = jsonObject.optJSONArray("categories");
			response.setData(jsonArray);
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	public Deal parseDealDetail(String responseString) {
		Deal response;
		try {
			response = new Deal();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	public User parseUserProfile(String responseString) {

		User response;
		try {
			response = new User();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	public ResponseBasic parseForgetPassword(String responseString) {
		ResponseBasic response;
		try {
			response = new ResponseBasic();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {

			e.printStackTrace();
			response = null;
		}
		return response;
	}

	public ResponseBasic parseRegisterUser(String responseString) {
		ResponseBasic response;
		try {
			response = new ResponseBasic();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	public ResponseGetDeals parseDeals(String responseString) {
		ResponseGetDeals response;
		try {
			response = new ResponseGetDeals();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	/**
	 * Maps three fields directly instead of using setData. A missing access_token or token_type
	 * becomes "" and a missing created_at becomes 0. For example,
	 * {"access_token":"abc","created_at":5} gives token "abc", createdAt 5 and tokenType "".
	 */
	public ResponseLogin parseLogin(String responseString) {
		ResponseLogin response;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			response = new ResponseLogin();
			response.setAccessToken(jsonObject.optString("access_token", ""));
			response.setCreatedAt(jsonObject.optLong("created_at", 0));
			response.setTokenType(jsonObject.optString("token_type", ""));
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	public ResponseFollowABrand parseFollowABrand(String responseString) {
		ResponseFollowABrand response;
		try {
			response = new ResponseFollowABrand();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}

	public ResponseBasic parseBookmarkADeal(String responseString) {
		ResponseBasic response;
		try {
			response = new ResponseBasic();
			JSONObject jsonObject = new JSONObject(responseString);
			response.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();

			response = null;
		}
		return response;
	}
}
