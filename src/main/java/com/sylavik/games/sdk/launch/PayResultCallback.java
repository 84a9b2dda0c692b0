/*
 * Receives the server's order-creation result: on success it saves the order id and hands off to
 * the selected payment handler, and on failure it calls PayManager.onPayFail with no order id.
 */
package com.sylavik.games.sdk.launch;

import android.app.Activity;

import com.sylavik.games.sdk.api.ResultCallback;
import com.sylavik.games.sdk.bean.OrderInfo;

class PayResultCallback implements ResultCallback<String> {
	final PayManager manager;
	final Activity activity;
	final OrderInfo info;

	PayResultCallback(PayManager manager, Activity activity, OrderInfo info) {
		this.manager = manager;
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onSuccess(String orderId) {
		manager.hideLoading();

		if(PayState.getPayCallback() != null){
			PayState.getPayCallback().payFinish(21, "",orderId);
		}
		// Saved before the store flow starts, so an order that never finishes is sent a cancel on
		// a later restore.
		LocalStore.getInstance().saveOrder(orderId);
		manager.paySdk.startPurchase(activity, info, orderId, new PayListenerImpl(this, orderId));
	}

	@Override
	public void onFailure(Throwable error, int code) {
		manager.onPayFail(activity, code, error.getMessage(),null);
	}
}
