/*
 * A Runnable that sends one cloud word query. run gets the module provider, wraps this task in a
 * new ElvoVelHandler and calls queryElvoVel with the stored query. The handler later reads session
 * back from this task, so session must be the core engine.
 */
package ime.pinyin.candidate.presenter;

import app.cloud.service.ElvoVelServiceImpl;
import app.ime.core.api.ResultListener;
import ime.cloud.request.RequestElvoVelInfo;
import module.api.ElvoVelModule;

public class ElvoVelTask implements Runnable {

   public final RequestElvoVelInfo query;
   public final ResultListener session;

    public ElvoVelTask (PinyinCandidatePresenter pinyinCandidatePresenter, RequestElvoVelInfo query, ResultListener session) {
        this.query = query;
        this.session = session;

    }

    @Override
    public void run() {
        ElvoVelModule module = ElvoVelModule.Companion.getProvider();
        ElvoVelHandler handler = new ElvoVelHandler(this);
        // The provided module must be a ElvoVelServiceImpl, or this cast throws
        // ClassCastException.
        ElvoVelServiceImpl impl = (ElvoVelServiceImpl) module;
        impl.queryElvoVel(query, handler);
    }
}
