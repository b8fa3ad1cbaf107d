package com.vivo.upgradelibrary.common.interfaces;

/**
 * Device identifiers the host app hands to the upgrade library for its requests and reports.
 */
public interface IIdentifierInter {
    String getImei();

    String getSn();

    String getAaid();

    String getVaid();

    String getOaid();

    String getGuid();

    String getGaid();

    boolean getGaidLimited();
}
