/*
 * Fetches an ad description from the configured server and reports ad events by hitting URLs. load
 * posts form-encoded device and app details and parses the JSON answer into an AdModel for the
 * listener. report sends a GET to each URL. getLocation reads the last known location through the
 * context saved by the most recent load, so before any load it returns only zeros.
 */
package com.jalrelia.sdk.datamgr.ad;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.jalrelia.adsdk.core.AdException;
import com.jalrelia.adsdk.core.config.Config;
import com.jalrelia.adsdk.core.model.AdModel;
import com.jalrelia.adsdk.core.network.callback.HttpCallback;
import com.jalrelia.adsdk.core.network.httpimpl.DefaultHttpImpl;
import com.jalrelia.sdk.datamgr.device.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 向广告服务器请求广告, 并发送上报地址
 */
public final class AdLoader {
    /**
     * Set by load and read by getLocation; volatile because getLocation may run on a different
     * thread.
     */
    private static volatile Context appContext;

    private AdLoader() {
    }

    /**
     * Posts the app id, the ad type and the device's details to the ad server and parses its
     * answer; both callbacks come on the main thread.
     */
    public static void load(Context context, int adType, final AdLoadListener listener) {
        // Config.init has to come before the parameters are built, because getAppId and getAdUrl
        // read manifest meta-data from this context and return their fallbacks until it is set.
        appContext = context.getApplicationContext();
        Config.init(appContext);
        // The Uri builder percent-encodes each value and getEncodedQuery joins them, for example
        // "appId=...&adType=3&packageName=...", as the POST body. A null android id is sent as the
        // text "null".
        String params = new Uri.Builder()
                .appendQueryParameter("appId", Config.get().getAppId())
                .appendQueryParameter("adType", String.valueOf(adType))
                .appendQueryParameter("packageName", appContext.getPackageName())
                .appendQueryParameter("osVersion", DeviceInfo.getOsVersion())
                .appendQueryParameter("netType", DeviceInfo.getNetworkType(appContext))
                .appendQueryParameter("mac", DeviceInfo.getMac())
                .appendQueryParameter("androidId", String.valueOf(DeviceInfo.getAndroidId(appContext)))
                .build().getEncodedQuery();
        new DefaultHttpImpl().post(Config.get().getAdUrl(), params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                AdModel adModel;
                try {
                    // A parse failure is turned into onAdsInfoLoadError, and the return keeps
                    // onAdsInfoLoad from also being called with no model.
                    adModel = parse(result);
                } catch (JSONException e) {
                    listener.onAdsInfoLoadError(new AdException(e));
                    return;
                }
                listener.onAdsInfoLoad(adModel);
            }

            @Override
            public void onError(Exception e) {
                listener.onAdsInfoLoadError(new AdException(e));
            }
        });
    }

    /**
     * Sends each URL (a report) and logs the answer.
     */
    public static void report(List urls) {
        // A null list sends nothing. Each element is turned into text with String.valueOf, so it
        // need not be a String.
        if (urls == null) {
            return;
        }
        // One client sends all the URLs; each request gets its own callback, and no outcome
        // reaches the caller.
        DefaultHttpImpl http = new DefaultHttpImpl();
        for (Object url : urls) {
            http.get(String.valueOf(url), new LoggingHttpCallback());
        }
    }

    /**
     * The last known location as latitude and longitude, or 0 and 0 (ClickUrl's default, which
     * leaves the location macros alone) when none is known.
     */
    public static JSONObject getLocation() {
        JSONObject location = new JSONObject();
        Context context = appContext;
        try {
            // The zeros are put first, so they remain when there is no context, no provider has a
            // location, or a SecurityException occurs.
            location.put("latitude", 0).put("longitude", 0);
            if (context == null) {
                return location;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Providers are tried in the order the manager lists them, and the first with a last
            // known fix wins. getProviders(true) lists only enabled providers.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    location.put("latitude", last.getLatitude());
                    location.put("longitude", last.getLongitude());
                    break;
                }
            }
        } catch (SecurityException | JSONException e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Missing strings become null through optString's null fallback, missing numbers become 0 and
     * a missing success becomes false. For example, {"success":true} gives a successful model with
     * null data. Malformed JSON throws JSONException.
     */
    static AdModel parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        AdModel.DataBean data = null;
        JSONObject dataJson = root.optJSONObject("data");
        if (dataJson != null) {
            data = new AdModel.DataBean();
            JSONObject ads = dataJson.optJSONObject("ads");
            if (ads != null) {
                data.ads = new AdModel.DataBean.AdsBean();
                data.ads.adType = ads.optInt("adType");
                data.ads.media = ads.optString("media", null);
                data.ads.width = ads.optString("width", null);
                data.ads.height = ads.optString("height", null);
                // A missing nativeImgs gives null, not an empty list, so readers must check.
                data.ads.nativeImgs = strings(ads.optJSONArray("nativeImgs"));
            }
            JSONObject event = dataJson.optJSONObject("event");
            if (event != null) {
                data.event = new AdModel.DataBean.EventBean();
                data.event.eventKey = event.optInt("eventKey");
                data.event.eventValue = event.optString("eventValue", null);
            }
            data.impression = strings(dataJson.optJSONArray("impression"));
            data.click = strings(dataJson.optJSONArray("click"));
            data.downloadStart = strings(dataJson.optJSONArray("downloadStart"));
            data.downloadFinish = strings(dataJson.optJSONArray("downloadFinish"));
            data.install = strings(dataJson.optJSONArray("install"));
            data.open = strings(dataJson.optJSONArray("open"));
        }
        return new AdModel(root.optBoolean("success"), root.optString("adImplClassName", null),
                root.optInt("errorCode"), root.optString("message", null), data);
    }

    /**
     * Returns null for a missing array and an empty list for an empty one. Each element is read as
     * text, so the number 5 becomes "5".
     */
    private static List<String> strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public interface AdLoadListener {
        void onAdsInfoLoad(AdModel adModel);

        void onAdsInfoLoadError(AdException e);
    }
}
