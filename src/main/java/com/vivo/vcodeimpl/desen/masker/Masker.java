package com.vivo.vcodeimpl.desen.masker;

/**
 * Masks the sensitive part of a parameter value.
 */
public abstract class Masker {

    public abstract String mask(String originValue);
}
