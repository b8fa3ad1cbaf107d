package app.http.service;

import app.http.portal.LogicManagerRegistry;
import app.net.provider.BaseContentProvider;

/**
 * The providers (sound, vibration, skin, animation) by class: the same registry as
 * LogicManagerRegistry; a provider is started (init) once, when the registry first creates it.
 */
public class ServiceLocators {

    public static final class SingletonHolder {
        public static final ServiceLocators INSTANCE = new ServiceLocators();
    }

    public synchronized <T> T getService(Class<T> clazz) {
        LogicManagerRegistry registry = LogicManagerRegistry.SingletonHolder.INSTANCE;
        boolean created = !registry.managers.containsKey(clazz.getName());
        T service = registry.getLogicManager(clazz);
        if (created && service instanceof BaseContentProvider) {
            ((BaseContentProvider) service).init();
        }
        return service;
    }
}
