/*
 * Singleton that drives in-app payments and the server follow-up. startPay blocks repeat taps,
 * selects a payment handler and asks the server for an order; the callback chain then ends in
 * onPayFail or in PayFinishRunnable. Store purchases are saved locally and queued, and a small
 * thread pool posts them to a completion URL with retries. Failed or leftover order ids go to a
 * cancel queue that is drained one request at a time. restorePendingOrders refills both queues
 * from LocalStore once per instance.
 */
package com.sylavik.games.sdk.launch;

import static com.sylavik.games.sdk.launch.PayConstants.PAY_GOOGLE;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.billingclient.api.Purchase;
import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.api.ApiUrls;
import com.sylavik.games.sdk.api.SdkApi;
import com.sylavik.games.sdk.bean.GameAccount;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.bean.OrderInfo;
import com.sylavik.games.sdk.http.HttpClient;
import com.sylavik.games.sdk.http.HttpResponse;
import com.sylavik.games.sdk.http.SafeRunnable;
import com.sylavik.games.sdk.util.Logger;
import com.sylavik.games.sdk.util.RequestSigner;
import com.sylavik.games.sdk.util.SdkUtils;
import com.sylavik.games.sdk.util.UiThread;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 支付总管理类
 */
public class PayManager {
	/** 当前使用的支付渠道 */
	com.sylavik.games.sdk.platform.PaymentHandler paySdk;
	/**
	 * Created lazily by ensureExecutor; addPendingOrder calls that before any order reaches
	 * processOrder, which uses the executor without a null check.
	 */
	private ThreadPoolExecutor executor;
	private LinkedBlockingQueue<GameAccount> pendingOrders;
	private LinkedBlockingQueue<String> cancelQueue;
	/**
	 * Set after the first restore so that stored orders are not queued twice.
	 */
	private boolean pendingRestored;
	private static PayManager instance;
	/** 同时执行的最大任务数 */
	private final int maxActiveTasks = 3;
	/** 发起支付订单的时候，loading框的样式 */
	private View loadingView;
	/** 防止重复点击支付 */
	boolean payInProgress = false;

	private PayManager() {
	}

	/** 设置支付方式 */
	private void selectPaySdk(int platform) {
		// A handler that cannot serve the requested platform is released and replaced; a
		// compatible one is reused across payments.
		if (paySdk != null) {
			if (!paySdk.isSupported(platform)) {
				paySdk.release();
				paySdk = null;
			}
		}
		if (paySdk == null)
			paySdk = com.sylavik.games.sdk.platform.PlatformFactory.createPaymentHandler(platform);
	}

