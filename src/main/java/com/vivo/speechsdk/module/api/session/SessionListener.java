package com.vivo.speechsdk.module.api.session;

import android.os.Bundle;

public interface SessionListener {

    void onSessionFinished(Bundle extra);
}
