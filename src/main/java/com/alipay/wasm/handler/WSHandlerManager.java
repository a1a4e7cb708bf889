/*
 * Holds the process-wide log, monitor and config handlers that the util classes fetch on each
 * call. Each handler stays null until its setter runs, and the utils fall back to their defaults
 * while it is null.
 */
package com.alipay.wasm.handler;

public class WSHandlerManager {
    // log handler
    private IWSLogHandler logHandler;
    // monitor handler
    private IWSMonitorHandler monitorHandler;
    // config handler
    private IWSConfigHandler configHandler;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance. The
     * second null check inside the lock stops two threads from each creating one.
     */
    private volatile static WSHandlerManager instance;
    public static WSHandlerManager getInstance() {
        if (instance == null) {
            synchronized (WSHandlerManager.class) {
                if (instance == null) {
                    instance = new WSHandlerManager();
                }
            }
        }
        return instance;
    }

    public IWSLogHandler getLogHandler() {
        return logHandler;
    }

    public void setLogHandler(IWSLogHandler logHandler) {
        this.logHandler = logHandler;
    }

    public IWSMonitorHandler getMonitorHandler() {
        return monitorHandler;
    }

    public void setMonitorHandler(IWSMonitorHandler monitorHandler) {
        this.monitorHandler = monitorHandler;
    }

    public void setConfigHandler(IWSConfigHandler configHandler) {
        this.configHandler = configHandler;
    }

    public IWSConfigHandler getConfigHandler() {
        return configHandler;
    }
}
