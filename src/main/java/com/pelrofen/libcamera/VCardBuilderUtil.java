/*
 * Sorts the recognised items in one pass into name fields, company, department, address and
 * postcode lists and a buffer of finished lines. It then writes BEGIN, VERSION, N, FN, the ORG and
 * ADR lines and the buffered lines, and ends with END. A later name item of the same kind replaces
 * an earlier one, while each item of any other handled kind adds its own line or list entry in
 * item order.
 */
package com.pelrofen.libcamera;

import android.content.Context;

import com.pelrofen.nativelib.BCREngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a vCard 3.0 text from a recognition result. Companies are paired with departments in
 * their order (ORG:company;department), addresses with postcodes (ADR's postal code); the lines
 * end with CRLF.
 */
public class VCardBuilderUtil {
    private static final String CRLF = "\r\n";

    private final Context context;

    public VCardBuilderUtil(Context context) {
        this.context = context;
    }

    /**
     * @return the vCard; a result without items (or null) gives a card with empty N and FN
     */
    public String getVCardString(BCREngine.Result result) {
        String fullName = "";
        String firstName = "";
        String lastName = "";
        List<String> companies = new ArrayList<String>();
        List<String> departments = new ArrayList<String>();
        List<String> addresses = new ArrayList<String>();
        List<String> postCodes = new ArrayList<String>();
        StringBuilder other = new StringBuilder();

        if (result != null && result.items != null) {
            for (BCREngine.ResultItem item : result.items) {
                // Blank items are skipped, so they produce neither a line nor a slot in the
                // pairing lists.
                if (item == null || item.Content == null || item.Content.trim().length() == 0) {
                    continue;
                }
                // Escaping happens before sorting, so a semicolon inside a company or address
                // cannot be mistaken for the separators added when the ORG and ADR lines are
                // built.
                String v = escape(item.Content.trim());
                switch (item.AttrbStyle) {
                    case BCREngine.AttrbStyle_NAME:
                        fullName = v;
                        break;
                    case BCREngine.AttrbStyle_FIRST_NAME:
                        firstName = v;
                        break;
                    case BCREngine.AttrbStyle_LAST_NAME:
                        lastName = v;
                        break;
                    case BCREngine.AttrbStyle_OTHERNAME:
                        line(other, "NICKNAME", v);
                        break;
                    case BCREngine.AttrbStyle_WORKTEL:
                        line(other, "TEL;TYPE=WORK,VOICE", v);
                        break;
                    case BCREngine.AttrbStyle_HOMETEL:
                        line(other, "TEL;TYPE=HOME,VOICE", v);
                        break;
                    case BCREngine.AttrbStyle_FAX:
                        line(other, "TEL;TYPE=WORK,FAX", v);
                        break;
                    case BCREngine.AttrbStyle_MOBILE:
                        line(other, "TEL;TYPE=CELL", v);
                        break;
                    case BCREngine.AttrbStyle_EMAIL:
                        line(other, "EMAIL;TYPE=INTERNET", v);
                        break;
                    case BCREngine.AttrbStyle_WEB:
                        line(other, "URL", v);
                        break;
                    case BCREngine.AttrbStyle_JOBTITLE:
                        line(other, "TITLE", v);
                        break;
                    case BCREngine.AttrbStyle_COMPANY:
                        companies.add(v);
                        break;
                    case BCREngine.AttrbStyle_DEPARTMENT:
                        departments.add(v);
                        break;
                    case BCREngine.AttrbStyle_ADDRESS:
                        addresses.add(v);
                        break;
                    case BCREngine.AttrbStyle_POSTCODE:
                        postCodes.add(v);
                        break;
                    case BCREngine.AttrbStyle_NOTE:
                        line(other, "NOTE", v);
                        break;
                    case BCREngine.AttrbStyle_IM:
                        line(other, "X-IM", v);
                        break;
                    case BCREngine.AttrbStyle_SNS:
                        line(other, "X-SOCIALPROFILE", v);
                        break;
                    case BCREngine.AttrbStyle_COMPANY_REGISTER_CODE:
                        line(other, "X-COMPANY-REGISTER-CODE", v);
                        break;
                    default:
                        break;
                }
            }
        }
        if (fullName.length() == 0) {
            // Example: with no NAME item, first "Ann" and last "Lee" give FN "Ann Lee"; only last
            // "Lee" trims to "Lee".
            fullName = (firstName + " " + lastName).trim();
        }

        StringBuilder sb = new StringBuilder();
        line(sb, "BEGIN", "VCARD");
        line(sb, "VERSION", "3.0");
        // N holds family;given;additional;prefix;suffix; when neither part was recognised the full
        // name stands as the given name, so "Ann Lee" alone gives "N:;Ann Lee;;;".
        line(sb, "N", lastName + ";" + (firstName.length() > 0 || lastName.length() > 0 ? firstName : fullName) + ";;;");
        line(sb, "FN", fullName);
        // Pairing is by position: companies A and B with one department D give "ORG:A;D" and
        // "ORG:B"; a lone department gives "ORG:;D".
        for (int i = 0; i < Math.max(companies.size(), departments.size()); i++) {
            String company = i < companies.size() ? companies.get(i) : "";
            line(sb, "ORG", i < departments.size() ? company + ";" + departments.get(i) : company);
        }
        for (int i = 0; i < Math.max(addresses.size(), postCodes.size()); i++) {
            String address = i < addresses.size() ? addresses.get(i) : "";
            String postCode = i < postCodes.size() ? postCodes.get(i) : "";
            // The seven ADR parts are box, extended, street, city, region, postcode and country;
            // address "1 Main St" with postcode "100" gives "ADR;TYPE=WORK:;;1 Main St;;;100;".
            line(sb, "ADR;TYPE=WORK", ";;" + address + ";;;" + postCode + ";");
        }
        // The buffered lines follow the structured ones, in the order their items arrived.
        sb.append(other);
        line(sb, "END", "VCARD");
        return sb.toString();
    }

    private static void line(StringBuilder sb, String name, String value) {
        sb.append(name).append(':').append(value).append(CRLF);
    }

    /**
     * vCard text escaping: backslash, comma, semicolon and line breaks.
     */
    private static String escape(String s) {
        // Backslashes are doubled first so the ones added for the other characters are not doubled
        // again, and CRLF is replaced before a lone LF so a Windows line break becomes a single
        // backslash-n rather than two.
        return s.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;")
                .replace("\r\n", "\\n").replace("\n", "\\n");
    }
}
