package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.entity.AdSetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import standin.ServedAds;

/**
 * Stand-in for the exchange's manager: holds the settings that the exchange's server sends (one
 * call, {@link #updateSetting}) and serves the maker's own ssp ads by unit id.
 */
public final class AdxManager {
    public static final int SSP_NO_AD = 204;

    public interface SspAdListener {
        void onError(int code, String message);

        void onAdLoad(List<LiquidDrawVideoAd> ads);
    }

    private final ServedAds<LiquidDrawVideoAd> sspAds = new ServedAds<>();
    private AdSetting setting;

    /** The settings as the exchange's server sends them. */
    public void updateSetting(String json) throws JSONException {
        setting = new AdSetting(new JSONObject(json));
    }

    /** The waterfall of the slot, or null when the settings name no such slot. */
    public AdSetting.Data.As.Wf getWf(String slotId) {
        if (setting == null) {
            return null;
        }
        for (AdSetting.Data.As as : setting.getData().getAs()) {
            if (as.getId().equals(slotId)) {
                return as.getWf();
            }
        }
        return null;
    }

    /** The unit id of the platform for the slot, from the slot's sources; "" when it has none. */
    public String getAdUnitId(String slotId, String platform) {
        AdSetting.Data.As.Wf wf = getWf(slotId);
        if (wf != null) {
            for (AdSetting.Data.As.Wf.So so : wf.getSo()) {
                if (so.getId().equals(platform)) {
                    return so.getSi();
                }
            }
        }
        return "";
    }

    /** The ssp server's part: ads it holds for a unit id. */
    public void serveSspAds(String unitId, LiquidDrawVideoAd... ads) {
        sspAds.put(unitId, ads);
    }

    public void loadSspAd(String unitId, int count, SspAdListener listener) {
        List<LiquidDrawVideoAd> ads = sspAds.take(unitId, count);
        if (ads.isEmpty()) {
            listener.onError(SSP_NO_AD, "no ssp ad for " + unitId);
        } else {
            listener.onAdLoad(ads);
        }
    }
}
