/*
 * Runs on the UI thread after a store purchase succeeds: it hides loading, records the purchase
 * for analytics, notifies the game, deletes the saved order id and clears both in-progress flags
 * so that a new payment can start.
 */
package com.sylavik.games.sdk.launch;

import com.sylavik.games.sdk.analytics.AnalyticsManager;

class PayFinishRunnable implements Runnable {
	final PayListenerImpl listener;

	PayFinishRunnable(PayListenerImpl listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.resultCallback.manager.hideLoading();
		AnalyticsManager.getInstance().trackPurchase(listener.resultCallback.info, listener.orderId);
		if(PayState.getPayCallback() != null){
			PayState.getPayCallback().payFinish(20, "",listener.orderId);
		}
		listener.resultCallback.manager.removeOrder(listener.orderId);
		listener.resultCallback.manager.payInProgress = false;
		PayState.payInProgress = false;
	}
}
