package com.lafonapps.common.ad.adapter;

/**
 * Stand-in for the maker's ad adapter type; no ads are shown.
 */
public class InterstitialAdapter {
}
