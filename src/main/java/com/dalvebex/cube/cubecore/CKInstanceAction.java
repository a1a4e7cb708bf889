/*
 * Pairs a page lifecycle action code with an optional Bundle of extra parameters, so one object
 * can carry both the event and its data.
 */
package com.dalvebex.cube.cubecore;

import android.os.Bundle;

public class CKInstanceAction {

    public Bundle params;

    public CKInstanceActionCode actionCode;

    public CKInstanceAction(CKInstanceActionCode code, Bundle params) {
        actionCode = code;
        this.params = params;
    }

    public enum CKInstanceActionCode {
        CKInstanceActionAppear,
        CKInstanceActionDisappear,
        /** 在后台 */
        CKInstanceActionBackGround,
        /** 在前台 */
        CKInstanceActionForeGround,
        /** page 创建完成 */
        CKInstanceActionCreated
    }
}
