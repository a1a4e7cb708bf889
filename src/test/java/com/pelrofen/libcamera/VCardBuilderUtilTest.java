/*
 * Checks that VCardBuilderUtil.getVCardString turns a BCREngine.Result into vCard 3.0 text with
 * CRLF line ends and fields in a fixed order, independent of the order of the input items.
 */
package com.pelrofen.libcamera;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.pelrofen.nativelib.BCREngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A vCard from a recognition result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VCardBuilderUtilTest {

    /**
     * Builds one result item from an attribute style and its text.
     */
    private static BCREngine.ResultItem item(int style, String content) {
        BCREngine.ResultItem item = new BCREngine.ResultItem();
        item.AttrbStyle = style;
        item.Content = content;
        return item;
    }

    @Test
    public void vCardFromResult() {
        BCREngine.Result result = new BCREngine.Result();
        result.items = new BCREngine.ResultItem[]{
                item(BCREngine.AttrbStyle_NAME, "Li Lei"),
                item(BCREngine.AttrbStyle_FIRST_NAME, "Lei"),
                item(BCREngine.AttrbStyle_LAST_NAME, "Li"),
                item(BCREngine.AttrbStyle_MOBILE, "13800000000"),
                item(BCREngine.AttrbStyle_COMPANY, "Example Co., Ltd"),
                item(BCREngine.AttrbStyle_DEPARTMENT, "R&D"),
                item(BCREngine.AttrbStyle_JOBTITLE, "Engineer"),
                item(BCREngine.AttrbStyle_ADDRESS, "1 Main Road; Hangzhou"),
                item(BCREngine.AttrbStyle_POSTCODE, "310000"),
                item(BCREngine.AttrbStyle_EMAIL, "li@example.com"),
        };

        String vcard = new VCardBuilderUtil(RuntimeEnvironment.getApplication()).getVCardString(result);

        // N is "last;first" followed by three empty parts, and FN comes from the NAME item. ORG
        // joins company and department with ";" and escapes the comma. In ADR the street's ";" is
        // escaped and the postcode fills the sixth of seven parts. "&" is left as is.
        assertEquals("BEGIN:VCARD\r\n"
                + "VERSION:3.0\r\n"
                + "N:Li;Lei;;;\r\n"
                + "FN:Li Lei\r\n"
                + "ORG:Example Co.\\, Ltd;R&D\r\n"
                + "ADR;TYPE=WORK:;;1 Main Road\\; Hangzhou;;;310000;\r\n"
                + "TEL;TYPE=CELL:13800000000\r\n"
                + "TITLE:Engineer\r\n"
                + "EMAIL;TYPE=INTERNET:li@example.com\r\n"
                + "END:VCARD\r\n", vcard);
    }
}
