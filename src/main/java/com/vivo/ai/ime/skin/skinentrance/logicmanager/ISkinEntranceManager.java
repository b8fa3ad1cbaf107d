package com.vivo.ai.ime.skin.skinentrance.logicmanager;

import app.net.weakref.TaskLifecycle;

/**
 * 描述：皮肤入口的logicmanager
 */
public interface ISkinEntranceManager extends TaskLifecycle {
}
