// Stand-in for UC JSI's JSContext (not on Maven Central): a context of a JSEngine, known by its id.
// The stand-in has no JS runtime, so it has no global object and executeJS runs nothing (null).
package com.alibaba.jsi.standard;

public class JSContext {
    private final JSEngine engine;
    private final long id;
    private final String name;

    JSContext(JSEngine engine, long id, String name) {
        this.engine = engine;
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public JSEngine getJSEngine() {
        return engine;
    }

    public Object globalObject() {
        return null;
    }

    public Object executeJS(String script, String fileName) {
        return null;
    }
}
