/*
 * Receives an attachment's preview URL and file extension for viewing.
 */
package com.galdarix.hfapp.adapter.information;

public interface EnclosureSeeListener {

    void enclosureSee(String path,String suffix);
}
