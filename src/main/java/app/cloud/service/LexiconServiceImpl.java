/*
 * Implements BadcaseModule by forwarding each bad-case report and its listener to the
 * BackupUploadTask logic manager held by the registry singleton.
 */
package app.cloud.service;

import app.http.portal.LogicManagerRegistry;
import app.lexicon.backup.BackupUploadTask;
import app.report.model.ReportEntry;
import ime.model.listener.ListenerMarker;
import module.api.BadcaseModule;

import com.xiaojinzi.component.anno.ServiceAnno;

@ServiceAnno(value = BadcaseModule.class)
public class LexiconServiceImpl implements BadcaseModule {
    @Override
    public void uploadBadcase(ReportEntry param, ListenerMarker callback) {
        LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(BackupUploadTask.class).upload(param, callback);
    }
}
