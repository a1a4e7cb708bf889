/*
 * A class with no fields, so only its type carries meaning.
 */
package com.galdarix.hfapp.bean.home;

public class CloseSecondFloorEvent {
}
