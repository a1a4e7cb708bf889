/*
 * Adds an input filter to an EditText that strips whitespace from typed or pasted text.
 */
package com.galdarix.hfapp.utils;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * Input rules for text fields.
 */
public class EditTextUtils {

    /** Keeps spaces and line breaks out of the field (passwords). */
    public static void setEditTextInhibitInputSpaChat(Context context, EditText editText) {
        InputFilter noBlank = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isWhitespace(c)) {
                    changed = true;
                } else {
                    kept.append(c);
                }
            }
            // Returning null accepts the input unchanged; otherwise the stripped text replaces it,
            // so pasting "a b" inserts "ab".
            return changed ? kept.toString() : null;
        };
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        // The existing filters are copied first, so any length or other limits stay in force.
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = noBlank;
        editText.setFilters(filters);
    }
}
