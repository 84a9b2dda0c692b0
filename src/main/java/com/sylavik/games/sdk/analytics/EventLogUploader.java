/*
 * Uploads the SDK's own event log to the events endpoint through a small thread pool. addEvent
 * optionally persists an event in LocalStore, buffers mall and resource logs until ten are
 * waiting, queues other events and submits a signed body; login and logout requests carry any
 * buffered logs along. After each upload, acknowledged events are deleted from LocalStore,
 * failures are reported through the crash upload API, and the same thread goes on draining
 * pendingEvents.
 */
package com.sylavik.games.sdk.analytics;

import android.text.TextUtils;

import com.sylavik.games.sdk.api.ApiUrls;
import com.sylavik.games.sdk.api.ResultCallback;
import com.sylavik.games.sdk.api.SdkApi;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.bean.StringTriple;
import com.sylavik.games.sdk.launch.LocalStore;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.SdkManager;
import com.sylavik.games.sdk.http.HttpClient;
import com.sylavik.games.sdk.http.HttpResponse;
import com.sylavik.games.sdk.http.SafeRunnable;
import com.sylavik.games.sdk.util.FeatureFlags;
import com.sylavik.games.sdk.util.Logger;
import com.sylavik.games.sdk.util.RequestSigner;
import com.sylavik.games.sdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自有日志上传
 */
public class EventLogUploader {

    private static EventLogUploader instance;
    //待上报事件，长度：80
    private LinkedBlockingQueue<StringTriple> pendingEvents;
    //待上报资源日志，长度：20
    private LinkedBlockingQueue<String> pendingLogs;
    //核心线程数
    private final int corePoolSize = 2;
    //最大线程数，不能小于核心线程数
    private final int maxPoolSize = 3;
    //超出的核心线程{corePoolSize，maxPoolSize}存活时间
    private final int keepAliveSeconds = 4;
    //最大待处理队列
    private final int queueCapacity = 80;
    //上传线程池
    private ThreadPoolExecutor executor;

    /**
     * Replays events still in LocalStore with cache false, so they are queued without being saved
     * twice.
     */
    private EventLogUploader() {
        //初始化待上传事件：如果事件正在上传过程中被kill，取出未上传成功的事件进行上传
        List<StringTriple> localItems = LocalStore.getInstance().getEvents();
        if(null != localItems){
            for (StringTriple item : localItems) {
                addEvent(item, false);
            }
        }
    }

    /**
     * Only called on code 0, so events leave LocalStore only once the server has accepted their
     * batch.
     */
    private void processUploadedEvents(String requestBody) throws Exception {
        String formatEvents = extractEvents(requestBody);
        if (!TextUtils.isEmpty(formatEvents)) {
            JSONArray array = new JSONArray(formatEvents);
            for (int i = 0; i < array.length(); i++) {
                JSONObject event = (JSONObject) array.get(i);
                //删除本地已上报成功的事件
                LocalStore.getInstance().deleteEvent(event);
            }
        }
    }

