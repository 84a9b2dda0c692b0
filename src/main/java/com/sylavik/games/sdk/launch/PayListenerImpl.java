/*
 * Turns the payment handler's success and error callbacks into UI-thread runnables, binding them
 * to the created order id and to the PayResultCallback that holds the manager, activity and order
 * info.
 */
package com.sylavik.games.sdk.launch;

import com.sylavik.games.sdk.platform.PurchaseCallback;
import com.sylavik.games.sdk.util.UiThread;

class PayListenerImpl implements PurchaseCallback {
	final PayResultCallback resultCallback;
	final String orderId;

	PayListenerImpl(PayResultCallback resultCallback, String orderId) {
		this.resultCallback = resultCallback;
		this.orderId = orderId;
	}

	@Override
	public void onSuccess() {
		UiThread.runOnUiThread(new PayFinishRunnable(this));
	}

	@Override
	public void onError(int errorCode, String msg) {
		UiThread.runOnUiThread(new PayFailRunnable(this, errorCode, msg));
	}
}
