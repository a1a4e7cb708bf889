/*
 * Each pass adds every match of its pattern, so one span can be found twice before filtering, for
 * example an e-mail address that the web pattern also matches. The sort and the single forward
 * scan then keep the earliest, longest link at each place. The text is only read, and no spans are
 * set on it.
 */
package com.dalvebex.cube.cubecore.layout;

import android.text.Spannable;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds web addresses, e-mail addresses and phone numbers in text, like android.text.util.Linkify;
 * type is a mask of WEB_URLS, EMAIL_ADDRESSES and PHONE_NUMBERS. Links come out in text order; an
 * overlapping later match is dropped.
 */
public class CKLinkify {
    public static final int WEB_URLS = 0x01;
    public static final int EMAIL_ADDRESSES = 0x02;
    public static final int PHONE_NUMBERS = 0x04;
    public static final int ALL = WEB_URLS | EMAIL_ADDRESSES | PHONE_NUMBERS;

    public static ArrayList<CKLinkSpec> addLinks(Spannable text, int type) {
        ArrayList<CKLinkSpec> links = new ArrayList<>();
        // A null text or a zero mask gives an empty list, never null.
        if (text == null || type == 0) {
            return links;
        }
        if ((type & WEB_URLS) != 0) {
            gather(links, text, Patterns.WEB_URL, WEB_URLS);
        }
        if ((type & EMAIL_ADDRESSES) != 0) {
            gather(links, text, Patterns.EMAIL_ADDRESS, EMAIL_ADDRESSES);
        }
        if ((type & PHONE_NUMBERS) != 0) {
            gather(links, text, Patterns.PHONE, PHONE_NUMBERS);
        }
        Collections.sort(links, new Comparator<CKLinkSpec>() {
            @Override
            public int compare(CKLinkSpec a, CKLinkSpec b) {
                // Earlier start comes first, and at equal starts the longer match comes first so
                // it wins the scan below. Example: a web match at 5..20 and an e-mail match at
                // 5..15 sort as web, then e-mail, and the e-mail one is dropped.
                return a.start != b.start ? a.start - b.start : (b.end - b.start) - (a.end - a.start);
            }
        });
        ArrayList<CKLinkSpec> result = new ArrayList<>();
        // Starting at -1 lets a link at offset 0 pass. End is exclusive, so touching spans both
        // stay: after 0..10 is kept, 4..12 is dropped but 10..14 is kept.
        int lastEnd = -1;
        for (CKLinkSpec link : links) {
            if (link.start >= lastEnd) {
                result.add(link);
                lastEnd = link.end;
            }
        }
        return result;
    }

    private static void gather(ArrayList<CKLinkSpec> links, CharSequence text, Pattern pattern, int type) {
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            CKLinkSpec spec = new CKLinkSpec();
            spec.url = m.group(0);
            spec.type = type;
            spec.start = m.start();
            spec.end = m.end();
            links.add(spec);
        }
    }
}
