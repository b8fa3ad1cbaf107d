/*
 * Takes the callbacks of one cloud word query and passes them to the shared CandidatePresenter.
 * ElvoVelTask hands an instance of this class to queryElvoVel. onWords shows the returned words
 * only while the composing view is not expanded. onResult hides the bar only when the reported
 * query code still matches the engine's remaining input.
 */
package ime.pinyin.candidate.presenter;

import app.composing.ComposingController;
import app.core.loader.VivoCoreEngine;
import app.handwriting.CandidatePresenter;
import app.util3.AppLog;

import com.vivo.ai.ime.module.api.core.model.ElvoVelInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import module.api.ElvoVelModule;

/**
 * Receives the cloud word results of one ElvoVelTask and forwards them to the candidate
 * presenter.
 */
public class ElvoVelHandler implements ElvoVelModule.ElvoVelCallback {


    /**
     * The task's session is cast to the core engine in onResult, so any other session type throws
     * there.
     */
    public final ElvoVelTask task;

    public ElvoVelHandler(ElvoVelTask task) {
        this.task = task;
    }

    @Override
    public void onWords(List<? extends ElvoVelInfo> list, Hashtable<ElvoVelInfo, ArrayList<ElvoVelInfo>> hashtable, String inputRandomId) {

        // While the composing view is expanded, the words are dropped with only a log line and are
        // not kept for later.
        if (!ComposingController.INSTANCE.isExpanded()) {
            CandidatePresenter.INSTANCE.setRecommendations(list, hashtable, inputRandomId);
        } else {
            AppLog.debug("PinyinDataManager", "onUpdateElvoVel ok, but showing condition was not satisfied");
        }
    }

    @Override
    public void onResult(int code, String content, String queryCode) {
        // Hides the bar only when queryCode equals the text the engine reports as
        // remaining input.
        if (Objects.equals(((VivoCoreEngine) task.session).getRemainingInput(), queryCode))
        {
            CandidatePresenter.INSTANCE.setBarVisibility(false,false);
        }
        // The log message is built only when logging is on.
        if (AppLog.isLogEnabled()) {
            AppLog.debug("PinyinDataManager",
                    "postQueryElvoVel onUpdateElvoVelFailed, code=" + code
                            + " content=" + content + " queryCode " + queryCode);
        }

    }
}
