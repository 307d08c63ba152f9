/*
 * Carries the outcome of one service call: the action, the parsed data (the object
 * ServiceParser.parse returns for that action), a result code, a message, the baseLoading flag and
 * any error lines from the server. The three-argument constructor fills in code 200 and an empty
 * message.
 */
package com.fenralia.nets.request;

import com.fenralia.nets.extra.Utils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ServiceResponse {
	private ServiceAction action;
	private int resultCode;
	private Object data;
	private String message;
	private boolean baseLoading;
	private ArrayList<String> errorData;

	public ServiceResponse() {
	}

	public ServiceResponse(ServiceAction action, Object data, int resultCode, String msg, boolean baseLoading) {
		this.action = action;
		this.data = data;
		this.resultCode = resultCode;
		this.message = msg;
		this.baseLoading = baseLoading;
	}

	public ServiceResponse(ServiceAction action, Object data, boolean baseLoading) {
		this(action, data, 200, "", baseLoading);
	}

	public ServiceAction getAction() {
		return action;
	}

	public void setAction(ServiceAction action) {
		this.action = action;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * An empty or otherwise invalid message, as judged by Utils.isStringValid, is replaced and
	 * stored as "Unknown Error". A response built with the short constructor therefore reports
	 * "Unknown Error" when asked.
	 */
	public String getMessage() {
		if (!Utils.isStringValid(this.message)) {
			this.message = "Unknown Error";
		}
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isBaseLoading() {
		return baseLoading;
	}

	public void setBaseLoading(boolean baseLoading) {
		this.baseLoading = baseLoading;
	}

	public ArrayList<String> getErrorData() {
		return errorData;
	}

	/**
	 * Puts each error on its own line prefixed with "- ". For example, ["a","b"] gives "\n- a\n-
	 * b". It returns "" when there are no errors.
	 */
	public String getErrorDataInString() {
		String msg = "";
		if (this.errorData != null && this.errorData.size() != 0) {
			for (int i = 0; i < this.errorData.size(); i++) {
				msg = msg + "\n- " + this.errorData.get(i);
			}
		}
		return msg;
	}

	/**
	 * A null array leaves any earlier list in place. A non-null one replaces the list, and each
	 * entry is read with optString.
	 */
	public void setErrorData(JSONArray errorData) {
		if (errorData != null) {
			this.errorData = new ArrayList<>();
			for (int i = 0; i < errorData.length(); i++) {
				this.errorData.add(errorData.optString(i));
			}
		}
	}

}
