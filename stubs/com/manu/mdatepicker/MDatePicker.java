// Stand-in for MDatePicker (com.manu.mdatepicker, not on Maven Central): a dialog with the framework DatePicker,
// a title and confirm/cancel; confirm reports the picked day (00:00 local time) as epoch milliseconds.
package com.manu.mdatepicker;

import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class MDatePicker {
    public interface OnDateResultListener {
        void onDateResult(long date);
    }

    private final Dialog dialog;

    private MDatePicker(final Builder builder) {
        Context context = builder.context;
        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(builder.title);
        layout.addView(title);
        final DatePicker datePicker = new DatePicker(context);
        Calendar now = Calendar.getInstance();
        int year = builder.year > 0 ? builder.year : now.get(Calendar.YEAR);
        int month = builder.month > 0 ? builder.month - 1 : now.get(Calendar.MONTH);
        int day = builder.day > 0 ? builder.day : now.get(Calendar.DAY_OF_MONTH);
        // With onlyYearMonth set, the framework picker still shows its day column, but the choice
        // is ignored and day 1 is used; the library hides the day wheel instead.
        datePicker.init(year, month, builder.onlyYearMonth ? 1 : day, null);
        layout.addView(datePicker);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        if (builder.cancelTextColor != 0) {
            cancel.setTextColor(builder.cancelTextColor);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        layout.addView(cancel);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        if (builder.confirmTextColor != 0) {
            confirm.setTextColor(builder.confirmTextColor);
        }
        confirm.setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(datePicker.getYear(), datePicker.getMonth(), builder.onlyYearMonth ? 1 : datePicker.getDayOfMonth());
            if (builder.listener != null) {
                builder.listener.onDateResult(picked.getTimeInMillis());
            }
            dialog.dismiss();
        });
        layout.addView(confirm);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(builder.canceledTouchOutside);
        if (dialog.getWindow() != null && builder.gravity != 0) {
            dialog.getWindow().setGravity(builder.gravity);
        }
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private boolean canceledTouchOutside = true;
        private int gravity;
        private boolean onlyYearMonth;
        private int confirmTextColor;
        private int cancelTextColor;
        private int year;
        private int month;
        private int day;
        private OnDateResultListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCanceledTouchOutside(boolean canceled) {
            this.canceledTouchOutside = canceled;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setOnlyYearMonth(boolean onlyYearMonth) {
            this.onlyYearMonth = onlyYearMonth;
            return this;
        }

        /** The framework DatePicker picks days only; hours are not shown either way. */
        public Builder setTwelveHour(boolean twelveHour) {
            return this;
        }

        /** Font choice of the wheels; the framework DatePicker keeps its own font. */
        public Builder setFontType(String fontType) {
            return this;
        }

        public Builder setConfirmTextColor(int color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            this.cancelTextColor = color;
            return this;
        }

        /** Wheel text colours; the framework DatePicker keeps its own. */
        public Builder setDateNormalTextColor(int color) {
            return this;
        }

        public Builder setDateSelectTextColor(int color) {
            return this;
        }

        public Builder setYearValue(int year) {
            this.year = year;
            return this;
        }

        public Builder setMonthValue(int month) {
            this.month = month;
            return this;
        }

        public Builder setDayValue(int day) {
            this.day = day;
            return this;
        }

        public Builder setOnDateResultListener(OnDateResultListener listener) {
            this.listener = listener;
            return this;
        }

        public MDatePicker build() {
            return new MDatePicker(this);
        }
    }
}
