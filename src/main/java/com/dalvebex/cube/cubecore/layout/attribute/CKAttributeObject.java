package com.dalvebex.cube.cubecore.layout.attribute;

import java.util.Map;

/**
 * A node's attributes as the engine hands them to measuring.
 */
public class CKAttributeObject {
    public Map<String, Object> attributes;
}
