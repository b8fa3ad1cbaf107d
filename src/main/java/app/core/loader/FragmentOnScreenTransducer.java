/*
 * Transition for FRAGMENT_ON_SCREEN: after the shared reset a RESTART wins, DELETE_CHARACTER
 * continues the match, and anything else drops to IDLE.
 */
package app.core.loader;

public final class FragmentOnScreenTransducer extends DeleteRecommendReducer.State.StateTransducer {
    @Override
    public DeleteRecommendReducer.State onRestart(DeleteRecommendReducer.Action action, DeleteRecommendReducer reducer) {
        DeleteRecommendReducer.State nextState = super.onRestart(action, reducer);
        if (reducer.restarted) {
            return nextState;
        } else {
            switch (action.type) {
                case DELETE_CHARACTER: {
                    return advanceMatch(action, reducer);
                }
                default: {
                    // Unlike FULL_ON_SCREEN, pinyin input or deletion here abandons the partial
                    // match.
                    return DeleteRecommendReducer.State.IDLE;
                }
            }
        }
    }
}
