/*
 * Stand-in for the RongCloud IM kit's extension manager (not served by any registry): the
 * modules whose plugins the chat input bar offers; the default module is registered at init.
 */
package io.rong.imkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongExtensionManager {
    private static RongExtensionManager instance = new RongExtensionManager();
    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();

    public static RongExtensionManager getInstance() {
        return instance;
    }

    static void reset() {
        instance = new RongExtensionManager();
        instance.registerExtensionModule(new DefaultExtensionModule());
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }

    public void registerExtensionModule(IExtensionModule module) {
        modules.add(module);
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }
}
