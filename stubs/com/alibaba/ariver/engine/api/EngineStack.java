// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.EngineStack (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the engine stack
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.kernel.api.node.Node;

import java.util.ArrayList;
import java.util.List;

/** The running engines, by type and instance id. */
public class EngineStack {
    private static final EngineStack INSTANCE = new EngineStack();
    private final List<RVEngine> engines = new ArrayList<>();

    public static EngineStack getInstance() {
        return INSTANCE;
    }

    public synchronized void push(RVEngine engine) {
        engines.add(engine);
    }

    public synchronized void remove(RVEngine engine) {
        engines.remove(engine);
    }

    public synchronized RVEngine getTopProxy(String type) {
        for (int i = engines.size() - 1; i >= 0; i--) {
            if (type == null || type.equals(engines.get(i).getEngineType())) {
                return engines.get(i);
            }
        }
        return null;
    }

    public synchronized RVEngine getByInstanceId(String type, String instanceId) {
        for (RVEngine e : engines) {
            if ((type == null || type.equals(e.getEngineType())) && instanceId != null && instanceId.equals(e.getInstanceId())) {
                return e;
            }
        }
        return null;
    }

    public synchronized RVEngine getByNode(Node node) {
        for (RVEngine e : engines) {
            if (e.getNode() == node) {
                return e;
            }
        }
        return null;
    }
}
