// Stand-in for Google Mobile Ads' RewardItem: a reward's type and amount are set for the ad unit
// on Google's servers, which are not here, so the item only marks that a reward was earned.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
