/*
 * Stand-in for the WiYun game SDK's payment callback (com.wiyun.game), which cannot be had here.
 * Only the members the project implements.
 */
package com.wiyun.game;

public interface WiGamePaymentCallback {
	void onBuyProductFailed(String feeId);

	void onBuyProductOK(String feeId);
}
