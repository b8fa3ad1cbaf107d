/*
 * Marks the candidate-bar data manager type and adds nothing to DataManager.
 */
package engine.candidate;

import app.ime.impl.base.DataManager;

public interface CandidateBarManager extends DataManager {
}
