/*
 * Loads each class named in ModuleClassRegistry, instantiates those extending BaseModule through
 * their no-argument constructors, and indexes them by module name and by each protocol they
 * declare. getModule only reads the protocol map filled here, so initModules must run before any
 * lookup. During registration, onLoad runs on the caller's thread. Afterwards, onStart runs for
 * every registered module on one new thread.
 */
package com.welmenix.etc.base.protocol;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.util.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class ModuleManager {

    /**
     * Keyed by module name; a later module with an existing name is dropped and never gets onLoad
     * or onStart.
     */
    private static final HashMap<String, BaseModule> moduleMap = new HashMap<>();
    /**
     * Maps a protocol to its owning module; on a clash, the module registered first keeps the
     * protocol.
     */
    private static final HashMap<String, BaseModule> redirectProtocolMap = new HashMap<>();

    public static void initModules() {
        // 注册所有的模块
        ClassLoader classLoader = BaseApplication.getInstance().getClassLoader();
        Class<?> moduleSuperClass = BaseModule.class;
        // One try wraps the whole loop, so the first missing class or failed instantiation skips
        // every remaining name, though modules already registered still start.
        try {
            for (String moduleClassName : ModuleClassRegistry.moduleClassNames) {
                Class<?> moduleClass = classLoader.loadClass(moduleClassName);
                // Names whose class does not extend BaseModule are skipped without instantiation.
                boolean isObjectOfModuleClass = moduleSuperClass.isAssignableFrom(moduleClass);
                if (isObjectOfModuleClass) {
                    Logger.log("", "Find module: " + moduleClass.getName());
                    //实例化Module
                    BaseModule baseModule = (BaseModule) moduleClass.newInstance();
                    registerModule(baseModule);
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Runs even after a caught exception; HashMap iteration leaves the onStart order
        // unspecified.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 启动回调
                for (Map.Entry<String, BaseModule> entry : moduleMap.entrySet()) {
                    entry.getValue().onStart();
                }
            }
        }).start();
    }

    // 注册模块
    private static void registerModule(BaseModule baseModule) {
        String moduleName = baseModule.getModuleName();
        if (com.welmenix.etc.base.util.StringUtils.isEmpty(moduleName)) {
            Logger.log("", "模块名为空");
        } else if (moduleMap.containsKey(moduleName)) {
            Logger.log("", "moduleMap已经存在该模块" + moduleName);
        } else {
            moduleMap.put(moduleName, baseModule);
            // 初始化时回调
            baseModule.onLoad();
            // 注册该模块需要注册的所有协议
            String[] protocols = baseModule.getProtocols();
            if (protocols != null) {
                for (String protocol : protocols) {
                    // A module still registers when some of its protocols are already taken; only
                    // those protocols are lost.
                    if (!redirectProtocolMap.containsKey(protocol)) {
                        redirectProtocolMap.put(protocol, baseModule);
                    } else {
                        Logger.log("", "redirectProtocolMap已经存在该协议" + protocol);
                    }
                }

            }
        }
    }

    // 通过协议获取对应的module
    public static final BaseModule getModule(String protocol) {
        return redirectProtocolMap.get(protocol);
    }
}
