/*
 * Plain data that AdRequest.adInfo fills from the network's ad and the slot, and that the wrappers
 * and AdReporter read.
 */
package com.lannevel.union.sdk.drawvideo;

/**
 * What a loaded ad is: its ids, network, content, price and lifetime.
 */
public final class AdInfo {
    /** The network's id of the ad. */
    public String id;
    /** The slot id the ad was loaded for. */
    public String adId;
    /** The network: "tt", "gdt", "ks", "vv" or "ssp". */
    public String source;
    public String title;
    /**
     * Kept as the text from the settings, such as "10", not as a number.
     */
    public String cpm;
    public int proType;
    /** In ms. */
    public double videoDuration;
    /**
     * The source's pos as text, such as "2" for the second source.
     */
    public String wfSort;
    /** In ms; 0 keeps the ad's default lifetime. */
    public long validTime;
    public String iconUrl;
    public String appName;
    public String packageName;
}
