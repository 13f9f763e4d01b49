// Stand-in for the ad SDK: a loaded interstitial ad (the app reads nothing from it).
package com.sdk.ad.base.model;

public class AdInfo {
}
