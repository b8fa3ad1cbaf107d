package com.vivo.upgradelibrary.common.bean;

import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;

/**
 * Base for the identifiers a host hands to initialize: it overrides the ones it has, the rest stay
 * empty.
 */
public abstract class Identifier implements IIdentifierInter {

    @Override
    public String getImei() {
        return "";
    }

    @Override
    public String getSn() {
        return "";
    }

    @Override
    public String getAaid() {
        return "";
    }

    @Override
    public String getVaid() {
        return "";
    }

    @Override
    public String getOaid() {
        return "";
    }

    @Override
    public String getGuid() {
        return "";
    }

    @Override
    public String getGaid() {
        return "";
    }

    @Override
    public boolean getGaidLimited() {
        return true;
    }
}