    /**
     * Sends a plain-text report with the failing parameters, the time, an optional server message
     * and the openId (empty without a login result); a failed report is not retried.
     */
    private void reportUploadError(String error, String errorMsg) {
        StringBuilder sb = new StringBuilder();
        sb.append("========数据上报请求错误报告========\n ");
        sb.append("params:");
        sb.append(error);
        sb.append("\n ");
        sb.append("time:");
        sb.append(SdkUtils.formatTime(System.currentTimeMillis()));
        sb.append("\n ");
        if (!TextUtils.isEmpty(errorMsg)) {
            sb.append("error:");
            sb.append(errorMsg);
            sb.append("\n ");
        }
        LoginResult loginResult = SdkManager.getInstance().getLoginResult();
        String openId = loginResult == null ? "" : loginResult.getOpenId();
        sb.append("openId:").append(openId).append("\n ");

        SdkApi.uploadCrash(sb.toString(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log("error events uploadSuccess");
            }

            @Override
            public void onFailure(Throwable e, int code) {
            }
        });
    }

    private String extractEvents(String requestBody) {
        // Takes the text after "events=" up to the first "]" and restores the bracket:
        // "events=[{"a":1}]&x=1" yields "[{"a":1}]"; no match gives null.
        Pattern eventsPattern = Pattern.compile("events=(.*?)]");
        Matcher eventsMatcher = eventsPattern.matcher(requestBody);
        if (eventsMatcher.find()) {
            return eventsMatcher.group(1) + "]";
        }
        return null;
    }

    private void submitUpload(String body) {
        //没有初始化直接返回
        if (null == executor) {
            return;
        }
        executor.execute(new SafeRunnable(new Runnable() {
            @Override
            public void run() {
                upload(body);
            }
        }));
    }

    private String buildRequestBody(String events) {
        //请求参数
        String reqTime = String.valueOf(SdkUtils.toServerTime(System.currentTimeMillis()));
        HashMap<String, String> params = new HashMap<>();
        params.put("events", events);
        // The signature covers only the events entry, since signature and reqTime are added to the
        // map after signing.
        String signature = RequestSigner.sign(params, reqTime);
        params.put("signature", signature);
        params.put("reqTime", reqTime);
        return SdkUtils.toRequestBody(params);
    }

    private void ensureExecutor() {
        if (null == executor) {
            //阻塞线程池，等待队列长度为2
            LinkedBlockingQueue<Runnable> exeQueue = new LinkedBlockingQueue<>(2);
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, exeQueue);
            executor.allowCoreThreadTimeOut(true);
            //设置拒绝策略，当上传不过来，直接抛弃最早的请求。
            executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
        }
    }

    public static EventLogUploader getInstance() {
        synchronized (EventLogUploader.class) {
            if (null == instance) {
                instance = new EventLogUploader();
            }
        }
        return instance;
    }

    private void upload(String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }

        String result = "";
        try {
            //发送请求
            HttpResponse resp = HttpClient.post(ApiUrls.getEventsUrl(), body, null);
            // A status other than 200 only logs, leaving the events in LocalStore for replay.
            if (resp.getStatusCode() == 200) {
                result = resp.readBody();
                JSONObject json = new JSONObject(result);
                int code = json.optInt("code");

                String errorMsg = null;
                // The batch was accepted: its events are deleted locally, and per-event errors in
                // data.errors are still reported.
                if (code == 0) {
                    //处理已上报成功的事件
                    processUploadedEvents(body);
                    JSONObject data = json.optJSONObject("data");
                    JSONArray errors = data.getJSONArray("errors");
                    if (errors.length() > 0) {
                        errorMsg = errors.toString();
                        reportUploadError(errorMsg, null);
                    }
                } else {
                    // Other codes keep the local copies and report the failed events with the
                    // server message.
                    errorMsg = json.optString("msg");
                    String failedEvents = extractEvents(body);
                    //上传出现问题，保留本地数据
                    if (!TextUtils.isEmpty(failedEvents)) {
                        reportUploadError(failedEvents, errorMsg);
                    }
                }

            }
        } catch (Exception e) {
            result = e.getMessage();
            //上传出现问题，保留本地数据
        } finally {
            // Because it runs in finally, uploadNext follows every attempt, failed or not, on this
            // same worker thread.
            Logger.log("UjoyEventLog result:" + result);
            //继续上传待处理事件
            uploadNext();
        }
    }

    /**
     * Uploads one polled event synchronously on the calling thread; upload calls back here, so one
     * call drains pendingEvents.
     */
    public void uploadNext() {
        //继续上传待处理事件
        if (null == pendingEvents || pendingEvents.isEmpty()) {
            return;
        }
        StringTriple item = pendingEvents.poll();
        if (null != item) {
            ArrayList<Object> logs = new ArrayList<>(20);
            // Login and logout take every buffered mall and resource log, sending them before ten
            // have gathered.
            if (item.getThird().equals("login") || item.getThird().equals("logout")) {
                if (null != pendingLogs && !pendingLogs.isEmpty()) {
                    pendingLogs.drainTo(logs);
                }
            }
            logs.add(item.getSecond());
            // ArrayList.toString gives "[a, b]", which is JSON only if each entry is a JSON object
            // string, as processUploadedEvents expects when it parses this text.
            String formatRequest = logs.toString();
            String body = buildRequestBody(formatRequest);
            upload(body);
        }
    }

    /**
     * cache true saves the event before the feature flag check, so it is stored even when it is
     * not queued.
     */
    public void addEvent(StringTriple event, boolean cache) {
        //保存本地
        if (cache) {
            //只需要添加第一次上传的事件即可
            LocalStore.getInstance().saveEvent(event);
        }

        //灰度判断
        if (!FeatureFlags.isEnabled(PayState.getAppContext())) {
            return;
        }

        //step 1: 登记事件
        //特殊处理商城和资源事件
        if (event.getThird().equals("mall") || event.getThird().equals("resource")) {
            // Mall and resource logs use a queue of 20 that evicts the oldest; the 9th offer
            // returns with the logs kept, and the 10th uploads all ten.
            if (null == pendingLogs) {
                //最多20条
                pendingLogs = new BoundedQueue<>(20);
            }
            pendingLogs.offer(event.getSecond());
            if (pendingLogs.size() < 10) {
                //满10条再上传
                return;
            }

            //step 2: 如果并发满了，则缓存等待上传
            ensureExecutor();
            //上传线程已满
            if (executor.getActiveCount() >= maxPoolSize) {
                return;
            }

            //step 3: 上传缓存的资源日志
            //组装数据
            ArrayList<Object> logs = new ArrayList<>(20);
            pendingLogs.drainTo(logs);
            String formatRequest = logs.toString();
            String body = buildRequestBody(formatRequest);
            //上传
            submitUpload(body);
            return;
        }

        //step 2: 缓存等待上传事件，不超过queueCapacity
        if (null == pendingEvents) {
            //80条
            pendingEvents = new BoundedQueue<>(queueCapacity);
        }
        pendingEvents.offer(event);

        //step 3: 如果并发满了，则缓存等待上传
        ensureExecutor();
        //上传线程已满
        if (executor.getActiveCount() >= maxPoolSize) {
            return;
        }

        //step 4: 获取一个事件上传
        StringTriple item = pendingEvents.poll();
        if (null == item) {
            return;
        }
        //登陆登出事件附带缓存的资源日志
        ArrayList<Object> logs = new ArrayList<>(20);
        if (item.getThird().equals("login") || item.getThird().equals("logout")) {
            if (null != pendingLogs && !pendingLogs.isEmpty()) {
                pendingLogs.drainTo(logs);
            }
        }
        //组装数据
        logs.add(item.getSecond());
        String formatRequest = logs.toString();
        String body = buildRequestBody(formatRequest);
        //上传
        submitUpload(body);
    }

}
