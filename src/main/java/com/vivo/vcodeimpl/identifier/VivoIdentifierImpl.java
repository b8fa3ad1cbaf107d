package com.vivo.vcodeimpl.identifier;

import android.content.Context;

/**
 * Stand-in for the phone maker's identifier service (a system service this host lacks): it
 * offers no identifiers, so IdentifierManager keeps the values stored in prefs.
 */
public class VivoIdentifierImpl implements IIdentifier {

    @Override
    public void init(Context context) {
    }

    @Override
    public String getVAID() {
        return null;
    }

    @Override
    public String getOAID() {
        return null;
    }

    @Override
    public String getAAID() {
        return null;
    }

    @Override
    public String getGUID() {
        return null;
    }
}
