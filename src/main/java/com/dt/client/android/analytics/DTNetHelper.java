/*
 * Turns stored analytics events into one JSON POST to DTConstant.pushUrl and sends it through a
 * Volley request queue. The list path takes the leading events that share the first event's
 * session id, wraps them under a header copied from that first event, and reports the outcome to
 * the registered OnNetResponseListener and the DTEventManager failure counter. The single-event
 * path checks for a context, a network connection and whether a push is in flight, and otherwise
 * writes the event back to DTDBHelper. Both paths share the static isLoading flag and a single
 * request queue.
 */
package com.dt.client.android.analytics;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dt.client.android.analytics.bean.DTEventBean;
import com.dt.client.android.analytics.bean.EventBean;
import com.dt.client.android.analytics.bean.PostToServerBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dt.client.android.analytics.utils.DTDeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * net helper
 * 通过 Volley 将事件上报到服务端
 */
class DTNetHelper {
    /**
     * Set true when a push starts and cleared in the Volley callbacks or when a batch has nothing
     * to send; an exception before the request is queued leaves it stuck at true and blocks later
     * single-event pushes.
     */
    private static boolean isLoading = false;
    /**
     * Process-wide instance; the volatile field lets the double-checked lock in create publish it
     * fully built.
     */
    private static volatile DTNetHelper mDTNetHelper;
    /**
     * Static, so it always holds the listener of the one constructed instance.
     */
    private static OnNetResponseListener responseListener;
    private RequestQueue queue;

    static boolean isRequesting() {
        return isLoading;
    }

    /**
     * Volley.newRequestQueue starts its worker threads, so building a second helper would start a
     * second queue.
     */
    private DTNetHelper(Context context, OnNetResponseListener listener) {
        responseListener = listener;
        queue = Volley.newRequestQueue(context);
    }

    /**
     * Only the first call builds the helper; later calls return it and ignore their context and
     * listener.
     */
    public static DTNetHelper create(Context context, OnNetResponseListener listener) {
        if (mDTNetHelper == null) {
            synchronized (DTNetHelper.class) {
                if (mDTNetHelper == null) {
                    mDTNetHelper = new DTNetHelper(context, listener);
                }
            }
        }
        return mDTNetHelper;
    }

