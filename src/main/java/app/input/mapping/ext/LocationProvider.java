/*
 * Empty marker interface that extends TaskLifecycle; VoiceLocationProvider implements it.
 */
package app.input.mapping.ext;

import app.net.weakref.TaskLifecycle;

public interface LocationProvider extends TaskLifecycle {

}
