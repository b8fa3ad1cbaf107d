package app.database;

import app.data.entity.SimpleRecord;
import app.data.entity.WordEntry;

import com.vivo.ai.ime.greendao.AppWordDao;
import com.vivo.ai.ime.greendao.PhraseDao;

import i.a.a.b.d_2;
import i.a.a.c_2;

import java.util.Map;

/**
 * db会话类
 */
public class AppDaoSession extends c_2 {

    /**
     * Each session gets its own clone of the registered config, which then takes this session's
     * type.
     */
    public final i.a.a.c.a_2 appWordDaoConfig;
    public final i.a.a.c.a_2 phraseDaoConfig;

    public final AppWordDao appWordDao;
    public final PhraseDao phraseDao;

    /**
     * 会话初始化
     */
    public AppDaoSession(i.a.a.a.b_2 db, d_2 type, Map<Class<? extends i.a.a.a_2<?, ?>>, i.a.a.c.a_2> daoConfigMap) {
        super(db);

        // The map must hold configs for both DAO classes, as AppDaoMaster registers them.
        // Otherwise get() yields null here.
        appWordDaoConfig = daoConfigMap.get(AppWordDao.class).clone();
        appWordDaoConfig.a(type);

        phraseDaoConfig = daoConfigMap.get(PhraseDao.class).clone();
        phraseDaoConfig.a(type);

        appWordDao = new AppWordDao(appWordDaoConfig, this);
        phraseDao = new PhraseDao(phraseDaoConfig, this);

        // Entity-to-DAO mapping: SimpleRecord is served by appWordDao and WordEntry by phraseDao.
        a.put(SimpleRecord.class, appWordDao);
        a.put(WordEntry.class, phraseDao);
    }

}
