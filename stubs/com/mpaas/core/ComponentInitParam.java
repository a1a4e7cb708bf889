// Stand-in for mPaaS core's ComponentInitParam (not on Maven Central): a component's start
// parameters, known by the component name getName() answers (a subclass's public static String
// NAME, else its simple class name, unless the subclass answers otherwise).
package com.mpaas.core;

import java.lang.reflect.Field;

public abstract class ComponentInitParam {
    public String getName() {
        try {
            Field field = getClass().getField("NAME");
            Object name = field.get(null);
            if (name instanceof String) {
                return (String) name;
            }
        } catch (Exception ignored) {
        }
        return getClass().getSimpleName();
    }
}
