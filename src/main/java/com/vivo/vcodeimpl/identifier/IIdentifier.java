package com.vivo.vcodeimpl.identifier;

import android.content.Context;

/**
 * A source of the device's privacy-safe identifiers (VAID, OAID, AAID, GUID).
 */
public interface IIdentifier {

    void init(Context context);

    String getVAID();

    String getOAID();

    String getAAID();

    String getGUID();
}
