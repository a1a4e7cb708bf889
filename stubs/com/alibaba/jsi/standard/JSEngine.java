// Stand-in for UC JSI's JSEngine (not on Maven Central): named engine instances holding JS contexts
// with unique ids. There is no JS runtime behind it: see JSContext.
package com.alibaba.jsi.standard;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class JSEngine {
    private static final Map<String, JSEngine> ENGINES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_CONTEXT_ID = new AtomicLong(1);

    private final String name;
    private final Map<Long, JSContext> contexts = new ConcurrentHashMap<>();

    private JSEngine(String name) {
        this.name = name;
    }

    /** Loads the JSI native library; the stand-in has none to load. */
    public static void loadSo(Context context, Bundle bundle) {
    }

    /** Creates the engine named by the bundle's "name" (once). */
    public static JSEngine createInstance(Context context, Bundle bundle) {
        String name = bundle == null ? null : bundle.getString("name");
        if (name == null) {
            return null;
        }
        JSEngine engine = ENGINES.get(name);
        if (engine == null) {
            engine = new JSEngine(name);
            ENGINES.put(name, engine);
        }
        return engine;
    }

    public static JSEngine getInstance(String name) {
        return name == null ? null : ENGINES.get(name);
    }

    public String getEmbedderName() {
        return name;
    }

    public JSContext createContext(String name) {
        JSContext context = new JSContext(this, NEXT_CONTEXT_ID.getAndIncrement(), name);
        contexts.put(context.getId(), context);
        return context;
    }

    public JSContext getContext(long id) {
        return contexts.get(id);
    }

    public void removeContext(JSContext context) {
        if (context != null) {
            contexts.remove(context.getId());
        }
    }

    public void dispose() {
        contexts.clear();
        ENGINES.remove(name);
    }
}
