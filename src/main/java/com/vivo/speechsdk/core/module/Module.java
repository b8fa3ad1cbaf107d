/*
 * Module contract; ModuleManager treats an init result of 0 as success and calls release on
 * unregister.
 */
package com.vivo.speechsdk.core.module;

import com.vivo.speechsdk.core.SpeechComponent;
import com.vivo.speechsdk.core.SpeechContext;

public interface Module {

    int init(SpeechContext context);

    <T extends SpeechComponent> T getComponent();

    void release();

    String getName();
}
