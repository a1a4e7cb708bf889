/*
 * Turns a compact text command stream into canvas drawing operations and serves the canvas's image
 * export and import requests. ExecuteCommand walks the string one opcode letter at a time, each
 * followed by comma-separated arguments and a ';'. It parses numbers, colors and CSS-like font
 * strings with the helper parsers and appends one operation object per recognised command to a
 * CKCanvasCommandList. Parsed colors and fonts are stored in CKCanvasCacheManager keyed by their
 * source string, so repeated styles skip parsing, while the static scratch holders and string
 * builder are shared by every parser call and must be read before the next helper reuses them. The
 * remaining static methods crop, encode, read, write and save bitmaps taken from a canvas element
 * and report results through callbacks or returned maps.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.api.CKSceneManager;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.cubecore.layout.CKLayoutUtil;
import com.dalvebex.cube.cubecore.layout.style.CKStyle;
import com.dalvebex.cube.cubecore.layout.style.CKStyleLabelObject;
import com.dalvebex.cube.platform.threadmanager.CKThreadManager;
import com.dalvebex.cube.platform.util.CKBitmapUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKSDKUtils;
import com.dalvebex.cube.platform.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Holds only static state and static methods; nothing is instantiated, and every parse shares the
 * scratch fields below.
 */
class CKCanvasCommandExec {
    /**
     * Text draw max widths above this threshold are treated as unlimited: the 'T' and 'U' commands
     * replace them with 32767 and clear the max-width flag.
     */
    private static final float DRAW_TEXT_MAX_WIDTH = 1e6f;
    /**
     * Upper bound, per side, on the region execGetImageData will copy; a request with a larger
     * width or height gets an error map instead of pixels.
     */
    public static final int MAX_GET_IMAGE_SIZE = 8192;
    private static int frameLogI = 0;
    /**
     * Scratch builder reused by the text, fragment and parameter readers; each user clears it
     * first with clearGlobalStringBuilder and copies its content out with toString before the next
     * use.
     */
    private static StringBuilder gStringBuilder = new StringBuilder();

    /**
     * Out-parameters for measureText; they are reset before every measurement and filled by
     * CKCanvasCommandList.getLayoutWidth.
     */
    private static FloatReturn floatReturnMeasureTextWidth = new FloatReturn(0);
    private static FloatReturn floatReturnMeasureTextHeight = new FloatReturn(0);
    private static FloatReturn floatReturnMeasureTextDescent = new FloatReturn(0);
    private static FloatReturn floatReturnMeasureTextAscent = new FloatReturn(0);
    private static FloatReturn floatReturnMeasureTextBaseline = new FloatReturn(0);
    private static FloatReturn floatReturnMeasureTextLeft = new FloatReturn(0);
    private static FloatReturn floatReturnMeasureTextRight = new FloatReturn(0);
    private static FloatReturn floatReturnMeasureTextTop = new FloatReturn(0);
    private static FloatReturn floatReturnMeasureTextBottom = new FloatReturn(0);

    /**
     * General scratch holders. integerReturn1 is handed out in turn as the position, alpha, color
     * and font-size holder by several parsers, so a user must finish reading it before another
     * helper resets it.
     */
    private static IntegerReturn integerReturn1 = new IntegerReturn(0);
    private static FloatReturn floatReturn1 = new FloatReturn(0);

    /**
     * Lazily created italic form of the default typeface, used by parseFont when no named typeface
     * is found for an italic font.
     */
    private static Typeface defaultItalic = null;

    /**
     * Empties the shared builder in place instead of allocating a new one.
     */
    private static void clearGlobalStringBuilder() {
        gStringBuilder.delete(0, gStringBuilder.length());
    }

    /**
     * Copies characters from pos up to the next ',' or ';' into stringBuilder, treating '!' as an
     * escape so that the following character is copied literally; for "ab!,c;" it appends "ab,c".
     * Returns the index of the ';' or the index just past the ',', so a comma-terminated text
     * leaves the caller at the start of the next argument. A '!' as the last character logs an
     * error and returns the string length.
     */
    private static int parseText(String cmd, int pos, StringBuilder stringBuilder) {
        char c;
        while (pos < cmd.length()) {
            c = cmd.charAt(pos);
            if (c != ',' && c != ';') {
                if (cmd.charAt(pos) == '!') {
                    pos++;
                    if (pos >= cmd.length()) {
                        CKLogUtil.e("===ott_canvas", "cmd has error end:" + cmd);
                        return pos;
                    }
                }
                stringBuilder.append(cmd.charAt(pos));
                pos++;
            } else {
                break;
            }
        }
        // Only a comma is consumed here; a ';' is left for the caller so each command case can
        // advance past its own terminator.
        if (cmd.charAt(pos) == ',') {
            pos++;
        }
        return pos;
    }

    /**
     * Parses comma-separated floats from pos into params until a ';', storing how many were read
     * in param_count when it is non-null. For "10,20;" it stores 10 and 20, sets the count to 2
     * and returns the index after the ';'. A value is stored only when a ',' or ';' follows it, so
     * a last value that runs to the end of the string is not read, and a non-numeric token throws
     * NumberFormatException from Float.parseFloat.
     */
    private static int parseTokesOpt(float[] params, String cmd, int pos, int max_params, IntegerReturn param_count) {
        int next = 0; // next offset ready to pick
        // A leading comma means the argument list is empty; nothing is parsed and the position is
        // returned unchanged.
        if (cmd.charAt(pos) == ',') {
            return pos;
        }
        int cur = pos;
        while (pos < cmd.length() && next <= max_params) {
            char field = cmd.charAt(pos);
            if (field == ',') {
                // get current params, start with last spooled end to current offset
                String token = cmd.substring(cur, pos);
                params[next] = fastFloat(token);
                next++;
                // The next token starts just after this comma.
                cur = pos + 1;
            }
            if (field == ';') {
                String token = cmd.substring(cur, pos);
                params[next] = fastFloat(token);
                next++;

                if (param_count != null) {
                    param_count.value = next;
                }

                // Returning past the ';' means the callers' own ';' checks then find the next
                // command letter and do nothing.
                return pos + 1;
            }
            pos++;
        }

        if (param_count != null) {
            param_count.value = next;
        }

        return pos;
    }

    /**
     * Single entry point for number parsing; it throws on empty or non-numeric text, which aborts
     * the rest of the command string through ExecuteCommand's catch.
     */
    private static float fastFloat(String value) {
        return Float.parseFloat(value);
    }

    /**
     * Appends everything from offset up to, but not including, the next ';' and returns the index
     * of that ';', or the string length if there is none. Unlike parseText it keeps commas, so
     * values such as "rgb(1,2,3)" arrive whole.
     */
    private static int consumeFragment(String cmd, int offset, StringBuilder builder) {
        int index = offset;
        while (index < cmd.length() && cmd.charAt(index) != ';') {
            index++;
        }
        builder.append(cmd.substring(offset, index));
        return index;
    }

    /**
     * Maps a canvas globalCompositeOperation keyword to the matching PorterDuff mode by exact,
     * case-sensitive comparison; any other string, including a name with surrounding spaces, falls
     * back to SRC_OVER. The 'V' command trims its argument before calling.
     */
    static PorterDuff.Mode StringToGlobalCompositeOp(String composite) {
        if (composite.equals("source-over")) {
            return PorterDuff.Mode.SRC_OVER;
        }

        if (composite.equals("source-atop")) {
            return PorterDuff.Mode.SRC_ATOP;
        }
        if (composite.equals("source-in")) {
            return PorterDuff.Mode.SRC_IN;
        }
        if (composite.equals("source-out")) {
            return PorterDuff.Mode.SRC_OUT;
        }

        if (composite.equals("destination-over")) {
            return PorterDuff.Mode.DST_OVER;
        }

        if (composite.equals("destination-atop")) {
            return PorterDuff.Mode.DST_ATOP;
        }
        if (composite.equals("destination-in")) {
            return PorterDuff.Mode.DST_IN;
        }
        if (composite.equals("destination-out")) {
            return PorterDuff.Mode.DST_OUT;
        }
        if (composite.equals("lighter")) {
            return PorterDuff.Mode.ADD;
        }
        if (composite.equals("xor")) {
            return PorterDuff.Mode.XOR;
        }
        if (composite.equals("copy")) {
            return PorterDuff.Mode.SRC;
        }

        if (composite.equals("clear")) {
            return PorterDuff.Mode.CLEAR;
        }

        return PorterDuff.Mode.SRC_OVER;
    }

    /**
     * Mutable 2D vector of doubles with in-place scaling helpers.
     */
    static class MathVector {
        public double x;
        public double y;

        public MathVector(double x, double y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Rescales the vector to length len by multiplying both components by len over the current
         * length; for (3,4) and len 10 the scale is 2 and the result (6,8). A zero vector divides
         * by zero and yields non-finite components.
         */
        public void expandVectorByLength(double len) {
            double scale = len / Math.sqrt(x * x + y * y);
            this.x *= scale;
            this.y *= scale;
        }

        /**
         * Divides by the current length to get a unit vector; (3,4) becomes (0.6,0.8).
         */
        public void normalizeVector() {
            double scale = Math.sqrt(this.x * this.x + this.y * this.y);
            this.x /= scale;
            this.y /= scale;
        }
    }

    /**
     * Converts a CSS font-weight token to a CKFontWeight and reports through parseSuccess whether
     * the token was recognised. Keywords map to fixed weights; a number below 100 gives weight 100
     * and above 900 gives weight 700. Other numbers pick the enum constant at index n/100 - 1, so
     * "600" selects index 5, and "650" does too because the division truncates. Non-numeric text
     * sets parseSuccess false and returns the 400 default.
     */
    private static CKStyle.CKFontWeight convertFontWeight(String fontWeight, BooleanReturn parseSuccess) {
        CKStyle.CKFontWeight weight = CKStyle.CKFontWeight.MFFONT_WEIGHT_400;
        if (fontWeight.equals("normal")) {
            parseSuccess.value = true;
            weight = CKStyle.CKFontWeight.MFFONT_WEIGHT_400;
        } else if (fontWeight.equals("bold")) {
            parseSuccess.value = true;
            weight = CKStyle.CKFontWeight.MFFONT_WEIGHT_700;
        } else if (fontWeight.equals("lighter")) {
            parseSuccess.value = true;
            weight = CKStyle.CKFontWeight.MFFONT_WEIGHT_100;
        } else if (fontWeight.equals("bolder")) {
            parseSuccess.value = true;
            weight = CKStyle.CKFontWeight.MFFONT_WEIGHT_700;
        } else {
            try {
                int numericWeight = Integer.parseInt(fontWeight);
                if (numericWeight < 100) {
                    parseSuccess.value = true;
                    weight = CKStyle.CKFontWeight.MFFONT_WEIGHT_100;
                } else if (numericWeight > 900) {
                    parseSuccess.value = true;
                    weight = CKStyle.CKFontWeight.MFFONT_WEIGHT_700;
                } else {
                    int weightIndex = numericWeight / 100 - 1;
                    parseSuccess.value = true;
                    weight = CKStyle.CKFontWeight.values()[weightIndex];
                }
            } catch (Exception e) {
                parseSuccess.value = false;
            }
        }
        return weight;
    }

    /**
     * ASCII '0' to '9' only; other Unicode digits are rejected.
     */
    static boolean IsASCIIDigit(char c) {
        return '0' <= c && c <= '9';
    }

    /**
     * OR-ing with 0x20 folds upper-case ASCII letters to lower case, so 'C' and 'c' both pass the
     * 'a'..'f' range test.
     */
    static boolean IsASCIIHexDigit(char c) {
        return IsASCIIDigit(c) || ((c | 0x20) >= 'a' && (c | 0x20) <= 'f');
    }

    /**
     * Valid only for characters that passed IsASCIIHexDigit. Digits sit below 'A' and use c - '0';
     * letters of either case use (c - 'A' + 10) masked to four bits, so 'C' gives 12 and 'c' gives
     * (99 - 65 + 10) & 0xF = 44 & 0xF = 12.
     */
    static int ToASCIIHexValue(char c) {
        return (c < 'A' ? c - '0' : (c - 'A' + 10) & 0xF);
    }

    /**
     * Parses the hex digits after '#' into an ARGB int in color.value, returning false for any
     * length other than 3, 4, 6 or 8 or for any non-hex character. All digits are first packed
     * into value four bits at a time, then rearranged per form so the alpha ends up in the top
     * byte.
     */
    private static boolean parseHexColor(String str, IntegerReturn color) {
        int length = str.length();
        if (length != 3 && length != 4 && length != 6 && length != 8) {
            return false;
        }

        int value = 0;
        for (int i = 0; i < length; i++) {
            if (!IsASCIIHexDigit(str.charAt(i))) {
                return false;
            }
            value = (value << 4) | ToASCIIHexValue(str.charAt(i));
        }

        // Six digits carry no alpha, so full opacity is OR-ed in; "336699" becomes 0xff336699.
        if (length == 6) { // #rrggbb
            color.value = 0xff000000 | value;
            return true;
        }
        // Eight digits arrive as 0xRRGGBBAA; shifting left by 24 keeps only AA in the top byte,
        // and the unsigned shift right by 8 gives 0x00RRGGBB, so "ff000080" becomes 0x80ff0000.
        if (length == 8) { // #rrggbbaa
            color.value = value << 24 | value >>> 8;
            return true;
        }
        // Each nibble is duplicated into a full byte: value holds 0xRGBA, and the shifts place A
        // at bits 24 and 28, R at 16 and 20, G at 8 and 12, and B at 0 and 4. For "f00c" the alpha
        // c becomes cc and the result is 0xccff0000.
        if (length == 4) { // #rgba
            int a = value & 0xf;
            int r = value & 0xf000;
            int g = value & 0xf00;
            int b = value & 0xf0;
            color.value = a << 24 | a << 28 | r << 8 | r << 4 | g << 4 | g | b | b >> 4;
            return true;
        }
        // #rgb
        int r = value & 0xf00;
        int g = value & 0xf0;
        int b = value & 0xf;
        color.value = 0xff000000 | r << 12 | r << 8 | g << 8 | g << 4 | b << 4 | b;
        return true;
    }

