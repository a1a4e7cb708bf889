/*
 * Declares a public class with no fields or methods of its own.
 */
package com.galdarix.hfapp.widget.switchicon;

public class SwitchIconTask {

}
