/*
 * Adds no methods; implementers only take on the TaskLifecycle contract.
 */
package app.lexicon.request.impl;

import app.net.weakref.TaskLifecycle;

public interface LexiconRequesterApi extends TaskLifecycle {

}
