/*
 * Builds analytics records. generateEventBean fills an EventBean from call arguments plus a
 * persisted running index and a timestamp. generateDTEventBean wraps it as JSON in a DTEventBean
 * together with app, device and session fields, including MD5-derived sign and session ids.
 * onEventAdded keeps a shared count of new events and schedules a batch push through
 * DTPushEventService once the count reaches DTConstant.pushAccumulationNum.
 */
package com.dt.client.android.analytics;

import android.content.Context;
import android.os.Build;

import com.dt.client.android.analytics.bean.DTEventBean;
import com.dt.client.android.analytics.bean.EventBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dt.client.android.analytics.utils.DTDeviceUtils;
import com.dt.client.android.analytics.utils.DTMD5Utils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class EventDecorator {

    private static final String TAG = "DTEvent-->";

    /**
     * Events added since the count was last reset; only clearEventNum sets it back to zero.
     */
    private static volatile AtomicInteger eventNum = new AtomicInteger(0);
    private static final AtomicInteger hitsCount = new AtomicInteger(0);

    //事件数达到阈值时触发上报
    static synchronized void onEventAdded() {
        addEventNum();
        // Nothing here resets the count, so with a threshold of 10 the 10th, 11th, 12th and later
        // events each schedule another batch push until clearEventNum runs.
        if (getEventNum() >= DTConstant.pushAccumulationNum) {
            DTLogger.logWrite(TAG, "当满足连续操作大于" + DTConstant.pushAccumulationNum + "条,就进行上传服务");
            DTPushEventService.getSingleInstance().executePushEvent();
        }

    }

    /**
     * add single pushNum
     */
    public static void addEventNum() {
        eventNum.incrementAndGet();
    }

    /**
     * clear all pushNum
     */
    public static void clearEventNum() {
        eventNum.set(0);
    }

    //先获取到容器信息和 eventBean的信息,来构造DTEventBean的信息
    public static DTEventBean generateDTEventBean(EventBean eventBean) {
        DTEventBean dtEventBean = new DTEventBean();

        Context context = DTEventManager.getInstance().getContext();
        dtEventBean.setAppName(DTConstant.appName);
        dtEventBean.setUserid(DTConstant.userId);
        dtEventBean.setCountry(DTConstant.countryCode);
        // The sign is the MD5 of user id, app name and the literal "2", so it is the same for
        // every event of one user and app.
        String signStr = DTConstant.userId + DTConstant.appName + "2";
        String signMD5Str = DTMD5Utils.MD5(signStr);
        dtEventBean.setSign(signMD5Str);
        //bid
        dtEventBean.setBid(DTDeviceUtils.getAppPackageName(context));
        //idfa
        dtEventBean.setIdfa(DTConstant.idfa);
        //ISP
        dtEventBean.setIsp(DTConstant.isp);
        //os version
        dtEventBean.setOsVersion(android.os.Build.VERSION.RELEASE);
        //osType
        dtEventBean.setOsType(2);
        //version name
        dtEventBean.setAppVersion(DTDeviceUtils.getAppVersionName(context) + "-" + DTDeviceUtils.getAppVersionCode(context));
        //device id
        dtEventBean.setDeviceid(DTConstant.deviceId);
        //sessionId
        String sessionStr = DTConstant.userId + DTConstant.deviceId + DTConstant.initTime;
        // The session id is the MD5 of user id, device id and init time, so events stay in one
        // session until one of these changes; DTNetHelper batches by this value.
        String sessionMD5Str = DTMD5Utils.MD5(sessionStr);
        dtEventBean.setSessionid(sessionMD5Str);
        //data
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // The event is stored as a JSON string, which DTNetHelper decodes back into an EventBean
        // before sending.
        String data = gson.toJson(eventBean);
        dtEventBean.setData(data);
        DTLogger.logWrite(TAG, "create event " + dtEventBean.toString());
        return dtEventBean;
    }

    public static synchronized EventBean generateEventBean(String category, String event, String label, long value, Map properties) {
        EventBean eventBean = new EventBean();
        // Null or empty strings leave the field unset.
        if (category != null && !category.isEmpty()) {
            eventBean.setCategory(category);
        }
        if (event != null && !event.isEmpty()) {
            eventBean.setEvent(event);
        }
        if (label != null && !label.isEmpty()) {
            eventBean.setLabel(label);
        }
        // A value of 0 is treated as no value and is not set.
        if (value != 0) {
            eventBean.setValue(value);
        }
        if (properties != null && properties.size() > 0) {
            eventBean.setProperties(properties);
            DTLogger.logWrite(TAG, "setProperties  " + properties.toString());
        }
        //add index
        long index = DTDeviceUtils.getIndex(DTEventManager.getInstance().getContext()) + 1; // index plus one
        eventBean.setIndex(index);
        DTDeviceUtils.saveIndex(index, DTEventManager.getInstance().getContext());
        eventBean.setTime(System.currentTimeMillis());
        return eventBean;
    }

    /**
     * get  pushNum
     *
     * @return the current event count
     */
    public static int getEventNum() {
        return eventNum.get();
    }
}
