package app.http.service;

import app.http.portal.LogicManagerRegistry;
import app.net.provider.BaseContentProvider;

/**
 * The providers (sound, vibration, skin, animation) by class: the same registry as
 * LogicManagerRegistry, and a provider is started (init) before it is handed out. init is
 * idempotent in each provider.
 */
public class ServiceLocators {

    public static final class SingletonHolder {
        public static final ServiceLocators INSTANCE = new ServiceLocators();
    }

    public <T> T getService(Class<T> clazz) {
        T service = LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(clazz);
        if (service instanceof BaseContentProvider) {
            ((BaseContentProvider) service).init();
        }
        return service;
    }
}
