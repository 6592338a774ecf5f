/*
 * Describes the upload payload: a batch of EventBean objects plus one shared set of user, session,
 * app, OS, device and carrier fields. Unlike DTEventBean, the events are a typed list rather than
 * a string, and the carrier has its own isp field instead of a backup column. The class exposes
 * setters only, so code can fill it but has no getter to read any field back.
 */
package com.dt.client.android.analytics.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 上传服务器事件对象类
 */
public class PostToServerBean implements Serializable {

    /**用户编号*/
    private long userid;
    /**连接会话ID*/
    private String  sessionid;
    /**渠道ID*/
    private String  bid;
    /**事件属性*/
    private List<EventBean> data;
    /**国家*/
    private String  country;
    /**国际运营商*/
    private String isp;
    /**应用名称*/
    private String  appName;
    /**应用版本*/
    private String   appVersion;
    /**系统版本*/
    private String  osVersion;
    /**系统类型*/
    private int  osType;
    /**设备编号*/
    private String  idfa;
    /**设备编号 加密md5*/
    private String  deviceid;
    /**签名字段*/
    private String  sign;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Stores the caller's list reference as is. Later changes to that list are visible through
     * this bean.
     */
    public void setData(List<EventBean> data) {
        this.data = data;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

}
