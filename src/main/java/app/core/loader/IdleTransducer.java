/*
 * Transition for IDLE: only a RESTART carrying a word leaves it, moving to FULL_ON_SCREEN; every
 * other action stays IDLE.
 */
package app.core.loader;

public final class IdleTransducer extends DeleteRecommendReducer.State.StateTransducer {

    @Override
    public DeleteRecommendReducer.State onRestart(DeleteRecommendReducer.Action action, DeleteRecommendReducer reducer) {
        return super.onRestart(action, reducer);
    }
}
