/*
 * Reads device identifiers by reflection from an identifier manager class looked up by name at run
 * time, so nothing fails to link when that class is absent. isSupported loads the class and asks
 * it whether identifiers are available; the OAID, VAID and AAID getters call it first and work
 * only on non-overseas devices, while getGUID works only when SystemUtil reports an overseas
 * device and loads the class itself. Each reflected Method is looked up once and then cached in a
 * field. init must store a Context first, because every reflected call passes it to the manager.
 */
package app.util3;

import android.content.Context;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.identifier.IIdentifier;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public class VaidProvider implements IIdentifier {

    public static final String TAG = RuleUtil.genTag(VaidProvider.class);

    public static VaidProvider instance;

    /**
     * Set by the first successful Class.forName and reused afterwards; stays null while loading
     * fails.
     */
    public Class<?> managerClass;

    public Method isSupportedMethod;
    public Method oaidMethod;
    public Method vaidMethod;
    public Method aaidMethod;

    public Method guidMethod;

    public Context context;

    /**
     * Shared by isSupported and getGUID: lookups stop once it exceeds 3, so the class is searched
     * for at most four times (counts 0, 1, 2 and 3 each allow a try, and 4 refuses).
     */
    public AtomicInteger loadAttempts = new AtomicInteger(0);

    public static VaidProvider getInstance() {
        if (instance == null) {
            synchronized (VaidProvider.class) {
                if (instance == null) {
                    instance = new VaidProvider();
                }
            }
        }
        return instance;
    }


    @Override
    public String getOAID() {
        // Overseas devices get null, while a non-overseas device without support or with a failed
        // call gets an empty string.
        if (SystemUtil.isOversea()) {
            return null;
        }
        String oaid = "";
        if (isSupported()) {
            try {
                if (managerClass != null) {
                    if (oaidMethod == null) {
                        // Cached after the first lookup so later calls skip the reflective search.
                        oaidMethod = managerClass.getMethod("getOAID", Context.class);
                    }
                    if (oaidMethod != null) {
                        // A static call, hence the null receiver; the context stored by init is
                        // passed through.
                        oaid = (String) oaidMethod.invoke(null, context);
                    }
                }
            } catch (Exception e) {
                // Any reflection failure, including an exception thrown by the manager itself, is
                // logged and leaves the empty string as the result.
                LogUtil.i(TAG, "get oaid failed " + e);
            }
        }
        return oaid;
    }

    @Override
    public String getVAID() {
        if (SystemUtil.isOversea()) {
            return null;
        }
        String vaid = "";
        if (isSupported()) {
            try {
                if (managerClass != null) {
                    if (vaidMethod == null) {
                        vaidMethod = managerClass.getMethod("getVAID", Context.class);
                    }
                    if (vaidMethod != null) {
                        vaid = (String) vaidMethod.invoke(null, context);
                    }
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "get vaid failed " + e);
            }
        }
        return vaid;
    }

    @Override
    public String getAAID() {
        if (SystemUtil.isOversea()) {
            return null;
        }
        String vaid = "";
        if (isSupported()) {
            try {
                if (managerClass != null) {
                    if (aaidMethod == null) {
                        aaidMethod = managerClass.getMethod("getAAID", Context.class);
                    }
                    if (aaidMethod != null) {
                        vaid = (String) aaidMethod.invoke(null, context);
                    }
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "get aaid failed " + e);
            }
        }
        return vaid;
    }

    @Override
    public String getGUID() {
        // Reverse of the other getters: only overseas devices continue, and isSupported is not
        // consulted.
        if (!SystemUtil.isOversea()) {
            return null;
        }
        String vaid = "";
        try {
            if (managerClass == null) {
                if (loadAttempts.get() > 3) {
                    LogUtil.i(TAG, "not support identifier, because identifier not exsist");
                    return null;
                }
                // count the attempt before loading, so a missing class stops being looked up
                loadAttempts.getAndIncrement();
                // A missing class throws ClassNotFoundException, which is caught below, so the
                // field stays null and the attempt stays counted.
                managerClass = Class.forName("com.vivo.identifier.IdentifierManager");
            }
            if (managerClass != null) {
                if (guidMethod == null) {
                    guidMethod = managerClass.getMethod("getGUID", Context.class);
                }
                if (guidMethod != null) {
                    vaid = (String) guidMethod.invoke(null, context);
                }
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "get guid failed " + e);
        }
        return vaid;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    public boolean isSupported() {
        boolean result = false;
        try {
            if (managerClass == null) {
                if (loadAttempts.get() > 3) {
                    LogUtil.i(TAG, "not support identifier, because identifier not exsist");
                    return false;
                }
                // count the attempt before loading, so a missing class stops being looked up
                loadAttempts.getAndIncrement();
                managerClass = Class.forName("com.vivo.identifier.IdentifierManager");
            }
            if (managerClass != null && isSupportedMethod == null) {
                isSupportedMethod = managerClass.getMethod("isSupported", Context.class);
            }
            if (isSupportedMethod != null) {
                // A null result fails unboxing and is caught below, giving false like any other
                // failure.
                result = (Boolean) isSupportedMethod.invoke(null, context);
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "getIsSupport failed " + e);
            return false;
        }
        return result;
    }
}
