/*
 * Base Module that keeps the SpeechContext from init and reports success with 0; release does
 * nothing and getName returns null.
 */
package com.vivo.speechsdk.core.module;

import com.vivo.speechsdk.core.SpeechContext;

abstract public class AbstractModule implements Module {
    public SpeechContext context;

    @Override
    public int init(SpeechContext context) {
        this.context = context;
        return 0;
    }

    @Override
    public void release() {
    }

    @Override
    public String getName() {
        return null;
    }
}
