// Stand-in for the ActionSheet library (com.guoqi.actionsheet, not on Maven Central): a bottom dialog with
// "拍照" (reports 200), "从相册选择" (reports 100) and "取消" (reports 300), each closing the sheet.
package com.guoqi.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionSheet {
    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    public static Dialog showSheet(Activity activity, final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        String[] names = {"拍照", "从相册选择", "取消"};
        int[] values = {200, 100, 300};
        for (int i = 0; i < names.length; i++) {
            final int value = values[i];
            TextView item = new TextView(activity);
            item.setText(names[i]);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(v -> {
                actionSheetSelected.onClick(value);
                dialog.dismiss();
            });
            layout.addView(item);
        }
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.show();
        return dialog;
    }
}
