package com.vivo.vcodeimpl.identifier;

/**
 * The advertising id (GAID) and whether the user limited ad tracking.
 */
public class AdInfo {

    public final String gaid;
    public final boolean gaidLimited;

    public AdInfo(String gaid, boolean gaidLimited) {
        this.gaid = gaid;
        this.gaidLimited = gaidLimited;
    }

    public String getGaid() {
        return gaid;
    }

    public boolean isGaidLimited() {
        return gaidLimited;
    }
}
