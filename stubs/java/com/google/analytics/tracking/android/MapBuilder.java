/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.MapBuilder), not served by any
 * registry this build reaches. Only the members the app calls: it builds a hit's parameter map, taking
 * the campaign parameters (utm_*) from a URL as the real one does.
 */
package com.google.analytics.tracking.android;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private static final String[][] CAMPAIGN_PARAMS = {
            {"utm_source", "&cs"}, {"utm_medium", "&cm"}, {"utm_campaign", "&cn"},
            {"utm_term", "&ck"}, {"utm_content", "&cc"}};

    private final Map<String, String> map = new HashMap<String, String>();

    public MapBuilder set(String paramName, String paramValue) {
        map.put(paramName, paramValue);
        return this;
    }

    public MapBuilder setCampaignParamsFromUrl(String url) {
        Uri uri = Uri.parse(url);
        for (String[] param : CAMPAIGN_PARAMS) {
            String value = uri.getQueryParameter(param[0]);
            if (value != null) {
                map.put(param[1], value);
            }
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
