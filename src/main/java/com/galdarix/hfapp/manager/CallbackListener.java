package com.galdarix.hfapp.manager;

import java.util.Map;

public abstract interface CallbackListener
{
    /**
     * errorInfo may be null on success. content may be null or empty on failure, depending on the
     * caller.
     */
    abstract void completeCallback(boolean isSuccess, String errorInfo, Map content);
}
