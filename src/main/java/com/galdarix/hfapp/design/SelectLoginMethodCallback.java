/*
 * Reports the chosen login type and whether the agreement box was ticked.
 */
package com.galdarix.hfapp.design;

import com.galdarix.hfapp.LoginType;

public interface SelectLoginMethodCallback {
    public void selectLoginMethodComplete(LoginType loginType, boolean isAgreeProtocol);
}
