/*
 * Builds every server URL as a base plus a fixed path and query. host returns the base written in
 * each method unless the system property overrides it, so all URLs, including the ones written
 * with the www host, point to one base when the property is set. Two builders add the login token
 * from LoginPrefs and others add caller values, each appended to the query as given.
 */
package org.fendelix.game.lobby.other;

import android.content.Context;

import org.fendelix.game.lobby.tools.LoginPrefs;

public class ApiUrls {
    /**
     * The system property "playhub.base" (such as "http://127.0.0.1:8080") takes the place of the
     * scheme and host written in each URL below.
     */
    private static String host(String written) {
        return System.getProperty("playhub.base", written);
    }

    /**
     * Returns the same string as getMemberApiBaseUrl.
     */
    public static final String getMemberApiUrl() {
        return host("https://api.playhub.example") + "/interface/Member/";
    }
    public static final String getRechargeEntranceUrl() {
        return host("https://api.playhub.example") + "/interface/Recharge/ent/?act=entrance";
    }
    /**
     * The key is LoginPrefs' raw token, not the getToken value that ApiParams sends as "phone".
     */
    public static final String getSignInUrl(Context context) {
        return host("https://api.playhub.example") + "/qiandao/?key="
            + LoginPrefs.getInstance(context).getRawToken();
    }

    public static final String getIndexListUrl() {
        return host("https://api.playhub.example") + "/interface/GetAppList/?act=index_list";
    }

    public static final String getRaceUrl() {
        return host("https://api.playhub.example") + "/interface/GetAppList/?act=race";
    }
    /**
     * type becomes the act value and num is fixed at 1; for example type "hot" gives
     * ".../GetAppList/?act=hot&num=1".
     */
    public static final String getAppListUrl(String type) {
        return host("https://api.playhub.example") + "/interface/GetAppList/?act="
            + type + "&num=1";
    }

    public static final String getAppDetailUrl(String appId) {
        return host("https://api.playhub.example") + "/interface/GetOne/?act=getappone&appid="
            + appId;
    }

    public static final String getTopListUrl() {
        return host("https://api.playhub.example") + "/top_list/index.php";
    }

    public static final String getPerJoinUrl(Context context) {
        return host("https://api.playhub.example") + "/per_join/?key="
            + LoginPrefs.getInstance(context).getRawToken();
    }

    /**
     * key is concatenated directly after "value=", so any encoding must be done by the caller.
     */
    public static final String getSearchUrl(String key) {
        return host("https://api.playhub.example") + "/interface/GetAppList/?act=search&value="
                    + key;
    }

    public static final String getTypeUrl(String type) {
        return host("https://api.playhub.example") + "/interface/GetAppList/?act=get_type&type_act="
                    + type;
    }

    public static final String getKeySearchUrl() {
        return host("https://api.playhub.example") + "/interface/GetAppList/?act=key_search";
    }

    public static final String getPropListUrl() {
        return host("https://api.playhub.example") + "/interface/GetAppList/?act=prop";
    }

    /**
     * Written with the www host, yet the same property override replaces it as well.
     */
    public static final String getBindingRuleUrl() {
        return host("https://www.playhub.example") + "/Rule/binding.html";
    }

    public static final String getPropApiUrl() {
        return host("https://api.playhub.example") + "/interface/Prop/";
    }

    public static final String getMemberApiBaseUrl() {
        return host("https://api.playhub.example") + "/interface/Member/";
    }

    public static final String getSysApiUrl() {
		return host("https://api.playhub.example") + "/interface/SysTem/";
	}

    public static final String getSysVersionUrl() {
        return host("https://api.playhub.example") + "/interface/SysTem/?act=sys_version";
    }

    /**
     * The error text is appended as the text query value without encoding.
     */
    public static final String getErrorReportUrl(String error) {
        return host("https://api.playhub.example") + "/interface/SysError/?text=" + error;
    }

    public static final String getExchangeListUrl() {
        return host("https://api.playhub.example") + "/interface/GetAppList/?act=exchange_list&num=1";
    }

    public static final String getMemberUploadUrl() {
        return host("https://www.playhub.example") + "/interface/Member/up.php";
    }

    public static final String getRechargeApiUrl() {
        return host("https://api.playhub.example") + "/interface/Recharge/";
    }
}
