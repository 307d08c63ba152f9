/*
 * Builds a GET request for ActionSearchDeals to Const.SERVICE_GET_SEARCH_DEALS, with caching off.
 * The constructor only stores the filters, and getGetParams turns them into query parameters,
 * sending only those that are set. ServiceParser.parseDeals reads the reply as a ResponseGetDeals.
 */
package com.fenralia.nets.request;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceSearchDeals extends ServiceBase {
	private int page;
	private String q;
	private String categories;
	private String brand_ids;
	/**
	 * The four int filters use -1 to mean "not set". Any other value is sent as its decimal text.
	 */
	private int nets;
	private int flashPay;
	private int rsvp;
	private int netsPlus;
	private String sort;
	/**
	 * This class keeps its own context field; the constructor fills it and getGetParams reads it.
	 */
	private Context context;

	public ServiceSearchDeals(Context ct, ServiceListener sl, int page, String q, String categories, String brand_ids, int nets, int flashPay, int rsvp, int netsPlus, String sort, boolean baseLoading) {
		super(ct, sl, ServiceAction.ActionSearchDeals, Method.GET, Const.SERVICE_GET_SEARCH_DEALS, baseLoading, Const.CACHE.NONE);
		context = ct;
		this.page = page;
		this.categories = categories;
		this.nets = nets;
		this.flashPay = flashPay;
		this.sort = sort;
		this.q = q;
		this.rsvp = rsvp;
		this.netsPlus = netsPlus;
		this.brand_ids = brand_ids;
	}

	@Override
	public Map<String, String> getPostParams() {
		return null;
	}

	@Override
	public Map<String, String> getInputHeaders() {
		return null;
	}

	@Override
	public Map<String, String> getGetParams() {
		Map<String, String> hashMap = new HashMap<>();
		if (Utils.isStringValid(HelperPreference.getAuthToken(context))) {
			hashMap.put("access_token", HelperPreference.getAuthToken(context));
		}
		// page is always sent, even when every filter is unset.
		hashMap.put("page", page + "");

		if (Utils.isStringValid(categories)) {
			hashMap.put("category_ids", categories);
		}

		if (Utils.isStringValid(q)) {
			hashMap.put("q", q);
		}

		// For example, nets = 1 sends nets_acceptable=1 and nets = 0 sends "0", while -1 leaves
		// the key out.
		if (nets != -1) {
			hashMap.put("nets_acceptable", nets + "");
		}
		if (flashPay != -1) {
			hashMap.put("flashpay_acceptable", flashPay + "");
		}
		if (rsvp != -1) {
			hashMap.put("is_rsvp", rsvp + "");
		}
		if (netsPlus != -1) {
			hashMap.put("is_nets_plus", netsPlus + "");
		}
		if (Utils.isStringValid(sort)) {
			hashMap.put("sort", sort);
		}
		if (Utils.isStringValid(brand_ids)) {
			hashMap.put("brand_ids", brand_ids);
		}
		// Const.SHOW_INACTIVE_DEAL decides whether inactive deals are requested.
		if (Const.SHOW_INACTIVE_DEAL) {
			hashMap.put("include_inactive", "1");
		}
		// The cast requires the context passed in to be an Activity. Width and height are the
		// screen metrics in pixels from Utils.getMetrics.
		hashMap.put("width", Utils.getMetrics((Activity) context).widthPixels + "");
		hashMap.put("height", Utils.getMetrics((Activity) context).heightPixels + "");

		return hashMap;
	}
}
