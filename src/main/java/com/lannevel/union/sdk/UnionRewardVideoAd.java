package com.lannevel.union.sdk;

/**
 * A reward-video ad, as AdLoadCallback names it.
 */
public interface UnionRewardVideoAd {
}
