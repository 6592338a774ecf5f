/*
 * Forwards game analytics events to the DT analytics client. init configures and starts the event
 * manager from the hosting Activity's application, using the app's package name, country code and
 * device ID, and sets the push limit and push time for batching reports. setUserId must come after
 * init because it uses the builder created there. The trackEvent variants pass the event name,
 * string parameters, an optional integer and, in trackEvent2, a JSON object of custom fields
 * straight to DTEvent.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;

import com.dt.client.android.analytics.DTEvent;
import com.dt.client.android.analytics.DTEventManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.javascript.service.EventTrackInterface;
import org.cocos2dx.javascript.service.SDKClass;
import org.json.JSONObject;

public class DTEventTrack extends SDKClass implements EventTrackInterface {
    private DTEventManager.Builder m_builder = null;
    
    @Override
    public void init(Context context) {
        super.init(context);
        
        // The context must be an Activity; any other context fails this cast.
        m_builder = new DTEventManager.Builder(((Activity)context).getApplication());
        m_builder.setPushUrl("https://analytics-gateway.example/report/log").setDebug(true)
        .setAppName(context.getPackageName())
        .setCountryCode(tzUtils.getCountryCode())
        .setDeviceId(tzUtils.getDeviceId())
        .setPushLimitNum(10)
        .setPushTime(1)
        .start();
    }
    
    @Override
    public void setUserId(String userId) {
        // A non-numeric userId makes Long.valueOf throw NumberFormatException.
        m_builder.setUserId(Long.valueOf(userId));
    }
    
    @Override
    public void trackEvent(String eventName, String strParam1, String strParam2) {
        DTEvent.event(eventName, strParam1, strParam2);
    }
    @Override
    public void trackEvent1(String eventName, String strParam1, String strParam2, Integer intParam) {
        DTEvent.event(eventName, strParam1, strParam2, intParam.intValue());
    }
    
    @Override
    public void trackEvent2(String eventName, String strParam1, String strParam2, Integer intParam, String custom) {
        try{
            Map<String ,String> customMap = new HashMap<String ,String>();
            
            // For example, custom {"level":"3"} becomes the map level -> 3; malformed JSON throws
            // here, and the catch below drops the event.
            JSONObject jobj = new JSONObject(custom);
            
            Iterator<String> it = jobj.keys();
            while(it.hasNext()){
                String key = it.next();
                customMap.put(key, jobj.getString(key));
            }
            
            DTEvent.event(eventName, strParam1, strParam2, intParam.intValue(), customMap);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