	/** 显示loading的样式 */
	private void showLoading(Activity activity) {
		// hideLoading nulls the view, so every showLoading inflates a fresh one instead of adding
		// a view that still has a parent, which addContentView would reject.
		if (loadingView == null)
			loadingView = View.inflate(activity, R.layout.ujoy_view_loading,
					null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		activity.addContentView(loadingView, layoutParams);
	}

	/** 隐藏loading的样式 */
	final void hideLoading(){
		SdkUtils.removeView(loadingView);
		loadingView = null;
	}

	/** 失败的订单主动通知服务端取消 */
	private void processCancelQueue() {
		ensureExecutor();
		// Each call starts at most one cancel, and the finally of that request calls back here, so
		// the queue drains one order at a time even after failures; when three tasks are active,
		// the id waits for the next enqueueCancel.
		if (executor.getActiveCount() < maxActiveTasks && cancelQueue != null) {
			final String orderId = cancelQueue.poll();
			if (TextUtils.isEmpty(orderId)) {
				return;
			}
			executor.execute(new SafeRunnable(new Runnable() {

				@Override
				public void run() {
					try {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("openId", SdkManager.getInstance()
								.getLoginResult().getOpenId());
						params.put("token", SdkManager.getInstance()
								.getLoginResult().getToken());
						params.put("deviceId", PayState.getDeviceId());
						params.put("channel", PayState.getConfig().channel);
						params.put("gameId", PayState.getConfig().gameId);
						params.put("orderId", orderId);
						// The signature covers every param put so far, using the game key, so it
						// must be added after all other entries.
						String signature = RequestSigner.sign(params,PayState.getConfig().gameKey);
						params.put("signature", signature);
						String body = SdkUtils.buildQuery(params);
						HttpResponse response = HttpClient.post(ApiUrls.cancelUrl(), body, null);
						if (response.getStatusCode() == 200) {
							Logger.log("requestCancel" + ':' + response.readBody());
							// Only a 200 reply deletes the saved order id; any other status or an
							// exception leaves it stored, so the next restore queues it again.
							removeOrder(orderId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						processCancelQueue();
					}
				}
			}));
		}

	}

	private void ensureExecutor() {
		if (executor == null) {
			final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
			// Because the queue is unbounded, tasks beyond the two core threads wait in the queue
			// rather than starting a third thread; idle threads, core threads included, end after
			// four seconds.
			this.executor = new ThreadPoolExecutor(2, 3, 4L, TimeUnit.SECONDS, queue);
			this.executor.allowCoreThreadTimeOut(true);
			this.executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
		}
	}

	public static PayManager getInstance() {
		synchronized (PayManager.class) {
			if (instance == null) {
				instance = new PayManager();
			}
		}
		return instance;
	}

	/**
	 * Deletes the order id saved by PayResultCallback.onSuccess, so a later restore sends no
	 * cancel for it.
	 */
	void removeOrder(String orderId) {
		LocalStore.getInstance().deleteOrder(orderId);
	}

	/** 向服务端确认订单，返回30007时延迟后重试 */
	private void processOrder(final GameAccount order) {
		executor.execute(new SafeRunnable(new Runnable() {
			@Override
			public void run() {
				boolean retry = false;
				try {
					final HttpResponse response = HttpClient.post(order.getPayType() == PAY_GOOGLE ? ApiUrls.googleCompleteUrl() : ApiUrls.onestoreCompleteUrl(), buildParams(order), null);
					if (response.getStatusCode() == 200) {
						final String result = response.readBody();
						Logger.log("requestFinish result" + ':' + result + "  " + order.retryCount);
						final JSONObject resObject = new JSONObject(result);
						final int code = resObject.optInt("code");
						// Code 0 means the server accepted the purchase: the stored purchase is
						// deleted, and the game is notified on the UI thread only if the order
						// asks for it.
						if (code == 0) {
							LocalStore.getInstance().deletePurchase(order.getOrderId());
							if (order.shouldNotify() && PayState.getPayCallback() != null) {
								UiThread.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										PayState.getPayCallback().payFinish(10, "", order.getOrderId());
									}
								});
							}
						} else if (code == ErrorCodes.GAME_SERVER_NO_RESPONSE) {
							// The pool thread sleeps for a delay derived from the remaining retry
							// count, and then the count is lowered; the finally re-posts the order
							// while the count stays above zero.
							Thread.sleep(SdkUtils.getRetryDelay(order.retryCount));
							order.retryCount--;
							retry = true;
						} else if (code < 10000 || code > 10500) {
							reportError(order.getOrderId(), code);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Once retries end or the reply is handled, the next pending order is started,
					// so the queue is worked through by chained tasks.
					if ((order.retryCount > 0) && retry) processOrder(order);
					else processPendingOrders();
				}
			}
		}));
	}

	private void processPendingOrders() {
		if (executor == null) return;
		// At the active-task cap nothing starts, and the order stays queued until a running task's
		// finally calls back here.
		if (executor.getActiveCount() >= maxActiveTasks) return;
		final GameAccount order = pendingOrders.poll();
		if (order == null) return;
		// A polled order whose retry count is zero or less leaves the queue without any request.
		if (order.retryCount > 0) processOrder(order);
	}

	private void reportError(String orderId, int errorCode) {
		if (errorCode < 10000 || errorCode > 10500) {
			LocalStore.getInstance().deletePurchase(orderId);
		}
	}

	public void restorePendingOrders() {
		if (pendingRestored) return;
		// Every order id still saved is treated as unfinished and sent a cancel, and every saved
		// purchase is queued again for completion.
		final List<String> cancelOrders = LocalStore.getInstance().getOrders();
		if (cancelOrders != null) {
			for (final String order : cancelOrders) {
				enqueueCancel(order);
			}
		}
		final List<GameAccount> purchases = LocalStore.getInstance().getPurchases();
		if (purchases != null) {
			for (final GameAccount order : purchases) {
				addPendingOrder(order);
			}
		}
		pendingRestored = true;
		if (PayState.getConfig().channel.equalsIgnoreCase("GP")) {
			if (!com.sylavik.games.sdk.platform.PlatformFactory.isPlatformAvailable(PAY_GOOGLE)) {
				return;
			}
			selectPaySdk(PAY_GOOGLE);
			paySdk.restorePurchases();
		}

	}

	/** 开始发起支付 */
	public void startPay(final Activity activity, final OrderInfo info, int payType) {
		// The flag blocks repeat taps; onPayFail, PayFinishRunnable and reset clear it.
		if(payInProgress) 
			return;
	
		if (activity == null) {
			Logger.logError("activity can't be null");
			return;
		}
		final LoginResult loginResult = com.sylavik.games.sdk.launch.SdkManager.getInstance().getLoginResult();
		// 检查登录信息
		if (loginResult == null || !loginResult.isLoggedIn()) {
			SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_guest_restrict_login_hint);
			return;
		}
		// An unavailable platform returns before the flags are set or loading is shown, so the
		// game gets no callback.
		if (!com.sylavik.games.sdk.platform.PlatformFactory.isPlatformAvailable(payType)) {
			Logger.log(" the third pay sdk is not exist. ");
			return;
		}
		payInProgress = true;
		PayState.payInProgress = true;
		selectPaySdk(payType);
		showLoading(activity);
		SdkApi.createOrder(info, new PayResultCallback(this, activity, info));
	}


	public void onPurchase(Purchase billingPurchase) {
		if (SdkManager.getInstance().getLoginResult() == null) return;// 获取登录的用户信息
		final GameAccount purchase = new GameAccount();
		purchase.setOpenId(SdkManager.getInstance().getLoginResult().getOpenId());
		purchase.setPayType(PAY_GOOGLE);
		// Order id, signature and purchase data are copied from the billing library's Purchase
		// object, and buildParams posts them later.
		purchase.setOrderId(billingPurchase.a().a());
		purchase.setShouldNotify(true);
		purchase.setSignature(billingPurchase.d());
		purchase.setPurchaseData(billingPurchase.b());
		// The purchase is saved before it is queued so that it outlives a restart; processOrder
		// deletes it once the server replies with code 0.
		LocalStore.getInstance().savePurchase(purchase);
		addPendingOrder(purchase);
	}

	public void addPendingOrder(final GameAccount order) {
		if (order == null) return;
		if (pendingOrders == null) pendingOrders = new LinkedBlockingQueue<GameAccount>();
		// The queue's contains check uses GameAccount equality, which decides whether a restored
		// purchase and a fresh one count as the same order.
		if (pendingOrders.contains(order)) return;
		pendingOrders.offer(order);
		ensureExecutor();
		if (executor.getActiveCount() < maxActiveTasks) {
			processPendingOrders();
		}
	}

	private void enqueueCancel(final String orderId) {
		if (TextUtils.isEmpty(orderId)) return;
		if (cancelQueue == null) cancelQueue = new LinkedBlockingQueue<String>();
		cancelQueue.offer(orderId);
		processCancelQueue();
	}

	/** 通知支付失败 */
	final void onPayFail(Activity activity, int errorCode, String msg,final String orderId) {
		hideLoading();
		// A positive code replaces the message with the localized text for that code; for zero or
		// a negative code the caller's message is kept, and it may be null when order creation
		// failed.
		if (errorCode > 0) {
			msg = activity.getString(ErrorCodes.getErrorStringRes(errorCode));
		}
		SdkUtils.showToast(activity.getApplicationContext(), msg);
		if(PayState.getPayCallback() != null){
			PayState.getPayCallback().payFinish(1, msg,orderId);
		}		
		// orderId is null when order creation failed, and enqueueCancel ignores empty ids, so only
		// orders the server created get a cancel.
		enqueueCancel(orderId);
		payInProgress = false;
		PayState.payInProgress = false;
	}

	public String buildParams(GameAccount order) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channel", PayState.getConfig().channel);
		params.put("deviceId", PayState.getDeviceId());
		params.put("gameId", PayState.getConfig().gameId);
		if (order.getPayType() == PAY_GOOGLE) {
			params.put("inapp_data_signature", order.getSignature());
			params.put("inapp_purchase_data", order.getPurchaseData());
		}
		params.put("openId", com.sylavik.games.sdk.launch.SdkManager.getInstance().getLoginResult().getOpenId());
		params.put("token", com.sylavik.games.sdk.launch.SdkManager.getInstance().getLoginResult().getToken());
		params.put("orderId", order.getOrderId());
		// Signing uses the raw values; after that, the Google signature is swapped for its UTF-8
		// URL-encoded form before the query is built.
		String signature = RequestSigner.sign(params, PayState.getConfig().gameKey);
		params.put("signature", signature);
		if (order.getPayType() == PAY_GOOGLE)
		try {
			String encodedSignature = URLEncoder.encode(order.getSignature(),"utf8");
			params.put("inapp_data_signature", encodedSignature);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		return SdkUtils.buildQuery(params);
	}

	public void reset() {
		// Releasing the handler makes the next selectPaySdk create a new one, and clearing the
		// manager flag lets startPay run again.
		if (paySdk != null) {
			paySdk.release();
			paySdk = null;
		}
		payInProgress = false;
	}
}
