/*
 * Carries an error code and message to PayManager.onPayFail on the UI thread, passing along the
 * listener's activity and order id.
 */
package com.sylavik.games.sdk.launch;

class PayFailRunnable implements Runnable {
	final PayListenerImpl listener;
	final int code;
	final String message;

	PayFailRunnable(PayListenerImpl listener, int code, String msg) {
		this.listener = listener;
		this.code = code;
		this.message = msg;
	}

	@Override
	public void run() {
		listener.resultCallback.manager.onPayFail(listener.resultCallback.activity, code, message, listener.orderId);
	}
}
