// Stand-in for the Adjust SDK: the attribution service is not rebuilt; Adjust holds the attribution
// last given to it, null until then.
package com.adjust.sdk;

public class Adjust {
    private static AdjustAttribution sAttribution = null;

    public static AdjustAttribution getAttribution() {
        return sAttribution;
    }

    public static void setAttribution(AdjustAttribution attribution) {
        sAttribution = attribution;
    }
}
