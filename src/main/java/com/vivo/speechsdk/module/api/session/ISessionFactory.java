package com.vivo.speechsdk.module.api.session;

import com.vivo.speechsdk.core.SpeechComponent;

public interface ISessionFactory extends SpeechComponent {

    ISessionManager getASRSessionManager();

    ISessionManager getLASRSessionManager();

    ISessionManager getTTSSessionManager();
}
