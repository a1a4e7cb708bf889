package com.dalvebex.cube.cubecore.accessibility;

/**
 * Accessibility settings of a node as the engine hands them over: hidden, role, description,
 * the role's spoken text, and the action state (a CKAction ordinal).
 */
public class CKAccessibility {
    public boolean m_Hidden;
    public String m_Role;
    public String m_Description;
    public String m_RoleDes;
    public int m_Action;

    public enum CKAction {
        CKActionON,
        CKActionOFF
    }
}
