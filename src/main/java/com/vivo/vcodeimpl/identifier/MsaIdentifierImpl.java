package com.vivo.vcodeimpl.identifier;

/**
 * Stand-in for the identifiers of the MSA alliance SDK, used only when that SDK's helper class
 * loads (it is not in this build): like VivoIdentifierImpl it offers none.
 */
public class MsaIdentifierImpl extends VivoIdentifierImpl {
}