    /**
     * only handle the same sessionId events
     * 从列表开头取出与第一条事件 sessionId 相同的连续事件, 遇到不同的 sessionId 即停止.
     *
     * @param dbEventList 从db中获取的eventList
     * @return 过滤后的集合, 可能为空
     */
    private List<EventBean> filterSameSessionIdEvent(List<DTEventBean> dbEventList) {
        // Returned empty for an empty input, which sendEventToServer turns into onPushError(0).
        List<EventBean> eventBeans = new ArrayList<>();
        if (dbEventList.isEmpty()) {
            return eventBeans;
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        final String firstSessionId = dbEventList.get(0).getSessionid();
        // Stops at the first change of session id, so for sessions [A, A, B, A] only the first two
        // events are decoded and sent.
        for (int i = 0, len = dbEventList.size(); i < len; i++) {
            if (firstSessionId.equals(dbEventList.get(i).getSessionid())) {
                eventBeans.add(gson.fromJson(dbEventList.get(i).getData(), EventBean.class));
                continue;
            } else {
                break;
            }
        }
        return eventBeans;
    }

    /**
     * Every header field comes from the given event, which is correct for the whole batch only
     * because the filter keeps one session id.
     */
    private PostToServerBean generatePostToServerBean(DTEventBean firstDTEventBean, List<EventBean> eventBeans) {
        PostToServerBean postToServerBean = new PostToServerBean();
        postToServerBean.setAppName(firstDTEventBean.getAppName());
        postToServerBean.setUserid(firstDTEventBean.getUserid());
        postToServerBean.setCountry(firstDTEventBean.getCountry());
        postToServerBean.setSign(firstDTEventBean.getSign());
        postToServerBean.setBid(firstDTEventBean.getBid());
        postToServerBean.setIdfa(firstDTEventBean.getIdfa());
        postToServerBean.setIsp(firstDTEventBean.getIsp());
        postToServerBean.setOsVersion(firstDTEventBean.getOsVersion());
        postToServerBean.setAppVersion(firstDTEventBean.getAppVersion());
        postToServerBean.setOsType(firstDTEventBean.getOsType());
        postToServerBean.setDeviceid(firstDTEventBean.getDeviceid());
        postToServerBean.setSessionid(firstDTEventBean.getSessionid());
        postToServerBean.setData(eventBeans);
        return postToServerBean;
    }

    /**
     * 发送事件集合到服务端
     *
     * @param dtEventList 从db中取出的事件集合
     */
    public void sendEvent(List<DTEventBean> dtEventList) {
        // Only forwards to the list overload.
        sendEventToServer(dtEventList);
    }

    /**
     * 只上报集合开头 sessionId 相同的那部分事件
     *
     * @param dtEventList 从db中取出的事件集合
     */
    public void sendEventToServer(List<DTEventBean> dtEventList) {
        // Set here without first checking isRequesting, unlike the single-event path.
        isLoading = true;
        final List<EventBean> eventBeans = filterSameSessionIdEvent(dtEventList);
        // Nothing to send, so the flag is cleared at once and the listener hears an error code of
        // 0.
        if (eventBeans.size() == 0) {
            isLoading = false;
            responseListener.onPushError(0);
            return;
        }
        //take first data to generate Bean
        PostToServerBean postToServerBean = generatePostToServerBean(dtEventList.get(0), eventBeans);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String postToServerJson = gson.toJson(postToServerBean);
        DTLogger.logWrite("DTEvent-->", "--postToServerJson--" + postToServerJson);
        try {
            // The Gson string is parsed again because JsonObjectRequest takes its body as a
            // JSONObject.
            JSONObject jsonObject = new JSONObject(postToServerJson);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, DTConstant.pushUrl,
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // optInt gives 0 when "Result" is absent or not a number, so such a reply
                    // takes the failure branch.
                    if (response.optInt("Result") == 1) {
                        responseListener.onPushSuccess(eventBeans.size());
                        DTLogger.logWrite("DTEvent-->", "--onPushSuccess--" + response.toString() + "eventBeans.size() = "
                                + eventBeans.size());
                        //清空失败次数
                        DTEventManager.getInstance().clearPushEventFailTimes();
                    } else {
                        DTLogger.logWrite("DTEvent-->", "--onPushError--" + response.toString());
                        // A reply without Result 1 only raises the fail count; the listener gets
                        // no call on this branch.
                        DTEventManager.getInstance().addPushEventFailTimes();
                    }
                    isLoading = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport or HTTP errors raise the fail count and also reach the listener as
                    // error code 0.
                    DTEventManager.getInstance().addPushEventFailTimes();
                    responseListener.onPushError(0);
                    DTLogger.logWrite("DTEvent-->", "--onPushError--" + error.toString());
                    isLoading = false;
                }
            });
            // The request runs asynchronously; isLoading stays true until one of the callbacks
            // above clears it.
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            DTLogger.logWrite("DTEvent-->", "--sendEventToServer Exception --" + e.getMessage());
            return;
        }
    }


    /**
     * 发送事件到服务端
     *
     * @param dtEventBean 要发送的事件
     */
    public void sendEvent(DTEventBean dtEventBean) {
        sendEventToServer(dtEventBean);
    }

    /**
     * 发送事件到服务端
     * 只处理一条数据
     *
     * @param bean 要发送的事件
     */
    public void sendEventToServer(final DTEventBean bean) {
        //1、判断网络状态是否良好，网络未连接，直接返回
        Context context = null;
        try {
            // Any exception from the manager is logged and leaves context null.
            context = DTEventManager.getInstance().getContext();

        } catch (Exception e) {
            DTLogger.logWrite("DTEvent-->", " getContext " + e.toString());
        }
        // Without a context the event is neither sent nor stored.
        if (context == null) {
            DTLogger.logWrite("DTEvent-->", " DTEventManager.getContext() 为空,返回");
            return;
        }
        // Offline events go to the database so a later batch push can pick them up.
        if (!DTDeviceUtils.isNetworkConnected(context)) {
            DTLogger.logWrite("DTEvent-->", "判断网络状况是否良好,网络未连接,返回");
            DTDBHelper.addEventData(bean);
            return;
        }
        //2、判断当前是否正在进行网络请求，如果在进行，也要直接返回
        if (isRequesting()) {
            // Only one request at a time; the event waits in the database instead of being sent in
            // parallel.
            DTLogger.logWrite("DTEvent-->", "正在进行网络请求,返回");
            DTDBHelper.addEventData(bean);
            return;
        }
        //3、取出来处理上报
        isLoading = true;
        //parse data json to EventBean
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // The event's data field holds EventBean JSON written by EventDecorator, decoded here so
        // it can be nested in the payload.
        EventBean eventBean = gson.fromJson(bean.getData(), EventBean.class);
        List<EventBean> data = new ArrayList<>();
        data.add(eventBean);

        // The header is taken from the same bean, so this one-element batch has the same shape as
        // a list push.
        PostToServerBean postToServerBean = generatePostToServerBean(bean, data);
        String postToServerJson = gson.toJson(postToServerBean);
        DTLogger.logWrite("DTEvent-->", "--postToServerJson--" + postToServerJson);
        try {
            JSONObject jsonObject = new JSONObject(postToServerJson);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, DTConstant.pushUrl,
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response.optInt("Result") == 1) {
                        DTLogger.logWrite("DTEvent-->", "--onPushSuccess--" + response.toString());
                    } else {
                        //save the event to db for a later push
                        DTLogger.logWrite("DTEvent-->", "--onPushError--" + response.toString());
                        // On a reply without Result 1 the event is saved back, so it is not lost.
                        DTDBHelper.addEventData(bean);
                    }
                    isLoading = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // On a transport error the event is likewise kept in the database for a later
                    // retry.
                    DTDBHelper.addEventData(bean);
                    DTLogger.logWrite("DTEvent-->", "--onPushError--" + error.toString());
                    isLoading = false;
                }
            });
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            DTLogger.logWrite("DTEvent-->", "--sendEventToServer Exception --" + e.getMessage());
            return;
        }
    }
}
