package com.lanlevan.musicdownloader.app.api;

import com.google.gson.annotations.SerializedName;

/**
 * What the server knows of this install (getIp): address, place, hosting org, the app's unique id and key.
 * urlEncoded is the same data as a query-string tail, starting with "&", appended to track and log URLs.
 * AppPrefs keeps it as JSON in the preferences.
 */
public class IpResponse {
    @SerializedName("ip")
    public String ip;
    @SerializedName("name")
    public String name;
    @SerializedName("country")
    public String country;
    @SerializedName("city")
    public String city;
    @SerializedName("org")
    public String org;
    @SerializedName("uniqueId")
    public String uniqueId;
    @SerializedName("jkey")
    public String jkey;
    @SerializedName("appVersion")
    public String appVersion;
    @SerializedName("packageName")
    public String packageName;
    @SerializedName("urlEncoded")
    public String urlEncoded;

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getOrg() {
        return org;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getJkey() {
        return jkey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getURLEncoded() {
        return urlEncoded;
    }
}
