/*
 * Carries a slot's identity, fixed at construction, plus per-source request values that a
 * waterfall overwrites before each load. Loaders read the unit id and count, and AdRequest copies
 * the cpm, sort and valid time into each AdInfo. Because one instance serves every source of a
 * waterfall, these values describe the source that was asked last.
 */
package com.lannevel.union.sdk;

/**
 * An ad slot of the app, and the request that a load makes for it: the waterfalls set the count,
 * unit id, app id, sort, switch, valid time (ms) and cpm of the source they ask.
 */
public final class UnionAdSlot {
    private final String slotId;
    private final int slotType;
    private final int scene;
    /**
     * One ad unless a waterfall sets another count; DrawWaterfall sets 1 for every draw source.
     */
    private int adCount = 1;
    private String unitId;
    private String appId;
    /**
     * The source's pos as text, so pos 2 gives "2".
     */
    private String wf_sort;
    private String wf_switch;
    /**
     * Copied into AdInfo.validTime, where 0, as in the example settings' vt, keeps the ad's
     * default lifetime.
     */
    private long valid_time;
    private String cpm;

    public UnionAdSlot(String slotId, int slotType, int scene) {
        this.slotId = slotId;
        this.slotType = slotType;
        this.scene = scene;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getSlotType() {
        return slotType;
    }

    public int getScene() {
        return scene;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }
}
