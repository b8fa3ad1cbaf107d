/*
 * Transition for FULL_ON_SCREEN: after the shared reset a RESTART wins, DELETE_CHARACTER starts
 * counting the match, and anything else drops to IDLE.
 */
package app.core.loader;

public final class FullOnScreenTransducer extends DeleteRecommendReducer.State.StateTransducer {
    @Override
    public DeleteRecommendReducer.State onRestart(DeleteRecommendReducer.Action action, DeleteRecommendReducer reducer) {
        DeleteRecommendReducer.State nextState = super.onRestart(action, reducer);
        if (reducer.restarted) {
            return nextState;
        } else {
            switch (action.type) {
                // Typing or deleting pinyin keeps the whole word pending, so the match survives
                // composing activity.
                case INPUT_PINYIN:
                case DELETE_PINYIN: {
                    return DeleteRecommendReducer.State.FULL_ON_SCREEN;
                }
                case DELETE_CHARACTER: {
                    return advanceMatch(action, reducer);
                }
                default: {
                    return DeleteRecommendReducer.State.IDLE;
                }
            }
        }
    }
}
