/*
 * Builds a greenDAO session from the DAO configs registered by AppDaoMaster. Each config is cloned
 * and given its own identity scope, so settings made here stay out of the master's shared map. The
 * two DAOs are then built on those copies and registered under their entity classes, so a lookup
 * by SimpleRecord returns appWordDao and a lookup by WordEntry returns phraseDao.
 */
package app.database;

import app.data.entity.SimpleRecord;
import app.data.entity.WordEntry;

import com.vivo.ai.ime.greendao.AppWordDao;
import com.vivo.ai.ime.greendao.PhraseDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * db会话类
 */
public class AppDaoSession extends AbstractDaoSession {

    public final DaoConfig appWordDaoConfig;
    public final DaoConfig phraseDaoConfig;

    public final AppWordDao appWordDao;
    public final PhraseDao phraseDao;

    /**
     * 会话初始化
     */
    public AppDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning first keeps initIdentityScope from changing the config held in the master's map,
        // which every other session also copies.
        appWordDaoConfig = daoConfigMap.get(AppWordDao.class).clone();
        appWordDaoConfig.initIdentityScope(type);

        phraseDaoConfig = daoConfigMap.get(PhraseDao.class).clone();
        phraseDaoConfig.initIdentityScope(type);

        appWordDao = new AppWordDao(appWordDaoConfig, this);
        phraseDao = new PhraseDao(phraseDaoConfig, this);

        // The entity-to-DAO pairing is set here: SimpleRecord maps to the AppWordDao and WordEntry
        // to the PhraseDao.
        registerDao(SimpleRecord.class, appWordDao);
        registerDao(WordEntry.class, phraseDao);
    }

}