    /**
     * Bounds value to the closed range [min, max]; 300 with 0..255 gives 255 and -4 gives 0.
     */
    private static int clampTo(int value, int min, int max) {
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    /**
     * Double form of clampTo, used to keep alpha fractions within 0 to 1.
     */
    private static double clampDoubleTo(double value, double min, double max) {
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    /**
     * Reads the number before the first '%' into value and stores the index just after that '%' in
     * endPos; returns false when the input has no '%'. For "50% 20%" it yields 50 and position 3.
     * A non-numeric prefix throws NumberFormatException.
     */
    private static boolean PickPercent(String input, FloatReturn value, IntegerReturn endPos) {
        int percentPos = input.indexOf('%');
        if (percentPos == -1) {
            return false;
        }
        String numStr = input.substring(0, percentPos);
        value.value = Float.parseFloat(numStr);
        endPos.value = percentPos + 1;
        return true;
    }

    /**
     * Converts one channel to 0..255, scaling percentages by 255/100 first, then rounding and
     * clamping; 50% gives 127.5, which rounds to 128, and 300 gives 255.
     */
    private static int ClampRGBComponent(Float value, boolean fromPercent) {
        float number = value;
        if (fromPercent) {
            number = (float) (number / 100.0) * 255.0f;
        }
        return clampTo(Math.round(number), 0, 255);
    }

    /**
     * Turns an alpha written as a fraction or a percentage into 0..255, clamping the fraction to
     * 0..1 first; "0.25" gives round(63.75) = 64 and "50%" gives 128. Empty input returns false
     * and leaves alpha untouched; non-numeric text throws.
     */
    private static boolean ParseAlphaFromString(String input, IntegerReturn alpha) {
        if (!input.isEmpty()) {
            double number;
            int percentPos = input.indexOf('%');
            if (percentPos != -1) {
                String numStr = input.substring(0, percentPos);
                number = Double.parseDouble(numStr);
                number = clampDoubleTo(number / 100, 0., 1.) * 255;
                alpha.value = (int) Math.round(number);
                return true;
            }
            number = Double.parseDouble(input);
            alpha.value = (int)Math.round(clampDoubleTo(number, 0.0, 1.0) * 255);
            return true;
        }
        return false;
    }

    /**
     * Parses the space-separated percentage form "r% g% b%" with an optional "/ alpha" after
     * slashIndex, writing an ARGB int into color, and requires exactly three percentages. color
     * may be the same shared integerReturn1 object used here for pos and alpha, as parseColor
     * passes it; this works because color.value is written last, after pos and alpha have been
     * read.
     */
    private static boolean ParseRGBPercent(String input, IntegerReturn color, int slashIndex) {
        String rgbStr = (slashIndex == -1 ? input : input.substring(0, slashIndex)).trim();
        integerReturn1.reset();
        IntegerReturn pos = integerReturn1;
        floatReturn1.reset();
        FloatReturn value = floatReturn1;
        Vector<Float> values = new Vector<>();
        // Each pass reads one percentage, then skips the spaces after it and cuts the string
        // there. The size bound lets a fourth value be read so that the count check below can
        // reject it.
        while (!rgbStr.isEmpty() && values.size() <= 3) {
            if (!PickPercent(rgbStr, value, pos)) {
                return false;
            }
            values.add(value.value);
            // The last percentage ended exactly at the string end, so no further values remain.
            if (pos.value == rgbStr.length()) {
                break;
            }
            while (rgbStr.charAt(pos.value) == ' ') {
                pos.value++;
            }
            rgbStr = rgbStr.substring(pos.value);
        }
        if (values.size() != 3) {
            return false;
        }
        int[] argb = new int[3];
        for (int i = 0; i < values.size(); i++) {
            argb[i] = ClampRGBComponent(values.get(i), true);
        }

        if (slashIndex == -1) {
            color.value = Color.rgb(argb[0], argb[1], argb[2]);
            return true;
        }

        // Text after the slash is the alpha; an empty alpha after the slash falls back to an
        // opaque color.
        String alphaStr = input.substring(slashIndex + 1).trim();
        if (!alphaStr.isEmpty()) {
            IntegerReturn alpha = integerReturn1;
            alpha.reset(1);
            if (!ParseAlphaFromString(alphaStr, alpha)) {
                return false;
            }
            color.value = Color.argb(alpha.value, argb[0], argb[1], argb[2]);
        } else {
            color.value = Color.rgb(argb[0], argb[1], argb[2]);
        }
        return true;

    }

    /**
     * Parses the space-separated number form "r g b" with an optional "/ alpha", for example "255
     * 128 0 / 50%". The channels are split on single spaces, so the part before the slash must
     * yield exactly three tokens; doubled spaces produce empty tokens and fail the count. Channels
     * are rounded and clamped to 0..255.
     */
    private static boolean ParseRGBNumber(String input, IntegerReturn color, int slashIndex) {
        String rgbStr = (slashIndex == -1 ? input : input.substring(0, slashIndex)).trim();
        String[] values = rgbStr.split(" ");
        if (values.length != 3) {
            return false;
        }

        int[] argb = new int[3];
        for (int i = 0; i < values.length; i++) {
            argb[i] = ClampRGBComponent(Float.parseFloat(values[i]), false);
        }

        if (slashIndex == -1) {
            color.value = Color.rgb(argb[0], argb[1], argb[2]);
            return true;
        }

        String alphaStr = input.substring(slashIndex + 1).trim();
        if (!alphaStr.isEmpty()) {
            IntegerReturn alpha = integerReturn1;
            alpha.reset(1);
            if (!ParseAlphaFromString(alphaStr, alpha)) {
                return false;
            }
            color.value = Color.argb(alpha.value, argb[0], argb[1], argb[2]);
        } else {
            color.value = Color.rgb(argb[0], argb[1], argb[2]);
        }
        return true;
    }

    /**
     * Parses the text inside rgb()/rgba(). Without commas it dispatches to the space syntax,
     * choosing the percentage parser when a '%' appears before any '/'; "10% 20% 30% / 0.5" goes
     * to ParseRGBPercent and "10 20 30 / 50%" to ParseRGBNumber. With commas it needs three or
     * four parts.
     */
    private static boolean ParseRGBParameters(String value, IntegerReturn color) {
        String[] params = value.split(",");
        if (params.length == 1) {
            int slashIndex = value.indexOf('/');
            int index = value.indexOf('%');
            // A '%' only after the slash belongs to the alpha, so it does not make the channels
            // percentages.
            if ((index != -1 && slashIndex == -1) || (index != -1 && index < slashIndex)) {
                return ParseRGBPercent(value, color, slashIndex);
            } else return ParseRGBNumber(value, color, slashIndex);
        }
        if (params.length < 3 || params.length > 4) {
            return false;
        }

        // r,g,b
        int[] argb = new int[3];
        // The first channel decides the mode; mixing percentages and plain numbers among r, g and
        // b returns false.
        boolean isRGBPercent = params[0].trim().endsWith("%");
        for (int i = 0; i < 3; i++) {
            if (params[i].isEmpty()) {
                return false;
            }
            if (params[i].trim().endsWith("%")) {
                if (!isRGBPercent) {
                    return false;
                }
                String numStr = params[i].substring(0, params[i].length() - 1).trim();
                float f = Float.parseFloat(numStr);
                argb[i] = ClampRGBComponent(f, true);
            } else {
                if (isRGBPercent) {
                    return false;
                }
                argb[i] = ClampRGBComponent(Float.parseFloat(params[i]), false);
            }
        }

        // a
        if (params.length == 3) {
            color.value = Color.rgb(argb[0], argb[1], argb[2]);
        } else {
            Double a = null;
            if (params[3].trim().endsWith("%")) {
                String numStr = params[3].substring(0, params[3].length() - 1).trim();
                a = Double.valueOf(Double.parseDouble(numStr)) / 100.0;
            } else {
                a = Double.valueOf(Double.parseDouble(params[3].trim()));
            }
            int alpha = (int) Math.round(clampDoubleTo(a, 0.0, 1.0) * 255);
            color.value = Color.argb(alpha, argb[0], argb[1], argb[2]);
        }
        return true;
    }

    /**
     * Accepts only "rgb(...)" or "rgba(...)" with the function name matched exactly and the ')' as
     * the last character, then hands the inner text to ParseRGBParameters. Either name accepts
     * three or four values.
     */
    private static boolean parseColorFunc(final String color, IntegerReturn argb) {
        int openParen = color.indexOf('(');
        int closeParen = color.indexOf(')');
        if (openParen == -1 || closeParen == -1 || openParen >= closeParen || closeParen != color.length() - 1) {
            return false; // -- not like rgb(){}
        }
        String func = color.substring(0, openParen);
        if (!func.equals("rgba") && !func.equals("rgb")) {
            return false;
        }
        openParen++;
        String paramstr = color.substring(openParen, closeParen); // params
        return ParseRGBParameters(paramstr, argb);
    }

    /**
     * Named colors as opaque ARGB ints, except "transparent", which has zero alpha. parseColor
     * looks names up after trimming, and the keys are lower case, so "Red" is not found here.
     */
    private static final Map<String, Integer> g_colors = new HashMap<>();

    static {
        g_colors.put("red", 0xffff0000);
        g_colors.put("darkred", 0xff8b0000);
        g_colors.put("tan", 0xffd2b48c);
        g_colors.put("linen", 0xfffaf0e6);
        g_colors.put("sienna", 0xffa0522d);
        g_colors.put("indianred", 0xffcd5c5c);
        g_colors.put("teal", 0xff008080);
        g_colors.put("grey", 0xff808080);
        g_colors.put("green", 0xff008000);
        g_colors.put("gray", 0xff808080);
        g_colors.put("darkgrey", 0xffa9a9a9);
        g_colors.put("darkgreen", 0xff006400);
        g_colors.put("beige", 0xfff5f5dc);
        g_colors.put("orange", 0xffffa500);
        g_colors.put("darkgray", 0xffa9a9a9);
        g_colors.put("orangered", 0xffff4500);
        g_colors.put("khaki", 0xfff0e68c);
        g_colors.put("seagreen", 0xff2e8b57);
        g_colors.put("gold", 0xffffd700);
        g_colors.put("darkorange", 0xffff8c00);
        g_colors.put("darkkhaki", 0xffbdb76b);
        g_colors.put("indigo", 0xff4b0082);
        g_colors.put("goldenrod", 0xffdaa520);
        g_colors.put("maroon", 0xff800000);
        g_colors.put("gainsboro", 0xffdcdcdc);
        g_colors.put("lime", 0xff00ff00);
        g_colors.put("greenyellow", 0xffadff2f);
        g_colors.put("darkgoldenrod", 0xffb8860b);
        g_colors.put("slategrey", 0xff708090);
        g_colors.put("slategray", 0xff708090);
        g_colors.put("salmon", 0xfffa8072);
        g_colors.put("darkseagreen", 0xff8fbc8f);
        g_colors.put("seashell", 0xfffff5ee);
        g_colors.put("darksalmon", 0xffe9967a);
        g_colors.put("tomato", 0xffff6347);
        g_colors.put("thistle", 0xffd8bfd8);
        g_colors.put("darkslategrey", 0xff2f4f4f);
        g_colors.put("cyan", 0xff00ffff);
        g_colors.put("forestgreen", 0xff228b22);
        g_colors.put("dimgrey", 0xff696969);
        g_colors.put("darkslategray", 0xff2f4f4f);
        g_colors.put("mistyrose", 0xffffe4e1);
        g_colors.put("dimgray", 0xff696969);
        g_colors.put("darkcyan", 0xff008b8b);
        g_colors.put("black", 0xff000000);
        g_colors.put("magenta", 0xffff00ff);
        g_colors.put("limegreen", 0xff32cd32);
        g_colors.put("coral", 0xffff7f50);
        g_colors.put("darkmagenta", 0xff8b008b);
        g_colors.put("azure", 0xfff0ffff);
        g_colors.put("blue", 0xff0000ff);
        g_colors.put("oldlace", 0xfffdf5e6);
        g_colors.put("cornsilk", 0xfffff8dc);
        g_colors.put("darkblue", 0xff00008b);
        g_colors.put("skyblue", 0xff87ceeb);
        g_colors.put("firebrick", 0xffb22222);
        g_colors.put("orchid", 0xffda70d6);
        g_colors.put("lightgrey", 0xffd3d3d3);
        g_colors.put("lightgreen", 0xff90ee90);
        g_colors.put("lightyellow", 0xffffffe0);
        g_colors.put("lightgray", 0xffd3d3d3);
        g_colors.put("darkorchid", 0xff9932cc);
        g_colors.put("royalblue", 0xff4169e1);
        g_colors.put("aqua", 0xff00ffff);
        g_colors.put("steelblue", 0xff4682b4);
        g_colors.put("bisque", 0xffffe4c4);
        g_colors.put("crimson", 0xffdc143c);
        g_colors.put("slateblue", 0xff6a5acd);
        g_colors.put("dodgerblue", 0xff1e90ff);
        g_colors.put("blanchedalmond", 0xffffebcd);
        g_colors.put("lightseagreen", 0xff20b2aa);
        g_colors.put("lightslategrey", 0xff778899);
        g_colors.put("lightslategray", 0xff778899);
        g_colors.put("brown", 0xffa52a2a);
        g_colors.put("lightsalmon", 0xffffa07a);
        g_colors.put("snow", 0xfffffafa);
        g_colors.put("lightcyan", 0xffe0ffff);
        g_colors.put("rosybrown", 0xffbc8f8f);
        g_colors.put("sandybrown", 0xfff4a460);
        g_colors.put("darkslateblue", 0xff483d8b);
        g_colors.put("yellow", 0xffffff00);
        g_colors.put("lightcoral", 0xfff08080);
        g_colors.put("mintcream", 0xfff5fffa);
        g_colors.put("aquamarine", 0xff7fffd4);
        g_colors.put("saddlebrown", 0xff8b4513);
        g_colors.put("honeydew", 0xfff0fff0);
        g_colors.put("pink", 0xffffc0cb);
        g_colors.put("lightblue", 0xffadd8e6);
        g_colors.put("cadetblue", 0xff5f9ea0);
        g_colors.put("wheat", 0xfff5deb3);
        g_colors.put("lawngreen", 0xff7cfc00);
        g_colors.put("white", 0xffffffff);
        g_colors.put("aliceblue", 0xfff0f8ff);
        g_colors.put("chocolate", 0xffd2691e);
        g_colors.put("yellowgreen", 0xff9acd32);
        g_colors.put("moccasin", 0xffffe4b5);
        g_colors.put("navy", 0xff000080);
        g_colors.put("chartreuse", 0xff7fff00);
        g_colors.put("ivory", 0xfffffff0);
        g_colors.put("palegreen", 0xff98fb98);
        g_colors.put("lavender", 0xffe6e6fa);
        g_colors.put("hotpink", 0xffff69b4);
        g_colors.put("olive", 0xff808000);
        g_colors.put("fuchsia", 0xffff00ff);
        g_colors.put("mediumseagreen", 0xff3cb371);
        g_colors.put("silver", 0xffc0c0c0);
        g_colors.put("olivedrab", 0xff6b8e23);
        g_colors.put("darkturquoise", 0xff00ced1);
        g_colors.put("turquoise", 0xff40e0d0);
        g_colors.put("violet", 0xffee82ee);
        g_colors.put("violetred", 0xffd02090);
        g_colors.put("darkviolet", 0xff9400d3);
        g_colors.put("palegoldenrod", 0xffeee8aa);
        g_colors.put("whitesmoke", 0xfff5f5f5);
        g_colors.put("springgreen", 0xff00ff7f);
        g_colors.put("burlywood", 0xffdeb887);
        g_colors.put("peru", 0xffcd853f);
        g_colors.put("floralwhite", 0xfffffaf0);
        g_colors.put("lightpink", 0xffffb6c1);
        g_colors.put("darkolivegreen", 0xff556b2f);
        g_colors.put("ghostwhite", 0xfff8f8ff);
        g_colors.put("mediumblue", 0xff0000cd);
        g_colors.put("mediumorchid", 0xffba55d3);
        g_colors.put("lightsteelblue", 0xffb0c4de);
        g_colors.put("lightslateblue", 0xff8470ff);
        g_colors.put("transparent", 0x00000000);
        g_colors.put("deepskyblue", 0xff00bfff);
        g_colors.put("lightskyblue", 0xff87cefa);
        g_colors.put("lightgoldenrodyellow", 0xfffafad2);
        g_colors.put("plum", 0xffdda0dd);
        g_colors.put("mediumaquamarine", 0xff66cdaa);
        g_colors.put("mediumslateblue", 0xff7b68ee);
        g_colors.put("blueviolet", 0xff8a2be2);
        g_colors.put("midnightblue", 0xff191970);
        g_colors.put("deeppink", 0xffff1493);
        g_colors.put("lemonchiffon", 0xfffffacd);
        g_colors.put("antiquewhite", 0xfffaebd7);
        g_colors.put("paleturquoise", 0xffafeeee);
        g_colors.put("powderblue", 0xffb0e0e6);
        g_colors.put("navajowhite", 0xffffdead);
        g_colors.put("mediumspringgreen", 0xff00fa9a);
        g_colors.put("cornflowerblue", 0xff6495ed);
        g_colors.put("palevioletred", 0xffdb7093);
        g_colors.put("mediumvioletred", 0xffc71585);
        g_colors.put("purple", 0xff800080);
        g_colors.put("rebeccapurple", 0xff663399);
        g_colors.put("lavenderblush", 0xfffff0f5);
        g_colors.put("mediumturquoise", 0xff48d1cc);
        g_colors.put("peachpuff", 0xffffdab9);
        g_colors.put("mediumpurple", 0xff9370db);
        g_colors.put("papayawhip", 0xffffefd5);
    }

    /**
     * Resolves a CSS color string to an ARGB int, trying in order the named table, the string
     * cache, '#' hex, and rgb()/rgba(). Null or empty input and an invalid hex string return
     * opaque black. Successful hex and function results are cached under the untrimmed input
     * string, while named colors are served straight from the table. A failed function parse is
     * not cached and returns what the shared holder then contains, and a malformed number inside a
     * function throws.
     */
    private static int parseColor(String str) {
        if (str == null || str.isEmpty()) {
            return 0xff000000;
        }
        if (g_colors.containsKey(str.trim())) {
            return g_colors.get(str.trim());
        }
        if (CKCanvasCacheManager.getInstance().containColor(str)) {
            return CKCanvasCacheManager.getInstance().getColor(str);
        }
        if (str.charAt(0) == '#') {
            String hex = str.substring(1);
            IntegerReturn color = integerReturn1;
            color.reset(0xff000000);
            if (!parseHexColor(hex, color)) {
                return 0xff000000;
            }
            // The cache key is the original string including the '#', matching the containColor
            // check above.
            CKCanvasCacheManager.getInstance().putColor(str, color.value);
            return color.value;
        }
        IntegerReturn color = integerReturn1;
        color.reset(0xff000000);
        if (parseColorFunc(str, color)) {
            CKCanvasCacheManager.getInstance().putColor(str, color.value);
        }
        return color.value;
    }

    /**
     * Appends the text from p up to the next ';', or up to the next ',' that is not inside
     * parentheses, and returns the index of that delimiter without consuming it. For
     * "rgba(0,0,0,0.5),1" the whole rgba(...) is one parameter. A single flag tracks the
     * parentheses, so the first ')' ends the protected region even when they are nested.
     */
    private static int extractOneParameterFromCommand(StringBuilder builder, String cmd, int p) {
        int end = p;
        boolean funcContinue = false;
        while (end < cmd.length() && !(cmd.charAt(end) == ';' || (!funcContinue && cmd.charAt(end) == ','))) {
            if (cmd.charAt(end) == '(') {
                funcContinue = true;
            } else if (cmd.charAt(end) == ')') {
                funcContinue = false;
            }
            end++;
        }
        builder.append(cmd.substring(p, end));
        return end;
    }

    /**
     * Splits off the first token of the trimmed input at the first space or '/', appends the
     * remainder to rest and returns the token. For "bold 16px serif" it returns "bold" with rest
     * "16px serif"; for "16px/20px serif" it returns "16px" with rest "/20px serif", since only
     * spaces are skipped after the separator. With no separator it returns the input as given and
     * appends an empty string to rest.
     */
    private static String ConsumeStringBySpaceOrSplash(String input, StringBuilder rest) {
        String trimmed = input.trim();
        int length = trimmed.length();
        int separatorIndex = -1; 
        for (int i = 0; i < trimmed.length(); i++) {
            if (trimmed.charAt(i) == ' ' || trimmed.charAt(i) == '/') {
                separatorIndex = i;
                break;
            }
        }
        if (separatorIndex == -1) {
            rest.append("");
            return input;
        }
        String token = trimmed.substring(0, separatorIndex);
        int restStart = separatorIndex;
        while (separatorIndex < trimmed.length()) {
            if (input.charAt(separatorIndex) != ' ') {
                break;
            }
            restStart++;
            separatorIndex++;
        }
        String restStr = trimmed.substring(restStart);
        rest.append(restStr);
        return token;

    }

    /**
     * Reads a size in px, or in pt converted by 4/3 with integer arithmetic, so "12pt" gives 16
     * and "10pt" gives 13. A value with neither unit still returns true and leaves result
     * unchanged, which keeps parseFont's default of 16. A non-integer number such as "16.5px"
     * makes parseInt throw and returns false.
     */
    private static boolean parseFontSize(String fontSizeStr, IntegerReturn result) {
        fontSizeStr = fontSizeStr.toLowerCase().trim();
        try {
            if (fontSizeStr.endsWith("px")) {
                result.value = Integer.parseInt(fontSizeStr.substring(0, fontSizeStr.length() - 2));
            } else if (fontSizeStr.endsWith("pt")) {
                result.value = Integer.parseInt(fontSizeStr.substring(0, fontSizeStr.length() - 2)) * 4 / 3;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Result of parseFont; typeface may be null when no family match and no italic fallback apply.
     */
    private static class FontParsedInfo {
        public Typeface typeface;
        public CKStyle.CKFontWeight fontWeight;
        public int fontSize;
    }

    /**
     * Normalises a font-family string by removing double quotes and lower-casing it, so "\"Open
     * Sans\", serif" becomes "open sans, serif". Returns null for empty input, for the keywords
     * initial, inherit and default, and for text containing '{'.
     */
    static String ParseFontFamily(String fontFamilyStr) {
        String fontFamily = String.copyValueOf(fontFamilyStr.toCharArray());
        if (fontFamily.length() > 0) {
            String fontfamily = fontFamily.replaceAll("\"", "").toLowerCase();
            if (!(fontfamily.equals("initial")
                    || fontfamily.equals("inherit")
                    || fontfamily.equals("default") || fontfamily.contains("{")
                    || fontfamily.contains("{"))) {
                return fontfamily;
            }
        }
        return null;
    }

    /**
     * Parses a CSS font shorthand such as "italic bold 12pt/16px \"Arial\"" into typeface, size
     * and weight, returning false on failure; that example gives italic, the bold weight, size 16
     * and family "arial". A cached result for the exact string is used first; on a miss up to four
     * leading tokens are tried as style, small-caps and weight, then come the size, an optional
     * "/line-height" and the family. Success stores the result in the cache under the original
     * string and canvasId.
     */
    private static boolean parseFont(FontParsedInfo fontParsedInfo, String fontStr, String canvasId) {
        final String originalFontStr = fontStr;
        if (CKCanvasCacheManager.getInstance().containFont(fontStr)) {
            CKCanvasCacheManager.FontCache cache = CKCanvasCacheManager.getInstance().getFont(fontStr);
            fontParsedInfo.typeface = cache.typeface;
            fontParsedInfo.fontSize = cache.fontSize;
            fontParsedInfo.fontWeight = cache.fontWeight;
            return true;
        }
        IntegerReturn fontSize = integerReturn1;
        fontSize.reset(16);
        CKStyle.CKFontWeight fontWeight = CKStyle.CKFontWeight.MFFONT_WEIGHT_400;
        int italic = 0;// 0--normal 2--italic
        boolean italicOk = false;
        boolean smallcap = false;
        boolean weightOk = false;
        StringBuilder rest = new StringBuilder();
        // Each pass consumes one matching token; a token that matches nothing is left in place, so
        // later passes see it again and the loop simply ends after four passes. "normal" can fill
        // any pass and repeat.
        for (int i = 0; i < 4; i++) {
            if (fontStr.isEmpty()) break;

            rest.delete(0, rest.length());
            String token = ConsumeStringBySpaceOrSplash(fontStr, rest);
            String restStr = rest.toString();
            if (token.equals("normal")) {
                italic = 0;
                italicOk = true;
                fontStr = restStr;
                continue;
            } else if (!italicOk && token.equals("italic")) {
                italic = 2;
                italicOk = true;
                fontStr = restStr;
                continue;
            } else if (!smallcap && token.equals("small" + "-caps")) {
                smallcap = true;
                fontStr = restStr;
                continue;
            } else if (!weightOk) {
                try {
                    BooleanReturn parsed = new BooleanReturn(false);
                    CKStyle.CKFontWeight parsedWeight = convertFontWeight(token, parsed);
                    if (parsed.value) {
                        weightOk = true;
                        fontWeight = parsedWeight;
                        fontStr = restStr;
                        continue;
                    }
                } catch (Exception e) {
                }

            }
        }

        // Nothing left after the prefixes means no size was given, as in "bold" alone.
        if (fontStr.isEmpty()) {
            return false;
        }

        rest.delete(0, rest.length());
        String fontSizeStr = ConsumeStringBySpaceOrSplash(fontStr, rest);

        String fontFamilyStr = rest.toString();
        if (!parseFontSize(fontSizeStr, fontSize)) {
            return false;
        }
        // skip a line height given as "size/lineHeight"
        if (!fontFamilyStr.isEmpty()) {
            String buffer = fontFamilyStr.trim();
            // For "16px/20px arial" the rest is "/20px arial"; stripping the slash leaves "20px
            // arial", and splitting that drops the line height and leaves "arial" as the family.
            if (buffer.charAt(0) == '/') {
                buffer = buffer.substring(1).trim();
                rest.delete(0, rest.length());
                ConsumeStringBySpaceOrSplash(buffer, rest);
                fontFamilyStr = rest.toString();
            }
        }

        String fontFamily = ParseFontFamily(fontFamilyStr);
        if (fontFamily == null || fontFamily.isEmpty()) return false;
        if (fontFamily.contains("/")) return false;
        {
            // The named typeface is requested in italic or normal style; when none is found, an
            // italic request falls back to the shared default italic and a normal one leaves
            // typeface null.
            Typeface typeface = CKLayoutUtil.getTypeFace(fontFamily,
                    italic == 2 ? CKStyleLabelObject.MFFontStyle.MFFONT_ITALIC : CKStyleLabelObject.MFFontStyle.CKFONT_NORMAL, null);
            if (typeface != null) {
                fontParsedInfo.typeface = typeface;
            } else {
                if (italic == 2) {
                    if (defaultItalic == null) {
                        defaultItalic = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                    }
                    fontParsedInfo.typeface = defaultItalic;
                } else {
                    fontParsedInfo.typeface = null;
                }
            }
        }
        // The size is copied out of the shared integerReturn1 holder here, before any later parser
        // resets it.
        fontParsedInfo.fontSize = fontSize.value;
        fontParsedInfo.fontWeight = fontWeight;
        // Cached under originalFontStr because fontStr has been cut down by the token loop.
        CKCanvasCacheManager.getInstance().putFont(originalFontStr, fontSize.value, fontWeight, fontParsedInfo.typeface, canvasId);
        return true;
    }

    /**
     * Source and destination rectangles for drawing an image resource, plus the texture size used
     * to fill in missing sizes.
     */
    private static class DrawImageOp {
        int imageId;
        float srcX;
        float srcY;
        float srcWidth;
        float srcHeight;
        float destX;
        float destY;
        float destWidth;
        float destHeight;
        int textureWidth;
        int textureHeight;
    }

    /**
     * Source and destination rectangles for drawing another canvas, identified by its id string.
     */
    private static class DrawCanvasOp {
        String canvasId;
        float srcX;
        float srcY;
        float srcWidth;
        float srcHeight;
        float destX;
        float destY;
        float destWidth;
        float destHeight;
    }

    /**
     * Parses "id,numbers;" for the 'd' command into op and returns the position after the numbers.
     * Two numbers give the destination origin, four the destination rectangle, eight source and
     * destination, and ten add the texture size in front; any other count keeps zeros. Zero or
     * negative sizes are then filled from the texture size, so "5,10,20;" on a loaded 64x32 image
     * draws the whole image at (10,20) as 64x32.
     */
    private static int parseImageOp(String cmd, int charPos, DrawImageOp op) {
        op.textureWidth = 0;
        op.textureHeight = 0;
        op.srcX = 0;
        op.srcY = 0;
        op.srcWidth = 0;
        op.srcHeight = 0;
        op.srcWidth = 0;
        op.srcHeight = 0;
        op.destWidth = 0;
        op.destHeight = 0;
        clearGlobalStringBuilder();
        int p = parseText(cmd, charPos, gStringBuilder);
        // parseText has already stepped over one comma, so this only skips a second, empty
        // separator.
        if (p < cmd.length() && cmd.charAt(p) == ',') {
            p++;
        }
        String imageId = gStringBuilder.toString();
        integerReturn1.reset();
        float allParams[] = new float[10]; // with image res size
        p = parseTokesOpt(allParams, cmd, p, allParams.length, integerReturn1);
        if (p < cmd.length() && cmd.charAt(p) == ',') {
            p++;
        }
        int available = integerReturn1.value;
        // The image id must be an integer; other text throws and ends the command string.
        op.imageId = Integer.parseInt(imageId);
        if (available == 2) {
            op.destX = allParams[0];
            op.destY = allParams[1];
        } else if (available == 4) {
            op.destX = allParams[0];
            op.destY = allParams[1];
            op.destWidth = allParams[2];
            op.destHeight = allParams[3];
        } else if (available == 8) {
            op.srcX = allParams[0];
            op.srcY = allParams[1];
            op.srcWidth = allParams[2];
            op.srcHeight = allParams[3];
            op.destX = allParams[4];
            op.destY = allParams[5];
            op.destWidth = allParams[6];
            op.destHeight = allParams[7];
        } else if (available == 10) {
            op.textureWidth = (int) allParams[0];
            op.textureHeight = (int) allParams[1];
            op.srcX = allParams[2];
            op.srcY = allParams[3];
            op.srcWidth = allParams[4];
            op.srcHeight = allParams[5];
            op.destX = allParams[6];
            op.destY = allParams[7];
            op.destWidth = allParams[8];
            op.destHeight = allParams[9];
        }
        // The texture size is asked of the image manager only when not supplied; if the image is
        // not loaded the sizes stay 0, and so do the filled-in rectangle sizes.
        if (op.textureWidth <= 0 || op.textureHeight <= 0) {
            CKCanvasImageLoadResult loadRes = CKCanvasImageManager.getInstance().queryImage(op.imageId);
            if (loadRes != null) {
                if (op.textureWidth <= 0) {
                    op.textureWidth = loadRes.width;
                }
                if (op.textureHeight <= 0) {
                    op.textureHeight = loadRes.height;
                }
            }
        }
        if (op.srcWidth <= 0) {
            op.srcWidth = op.textureWidth;
        }
        if (op.srcHeight <= 0) {
            op.srcHeight = op.textureHeight;
        }
        if (op.destWidth <= 0) {
            op.destWidth = op.textureWidth;
        }
        if (op.destHeight <= 0) {
            op.destHeight = op.textureHeight;
        }
        return p;
    }

    /**
     * Parses "canvasId,numbers;" for the 'R' command: two numbers give the destination origin,
     * four the destination rectangle, and eight source and destination. Sizes are not filled in
     * from the source canvas here, so the two-number form leaves all widths and heights at 0.
     */
    private static int parseDrawCanvasOp(String cmd, int charPos, DrawCanvasOp op) {
        clearGlobalStringBuilder();
        int retPos = parseText(cmd, charPos, gStringBuilder);
        if (retPos < cmd.length() && cmd.charAt(retPos) == ',') {
            retPos++;
        }
        String canvasId = gStringBuilder.toString();
        op.canvasId = canvasId;
        op.srcX = 0;
        op.srcY = 0;
        op.srcWidth = 0;
        op.srcHeight = 0;
        op.srcWidth = 0;
        op.srcHeight = 0;
        op.destWidth = 0;
        op.destHeight = 0;
        IntegerReturn ir = integerReturn1;
        ir.reset();
        float allParams[] = new float[8];
        retPos = parseTokesOpt(allParams, cmd, retPos, 10, ir);
        if (retPos < cmd.length() && cmd.charAt(retPos) == ',') {
            retPos++;
        }
        int available = ir.value;
        if (available == 2) {
            op.destX = allParams[0];
            op.destY = allParams[1];
            op.srcX = 0;
            op.srcY = 0;
        } else if (available == 4) {
            op.destX = allParams[0];
            op.destY = allParams[1];
            op.destWidth = allParams[2];
            op.destHeight = allParams[3];
        } else if (available == 8) {
            op.srcX = allParams[0];
            op.srcY = allParams[1];
            op.srcWidth = allParams[2];
            op.srcHeight = allParams[3];
            op.destX = allParams[4];
            op.destY = allParams[5];
            op.destWidth = allParams[6];
            op.destHeight = allParams[7];
        }
        // The number parser normally returns past the ';' already; this covers a position still
        // resting on one.
        if (retPos < cmd.length() && cmd.charAt(retPos) == ';') {
            retPos++;
        }
        return retPos;
    }

    /**
     * Public entry that runs ExecuteCommandInner and logs any exception with the full command
     * string. Operations appended before a failure stay in commandList, the rest of the string is
     * skipped, and the callback is not invoked in that case because it runs only after a complete
     * pass.
     */
    public static void ExecuteCommand(String command,
                                      CKCanvasCommandList commandList,
                                      double screenDensityTextScale,
                                      double canvasDensityScale,
                                      String canvasId,
                                      String parseStyle,
                                      boolean continueParse,
                                      ExecCallback callback) {
        try {
            ExecuteCommandInner(command, commandList, screenDensityTextScale, canvasDensityScale, canvasId, parseStyle, continueParse, callback);
        } catch (Exception e) {
            CKLogUtil.e("===ott_canvas", "parse cmd error:" + e.getMessage() + " ----cmd:" + command);
        }
    }

    /**
     * One timing sample: the opcode, its elapsed time and the frame it belonged to.
     */
    static class CmdItemPerformance {
        char cmd;
        long timedelta;
        int frame;

        /**
         * Appends the sample as "| f:<frame> c:<cmd> t:<time>" so a whole batch reads as one line.
         */
        public void buildLog(StringBuilder builder) {
            builder.append("| f:" + String.valueOf(frame));
            builder.append(" c:" + cmd);
            builder.append(" t:" + String.valueOf(timedelta));
        }
    }

    /**
     * Records a non-zero timing sample; once more than 500 are held, all are written as a single
     * error-level log line and the list is emptied. Zero deltas are dropped before any allocation.
     */
    static private void pushTime(char cmd, long delta, int frame) {
        if (delta == 0) {
            return;
        }
        CmdItemPerformance performance = new CmdItemPerformance();
        performance.cmd = cmd;
        performance.timedelta = delta;
        performance.frame = frame;
        performances.add(performance);
        if (performances.size() > 500) { // log
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < performances.size(); i++) {
                performances.get(i).buildLog(builder);
            }
            Log.e("====perf===cmd:", builder.toString());
            performances.clear();
        }
    }

    /**
     * Pending timing samples, shared across all canvases and flushed by pushTime.
     */
    static private List<CmdItemPerformance> performances = new ArrayList<>();

    /**
     * Invoked once after the whole command string has been parsed without an exception.
     */
    public interface ExecCallback {
        public void onCompleted();
    }

    /**
     * Parses command and appends one CKCanvasCommandList op per recognised opcode. Each command is
     * a single letter followed by its arguments and a ';'; "b;g10,10;i50,10;x;" begins a path,
     * moves, draws a line and strokes. Every case must leave p just past its own ';', because the
     * loop reads the next character as the next opcode. parseStyle is passed on as the canvas id
     * argument of the font cache and as part of the lookup key for drawn canvases.
     */
    private static void ExecuteCommandInner(String command,
                                            CKCanvasCommandList commandList,
                                            double screenDensityTextScale,
                                            double canvasDensityScale,
                                            String canvasId,
                                            String parseStyle,
                                            boolean continueParse,
                                            ExecCallback callback) {
        int p = 0;
        // A fresh frame starts with a clear op; a continuation appends to the frame already begun.
        if (!continueParse) {
            commandList.addCmd(new CKCanvasCommandList.CKCanvasOPClearCanvas());
        }
        while (p < command.length()) {
            char op = command.charAt(p);
            // start of the current command item
            int pos = p;

            p++;
            switch (op) {
                // 'a': global alpha from one number.
                case 'a': {// set global alpha
                    float allParams[] = {1.0f};
                    p = parseTokesOpt(allParams, command, p, allParams.length, null);
                    // This check recurs in every case: parseTokesOpt normally consumes the ';',
                    // and the test advances only when a parser stopped on it.
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    float alpha = allParams[0];
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPGlobalAlpha(alpha));
                    break;
                }
                case 'b': {// begin path
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPBeginPath());
                    break;
                }
                // 'c': clearRect. Arguments are x, y, width and height, while the op takes left,
                // top, right and bottom, so "c10,20,30,40;" clears (10,20) to (40,60).
                case 'c': { // clear rect
                    float allParams[] = new float[4];
                    try {
                        p = parseTokesOpt(allParams, command, p, allParams.length, null);
                    } catch (Exception e) {
                        // On a bad number the rest of the item is skipped and logged, and the
                        // clear still goes ahead with whatever values were read and zeros for the
                        // rest.
                        while (p < command.length() && command.charAt(p) != ';') {
                            p++;
                        }
                        String thisCmd = command.substring(pos, p);
                        CKLogUtil.e("====ott_canvas", "clearRect error:" + e.getMessage() + " cmditem:" + thisCmd);
                    }

                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPClearRect(allParams[0],
                            allParams[1],
                            allParams[0] + allParams[2],
                            allParams[1] + allParams[3]));
                    break;
                }
                // 'd': draws a loaded image resource; parseImageOp accepts 2, 4, 8 or 10 numbers
                // after the id.
                case 'd': { //draw image from resource
                    DrawImageOp imageOp = new DrawImageOp();
                    p = parseImageOp(command, p, imageOp);

                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    // The source rectangle is in whole texture pixels, so fractional source
                    // coordinates are truncated; the destination keeps floats.
                    Rect srcRect = new Rect((int) imageOp.srcX, (int) imageOp.srcY, (int) (imageOp.srcX + imageOp.srcWidth), (int) (imageOp.srcY + imageOp.srcHeight));
                    RectF dstRect = new RectF(imageOp.destX, imageOp.destY, imageOp.destX + imageOp.destWidth, imageOp.destY + imageOp.destHeight);
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPDrawImage(imageOp.imageId, srcRect, dstRect));
                    break;
                }
                case 'e': { // command "restore"
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPRestore());
                    break;
                }
                // 'f': transform(a, b, c, d, e, f), applied only when exactly six values were
                // read.
                case 'f': // command "transform"
                {
                    float allParams[] = new float[6];
                    integerReturn1.reset();
                    p = parseTokesOpt(allParams, command, p, 10, integerReturn1);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }

                    if (integerReturn1.value == 6) {// the ouput 6 params
                        float scaleX = allParams[0];
                        float scaleY = allParams[3];
                        float skewX = allParams[1];
                        float skewY = allParams[2];
                        // The skew is applied first and the scale after it, and the scale
                        // multiplies the skew terms; dividing each skew by the scale on the other
                        // axis undoes that. For a = 2 and c = 1 the stored skew is 0.5, and
                        // scaling by 2 restores 1. A zero scale skips the division.
                        if (scaleX != 0) {
                            skewY /= scaleX;
                        }
                        if (scaleY != 0) {
                            skewX /= scaleY;
                        }
                        CKCanvasCommandList.CKCanvasOPTransform trans = new CKCanvasCommandList.CKCanvasOPTransform();
                        trans.postSkew(skewY, skewX);
                        trans.postScale(allParams[0], allParams[3]);
                        trans.postTranslate(allParams[4], allParams[5]);
                        commandList.addCmd(trans);
                    }
                    break;
                }
                // 'g': moveTo(x, y).
                case 'g': { // command "move to"
                    float allParams[] = new float[2];
                    p = parseTokesOpt(allParams, command, p, allParams.length, null);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    float x = allParams[0];
                    float y = allParams[1];
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPMoveTo(x, y));
                    break;
                }
                // 'h': arcTo with the two tangent points and a radius, five numbers in order.
                case 'h': { // command "draw arc to"
                    float allParams[] = new float[5];
                    p = parseTokesOpt(allParams, command, p, allParams.length, null);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPArcTo(allParams[0], allParams[1], allParams[2], allParams[3], allParams[4]));
                    break;
                }
                // 'i': lineTo(x, y).
                case 'i': { // command "line to"
                    float allParams[] = new float[2];
                    p = parseTokesOpt(allParams, command, p, allParams.length, null);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    float x = allParams[0];
                    float y = allParams[1];
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPLineTo(x, y));
                    break;
                }
                // 'j': font shorthand. The text may carry commas escaped with '!', as family lists
                // do, and is handed to parseFont; on a parse failure the error is logged and no op
                // is added.
                case 'j': { //"font"
                    clearGlobalStringBuilder();
                    p = parseText(command, p, gStringBuilder);
                    String fontSubCmd = gStringBuilder.toString();
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    if (fontSubCmd == null) {
                        CKLogUtil.e("canvas___", "font parse error, font str empty");
                        break;
                    } else {
                        FontParsedInfo info = new FontParsedInfo();
                        if (!parseFont(info, fontSubCmd, parseStyle)) {
                            CKLogUtil.e("canvas___", "font parse error");
                            break;
                        } else {
                            commandList.addCmd(new CKCanvasCommandList.CKCanvasOPSetFont(info.typeface, info.fontSize, info.fontWeight));
                            break;
                        }
                    }
                }
                // 'k': scale(x, y); anything other than exactly two values is logged and dropped.
                case 'k': { // command "scale"
                    float allParams[] = {1.0f, 1.0f};
                    integerReturn1.reset();
                    IntegerReturn ir = integerReturn1;
                    p = parseTokesOpt(allParams, command, p, allParams.length, ir);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }

                    if (ir.value == 2) {
                        float x = allParams[0];
                        float y = allParams[1];
                        commandList.addCmd(new CKCanvasCommandList.CKCanvasOPScale(x, y));
                    } else {
                        CKLogUtil.e("canvas___", "scale error");
                    }
                    break;
                }
                // 'l': translate(x, y), with the same two-value rule as scale.
                case 'l': { // command "translate"
                    float allParams[] = new float[2];
                    integerReturn1.reset();
                    IntegerReturn ir = integerReturn1;
                    p = parseTokesOpt(allParams, command, p, allParams.length, ir);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }

                    if (ir.value == 2) {
                        float x = allParams[0];
                        float y = allParams[1];
                        commandList.addCmd(new CKCanvasCommandList.CKCanvasOPTranslate(x, y));
                    } else {
                        CKLogUtil.e("canvas___", "translate error");
                    }
                    break;
                }
                // 'm': resetTransform, no arguments.
                case 'm': { //command "reset transform"
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPResetTransform());
                    break;
                }
                // 'n': fillRect from x, y, width and height, converted to edge coordinates like
                // clearRect.
                case 'n': { //command "fill rect"
                    float allParams[] = new float[4];
                    p = parseTokesOpt(allParams, command, p, allParams.length, null);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPFillRect(allParams[0],
                            allParams[1],
                            allParams[0] + allParams[2],
                            allParams[1] + allParams[3]));
                    break;
                }
                // 'o': closePath.
                case 'o': { // command "close path"
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPClosePath());
                    break;
                }
                // 'p': clip with the nonzero winding rule.
                case 'p': { //command "clip"
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPClip(Path.FillType.WINDING));
                    break;
                }
                // 'r': rotate; the angle arrives in radians and the op is built with degrees, so
                // 1.5708 becomes about 90.
                case 'r': { //command "rotate"
                    float allParams[] = new float[1];
                    integerReturn1.reset();
                    IntegerReturn ir = integerReturn1;
                    p = parseTokesOpt(allParams, command, p, allParams.length, ir);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }

                    if (ir.value == 1) {
                        float rad = allParams[0];
                        float degRad = toDegress(rad);
                        commandList.addCmd(new CKCanvasCommandList.CKCanvasOPRotate(degRad));
                    } else {
                        CKLogUtil.e("canvas___", "rotate error");
                    }
                    break;
                }
                // 's': strokeRect from x, y, width and height.
                case 's': { //command "stroke rect"
                    float allParams[] = new float[4];
                    p = parseTokesOpt(allParams, command, p, allParams.length, null);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPStrokeRect(allParams[0],
                            allParams[1],
                            allParams[0] + allParams[2],
                            allParams[1] + allParams[3]));
                    break;
                }
                // 't': setTransform(a, b, c, d, e, f), built the same way as 'f' but as an op type
                // of its own.
                case 't': {//command "set transform"
                    float allParams[] = new float[6];
                    IntegerReturn ir = integerReturn1;
                    ir.reset();
                    try {
                        p = parseTokesOpt(allParams, command, p, 10, ir);
                    } catch (Exception e) {
                        // drop invalid values
                        commandList.addCmd(new CKCanvasCommandList.CKCanvasOPSetTransform());
                        // After a bad value a default setTransform op has already been queued, and
                        // the rest of the item is skipped here.
                        while (p < command.length() && command.charAt(p) != ';') {
                            p++;
                        }
                    }
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }

                    if (ir.value == 6) {// the ouput 6 params
                        float scaleX = allParams[0];
                        float scaleY = allParams[3];
                        float skewX = allParams[1];
                        float skewY = allParams[2];
                        if (scaleX != 0) {
                            skewY /= scaleX;
                        }
                        if (scaleY != 0) {
                            skewX /= scaleY;
                        }
                        CKCanvasCommandList.CKCanvasOPSetTransform trans = new CKCanvasCommandList.CKCanvasOPSetTransform();
                        trans.postSkew(skewY, skewX);
                        trans.postScale(allParams[0], allParams[3]);
                        trans.postTranslate(allParams[4], allParams[5]);
                        commandList.addCmd(trans);
                    }

                    break;
                }
                // 'u': quadraticCurveTo(cpx, cpy, x, y).
                case 'u': { //command "quadratic curve to"
                    float allParams[] = new float[4];
                    p = parseTokesOpt(allParams, command, p, allParams.length, null);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPQuadraticCurveTo(allParams[0], allParams[1], allParams[2], allParams[3]));
                    break;
                }
                // 'v': save.
                case 'v': { //save "command save"
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPSave());
                    break;
                }
                // 'w': rect path from x, y, width and height.
                case 'w': { // command "rect"
                    float allParams[] = new float[4];
                    p = parseTokesOpt(allParams, command, p, allParams.length, null);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPRect(allParams[0],
                            allParams[1],
                            allParams[0] + allParams[2],
                            allParams[1] + allParams[3]));
                    break;
                }
                // 'x': strokes the current path.
                case 'x': { // command "stroke path"
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPStroke());
                    break;
                }
                // 'y': arc(x, y, radius, startAngle, endAngle, anticlockwise); the sixth number is
                // a flag, true when greater than zero.
                case 'y': { // command "arc"
                    float allParams[] = new float[6];
                    p = parseTokesOpt(allParams, command, p, allParams.length, null);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    float x = allParams[0];
                    float y = allParams[1];
                    float radius = allParams[2];
                    float beginRad = allParams[3];
                    float endRad = allParams[4];
                    boolean ccw = allParams[5] > 0;
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPArc(x, y, radius, beginRad, endRad, ccw));
                    break;
                }
                case 'z': { // command "bezier curve to"
                    float allParams[] = new float[6];
                    p = parseTokesOpt(allParams, command, p, allParams.length, null);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPBezierCurveTo(allParams[0], allParams[1], allParams[2], allParams[3], allParams[4], allParams[5]));
                    break;
                }
                // 'A': textAlign from a numeric code: 0 and 2 give LEFT, 1 and 4 give RIGHT, 3
                // gives CENTER; an unknown code is logged and LEFT is still sent.
                case 'A': { //canvas api text align
                    float allParams[] = new float[1];
                    p = parseTokesOpt(allParams, command, p, allParams.length, null);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    int alignCode = (int) allParams[0];
                    Paint.Align align = Paint.Align.LEFT;
                    if (alignCode == 0) {
                        align = Paint.Align.LEFT;
                    } else if (alignCode == 1) {
                        align = Paint.Align.RIGHT;
                    } else if (alignCode == 2) {
                        align = Paint.Align.LEFT;
                    } else if (alignCode == 3) {
                        align = Paint.Align.CENTER;
                    } else if (alignCode == 4) {
                        align = Paint.Align.RIGHT;
                    } else {
                        CKLogUtil.e("canvas___", "textAlign parse error");
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPTextAlign(align));
                    break;
                }
                // 'B': consumes one number and logs it as invalid; no op is produced.
                case 'B': {
                    CKLogUtil.e("canvas___", "invalid cmd");
                    float allParams[] = new float[1];
                    p = parseTokesOpt(allParams, command, p, allParams.length, null);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    break;
                }
                // 'C': lineCap from the raw text before the ';'; an unknown value is sent as BUTT.
                case 'C': {//lineCap butt round square
                    clearGlobalStringBuilder();
                    p = consumeFragment(command, p, gStringBuilder);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    Paint.Cap cap = Paint.Cap.BUTT;
                    if (gStringBuilder.toString().equals("butt")) {
                        cap = Paint.Cap.BUTT;
                    } else if (gStringBuilder.toString().equals("round")) {
                        cap = Paint.Cap.ROUND;
                    } else if (gStringBuilder.toString().equals("square")) {
                        cap = Paint.Cap.SQUARE;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPLineCap(cap));
                    break;
                }
                // 'D': linear gradient laid out as x0, y0, x1, y1, n, then n stop offsets, then n
                // colors, then an optional '1' for repeat, for example
                // "D0,0,100,0,2,0,1,red,rgba(0,0,255,0.5),0;". Parameters are split with
                // extractOneParameterFromCommand so the commas inside rgba(...) stay with the
                // color.
                case 'D': {// linear gradient
                    float allParams[] = new float[4];
                    float endPoint[] = new float[2];
                    clearGlobalStringBuilder();
                    int offset = extractOneParameterFromCommand(gStringBuilder, command, p);
                    if (offset < command.length() && command.charAt(offset) == ',') {
                        offset++;
                    }
                    allParams[0] = fastFloat(gStringBuilder.toString());//parse first
                    clearGlobalStringBuilder();
                    offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                    if (offset < command.length() && command.charAt(offset) == ',') {
                        offset++;
                    }
                    allParams[1] = fastFloat(gStringBuilder.toString());
                    clearGlobalStringBuilder();
                    offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                    if (offset < command.length() && command.charAt(offset) == ',') {
                        offset++;
                    }
                    endPoint[0] = fastFloat(gStringBuilder.toString());
                    clearGlobalStringBuilder();
                    offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                    if (offset < command.length() && command.charAt(offset) == ',') {
                        offset++;
                    }
                    endPoint[1] = fastFloat(gStringBuilder.toString());
                    clearGlobalStringBuilder();
                    offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                    if (offset < command.length() && command.charAt(offset) == ',') {
                        offset++;
                    }
                    int steps = Integer.parseInt(gStringBuilder.toString());
                    // Every stop needs at least one character, so a count larger than the
                    // remaining text cannot be valid; rejecting it also keeps a huge count from
                    // allocating huge arrays. The exception ends parsing of the whole string.
                    if (steps < 0 || steps > command.length() - offset) {
                        throw new IllegalArgumentException("invalid gradient steps:" + steps);
                    }

                    float rangeValue[] = new float[steps];
                    int rangeColor[] = new int[steps];
                    for (int i = 0; i < steps; i++) {
                        clearGlobalStringBuilder();
                        offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                        if (offset < command.length() && command.charAt(offset) == ',') {
                            offset++;
                        }
                        rangeValue[i] = fastFloat(gStringBuilder.toString());
                    }
                    for (int i = 0; i < steps; i++) {
                        {
                            clearGlobalStringBuilder();
                            offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                            if (offset < command.length() && command.charAt(offset) == ',') {
                                offset++;
                            }
                            String color = gStringBuilder.toString(); //parse style
                            int parsedColor = parseColor(color);
                            rangeColor[i] = parsedColor;
                        }
                    }
                    // The repeat flag counts only when its first character is '1'; whatever else
                    // precedes the ';' is skipped.
                    if (offset < command.length() && command.charAt(offset) == ',') {
                        offset++;
                    }
                    boolean repeat = false;
                    if (offset < command.length()) {
                        if (command.charAt(offset) == '1') {
                            repeat = true;
                            offset++;
                        }
                    }
                    while (offset < command.length() && command.charAt(offset) != ';') {
                        offset++;
                    }
                    if (offset < command.length() && command.charAt(offset) == ';') {
                        offset++;
                    }
                    p = offset;

                    CKCanvasLinearGradientRaw gradient = new CKCanvasLinearGradientRaw(allParams[0], allParams[1], endPoint[0], endPoint[1]);
                    for (int i = 0; i < steps; i++) {
                        gradient.addColorAndStep(rangeValue[i], rangeColor[i]);
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPStyleForLinearGradient(gradient, repeat));
                    break;
                }
                // 'E': textBaseline from codes 0 to 5; an unknown code is logged and alphabetic is
                // still sent.
                case 'E': { //canvas api text baseLine
                    float allParams[] = new float[1];
                    p = parseTokesOpt(allParams, command, p, allParams.length, null);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    int baselineCode = (int) allParams[0];
                    CKTextBaseline baseline = CKTextBaseline.kAlphabeticTextBaseline;
                    if (baselineCode == 0) {
                        baseline = CKTextBaseline.kAlphabeticTextBaseline;
                    } else if (baselineCode == 1) {
                        baseline = CKTextBaseline.kMiddleTextBaseline;
                    } else if (baselineCode == 2) {
                        baseline = CKTextBaseline.kTopTextBaseline;
                    } else if (baselineCode == 3) {
                        baseline = CKTextBaseline.kHangingTextBaseline;
                    } else if (baselineCode == 4) {
                        baseline = CKTextBaseline.kBottomTextBaseline;
                    } else if (baselineCode == 5) {
                        baseline = CKTextBaseline.kIdeographicTextBaseline;
                    } else {
                        CKLogUtil.e("canvas___", "textBaseline parse error");
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPTextBaseLine(baseline));
                    break;
                }
                // 'F': fill color from the text up to the ';', parsed by parseColor; the false
                // flag marks it as fill, and 'S' passes true for stroke.
                case 'F': {// set fill color
                    clearGlobalStringBuilder();
                    p = consumeFragment(command, p, gStringBuilder);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    String color = gStringBuilder.toString();
                    int parsedColor = parseColor(color);
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPStyleColor(parsedColor, false));
                    break;
                }
                // 'G': createPattern. The image id comes first, then either the repetition text
                // directly or two integers before it; the integers are only parsed, which throws
                // on bad input, and are not kept. No op is added when the image id is not loaded.
                case 'G': { // create pattern
                    clearGlobalStringBuilder();
                    int offset = parseText(command, p, gStringBuilder);
                    String imgStr = gStringBuilder.toString();
                    if (command.charAt(offset) == ',') {
                        offset++;
                    }
                    clearGlobalStringBuilder();
                    offset = extractOneParameterFromCommand(gStringBuilder, command, offset);// style str
                    if (offset < command.length() && command.charAt(offset) == ';') {
                        offset++;
                    }
                    String modeStr = null;
                    // A first character at or above 'A', such as a letter, is taken as the start
                    // of the mode word, so "repeat-x" is the mode while "64" begins the numeric
                    // pair.
                    if (gStringBuilder.toString().charAt(0) >= 'A') {
                        modeStr = gStringBuilder.toString();
                        if (command.charAt(offset) == ',') {
                            offset++;
                        }
                    } else {// two numeric ids precede the style
                        Integer.parseInt(gStringBuilder.toString());
                        if (command.charAt(offset) == ',') {
                            offset++;
                        }
                        clearGlobalStringBuilder();
                        offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                        Integer.parseInt(gStringBuilder.toString());

                        if (command.charAt(offset) == ',') {
                            offset++;
                        }
                        clearGlobalStringBuilder();
                        offset = extractOneParameterFromCommand(gStringBuilder, command, offset);// style
                        modeStr = gStringBuilder.toString();
                        if (command.charAt(offset) == ',') {
                            offset++;
                        }
                    }
                    if (offset < command.length() && command.charAt(offset) == ';') {
                        offset++;
                    }

                    // Repeat is true only when a '1' follows; that flag and anything after it up
                    // to the ';' are skipped.
                    boolean repeat = true;
                    if (offset < command.length() && command.charAt(offset) == '1') {
                        do {
                            offset++;
                        } while (offset < command.length() && command.charAt(offset) != ';');
                    } else {
                        repeat = false;
                    }
                    if (offset < command.length() && command.charAt(offset) == ';') {
                        offset++;
                    }
                    p = offset;
                    int imgId = Integer.parseInt(imgStr);
                    CKCanvasImageLoadResult img = CKCanvasImageManager.getInstance().queryImage(imgId);
                    CKLogUtil.i("canvas___", "apply pattern:queryImage: img=" + imgStr + " mode:" + modeStr);
                    if (img != null) {
                        CKCanvasImagePatternRaw raw = new CKCanvasImagePatternRaw(img, modeStr);
                        commandList.addCmd(new CKCanvasCommandList.CKCanvasOPStyleForImagePattern(raw, repeat));
                    } else {
                        CKLogUtil.e("canvas___", "createPattern parse error: nowPath null");
                    }
                    break;
                }
                // 'H': radial gradient with the start circle x0, y0, r0 and end circle x1, y1, r1,
                // then n, n offsets, n colors and an optional '1' for repeat, split the same way
                // as 'D'.
                case 'H': {// radial gradient
                    float allParams[] = new float[6];
                    float endCircle[] = new float[3];
                    clearGlobalStringBuilder();
                    int offset = extractOneParameterFromCommand(gStringBuilder, command, p);
                    if (offset < command.length() && command.charAt(offset) == ',') {
                        offset++;
                    }
                    allParams[0] = fastFloat(gStringBuilder.toString());//parse first
                    clearGlobalStringBuilder();
                    offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                    if (offset < command.length() && command.charAt(offset) == ',') {
                        offset++;
                    }
                    allParams[1] = fastFloat(gStringBuilder.toString());
                    clearGlobalStringBuilder();
                    offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                    if (offset < command.length() && command.charAt(offset) == ',') {
                        offset++;
                    }
                    allParams[2] = fastFloat(gStringBuilder.toString());
                    clearGlobalStringBuilder();
                    offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                    if (offset < command.length() && command.charAt(offset) == ',') {
                        offset++;
                    }
                    endCircle[0] = fastFloat(gStringBuilder.toString());
                    clearGlobalStringBuilder();
                    offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                    if (offset < command.length() && command.charAt(offset) == ',') {
                        offset++;
                    }
                    endCircle[1] = fastFloat(gStringBuilder.toString());
                    clearGlobalStringBuilder();
                    offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                    if (offset < command.length() && command.charAt(offset) == ',') {
                        offset++;
                    }
                    endCircle[2] = fastFloat(gStringBuilder.toString());
                    clearGlobalStringBuilder();
                    offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                    if (offset < command.length() && command.charAt(offset) == ',') {
                        offset++;
                    }
                    int steps = Integer.parseInt(gStringBuilder.toString());
                    // Same bound as for 'D': each stop needs at least one character of remaining
                    // text.
                    if (steps < 0 || steps > command.length() - offset) {
                        throw new IllegalArgumentException("invalid gradient steps:" + steps);
                    }
                    float rangeValue[] = new float[steps];
                    int rangeColor[] = new int[steps];
                    for (int i = 0; i < steps; i++) {
                        clearGlobalStringBuilder();
                        offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                        if (offset < command.length() && command.charAt(offset) == ',') {
                            offset++;
                        }
                        rangeValue[i] = fastFloat(gStringBuilder.toString());
                    }
                    for (int i = 0; i < steps; i++) {
                        {
                            clearGlobalStringBuilder();
                            offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                            if (offset < command.length() && command.charAt(offset) == ',') {
                                offset++;
                            }
                            String color = gStringBuilder.toString(); //parse style
                            int parsedColor = parseColor(color);
                            rangeColor[i] = parsedColor;
                        }
                    }
                    if (offset < command.length() && command.charAt(offset) == ',') {
                        offset++;
                    }
                    boolean repeat = false;
                    if (offset < command.length()) {
                        if (command.charAt(offset) == '1') {
                            repeat = true;
                            // The flag and anything after it up to the ';' are skipped only when
                            // the flag is '1'; other text before the ';' stays where the loop will
                            // read it next.
                            while (offset < command.length() && command.charAt(offset) != ';') {
                                offset++;
                            }
                        }
                    }
                    if (offset < command.length() && command.charAt(offset) == ';') {
                        offset++;
                    }
                    p = offset;

                    CKCanvasRadialGradientRaw gradient = new CKCanvasRadialGradientRaw(allParams[0], allParams[1], allParams[2],
                            endCircle[0], endCircle[1], endCircle[2]);
                    for (int i = 0; i < steps; i++) {
                        gradient.addColorAndStep(rangeValue[i], rangeColor[i]);
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPStyleForRadialGradient(gradient, repeat));
                    break;
                }
                // 'I': setLineDash, a count followed by that many lengths, so "I2,5,3;" gives [5,
                // 3]. The count is bounded by the remaining text like the gradient stop counts.
                case 'I': {// line dash
                    clearGlobalStringBuilder();
                    int offset = extractOneParameterFromCommand(gStringBuilder, command, p);//length
                    if (offset < command.length() && command.charAt(offset) == ',') {
                        offset++;
                    }
                    int dashCount = Integer.parseInt(gStringBuilder.toString());
                    if (dashCount < 0 || dashCount > command.length() - offset) {
                        throw new IllegalArgumentException("invalid line dash length:" + dashCount);
                    }
                    Vector<Float> floatItems = new Vector<>();
                    for (int i = 0; i < dashCount; i++) {
                        clearGlobalStringBuilder();
                        offset = extractOneParameterFromCommand(gStringBuilder, command, offset);
                        if (offset < command.length() && command.charAt(offset) == ',') {
                            offset++;
                        }
                        Float value = Float.parseFloat(gStringBuilder.toString());
                        floatItems.add(value);
                    }

                    p = offset;
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPLineDash(floatItems));
                    break;
                }
                // 'J': lineJoin; an unknown value is sent as MITER.
                case 'J': {// set lineJoin
                    clearGlobalStringBuilder();
                    p = consumeFragment(command, p, gStringBuilder);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    Paint.Join join = Paint.Join.MITER;
                    if (gStringBuilder.toString().equals("bevel")) {
                        join = Paint.Join.BEVEL;
                    } else if (gStringBuilder.toString().equals("round")) {
                        join = Paint.Join.ROUND;
                    } else if (gStringBuilder.toString().equals("miter")) {
                        join = Paint.Join.MITER;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPLineJoin(join));
                    break;
                }
                // 'K': shadowColor, parsed like the fill color.
                case 'K': {//shadowColor
                    clearGlobalStringBuilder();
                    p = consumeFragment(command, p, gStringBuilder);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    String color = gStringBuilder.toString();
                    int parsedColor = parseColor(color);
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPShadowColor(parsedColor));
                    break;
                }
                // 'L': fills the current path with the nonzero winding rule.
                case 'L': {//fill
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPFill(Path.FillType.WINDING));
                    break;
                }
                // 'M': miterLimit; a non-numeric value is logged and skipped here without ending
                // the command string.
                case 'M': {//setMiterLimit
                    clearGlobalStringBuilder();
                    p = consumeFragment(command, p, gStringBuilder);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    try {
                        float v = Float.parseFloat(gStringBuilder.toString());
                        commandList.addCmd(new CKCanvasCommandList.CKCanvasOPMiterLimit(v));
                    } catch (Exception e) {
                        CKLogUtil.e("canvas___", "miter limit value error");
                    }
                    break;
                }
                // 'N': lineDashOffset, read as a double and narrowed to float; a bad value throws
                // and ends parsing.
                case 'N': { //"setLineDashOffset"
                    {
                        clearGlobalStringBuilder();
                        p = consumeFragment(command, p, gStringBuilder);
                        if (p < command.length() && command.charAt(p) == ';') {
                            p++;
                        }
                        double result = Double.parseDouble(gStringBuilder.toString());
                        float v = (float) result;
                        commandList.addCmd(new CKCanvasCommandList.CKCanvasOPLineDashOffset(v));
                    }
                    break;
                }
                // 'R': draws another canvas. The id given in the command is resolved together with
                // this canvas's id and parseStyle; when no element matches, the command is logged
                // and skipped. Any text left before the ';' is discarded.
                case 'R': {// draw src canvas
                    DrawCanvasOp canvasOp = new DrawCanvasOp();
                    p = parseDrawCanvasOp(command, p, canvasOp);
                    while (p < command.length() && command.charAt(p) != ';') {
                        p++;
                    }
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    // Both rectangles are truncated to whole pixels.
                    Rect srcRect = new Rect((int) canvasOp.srcX, (int) canvasOp.srcY, (int) (canvasOp.srcX + canvasOp.srcWidth), (int) (canvasOp.srcY + canvasOp.srcHeight));
                    Rect dstRect = new Rect((int) canvasOp.destX, (int) canvasOp.destY, (int) (canvasOp.destX + canvasOp.destWidth), (int) (canvasOp.destY + canvasOp.destHeight));
                    CKCanvasElementManager.ICanvasElement element = CKCanvasElementManager.getInstance().queryCanvas(canvasId, parseStyle, canvasOp.canvasId);
                    if (element == null) {
                        CKLogUtil.e("___canvas", "canvas query null:" + canvasOp.canvasId);
                        break;
                    }
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPDrawCanvas(element.uniqueId(), srcRect, dstRect));
                    break;
                }
                // 'S': stroke color, parsed like the fill color.
                case 'S': {// set stroke color
                    clearGlobalStringBuilder();
                    p = consumeFragment(command, p, gStringBuilder);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    String color = gStringBuilder.toString();
                    int parsedColor = parseColor(color);
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPStyleColor(parsedColor, true));
                    break;
                }
                // 'T': fillText with the text, which may escape commas with '!', then x, y and an
                // optional max width.
                case 'T': {// draw fill text
                    float allParams[] = new float[4];
                    clearGlobalStringBuilder();
                    int offset = parseText(command, p, gStringBuilder);
                    String text = gStringBuilder.toString();
                    if (command.charAt(offset) == ',') {
                        offset++;
                    }
                    p = parseTokesOpt(allParams, command, offset, allParams.length, null);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }

                    boolean withMaxWidth = true;
                    // A max width above DRAW_TEXT_MAX_WIDTH is replaced by 32767 and the max-width
                    // flag is cleared; with only x and y given, the width stays 0 and the flag
                    // stays set.
                    if (allParams[2] > DRAW_TEXT_MAX_WIDTH) {
                        allParams[2] = withMaxWidth ? 32767f : allParams[2];
                        withMaxWidth = false;
                    }

                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPFillOrStrokeText(text.toString(), allParams[0],
                            allParams[1], withMaxWidth, allParams[2], false));
                    break;
                }
                // 'U': strokeText, with the same arguments and max-width handling as 'T'.
                case 'U': {// draw stroke text
                    float allParams[] = new float[4];
                    clearGlobalStringBuilder();
                    int offset = parseText(command, p, gStringBuilder);
                    String text = gStringBuilder.toString();
                    if (command.charAt(offset) == ',') {
                        offset++;
                    }
                    p = parseTokesOpt(allParams, command, offset, allParams.length, null);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }

                    boolean withMaxWidth = true;
                    if (allParams[2] > DRAW_TEXT_MAX_WIDTH) {
                        allParams[2] = withMaxWidth ? 32767f : allParams[2];
                        withMaxWidth = false;
                    }

                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPFillOrStrokeText(text.toString(), allParams[0],
                            allParams[1], withMaxWidth, allParams[2], true));
                    break;
                }
                // 'V': globalCompositeOperation from the trimmed text before the ';', mapped by
                // StringToGlobalCompositeOp.
                case 'V': { // set global composite operation
                    int offset = p;
                    while (offset < command.length() && command.charAt(offset) != ';') {
                        offset++;
                    }
                    String composite = command.substring(p, offset);
                    p = offset;
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    PorterDuff.Mode compositeOp = StringToGlobalCompositeOp(composite.trim());
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPGlobalCompositeOperation(compositeOp));
                    break;
                }
                // 'W': lineWidth as a float.
                case 'W': { //line width
                    clearGlobalStringBuilder();
                    p = consumeFragment(command, p, gStringBuilder);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    float lineWidth = Float.parseFloat(gStringBuilder.toString());
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPLineWidth(lineWidth));
                    break;
                }
                // 'X': shadowOffsetX, parsed as an integer, so "1.5" throws and ends parsing of
                // the whole string.
                case 'X': {//shadowOffsetX
                    clearGlobalStringBuilder();
                    p = consumeFragment(command, p, gStringBuilder);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    int offsetX = Integer.parseInt(gStringBuilder.toString());
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPShadowOffsetX(offsetX));
                    break;
                }
                // 'Y': shadowOffsetY, an integer like 'X'.
                case 'Y': {//shadowOffsetY
                    clearGlobalStringBuilder();
                    p = consumeFragment(command, p, gStringBuilder);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    int offsetY = Integer.parseInt(gStringBuilder.toString());
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPShadowOffsetY(offsetY));
                    break;
                }
                // 'Z': shadowBlur, an integer like 'X'.
                case 'Z': {// shadowBlur
                    clearGlobalStringBuilder();
                    p = consumeFragment(command, p, gStringBuilder);
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    int blur = Integer.parseInt(gStringBuilder.toString());
                    commandList.addCmd(new CKCanvasCommandList.CKCanvasOPShadowBlur(blur));
                    break;
                }
                // '0': empty command; only its ';' is consumed.
                case '0': {
                    if (p < command.length() && command.charAt(p) == ';') {
                        p++;
                    }
                    break;
                }
                // Unknown opcode: logs the text from the opcode up to the next ';' and resumes
                // there. The ';' itself is not consumed, so the next pass reads it as another
                // unknown opcode whose scan stops at once; Math.max then moves p one past it,
                // which keeps the loop advancing.
                default: {
                    int offset = pos;
                    while (offset < command.length() && command.charAt(offset) != ';') {
                        offset++;
                    }
                    if (offset == command.length()) {
                        CKLogUtil.e("canvas___", "unkown cmd:" + command.substring(pos));
                    } else {
                        CKLogUtil.e("canvas___", "unkown cmd2:" + command.substring(pos, offset));
                    }
                    p = Math.max(offset, p);
                    break;
                }
            }

        }
        // Runs only when the loop reaches the end; an exception skips it.
        if (callback != null) {
            callback.onCompleted();
        }
    }

    /**
     * Radians to degrees as rad / 2π × 360, so π gives 180.
     */
    static float toDegress(float rad) {
        double twoPi = Math.PI * 2;
        double ret = rad / twoPi * 360.0;
        return (float) ret;
    }

    /**
     * Measures content with the font shorthand fontStr and returns canvas TextMetrics-style fields
     * in a JSON object. The font is parsed under the "_GLOBAL_" id; if parsing fails the size
     * stays 0 and the typeface null, because only the weight is preset. The measuring itself is
     * done by CKCanvasCommandList.getLayoutWidth into the static holders.
     */
    public static JSONObject measureText(String content, String fontStr) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        // text style.
        FontParsedInfo fontParsedInfo = new FontParsedInfo();
        fontParsedInfo.fontWeight = CKStyle.CKFontWeight.MFFONT_WEIGHT_400;
        parseFont(fontParsedInfo, fontStr, "_GLOBAL_");

        textPaint.setTextSize(fontParsedInfo.fontSize);
        textPaint.setTypeface(fontParsedInfo.typeface);
        // Fake bold follows the weight's enum position: up to 400 none, above 400 and below 700
        // always, and 700 or above only when the CKSDKUtils device check returns true.
        if (fontParsedInfo.fontWeight.ordinal() <= CKStyle.CKFontWeight.MFFONT_WEIGHT_400.ordinal()) {
            textPaint.setFakeBoldText(false);
        } else if (fontParsedInfo.fontWeight.ordinal() < CKStyle.CKFontWeight.MFFONT_WEIGHT_700.ordinal()) {
            textPaint.setFakeBoldText(true);
        } else {
            if (CKSDKUtils.checkVivo()) {
                textPaint.setFakeBoldText(true);
            }
        }

        // The holders are shared by every call, so they are cleared before measuring and read out
        // into the JSON object before returning.
        floatReturnMeasureTextWidth.reset();
        floatReturnMeasureTextHeight.reset();
        floatReturnMeasureTextAscent.reset();
        floatReturnMeasureTextDescent.reset();
        floatReturnMeasureTextBaseline.reset();
        floatReturnMeasureTextLeft.reset();
        floatReturnMeasureTextRight.reset();
        floatReturnMeasureTextTop.reset();
        floatReturnMeasureTextBottom.reset();

        CKCanvasCommandList.getLayoutWidth(textPaint, fontStr, content, floatReturnMeasureTextWidth,
                floatReturnMeasureTextHeight,
                floatReturnMeasureTextAscent,
                floatReturnMeasureTextDescent,
                floatReturnMeasureTextBaseline,
                floatReturnMeasureTextLeft,
                floatReturnMeasureTextRight,
                floatReturnMeasureTextTop,
                floatReturnMeasureTextBottom,
                "_GLOBAL_");
        JSONObject metrics = new JSONObject();
        metrics.put("width", floatReturnMeasureTextWidth.value);
        // The ascent is negated, and the font box adds top to it and bottom to the descent; for an
        // ascent of -10 and a top of 2, fontBoundingBoxAscent is 12.
        metrics.put("actualBoundingBoxAscent", -floatReturnMeasureTextAscent.value);
        metrics.put("actualBoundingBoxDescent", floatReturnMeasureTextDescent.value);
        metrics.put("actualBoundingBoxLeft", floatReturnMeasureTextLeft.value);
        metrics.put("actualBoundingBoxRight", floatReturnMeasureTextRight.value);
        metrics.put("fontBoundingBoxAscent", -floatReturnMeasureTextAscent.value + floatReturnMeasureTextTop.value);
        metrics.put("fontBoundingBoxDescent", floatReturnMeasureTextDescent.value + floatReturnMeasureTextBottom.value);
        metrics.put("baseline", floatReturnMeasureTextBaseline.value);
        return metrics;
    }

    /**
     * Receives the result of execToDataUrl: the map from handlePaintCanvasToDataUrl, or null after
     * an error.
     */
    public static interface toDataUrlCallback {
        void onCompleted(Object retObj);
    }

    /**
     * Receives the map built by execGetImageData: pixels with their size, an error entry, or null
     * when the canvas has no bitmap.
     */
    public interface getImageDataCallback {
        void onCompleted(Object retObj);
    }

    /**
     * Called by execPutImageData with null once drawing is done.
     */
    public interface putImageDataCallback {
        void onCompleted(Object retObj);
    }

    /**
     * Limits the output type to "png" or "jpg", compared exactly; empty, null, "jpeg" or "PNG" all
     * become "png".
     */
    private static String formatOutImageFileType(String outputFileType) {
        String defaultOutputFileType = "png";
        if (TextUtils.isEmpty(outputFileType)) {
            return defaultOutputFileType;
        }
        if (TextUtils.equals("jpg", outputFileType) || TextUtils.equals("png", outputFileType)) {
            return outputFileType;
        }
        return defaultOutputFileType;
    }

    /**
     * Scales clipBmp to width x height and compresses it to PNG or JPEG bytes, returning null for
     * a null bitmap or any failure. Quality is encoderOptions × 100 truncated, so 0.92 gives 92,
     * and PNG compression ignores it. Any type other than "png", compared case-insensitively,
     * encodes as JPEG. clipWidth and clipHeight are only logged.
     */
    public static byte[] encodeImageData(Bitmap clipBmp, int clipWidth, int clipHeight,
                                         int width, int height, String outputFileType, float encoderOptions) {
        byte[] compressData = null;
        if (clipBmp == null) {
            CKLogUtil.i("canvas___","encodeImageData: bytes is empty");
            return compressData;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = (int) (100 * encoderOptions);
            final Bitmap.CompressFormat outputFormat;
            if (TextUtils.equals("png", outputFileType.toLowerCase())) {
                outputFormat = Bitmap.CompressFormat.PNG;
            } else {
                outputFormat = Bitmap.CompressFormat.JPEG;
            }
            // A zero or negative target size makes createScaledBitmap throw, which the catch below
            // turns into a null result.
            clipBmp = Bitmap.createScaledBitmap(clipBmp, width, height, true);
            clipBmp.compress(outputFormat, quality, baos);
            CKLogUtil.i("encodeImageData:" + clipWidth + "," + clipHeight
                    + "," + width + "," + height + ", " + outputFileType + ", " + encoderOptions + ",length:" + baos.toByteArray().length);
            return baos.toByteArray();
        } catch (Throwable e) {
            CKLogUtil.e("encodeImageData..e:" + e);
        }
        return compressData;
    }

    /**
     * Renders the canvas view to a bitmap and returns it as a data URL
     * "data:<mime>;base64,<data>", or an empty string when drawing or encoding fails. Arguments
     * are read by map size rather than by key: one entry or more reads fileType, two or more reads
     * quality, so a map with two entries must contain "quality". A quality outside 0..1 falls back
     * to 0.92.
     */
    public static String handleCanvasViewToDataUrl(Map<String, Object> args, CKCanvasElementManager.ICanvasElement canvasElement) {
        StringBuilder dataUrl = new StringBuilder("");
        String base64 = "";

        String fileType = "";
        if (args.size() >= 1) {
            // String.valueOf turns a missing key into the text "null", which
            // formatOutImageFileType then maps to png.
            fileType = String.valueOf(args.get("fileType"));
        }
        String outputFileType = formatOutImageFileType(fileType);

        float encoderOptions = 0.92f; // 默认quality为0.92
        if (args.size() >= 2) {
            Object quality = args.get("quality");
            encoderOptions = Float.parseFloat(quality.toString());
        }
        if (encoderOptions < 0
                || encoderOptions > 1) {
            encoderOptions = 0.92f; // 取值范围在0.0 - 1.0内的值才会被接受。如果超出此范围，将会使用默认值0.92。
        }
        Bitmap bitmap = canvasElement.drawViewToBitmap();
        byte[] bytes = null;
        if (bitmap != null) {
            bytes = encodeImageData(bitmap,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    outputFileType,
                    encoderOptions);
            if (bytes == null) {
                CKLogUtil.e("canvas___", "handleCanvasViewToDataUrl encode image error");
            }
        }
        if (bytes != null && bytes.length > 0) {
            String mimeType = "";
            if (TextUtils.equals(outputFileType, "png")) {
                mimeType = "image/png";
            } else if (TextUtils.equals(outputFileType, "jpg")) {
                mimeType = "image/jpeg";
            }
            String imagePrefix = "data:" + mimeType + ";base64,";
            // NO_WRAP keeps the base64 on one line, with no line breaks inside the data URL.
            base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            if (!TextUtils.isEmpty(base64)) {
                dataUrl.append(imagePrefix).append(base64);
            } else {
                CKLogUtil.i("canvas handleToDataUrl toBase64 fail");
            }
        }

        return dataUrl.toString();
    }


    /**
     * Crops the screen bitmap and returns a map with the data URL under "base64" and the MIME type
     * under "format", both empty strings when nothing was encoded. Arguments are read by map size:
     * two or more entries read x and y, four width and height, six destWidth and destHeight, seven
     * fileType, eight quality. x, y, width and height must be integer text because they go through
     * Integer.parseInt.
     */
    private static Map<String, Object> handlePaintCanvasToDataUrl(Map<String, Object> args, CKCanvasElementManager.ICanvasElement canvasElement) {
        StringBuilder dataUrl = new StringBuilder("");
        String base64 = "";

        String fileType = "";
        if (args.size() >= 7) {
            fileType = String.valueOf(args.get("fileType"));
        }
        String outputFileType = formatOutImageFileType(fileType);

        double x = 0, y = 0;
        if (args.size() >= 2) {
            Object x_o = args.get("x");
            Object y_o = args.get("y");
            x = Integer.parseInt(x_o.toString());
            y = Integer.parseInt(y_o.toString());
        }

        double clipW = 0, clipH = 0;
        if (args.size() >= 4) {
            Object w_o = args.get("width");
            Object h_o = args.get("height");
            clipW = Integer.parseInt(w_o.toString());
            clipH = Integer.parseInt(h_o.toString());
        }

        // A clip size of 0 or less runs to the canvas edge: on a 300x150 canvas with x = 100 and y
        // = 50 the clip becomes 200x100.
        if (clipW <= 0) {
            clipW = canvasElement.getCanvasWidth() - x;
        }
        if (clipH <= 0) {
            clipH = canvasElement.getCanvasHeight() - y;
        }

        float encoderOptions = 0.92f; // 默认quality为0.92
        if (args.size() >= 8) {
            Object quality = args.get("quality");
            encoderOptions = Float.parseFloat(quality.toString());
        }
        if (encoderOptions < 0
                || encoderOptions > 1) {
            encoderOptions = 0.92f; // 取值范围在0.0 - 1.0内的值才会被接受。如果超出此范围，将会使用默认值0.92。
        }

        double destWidth = 0, destHeight = 0; //输出数据的图片宽度，不填默认源图片宽度
        if (args.size() >= 6) {
            Object destWidth_o = args.get("destWidth");
            Object destHeight_o = args.get("destHeight");
            destWidth = Double.parseDouble(destWidth_o.toString());
            destHeight = Double.parseDouble(destHeight_o.toString());
        }
        // The output size defaults to the clip size, so without destWidth and destHeight the image
        // is not scaled.
        if (destWidth <= 0) {
            destWidth = clipW;
        }
        if (destHeight <= 0) {
            destHeight = clipH;
        }
        Bitmap bitmap = canvasElement.getScreenBitmap();
        byte[] bytes = null;
        if (bitmap != null) {
            // A crop reaching past the bitmap throws IllegalArgumentException, which propagates to
            // execToDataUrl or execToDataUrlSync.
            bitmap = Bitmap.createBitmap(bitmap, (int) Math.round(x), (int) Math.round(y), (int) Math.round(clipW), (int) Math.round(clipH));
            if (bitmap != null) {
                bytes = encodeImageData(bitmap, (int) Math.round(clipW), (int) Math.round(clipH),
                        (int) Math.round(destWidth),
                        (int) Math.round(destHeight),
                        outputFileType,
                        encoderOptions);
                if (bytes == null) {
                    CKLogUtil.e("canvas___", "encode image error");
                }
            }
        }
        String mimeType = "";
        if (bytes != null && bytes.length > 0) {
            if (TextUtils.equals(outputFileType, "png")) {
                mimeType = "image/png";
            } else if (TextUtils.equals(outputFileType, "jpg")) {
                mimeType = "image/jpeg";
            }
            String imagePrefix = "data:" + mimeType + ";base64,";
            base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            if (!TextUtils.isEmpty(base64)) {
                dataUrl.append(imagePrefix).append(base64);
            } else {
                CKLogUtil.i("canvas handleToDataUrl toBase64 fail");
            }
        }
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("base64", dataUrl.toString());
        objectMap.put("format", mimeType);
        return objectMap;
    }

    /**
     * Runs handlePaintCanvasToDataUrl and always calls back, with null when it threw.
     */
    public static void execToDataUrl(Map<String, Object> args,
                                     CKCanvasElementManager.ICanvasElement canvasElement,
                                     toDataUrlCallback callback) {
        Object retObj = null;
        try {
            retObj = handlePaintCanvasToDataUrl(args, canvasElement);
        } catch (Exception e) {
            CKLogUtil.e("canvas__", "execToDataUrl error:" + e.getMessage());
        }
        if (callback != null) {
            callback.onCompleted(retObj);
        }
    }

    /**
     * Synchronous form of execToDataUrl; returns null when the conversion throws.
     */
    public static Map<String, Object> execToDataUrlSync(
            Map<String, Object> args,
            CKCanvasElementManager.ICanvasElement canvasElement) {
        Map<String, Object> retObj = null;
        try {
            retObj = handlePaintCanvasToDataUrl(args, canvasElement);
        } catch (Exception e) {
            CKLogUtil.e("canvas__", "execToDataUrlSync error:" + e.getMessage());
        }
        return retObj;
    }

    /**
     * Copies a rectangle of the screen bitmap and passes its width, height and bytes to callback,
     * with x, y, width and height parsed as doubles and truncated. A negative size selects the
     * region on the other side of the origin, so x = 50 with width -20 becomes x = 30, width 20.
     * The callback gets an error map when a side exceeds MAX_GET_IMAGE_SIZE or the crop fails, and
     * null when the canvas has no screen bitmap; a missing or non-numeric argument throws before
     * the callback.
     */
    public static void execGetImageData(
            Map<String, Object> args,
            CKCanvasElementManager.ICanvasElement canvasElement,
            getImageDataCallback callback) {
        Object x_o = args.get("x");
        Object y_o = args.get("y");
        int x = (int) Double.parseDouble(x_o.toString());
        int y = (int) Double.parseDouble(y_o.toString());
        Object w_o = args.get("width");
        Object h_o = args.get("height");
        int width = (int) Double.parseDouble(w_o.toString());
        int height = (int) Double.parseDouble(h_o.toString());
        Map<String, Object> retObj = new HashMap<>();
        if (width < 0) {
            x = x + width;
            width = Math.abs(width);
        }
        if (height < 0) {
            y = y + height;
            height = Math.abs(height);
        }
        if (width <= MAX_GET_IMAGE_SIZE && height <= MAX_GET_IMAGE_SIZE) {
            Bitmap bitmap = canvasElement.getScreenBitmap();
            if (bitmap != null) {
                try {
                    bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
                } catch (IllegalArgumentException e) {
                    bitmap = null;
                }
                if (bitmap != null) {
                    retObj.put("width", bitmap.getWidth());
                    retObj.put("height", bitmap.getHeight());
                    // The buffer is sized as the bitmap's row stride times its height, which is
                    // the byte count copyPixelsToBuffer writes.
                    int len = bitmap.getRowBytes() * bitmap.getHeight();
                    ByteBuffer byteBuffer = ByteBuffer.allocate(len);
                    bitmap.copyPixelsToBuffer(byteBuffer);
                    byte[] bytes = byteBuffer.array();
                    if (bytes != null) {
                        // Java bytes are signed; masking with 0xFF reports each byte as 0..255, so
                        // a stored -1 becomes 255.
                        int[] bytesOut = new int[bytes.length];
                        for (int i = 0; i < bytes.length; i++) {
                            bytesOut[i] = bytes[i] & 0xFF;
                        }
                        retObj.put("data", bytesOut);
                    }
                } else {
                    retObj = new HashMap<>();
                    retObj.put("error", "get fail: pixels is empty");
                }
            } else {
                retObj = null;
            }
        } else {
            retObj = new HashMap<>();
            retObj.put("error", "size exceed " + MAX_GET_IMAGE_SIZE);
        }
        callback.onCompleted(retObj);
    }

    /**
     * Draws raw pixel bytes from the "data" list into the canvas's backing bitmap. Each list item
     * becomes one byte: a Character or Integer is narrowed, a String contributes its first
     * character, and anything else gives 0. The bytes fill a width x height bitmap whose dirty
     * rectangle is drawn at (x + dirtyX, y + dirtyY). The callback receives null and is skipped
     * only when an exception escapes.
     */
    public static void execPutImageData(
            Map<String, Object> args,
            CKCanvasElementManager.ICanvasElement canvasElement,
            putImageDataCallback callback) {
        List dataList = null;
        if ((args instanceof Map)
                && (args.get("data") instanceof List)) {
            dataList = (List) args.get("data");
        }
        byte[] dataBuffer = null;
        if (dataList != null) {
            dataBuffer = new byte[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                Object object = dataList.get(i);
                byte value = 0;
                if (object instanceof Character) {
                    value = (byte) ((char) object);
                } else if (object instanceof String) {
                    value = (byte) (((String) object).charAt(0));
                } else if (object instanceof Integer) {
                    value = (byte) ((int) object);
                }
                dataBuffer[i] = value;
            }
        }

        if (dataBuffer != null) {
            Object x_o = args.get("x");
            Object y_o = args.get("y");
            double x = Double.parseDouble(x_o.toString());
            double y = Double.parseDouble(y_o.toString());
            Object width_o = args.get("width"); // original data width
            Object height_o = args.get("height");
            int width = (int) Double.parseDouble(width_o.toString());
            int height = (int) Double.parseDouble(height_o.toString());
            Object dirtyX_o = args.get("dirtyX");
            Object dirtyY_o = args.get("dirtyY");
            int dirtyX = (int) Double.parseDouble(dirtyX_o.toString());
            int dirtyY = (int) Double.parseDouble(dirtyY_o.toString());
            Object dirtyWidth_o = args.get("dirtyWidth");
            Object dirtyHeight_o = args.get("dirtyHeight");
            int dirtyWidth = (int) Double.parseDouble(dirtyWidth_o.toString());
            int dirtyHeight = (int) Double.parseDouble(dirtyHeight_o.toString());
            // A dirty size of 0 or less means the whole image; with x = 10, dirtyX = 5 and
            // dirtyWidth = 20 the source spans 5..25 and the destination 15..35.
            if (dirtyWidth <= 0) {
                dirtyWidth = width;
            }
            if (dirtyHeight <= 0) {
                dirtyHeight = height;
            }
            Rect srcRect = new Rect(dirtyX, dirtyY, dirtyX + dirtyWidth, dirtyY + dirtyHeight);
            RectF dstRect = new RectF((float) (x + dirtyX), (float) (y + dirtyY),
                    (float) (x + dirtyX + dirtyWidth), (float) (y + dirtyY + dirtyHeight));

            Bitmap backBitmap = canvasElement.getBackstoreBitmap();
            // The canvas is bound to the backing bitmap before the variable is reused for the
            // source pixels, so the drawing below lands on the backing store.
            Canvas backCanvas = new Canvas(backBitmap);
            backBitmap = CKBitmapUtil.createBitmap(width, height);
            ByteBuffer byteBuffer = ByteBuffer.wrap(dataBuffer);
            // copyPixelsFromBuffer needs at least as many bytes as the new bitmap holds and throws
            // otherwise.
            backBitmap.copyPixelsFromBuffer(byteBuffer);

            backCanvas.drawBitmap(backBitmap, srcRect, dstRect, null);
        }
        callback.onCompleted(null);
    }


    /**
     * Lazily created digest reused across saves; digest() resets it after each use, so every hash
     * starts clean.
     */
    private static MessageDigest messagedigest = null;

    /**
     * Reports the outcome of saveCanvasToTempFile; success carries code 0 and an empty message.
     */
    public interface SaveCanvasToTempFileCallback {
        void onSaveComplete(boolean success, int errorCode, String errorMessage, String filePath, String relativePath);
    }

    /**
     * Crops the screen bitmap to the clip, encodes it at the output size, and writes the bytes on
     * the native background thread, reporting through callback there. Float arguments are
     * truncated, so 10.7 becomes 10, and an output size of 0 or less takes the clip size. Cropping
     * and encoding run on the caller's thread, and a crop past the bitmap edge throws there before
     * any callback. Error codes: 2 no scene for the page, 3 no encoded bytes, 4 no MD5 provider.
     */
    public static void saveCanvasToTempFile(CKCanvasElementManager.ICanvasElement canvasElement,
                                            float x,
                                            float y,
                                            float clipW,
                                            float clipH,
                                            float destWidth,
                                            float destHeight,
                                            String imageFileType,
                                            float quality,
                                            long requestId,
                                            SaveCanvasToTempFileCallback callback) {
        Bitmap bitmap = canvasElement.getScreenBitmap();
        byte[] bytes = null;
        int inx = (int) x;
        int iny = (int) y;
        int inclipW = (int) clipW;
        int inclipH = (int) clipH;
        int indestWidth = (int) destWidth;
        if (indestWidth <= 0) {
            indestWidth = inclipW;
        }

        int indestHeight = (int) destHeight;
        if (indestHeight <= 0) {
            indestHeight = inclipH;
        }
        if (bitmap != null) {
            bitmap = Bitmap.createBitmap(bitmap, inx, iny, inclipW, inclipH);
            if (bitmap != null) {
                bytes = encodeImageData(bitmap, inclipW, inclipH,
                        indestWidth,
                        indestHeight,
                        imageFileType,
                        quality);
                if (bytes == null) {
                    CKLogUtil.e("canvas___", "encode image error");
                }
            }
        }
        // The scene supplies the host app id, which names the output file.
        CKScene scene = CKSceneManager.get(canvasElement.pageInstanceId());
        if (null == scene) {
            callback.onSaveComplete(false, 2, "canvas bytes null", "", "");
            return;
        }
        final String appId = scene.getHostAppId();
        final byte[] finalBytes = bytes;
        CKThreadManager.runOnNativeThread(CKThreadManager.Role_Background, new Runnable() {
            @Override
            public void run() {
                if (null == finalBytes) {
                    callback.onSaveComplete(false, 3, "canvas bytes null", "", "");
                    return;
                }
                if (null == messagedigest) {
                    try {
                        messagedigest = MessageDigest.getInstance("MD5");
                    } catch (NoSuchAlgorithmException nsae) {
                        callback.onSaveComplete(false, 4, "md5 bytes null", "", "");
                        return;
                    }
                }
                // The MD5 hex of the image bytes names a directory, so identical images map to the
                // same folder, and the file inside is named after the app id.
                messagedigest.update(finalBytes);
                StringBuffer stringBuffer = new StringBuffer();
                byte[] md5 = messagedigest.digest();
                for (int i = 0; i < md5.length; i++) {
                    // Bytes below 0x10 get a leading zero so each byte is two hex digits, 32
                    // characters in all.
                    if ((md5[i] & 0xff) < 0x10) {
                        stringBuffer.append("0" + Integer.toHexString(md5[i] & 0xFF));
                    } else {
                        stringBuffer.append(Integer.toHexString(md5[i] & 0xFF));
                    }
                }
                //获取到图片字节数据之后执行文件写入方法
                File file = new File(Environment.getExternalStorageDirectory(), "temp/" + stringBuffer.toString());
                // Creates the "temp/<hash>" directory tree under external storage; mkdirs returns
                // false when it already exists, and the result is not checked.
                file.mkdirs();
                File outFile = new File(file, appId);
                FileUtil.writeFile(outFile.getAbsolutePath(), finalBytes);
                //获取该文件绝对路径
                final String filePath = outFile.getAbsolutePath();

                // The file path is hashed the same way to build the relative name returned to the
                // caller.
                messagedigest.update(filePath.getBytes());
                StringBuffer filePathMd5 = new StringBuffer();
                byte[] md5FilePath = messagedigest.digest();
                for (int i = 0; i < md5FilePath.length; i++) {
                    if ((md5FilePath[i] & 0xff) < 0x10) {
                        filePathMd5.append("0" + Integer.toHexString(md5FilePath[i] & 0xFF));
                    } else {
                        filePathMd5.append(Integer.toHexString(md5FilePath[i] & 0xFF));
                    }
                }
                //本地图片相对路径
                final String destFilePath = "https://resource/" + filePathMd5 + ".image";
                callback.onSaveComplete(true, 0, "", filePath, destFilePath);
            }
        });
    }

}
