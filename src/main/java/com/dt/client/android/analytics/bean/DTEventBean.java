/*
 * Holds one analytics event row together with the user, app, device and network context it was
 * recorded with, as a mutable serializable bean. The @Table annotation ties the class to the
 * "dt_event_list" table. Several values sit in generic backup columns: the carrier is stored in
 * backup1 and reached only through getIsp and setIsp, so accessor names and field names do not
 * always match. Every field has a plain getter; every field except id also has a setter.
 */
package com.dt.client.android.analytics.bean;

import com.dt.client.android.analytics.db.annotations.Table;
import com.dt.client.android.analytics.db.annotations.Transient;

import java.io.Serializable;

/**
 * 事件对象类
 */
@Table (name = "dt_event_list")
public class DTEventBean implements Serializable {

    // The constant carries the db package's @Transient marker and keeps the serialized form stable
    // when fields change.
    @Transient
    private static final long serialVersionUID = 9009411034336334765L;

    /**自增序*/
    private int id;

    /**用户编号*/
    private long userid;

    /**连接会话ID*/
    private String sessionid;

    /**渠道ID*/
    private String bid;

    /**事件属性*/
    private String data;

    /**国家*/
    private String country;

    /**国际运营商*/
    private String backup1;

    /**事件类型*/
    private String backup2;

    /**事件时间*/
    private String backup3;

    /**数据库事件参数是否是压缩*/
    private String backup4;

    /**数据库事件参数是否是加密*/
    private String backup5;

    /**IP*/
    private String backup6;

    /**地区编码*/
    private String backup7;

    /**网络类型*/
    private String backup8;

    /**应用名称*/
    private String appName;

    /**应用版本*/
    private String appVersion;

    /**系统版本*/
    private String osVersion;

    /**系统类型*/
    private int osType;

    /**设备编号*/
    private String idfa;

    /**设备编号 加密md5*/
    private String deviceid;

    /**签名字段*/
    private String sign;

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBackup2() {
        return backup2;
    }

    public String getBackup3() {
        return backup3;
    }

    public String getBackup4() {
        return backup4;
    }

    public String getBackup5() {
        return backup5;
    }

    public String getBackup6() {
        return backup6;
    }

    public String getBackup7() {
        return backup7;
    }

    public String getBackup8() {
        return backup8;
    }

    public String getBid() {
        return bid;
    }

    public String getCountry() {
        return country;
    }

    public String getData() {
        return data;
    }

    public String getDeviceid() {
        return deviceid;
    }

    // There is no setter for id, so a value only gets here through means outside this class, such
    // as reflection or deserialization.
    public int getId() {
        return id;
    }

    public String getIdfa() {
        return idfa;
    }

    // Reads backup1, which holds the carrier, so there is no getBackup1 and callers must use this
    // name.
    public String getIsp() {
        return backup1;
    }

    public int getOsType() {
        return osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getSign() {
        return sign;
    }

    public long getUserid() {
        return userid;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBackup2(String backup2) {
        this.backup2 = backup2;
    }

    public void setBackup3(String backup3) {
        this.backup3 = backup3;
    }

    public void setBackup4(String backup4) {
        this.backup4 = backup4;
    }

    public void setBackup5(String backup5) {
        this.backup5 = backup5;
    }

    public void setBackup6(String backup6) {
        this.backup6 = backup6;
    }

    public void setBackup7(String backup7) {
        this.backup7 = backup7;
    }

    public void setBackup8(String backup8) {
        this.backup8 = backup8;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    // Writes the carrier into backup1; a later getIsp returns the same reference.
    public void setIsp(String isp) {
        this.backup1 = isp;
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

    @Override
    public String toString() {
        // Builds a space-prefixed "name = value" line; null fields print as "null". The output
        // leaves out id, appName and the backup2 to backup8 values, but it does include the
        // carrier from backup1 under the "isp" label.
        return new StringBuffer()
                .append(" userid = ").append(userid)
                .append(" data = ").append(data)
                .append(" sessionid = ").append(sessionid)
                .append(" appVersion = ").append(appVersion)
                .append(" country = ").append(country)
                .append(" sign = ").append(sign)
                .append(" bid = ").append(bid)
                .append(" osVersion = ").append(osVersion)
                .append(" osType = ").append(osType)
                .append(" idfa = ").append(idfa)
                .append(" isp = ").append(backup1)
                .append(" deviceid = ").append(deviceid)
                .append(" sessionid = ").append(sessionid).toString();

    }
}
