/*
 * Has no fields, so an instance carries only its type.
 */
package com.galdarix.hfapp.bean.abouteventbus;

public class UpdateUnReadBadgeEventMsg {
}
