// Stand-in for AndroidPicker's FilePicker (JitPack only, not on Maven Central): the file picker dialog.
package com.github.gzuliyujiang.filepicker;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog listing the root folder; choosing a folder opens it, choosing a file hands it to the
 * listener and closes the dialog.
 */
public class FilePicker {
    private final Activity activity;
    private ExplorerConfig config;
    private AlertDialog dialog;

    public FilePicker(Activity activity) {
        this.activity = activity;
    }

    public void setExplorerConfig(ExplorerConfig config) {
        this.config = config;
    }

    public void show() {
        showDir(config.getRootDir() != null ? config.getRootDir() : activity.getFilesDir());
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    private void showDir(File dir) {
        File[] listed = dir.listFiles();
        final List<File> files = new ArrayList<>(listed == null ? new ArrayList<>() : Arrays.asList(listed));
        files.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName() + (files.get(i).isDirectory() ? "/" : "");
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(dir.getAbsolutePath())
                .setItems(names, (d, which) -> {
                    File f = files.get(which);
                    d.dismiss();
                    if (f.isDirectory()) {
                        showDir(f);
                    } else if (config.getOnFilePickedListener() != null) {
                        config.getOnFilePickedListener().onFilePicked(f);
                    }
                })
                .create();
        dialog.show();
    }
}
