/*
 * Lists the accessibility roles the library supports and maps each role name to a description and
 * a flag saying whether it stands for a native Android widget. Roles are found by their exact role
 * name through valueOfRoleName.
 */
package com.dalvebex.cube.cubecore.accessibility;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

/**
 * 描述：cubekit无障碍的role类型，取支持部分
 */
public enum CKEnumAccessibilityRole {
    /**
     * For widget roles the description is the fully qualified Android class name, for example
     * android.widget.Button for BUTTON.
     */
    BUTTON("button", Button.class.getName(), true),
    INPUT("input", EditText.class.getName(), true),
    SWITCH("switch", Switch.class.getName(), true),
    LIST("list", ListView.class.getName(), true),
    /**
     * Roles with isWidget false carry a human-readable description instead of a class name.
     */
    SLIDER("slider", "横滑区", false),
    IMG("img", "图片", false),
    SEARCH("search", "搜索区", false),
    HEADER("header", "标题区", false),
    LINK("link", "链接", false);

    private String roleName;
    private String roleDes;
    private boolean isWidget;// 是否是原生控件

    CKEnumAccessibilityRole(String roleName, String roleDes, boolean isWidget){
        this.roleName = roleName;
        this.roleDes = roleDes;
        this.isWidget = isWidget;
    }

    public String getRoleName(){
        return roleName;
    }

    public String getRoleDes(){
        return roleDes;
    }

    public boolean isWidget(){
        return isWidget;
    }

    /**
     * Scans all constants in declaration order and compares names with exact, case-sensitive
     * matching, so "Button" returns null while "button" returns BUTTON; null or unknown names
     * return null.
     */
    public static CKEnumAccessibilityRole valueOfRoleName(String roleName){
        if(roleName == null){
            return null;
        }
        for(CKEnumAccessibilityRole accessibilityRole : CKEnumAccessibilityRole.values()){
            if(TextUtils.equals(roleName, accessibilityRole.getRoleName())){
                return accessibilityRole;
            }
        }
        return null;
    }
}
