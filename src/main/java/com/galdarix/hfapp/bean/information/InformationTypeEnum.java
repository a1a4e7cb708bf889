/*
 * Declares an enum whose only constant, InformationTypeEnum, has an empty class body.
 */
package com.galdarix.hfapp.bean.information;

public enum InformationTypeEnum {
    InformationTypeEnum {}
}
