// Stand-in for AndroidPicker's FilePicker (JitPack only, not on Maven Central): the picker settings.
package com.github.gzuliyujiang.filepicker;

import android.content.Context;

import com.github.gzuliyujiang.filepicker.contract.OnFilePickedListener;

import java.io.File;

/** What the file picker shows: its root folder, mode (1 = pick a file) and pick listener. */
public class ExplorerConfig {
    public static final int FILE_MODE = 1;

    private final Context context;
    private File rootDir;
    private boolean loadAsync;
    private int explorerMode = FILE_MODE;
    private OnFilePickedListener onFilePickedListener;

    public ExplorerConfig(Context context) {
        this.context = context;
    }

    public void setRootDir(File rootDir) {
        this.rootDir = rootDir;
    }

    public File getRootDir() {
        return rootDir;
    }

    public void setLoadAsync(boolean loadAsync) {
        this.loadAsync = loadAsync;
    }

    public void setExplorerMode(int explorerMode) {
        this.explorerMode = explorerMode;
    }

    public int getExplorerMode() {
        return explorerMode;
    }

    public void setOnFilePickedListener(OnFilePickedListener listener) {
        this.onFilePickedListener = listener;
    }

    public OnFilePickedListener getOnFilePickedListener() {
        return onFilePickedListener;
    }
}
