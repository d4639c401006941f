/*
 * Holds one billing point's serial number, display name, mmCode and success callback, all set once
 * in the constructor with no setters; the callback interface is handed a SharedPreferences.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import android.content.SharedPreferences;

public class BillPoint {
	public interface OnBillSuccess {
		void onSuccess(SharedPreferences sp);
	}

	private String sn;
	private String name;
	private String mmCode;
	private OnBillSuccess onSuccess;

	public BillPoint(String sn, String name, String mmCode, OnBillSuccess onSuccess) {
		this.sn = sn;
		this.name = name;
		this.mmCode = mmCode;
		this.onSuccess = onSuccess;
	}

	public String getSn() {
		return sn;
	}

	public String getName() {
		return name;
	}

	public String getMmCode() {
		return mmCode;
	}

	public OnBillSuccess getOnSuccess() {
		return onSuccess;
	}
}
