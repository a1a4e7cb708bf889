// Stand-in for AndroidPicker's FilePicker (JitPack only, not on Maven Central): the pick listener.
package com.github.gzuliyujiang.filepicker.contract;

import java.io.File;

/** Told the file the user picked. */
public interface OnFilePickedListener {
    void onFilePicked(File file);
}
