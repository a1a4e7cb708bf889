/*
 * Turns a string, optionally with a parse result of inline tags, emoji and auto-detected links,
 * into laid-out Android text and reports its size, its Layout objects and the rectangles of its
 * links. getLabelLayout and getRichLabelLayout each set up a TextPaint, apply whole-text
 * decoration, weight and line-height spans, and call handleTextParseResult for per-component
 * spans. They then optionally reflow through charBreakStr or split word-overflowing text through
 * partedStr, trim to the line limit, and hand the layouts plus caculateSpanFrames output to a
 * CKTextLayout. buildStaticLayout chooses StaticLayout.Builder on API 23 and above and a cached
 * reflective constructor below it. The remaining helpers measure custom widgets, resolve typefaces
 * from comma-separated family lists, read font metrics and scale design units. The static state is
 * the cached constructor and a lazily read configuration flag.
 */
package com.dalvebex.cube.cubecore.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import com.dalvebex.cube.cubecore.api.CKPageInstance;
import com.dalvebex.cube.cubecore.api.CKPageInstanceManger;
import com.dalvebex.cube.cubecore.common.emoji.CKEmojiSpan;
import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.component.CKComponentProxy;
import com.dalvebex.cube.cubecore.component.CKComponentUtils;
import com.dalvebex.cube.cubecore.jni.CKTypeConvertJNI;
import com.dalvebex.cube.cubecore.layout.attribute.CKAttributeObject;
import com.dalvebex.cube.cubecore.layout.style.CKStyle;
import com.dalvebex.cube.cubecore.layout.style.CKStyleLabelObject;
import com.dalvebex.cube.cubecore.layout.style.CKStyleObject;
import com.dalvebex.cube.cubecore.util.CKThemeUtil;
import com.dalvebex.cube.platform.api.CKEnvironment;
import com.dalvebex.cube.platform.api.CKFontManager;
import com.dalvebex.cube.platform.common.CKJNIObjectAllocate;
import com.dalvebex.cube.platform.component.ICKComponentProtocol;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.draw.CSFont;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKSDKUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All members are static; the only state kept between calls is the reflective constructor cache
 * and the rollback configuration flag at the bottom of the class.
 */
public class CKLayoutUtil {
    private static final String TAG = "layoutUtil";
    /**
     * Cached StaticLayout constructor filled on the first successful lookup; it stays null after a
     * failed lookup, so every later call retries the reflection.
     */
    private static Constructor con;

    /**
     * Looks up, once, the 13-argument StaticLayout constructor used on pre-M devices; on failure
     * it logs and returns null, which makes newInstance in buildStaticLayout throw and that method
     * return null.
     */
    private static Constructor getStaticLayoutInstance() {
        try {
            if (con == null) {
                Class c =  Class.forName("android.text.StaticLayout");
                // The parameter order here must match the Object[] built in buildStaticLayout
                // exactly: source, start, end, paint, width, alignment, direction, multiplier,
                // additive spacing, include-pad, ellipsize mode, ellipsized width and max lines.
                con = c.getConstructor(new Class[]{CharSequence.class,int.class,int.class,TextPaint.class,int.class,
                        Layout.Alignment.class, TextDirectionHeuristic.class,float.class,float.class,boolean.class,TextUtils.TruncateAt.class,int.class,int.class});
            }
        } catch (Exception e) {
            CKLogUtil.e(TAG,"getStaticLayoutClass error",e);
        }
        return con;
    }
    /**
     * Builds a StaticLayout through StaticLayout.Builder and returns null below API 23, so callers
     * must check the version first, as buildStaticLayout does.
     */
    private static StaticLayout buildStaticLayoutwithBuilder(CharSequence source, int start, int end, TextPaint paint, int bufwidth,
                                                             Layout.Alignment align, TextDirectionHeuristic textDir,
                                                             float spacingmult, float spacingadd,
                                                             boolean includepad,
                                                             TextUtils.TruncateAt ellipsize, int ellipsizedWidth,
                                                             int maxlines, int[] indents){
        StaticLayout staticLayout = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Builder.setLineSpacing takes the additive amount first, so spacingadd precedes
            // spacingmult here; setIndents gets left indents only, and the builder reuses the last
            // array entry for every line past the array's end.
            staticLayout = StaticLayout.Builder.obtain(source,start,end,paint,bufwidth)
                    .setLineSpacing(spacingadd,spacingmult)
                    .setMaxLines(maxlines)
                    .setAlignment(align)
                    .setTextDirection(textDir)
                    .setIncludePad(includepad)
                    .setEllipsize(ellipsize)
                    .setEllipsizedWidth(ellipsizedWidth)
                    .setIndents(indents,null)
                    .build();
            // When the layout still reports more lines than maxlines and no ellipsis is wanted,
            // the text is cut after line maxlines - 1 and laid out again; with maxlines 2 and the
            // second line ending at offset 37, the rebuild uses the first 37 characters.
            if(maxlines > 0 && staticLayout != null && maxlines < staticLayout.getLineCount() && ellipsize == null){
                //maxlines有值，不带...
                int lineStart = staticLayout.getLineEnd(maxlines - 1);
                // An end offset of 0 would leave nothing to lay out, so the first layout is kept
                // in that case.
                if(lineStart > 0) {
                    // The prefix is wrapped in a new SpannableStringBuilder so the rebuilt source
                    // is still spannable; start and end become 0 and lineStart because offsets now
                    // refer to the copy.
                    staticLayout = StaticLayout.Builder.obtain(new SpannableStringBuilder(source.subSequence(0, lineStart)),
                            0,lineStart,paint,bufwidth)
                            .setLineSpacing(spacingadd,spacingmult)
                            .setMaxLines(maxlines)
                            .setAlignment(align)
                            .setTextDirection(textDir)
                            .setIncludePad(includepad)
                            .setEllipsize(ellipsize)
                            .setEllipsizedWidth(ellipsizedWidth)
                            .setIndents(indents,null)
                            .build();
                }
            }
        }
        return staticLayout;
    }
    /**
     * Public entry for StaticLayout creation used by every layout path below; on API 23 and above
     * a nonzero indent becomes the left-indent array {indent, 0}, so with indent 24 the first line
     * starts 24 px in and all later lines start at 0.
     */
    public static StaticLayout buildStaticLayout(CharSequence source, int start, int end, TextPaint paint, int bufwidth,
                                                 Layout.Alignment align, TextDirectionHeuristic textDir,
                                                 float spacingmult, float spacingadd,
                                                 boolean includepad,
                                                 TextUtils.TruncateAt ellipsize, int ellipsizedWidth, int maxlines, int indent) {
        StaticLayout staticLayout = null;
        // The reflective pre-M path has no indent argument, so indent has no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(indent != 0){
                staticLayout = buildStaticLayoutwithBuilder(source,start,end,paint,bufwidth,align,textDir,spacingmult,spacingadd,includepad,ellipsize,ellipsizedWidth,maxlines, new int[]{indent,0});
            }else{
                staticLayout = buildStaticLayoutwithBuilder(source,start,end,paint,bufwidth,align,textDir,spacingmult,spacingadd,includepad,ellipsize,ellipsizedWidth,maxlines,null);
            }
        } else {
            try {
                // Primitive arguments are autoboxed into the Object[] and matched to the cached
                // constructor; any reflection failure, including a null constructor, is logged and
                // the method returns null.
                staticLayout = (StaticLayout) getStaticLayoutInstance().newInstance(new Object[]{source, start, end, paint, bufwidth, align,textDir, spacingmult, spacingadd, includepad, ellipsize, ellipsizedWidth, maxlines});
            } catch (Exception e) {
                CKLogUtil.e(TAG,"buildStaticLayout",e);
            }
        }
        return staticLayout;
    }

    /**
     * Measures a custom widget by creating a component of the given type and calling its
     * sizeOfView with data, style and ext; returns {-1, -1} if anything throws, including when
     * style or ext is not a Map or the component does not implement ICKComponentProtocol.
     */
    public static float[] sizeOfWidgetView(String type, Object data, Object style, Object ext, int width, int height) {
        try {
            long start = SystemClock.elapsedRealtime();
            Context context = null;
            // A Map data object with an "instanceId" naming a live page instance supplies that
            // page's Context, and the page's ext option is written into the caller's map under
            // "ExtInfo", so the data map is modified in place.
            if(data instanceof Map){
                // A non-String instanceId throws ClassCastException here, which the outer catch
                // turns into the {-1, -1} result.
                String instanceId = (String) ((Map)data).get("instanceId");
                if(!TextUtils.isEmpty(instanceId)){
                    CKPageInstance instance = CKPageInstanceManger.getInstance().getPageInstance(instanceId);
                    if(instance != null) {
                        context = instance.getContext();
                        if(instance.getExtOption() != null){
                            ((Map)data).put("ExtInfo",instance.getExtOption());
                        }
                    }
                }
            }
            // Without a page instance the application context is used, and the fallback is logged
            // as an error together with the widget type.
            if(context == null) {
                context = ContextHolder.getApplicationContext();
                CKLogUtil.e("sizeOfWidgetView", "ApplicationContext," + type);
            }

            ICKComponentProtocol protocol = (ICKComponentProtocol) CKComponentProxy.getInstance().createComponent(type,context);
            float[] result =  protocol.sizeOfView(data, (Map) style,(Map) ext, width, height);
            // Elapsed time comes from elapsedRealtime, so wall-clock changes do not affect the
            // logged cost.
            long cost = SystemClock.elapsedRealtime() - start;
            CKLogUtil.i("sizeOfWidgetView "+type + " cost "+cost);
            return result;
        } catch (Throwable e) {
            CKLogUtil.e(TAG,"sizeOfWidgetView" + type,e);
        }

        // {-1, -1} is the failure value returned when measuring throws.
        return new float[]{-1,-1};
    }

    /**
     * For any non-null type this returns {-1, -1}; the style, parse result, attribute and size
     * arguments do not change the result.
     */
    public static float[] sizeOfMFView(String type, Object data, CKStyleObject style, CKTextParseResult textParseResult,
                                       CKAttributeObject attr, float width, float height){
        if(!type.equals("text")){
            type.equals("richText");
        }
        return new float[]{-1, -1};
    }


    /**
     * Finds links in the text with CKLinkify.addLinks on a fresh SpannableStringBuilder copy, so
     * the input string is not touched, and turns each link spec into a CKLabelComponent; returns
     * null when nothing is found or when anything throws.
     */
    public static CKLabelComponent[] getLocalLink(String text,int type){
        try{
            ArrayList<CKLinkSpec> linkslist = CKLinkify.addLinks(new SpannableStringBuilder(text),type);
            if(linkslist == null || linkslist.size() == 0){
                return null;
            }

            CKLabelComponent[] labels = new CKLabelComponent[linkslist.size()];
            Iterator<CKLinkSpec> iterator = linkslist.iterator();
            int index = 0;
            while (iterator.hasNext()){
                CKLinkSpec linkSpec = iterator.next();
                // Each component gets its own attribute map holding only "linktype", which
                // caculateSpanFrames later reads to decide whether an auto link gets frames.
                Map attr = new HashMap();
                attr.put("linktype",linkSpec.type);
                // The url becomes the component text, "html" its identifier, and linkSpec.start is
                // passed for both of the last two constructor arguments.
                CKLabelComponent localLink = new CKLabelComponent(linkSpec.url, "", "html", attr, linkSpec.start, linkSpec.start);
                labels[index] = localLink;
                index += 1;
            }
            return labels;
        }catch (Exception e){
        }

        return null;
    }

    // 设计稿  pt单位 --> px 像素
    public static float getPxFactor() {

        // Scale is the portrait screen width divided by 750; on a 1080 px wide screen the factor
        // is 1.44, so a design value of 100 becomes 144 px.
        float screnSize = MFSystemInfo.getPortraitScreenWidth();
        return screnSize / 750f;
    }

    // 设计稿  pt单位 --> px
    public static float getWxFactor() {
        // Multiplying by 375 and dividing by 750 halves the value returned by getScreenDp; a value
        // of 3.0 gives 1.5.
        float screenDp = MFSystemInfo.getScreenDp() * 375.0f;
        return screenDp / 750.0f;
    }

    /**
     * Reserves a box of imgWidth by imgHeight inside the text by attaching a CKEmojiSpan over
     * [start, end) that carries the decoration flag and line colour.
     */
    private static void parseInlineImg(Spannable textSpan ,
                                       int imgIndex,
                                       float imgWidth ,
                                       float imgHeight,
                                       int start,
                                       int end,
                                       int textDecorationFlag,
                                       int lineColor) {
        // The float sizes are truncated for the bitmap, so 20.9 gives a 20 px bitmap while the
        // span keeps 20.9; Bitmap.createBitmap rejects sizes below 1, so both sizes must be at
        // least 1 after truncation.
        Bitmap bitmap = Bitmap.createBitmap((int)imgWidth,(int)imgHeight, Bitmap.Config.ARGB_8888);
        // The bitmap is cleared to transparent, so the span occupies space without drawing any
        // image pixels of its own.
        bitmap.eraseColor(Color.TRANSPARENT);
        BitmapDrawable drawable = new BitmapDrawable(ContextHolder.getApplicationContext().getResources(),bitmap);
        CKEmojiSpan imagespan = new CKEmojiSpan(drawable,imgWidth,imgHeight,textDecorationFlag,lineColor);
        textSpan.setSpan(imagespan,start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Applies a font element's "size" and optional "face"; without a non-empty size the method
     * returns before adding any span, so a face given alone has no effect.
     */
    private static void parseInlineFont(Spannable textSpan , Map atrrs , int start, int end, String sceneId)  {
        String face = (String) atrrs.get("face");
        String size = (String) atrrs.get("size");
        float fontSize = 0;

        if(size != null && size.length() > 0){
            // The size string is converted with the scene's unit rules; a converted 27.6 becomes a
            // 27 px AbsoluteSizeSpan below because of the int cast.
            fontSize = CKComponentUtils.getPixelValue(size,sceneId);
        }else{
            return;
        }

        if(face != null && face.length() > 0){
            // TypefaceSpan resolves the face by family name and is added only when face is
            // non-empty.
            textSpan.setSpan(new TypefaceSpan(face),start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        textSpan.setSpan(new AbsoluteSizeSpan((int)fontSize),start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    }

    /**
     * Converts a colour string to an ARGB int: empty or null gives 0, "#" forms are parsed as hex,
     * "cube-theme(token)" is looked up by token, and anything else is matched against a fixed list
     * of names.
     */
    private static int parseColor(String colorStr , boolean enableTheme){
        int color = 0;
        if(colorStr == null || colorStr.length() <= 0 )
        {
            return color;
        }
        // A "#" string whose length is not 4, 5, 7 or 9 matches neither branch and returns 0;
        // malformed hex digits make Color.parseColor throw IllegalArgumentException, which is not
        // caught here.
        if(colorStr.startsWith("#")) {
            if (colorStr.length() == 7 || colorStr.length() == 9) // #RRGGBB/#AARRGGBB
            {
                color = Color.parseColor(colorStr);
                // With theming on, the parsed colour is passed through CKThemeUtil.replaceColor
                // before being returned.
                if(enableTheme){
                    color = CKThemeUtil.replaceColor(color);
                }
            } else if (colorStr.length() == 4 || colorStr.length() == 5)    // #RGB/#ARGB
            {
                // Short forms are expanded by doubling each digit, so "#f80" becomes "#ff8800" and
                // "#8f80" becomes "#88ff8800", and then parsed like the long forms.
                StringBuffer buffer = new StringBuffer("#");
                for(int i = 1 ; i < colorStr.length() ; i++)
                {
                    char c = colorStr.charAt(i);
                    buffer.append(c);
                    buffer.append(c);
                }
                color = Color.parseColor(buffer.toString());
                if(enableTheme){
                    color = CKThemeUtil.replaceColor(color);
                }
            }
        }else if(colorStr.startsWith("cube-theme")){
            // 提取cube-theme多设计的token标志
            int startIndex = colorStr.indexOf('(');
            // The token lies between the first '(' and the first ')'.
            int endIndex = colorStr.indexOf(')');
            // For "cube-theme(primary)" startIndex is 10 and endIndex 18, giving the token
            // "primary"; "cube-theme()" fails the second test because the parentheses are
            // adjacent, and the result stays 0.
            if(startIndex > 0 && endIndex > startIndex + 1){
                String token = colorStr.substring(startIndex + 1,endIndex);
                try{
                    // On this path enableTheme goes to getColorByToken instead of replaceColor,
                    // and a lookup exception is logged and leaves the colour at 0.
                    color = CKThemeUtil.getColorByToken(token,enableTheme);
                }catch (Exception ex){
                    CKLogUtil.e(TAG,"token parsed failed. token=" + colorStr,ex);
                }
            }
        }else{
            // Names are case-insensitive. "clear" gives transparent. Unknown names stay 0, which
            // is still passed to replaceColor when theming is on.
            String lower = colorStr.toLowerCase();
            if(lower.equals("black")){
                color = Color.BLACK;
            }else if(lower.equals("darkgray")){
                color = Color.DKGRAY;
            }else if(lower.equals("lightgray")){
                color = Color.LTGRAY;
            }else if(lower.equals("white")){
                color = Color.WHITE;
            }else if(lower.equals("gray")){
                color = Color.GRAY;
            }else if(lower.equals("red")){
                color = Color.RED;
            }else if(lower.equals("green")){
                color = Color.GREEN;
            }else if(lower.equals("blue")){
                color = Color.BLUE;
            }else if(lower.equals("cyan")){
                color = Color.CYAN;
            }else if(lower.equals("yellow")){
                color = Color.YELLOW;
            }else if(lower.equals("magenta")){
                color = Color.MAGENTA;
            }else if(lower.equals("orange")){
                color = Color.parseColor("#ffa500");
            }else if(lower.equals("purple")){
                color = Color.parseColor("#a020f0");
            }else if(lower.equals("clear")){
                color = Color.TRANSPARENT;
            }
            if(enableTheme) {
                color = CKThemeUtil.replaceColor(color);
            }
        }
        return color;
    }

    /**
     * Always adds a ForegroundColorSpan, even when parseColor returns 0, so without theming an
     * unrecognised colour string yields colour 0 over the range.
     */
    private static void parseColorSpan(Spannable textSpan , String colorStr , int start , int end,boolean enableTheme){
        int color = parseColor(colorStr, enableTheme);
        textSpan.setSpan(new ForegroundColorSpan(color),start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Unlike parseColorSpan, this returns early when "color" is missing or empty, so a font
     * element without a colour adds no colour span.
     */
    private static void parseInlineColor(Spannable textSpan , Map attrs , int start, int end,boolean enableTheme) {
        String colorStr = (String) attrs.get("color");

        if(colorStr == null || colorStr.length() <= 0 )
        {
            return;
        }
        parseColorSpan(textSpan,colorStr,start,end,enableTheme);
    }
    /**
     * Builds one CKBorderSpan from the "style" attribute's border, padding and margin properties
     * and attaches it to the component's first character, with the component's full text stored in
     * contentStr.
     */
    private static void parseInlineBorderStyle(Spannable textSpan,String text, Map atrrs, int start, int end,
                                               String sceneId,
                                               CKStyleLabelObject.MFFontStyle fontStyle,
                                               TextPaint paint, int fontWeight, String fontFamily,boolean enableTheme){

        String styleStr = (String) atrrs.get("style");

        // Nothing is attached when the element has no style attribute.
        if(styleStr == null  || styleStr.length() <= 0){
            return;
        }
        // split drops trailing empty pieces, so a style of ";" yields an empty array and returns
        // here.
        String[] styleArr = styleStr.split(";");
        if(styleArr == null || styleArr.length <= 0) {
            return;
        }
        CKBorderSpan borderSpan = new CKBorderSpan();
        borderSpan.sceneId = sceneId;
        // Text colour and size start from the paint and are replaced by the last AbsoluteSizeSpan
        // and ForegroundColorSpan that getSpans returns for the range; those come from the first
        // pass of handleTextParseResult, which must run before this method.
        int textColor = paint.getColor();
        float textSize = paint.getTextSize();
        AbsoluteSizeSpan[] spans = textSpan.getSpans(start,end,AbsoluteSizeSpan.class);
        if(spans.length > 0){
            textSize = spans[spans.length - 1].getSize();
        }
        ForegroundColorSpan[] colorSpans = textSpan.getSpans(start,end,ForegroundColorSpan.class);
        if(colorSpans.length > 0){
            textColor = colorSpans[colorSpans.length - 1].getForegroundColor();
        }
        // Font family and weight default to the whole label's values and are replaced by the last
        // CKCustomFontSpan found in the range, as set by parseInlineStyle.
        CKCustomFontSpan[] customFontSpans = textSpan.getSpans(start ,end ,CKCustomFontSpan.class);
        if(customFontSpans.length > 0){
            fontFamily = customFontSpans[customFontSpans.length - 1].fontFamily;
            fontWeight = customFontSpans[customFontSpans.length - 1].fontWeight;
        }
        borderSpan.textColor = textColor;
        borderSpan.textSize = textSize;
        borderSpan.fontFamily = fontFamily;
        borderSpan.fontWeight = fontWeight;
        borderSpan.contentStr = text;
        for(int i = 0 ; i < styleArr.length ; i++){
            String styleAttrStr = styleArr[i];
            if(styleAttrStr.length() <= 0){
                continue;
            }
            // Keys and values are not trimmed, so "border-width: 2px" passes " 2px" to
            // getPixelValue and " border-width:2px" matches no key; an entry containing a second
            // ':' splits into more than two parts and is skipped.
            String[] styleAttrArr = styleAttrStr.split(":");
            if(styleAttrArr.length != 2){
                continue;
            }
            String key = styleAttrArr[0];
            String value = styleAttrArr[1];
            if(key.equals("border-width")){
                borderSpan.borderWidth = CKComponentUtils.getPixelValue(value,sceneId);
            }else if(key.equals("border-color")){
                // Border colour uses the same parser as text colours, so hex, theme tokens and
                // names are all accepted and unknown values give 0.
                borderSpan.borderColor = parseColor(value,enableTheme);
            }else if(key.equals("border-style")){
                borderSpan.parseBorderStyle(value);
            }else if(key.equals("border-radius")){
                borderSpan.borderRadius = CKComponentUtils.getPixelValue(value,sceneId);
            }else if(key.equals("padding-left")){
                borderSpan.paddingLeft = CKComponentUtils.getPixelValue(value,sceneId);
            }else if(key.equals("padding-right")){
                borderSpan.paddingRight = CKComponentUtils.getPixelValue(value,sceneId);
            }else if(key.equals("padding-top")){
                borderSpan.paddingTop = CKComponentUtils.getPixelValue(value,sceneId);
            }else if(key.equals("padding-bottom")){
                borderSpan.paddingBottom = CKComponentUtils.getPixelValue(value,sceneId);
            }else if(key.equals("margin-left")){
                borderSpan.marginLeft = CKComponentUtils.getPixelValue(value,sceneId);
            }else if(key.equals("margin-right")){
                borderSpan.marginRight = CKComponentUtils.getPixelValue(value,sceneId);
            }else if(key.equals("margin-top")){
                borderSpan.marginTop = CKComponentUtils.getPixelValue(value,sceneId);
            }else if(key.equals("margin-bottom")){
                borderSpan.marginBottom = CKComponentUtils.getPixelValue(value,sceneId);
            }
        }
        // compute runs once, after every recognised property from the style string has been
        // assigned to the span.
        borderSpan.compute(enableTheme);

        // Decoration is checked on the first character only; if both strike-through and underline
        // cover it, underline wins because it is assigned second.
        StrikethroughSpan[] stSpans = textSpan.getSpans(start,start+1,StrikethroughSpan.class);
        UnderlineSpan[] udSpans = textSpan.getSpans(start,start+1,UnderlineSpan.class);
        if(stSpans.length > 0){
            borderSpan.textDecrotation = CKStyle.CKTextDecoration.MFTEXT_DECORATION_Linethrough.value();
        }
        if(udSpans.length > 0){
            borderSpan.textDecrotation = CKStyle.CKTextDecoration.MFTEXT_DECORATION_Underline.value();
        }
        borderSpan.lineColor = textColor;
        // The span covers only [start, start + 1), the first character of the component.
        textSpan.setSpan(borderSpan,start,start+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Applies the CSS-like "key:value;" pairs of a span or div element; only font-size,
     * font-weight, font-family and color are recognised, and the split rules match
     * parseInlineBorderStyle, with no trimming and entries needing exactly one ':'.
     */
    private static void parseInlineStyle(Spannable textSpan , Map atrrs, int start, int end,String sceneId,CKStyleLabelObject.MFFontStyle fontStyle,boolean enableTheme){
        String style = (String) atrrs.get("style");

        if(style == null  || style.length() <= 0)
        {
            return;
        }
        String[] styleArr = style.split(";");
        if(styleArr == null || styleArr.length <= 0)
        {
            return;
        }
        for(int i = 0 ; i < styleArr.length ; i++)
        {
            String styAttrStr = styleArr[i];
            if(styAttrStr.length() <= 0)
            {
                continue;
            }
            String[] styAttrArr = styAttrStr.split(":");

            if(styAttrArr.length != 2)
            {
                continue;
            }

            String key = styAttrArr[0];
            String value = styAttrArr[1];
            //key=font-size / font-family / color / font-weight
            if(key.equals("font-size")){
                float size = CKComponentUtils.getPixelValue(value,sceneId);
                // The converted size is truncated to whole pixels for AbsoluteSizeSpan.
                textSpan.setSpan(new AbsoluteSizeSpan((int)size),start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }else if(key.equals("font-weight")){
                // The returned weight is compared against CKFontWeight ordinals, so it is on the
                // enum's ordinal scale: at most the 400 ordinal gives normal style, below the 700
                // ordinal gives only a custom span, and anything else gives bold.
                int weight = CKTypeConvertJNI.fontWeightWithString(value);
                if(weight <= CKStyle.CKFontWeight.MFFONT_WEIGHT_400.ordinal()){
                    textSpan.setSpan(new StyleSpan(Typeface.NORMAL),start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Each branch also adds a CKCustomFontSpan that records the numeric weight,
                    // which parseInlineBorderStyle later reads back for border text.
                    CKCustomFontSpan span = new CKCustomFontSpan(Typeface.NORMAL,weight,null,"");
                    textSpan.setSpan(span,start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }else if(weight < CKStyle.CKFontWeight.MFFONT_WEIGHT_700.ordinal()){
                    CKCustomFontSpan span = new CKCustomFontSpan(Typeface.NORMAL,weight,null,"");
                    textSpan.setSpan(span,start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }else{
                    textSpan.setSpan(new StyleSpan(Typeface.BOLD),start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    CKCustomFontSpan span = new CKCustomFontSpan(Typeface.BOLD,weight,null,"");
                    textSpan.setSpan(span,start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }else if(key.equals("font-family")){
                Typeface typeface = getTypeFace(value,fontStyle, sceneId);
                if(typeface != null){
                    // Family spans carry weight -1; if such a span is the last CKCustomFontSpan in
                    // a border component's range, parseInlineBorderStyle takes -1 as the weight.
                    textSpan.setSpan(new CKCustomFontSpan(typeface.getStyle(),-1, typeface,value), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }else if(fontStyle == CKStyleLabelObject.MFFontStyle.MFFONT_ITALIC){
                    Typeface font = Typeface.create(Typeface.DEFAULT , Typeface.ITALIC);
                    textSpan.setSpan(new CKCustomFontSpan(font.getStyle(),-1, font,value), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }else if(key.equals("color"))
            {
                parseColorSpan(textSpan,value,start,end,enableTheme);
            }
        }
    }

    /**
     * Shifts a [start, end) range to account for the line breaks charBreakStr inserted at the
     * recorded positions; with breaks at 5 and 10 and a range [7, 12), the first break moves the
     * range to [8, 13) and the second, now inside it, extends it to [8, 14).
     */
    private static int[] correctSpanBegin(int start , int end , List<Integer> charPos){
        if(charPos != null) {
            for (Integer pos : charPos) {
                int p = pos;
                // A break before the range shifts both ends, and a break inside the range,
                // including one exactly at start, lengthens only the end, so the inserted newline
                // belongs to the range.
                if (start > p) {
                    start += 1;
                    end += 1;
                }else if(start <= p && end > p){
                    end += 1;
                }
            }
        }
        return new int[]{start,end};
    }

    /**
     * Turns the parse result into spans in two passes over textComponents: the first applies tag
     * styles, and the second adds emoji, image and border spans that read the sizes, colours and
     * decorations the first pass set. Auto links are then coloured with linkColor. Every range is
     * adjusted through correctSpanBegin when charPos is given.
     */
    private static void handleTextParseResult(Spannable textSpan ,  CKTextParseResult textParseResult , String text ,float fontsize, String sceneId,CKStyleLabelObject.MFFontStyle fontStyle,int textColor,int linkColor,List<Integer> charPos,TextPaint paint,int fontWeight,String fontFamily,boolean enableTheme){
        if(textParseResult == null){
            return;
        }
        CKLabelComponent[] textComponents = textParseResult.textComponents;
        if(textComponents != null && textComponents.length > 0){
            for(int i = 0 ; i < textComponents.length ; i++){
                CKLabelComponent textComponent = textComponents[i];
                // A component's range starts at wcharPositon and is as long as the component's
                // text.
                int st = textComponent.wcharPositon;
                int len = textComponent.text.length();
                int ed = st + len;
                int[] arr = (charPos != null ? correctSpanBegin(st,ed, charPos):new int[]{st,ed});
                st = arr[0];
                ed = arr[1];

                // Components with empty text get no spans.
                if(!(textComponent.text.length() > 0)){
                    continue;
                }
                if(TextUtils.equals(textComponent.indentifer,"html")){
                    // Tag matching is case-insensitive, so "B" and "b" both give bold; tags not
                    // listed here get no span in this pass.
                    String strHead = textComponent.tagLabel.toLowerCase();
                    if(strHead.equals("span") || strHead.equals("div")){
                        parseInlineStyle(textSpan, textComponent.attributes, st, ed, sceneId,fontStyle,enableTheme);
                    }else if(strHead.equals("b")){
                        textSpan.setSpan(new StyleSpan(Typeface.BOLD) ,st ,ed ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }else if(strHead.equals("del")){
                        textSpan.setSpan(new StrikethroughSpan() ,st ,ed,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }else if(strHead.equals("h1")){
                        // Heading sizes are multiples of the label font size, truncated to whole
                        // pixels: with fontsize 28, h1 gives 56, h2 42, h3 32, h4 28, h5 23 and h6
                        // 18, and all six are also bold.
                        textSpan.setSpan(new AbsoluteSizeSpan((int)(2 * fontsize)),st ,ed ,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        textSpan.setSpan(new StyleSpan(Typeface.BOLD) ,st ,ed,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }else if(strHead.equals("h2")){
                        textSpan.setSpan(new AbsoluteSizeSpan((int)(1.5f * fontsize)),st ,ed ,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        textSpan.setSpan(new StyleSpan(Typeface.BOLD) ,st ,ed,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }else if(strHead.equals("h3")){
                        textSpan.setSpan(new AbsoluteSizeSpan((int)(1.17f * fontsize)),st ,ed ,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        textSpan.setSpan(new StyleSpan(Typeface.BOLD) ,st ,ed,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }else if(strHead.equals("h4")){
                        textSpan.setSpan(new AbsoluteSizeSpan((int)(1 * fontsize)),st ,ed ,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        textSpan.setSpan(new StyleSpan(Typeface.BOLD) ,st ,ed,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }else if(strHead.equals("h5")){
                        textSpan.setSpan(new AbsoluteSizeSpan((int)(0.83f * fontsize)),st ,ed ,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        textSpan.setSpan(new StyleSpan(Typeface.BOLD) ,st ,ed,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }else if(strHead.equals("h6")){
                        textSpan.setSpan(new AbsoluteSizeSpan((int)(0.67 * fontsize)),st ,ed,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        textSpan.setSpan(new StyleSpan(Typeface.BOLD) ,st ,ed,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }else if(strHead.equals("i")){
                        textSpan.setSpan(new StyleSpan(Typeface.ITALIC) ,st ,ed ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }else if(strHead.equals("a")){
                        // Anchor text is only coloured here; its tap rectangles come from
                        // caculateSpanFrames.
                        textSpan.setSpan(new ForegroundColorSpan(linkColor),st,ed,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    }else if(strHead.equals("font")){
                        parseInlineFont(textSpan, textComponent.attributes, st, ed, sceneId);
                        parseInlineColor(textSpan, textComponent.attributes, st, ed, enableTheme);
                    }
                }
            }

            // imgIndex counts emoji and img components in document order and is passed along to
            // parseInlineImg.
            int imgIndex = 0;
            for(int i = 0 ; i < textComponents.length ; i++){
                CKLabelComponent textComponent = textComponents[i];
                int st = textComponent.wcharPositon;
                int len = textComponent.text.length();
                int ed = st + len;
                int[] arr = (charPos != null ? correctSpanBegin(st,ed, charPos):new int[]{st,ed});
                st = arr[0];
                ed = arr[1];

                if(!(textComponent.text.length() > 0)){
                    continue;
                }
                if(TextUtils.equals(textComponent.indentifer,"emoji")){
                    String widthStr = (String) textComponent.attributes.get("width");
                    String heightStr = (String)textComponent.attributes.get("height");
                    float img_width = CKComponentUtils.getPixelValue(widthStr,sceneId);
                    float img_height = CKComponentUtils.getPixelValue(heightStr,sceneId);
                    // When either size resolves to 0, both become the first AbsoluteSizeSpan size
                    // found in the range, or the label font size if there is none, giving a
                    // square; with fontsize 30 and no size span the emoji is 30 by 30.
                    if(img_width == 0|| img_height == 0){
                        AbsoluteSizeSpan[] sizeSpans = textSpan.getSpans(st,ed,AbsoluteSizeSpan.class);
                        if(sizeSpans.length > 0){
                            img_width = sizeSpans[0].getSize();
                        }else{
                            img_width = fontsize;
                        }
                        img_height = img_width;
                    }
                    StrikethroughSpan[] stSpans = textSpan.getSpans(st,ed,StrikethroughSpan.class);
                    UnderlineSpan[] udSpans = textSpan.getSpans(st,ed,UnderlineSpan.class);
                    // -1 stands for no decoration; underline overrides strike-through when both
                    // cover the range because it is checked second.
                    int textDecrotationFlag = -1;
                    if(stSpans.length > 0){
                        textDecrotationFlag = CKStyle.CKTextDecoration.MFTEXT_DECORATION_Linethrough.value();
                    }
                    if(udSpans.length > 0){
                        textDecrotationFlag = CKStyle.CKTextDecoration.MFTEXT_DECORATION_Underline.value();
                    }
                    int lineColor = textColor;
                    // The line colour is looked up only when a decoration exists, taking the last
                    // ForegroundColorSpan returned and otherwise the label colour.
                    if(textDecrotationFlag != -1){
                        ForegroundColorSpan[] fgSpans = textSpan.getSpans(st,ed,ForegroundColorSpan.class);
                        if(fgSpans.length > 0){
                            // The span colour applies to this component only.
                            lineColor = fgSpans[fgSpans.length - 1].getForegroundColor();
                        }
                    }
                    parseInlineImg(textSpan,imgIndex,img_width,img_height,st,ed,textDecrotationFlag,lineColor);
                    imgIndex += 1;
                }else{
                    int textDecrotationFlag = -1;
                    // Non-emoji components are handled only for img and border tags; images are
                    // drawn without decoration and with line colour 0.
                    if(textComponent.tagLabel.toLowerCase().equals("img")){
                        String src = (String) textComponent.attributes.get("src");
                        String widthStr = (String) textComponent.attributes.get("width");
                        String heightStr = (String)textComponent.attributes.get("height");
                        float img_width =  CKComponentUtils.getPixelValue(widthStr,sceneId);
                        float img_height = CKComponentUtils.getPixelValue(heightStr,sceneId);
                        if(img_width == 0|| img_height == 0){
                            //恢复img宽高只取前面一个span的大小
                            AbsoluteSizeSpan[] sizeSpans = textSpan.getSpans(st,ed,AbsoluteSizeSpan.class);
                            if(sizeSpans.length > 0){
                                img_width = sizeSpans[0].getSize();
                            }else{
                                img_width = fontsize;
                            }
                            img_height = img_width;
                        }

                        // An img with an empty src adds no span but still advances imgIndex.
                        if(src.length() > 0){
                            parseInlineImg(textSpan,imgIndex,img_width,img_height,st,ed,textDecrotationFlag,0);
                        }
                        imgIndex += 1;
                    }else if(textComponent.tagLabel.toLowerCase().equals("border")){
                        // Border components go last so parseInlineBorderStyle can read the size,
                        // colour and font spans set in the first pass.
                        parseInlineBorderStyle(textSpan,textComponent.text,textComponent.attributes,st,ed,sceneId,fontStyle,paint,fontWeight,fontFamily,enableTheme);
                    }
                }
            }
        }
        //修改自动识别部分的颜色
        CKLabelComponent[] autoLinks = textParseResult.autoLinks;
        // Auto-detected links only get the link colour over their range, shifted the same way as
        // the tagged components.
        if(autoLinks != null && autoLinks.length > 0)
        {
            for(int i = 0; i < autoLinks.length; i++)
            {
                CKLabelComponent component = autoLinks[i];
                int st = component.wcharPositon;
                int len = component.text.length();
                int ed = st + len;
                int[] arr = (charPos != null ? correctSpanBegin(st,ed, charPos):new int[]{st,ed});
                st = arr[0];
                ed = arr[1];
                textSpan.setSpan(new ForegroundColorSpan(linkColor) ,st ,ed ,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Lays out rich text within a width range and returns its box size, its Layout array wrapped
     * for native code and link frames. A negative minWidth means no explicit width and a maxWidth
     * of 0 means unbounded. Empty text or any exception, including an out-of-range enum index,
     * returns a {0, 0} box with no layout.
     */
    public static CKTextLayout getRichLabelLayout(int minWidth,
                                                  int minHeight,
                                                  int maxWidth,
                                                  int maxHeight,
                                                  String text ,
                                                  int textColor,
                                                  float textSize ,
                                                  int fontStyle ,
                                                  int textAlignment ,
                                                  int textTruncateMode ,
                                                  int lineBreakMode ,
                                                  int resizeMode ,
                                                  int lineSpacing,
                                                  float fontIndent,
                                                  int textDecrotationFlag,
                                                  int maxLines ,
                                                  int LineHeight,
                                                  int fontWeight,
                                                  int shadowColor,
                                                  float shadowX,
                                                  float shadowY,
                                                  float shadowRadius,
                                                  float chrSpacing,
                                                  boolean hasShadow ,
                                                  boolean fitToMax ,
                                                  String fontFamily,
                                                  CKTextParseResult textParseResult,
                                                  int linkColor,
                                                  String sceneId,boolean enableTheme)
    {
        try {
            if (CKEnvironment.isShowDebugLog) {
                if (text != null) {
                    if(text.length() > 4) {
                        text.substring(0, 3);
                    }else if(text.length() > 1){
                        text.substring(0,1);
                    }
                }
            }

            // When a parse result is present its data replaces the text argument, since the
            // component offsets refer to that string.
            if (textParseResult != null) {
                text = textParseResult.data;
                CKLabelComponent[] textComponents = textParseResult.textComponents;
            }

            if (text == null || (text.length() <= 0)) {
                float[] layoutBoxSize = new float[]{0, 0};
                return new CKTextLayout(null,layoutBoxSize,0);
            }
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

            // fontStyle, textAlignment, lineBreakMode and textTruncateMode are enum ordinals; an
            // out-of-range value throws and ends in the empty result from the catch block.
            CKStyleLabelObject.MFFontStyle labelFontStyle = CKStyleLabelObject.MFFontStyle.values()[fontStyle];
            // A resolved font family wins; otherwise italic falls back to the italic default
            // typeface and other styles keep the paint's default.
            Typeface typeface = getTypeFace(fontFamily,labelFontStyle, sceneId);
            if(typeface != null){
                paint.setTypeface(typeface);
            }else{
                if(labelFontStyle == CKStyleLabelObject.MFFontStyle.MFFONT_ITALIC){
                    paint.setTypeface(Typeface.create(Typeface.DEFAULT , Typeface.ITALIC));
                }
            }
            if (hasShadow) {
                // setShadowLayer with a zero radius removes the shadow, so an offset shadow
                // without a radius is given radius 1 to stay visible.
                if((shadowX > 0 || shadowY > 0 ) && shadowRadius == 0){
                    shadowRadius = 1.0f;
                }
                paint.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
            }
            Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
            // Alignment is mapped only when a width is given; with minWidth below 0 the text stays
            // left-aligned.
            if (minWidth >= 0) {
                CKStyle.CKTextAlignment textAlign = CKStyle.CKTextAlignment.values()[textAlignment];
                if (textAlign == CKStyle.CKTextAlignment.MFTEXT_ALIGNMENT_Center) {
                    alignment = Layout.Alignment.ALIGN_CENTER;
                } else if (textAlign == CKStyle.CKTextAlignment.MFTEXT_ALIGNMENT_Right) {
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                } else {
                    alignment = Layout.Alignment.ALIGN_NORMAL;
                }
            }
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            // Paint letter spacing is measured in ems, so the converted spacing is divided by 16:
            // a converted value of 2 becomes 0.125 em.
            float letterSpacing = MFSystemInfo.nativePixelToJsPixel(chrSpacing)/16.0f;
            paint.setLetterSpacing(letterSpacing);
            // The original limit is kept because maxLines may become Integer.MAX_VALUE below,
            // while the split-text path still needs the real budget.
            int originMaxLines = maxLines;
            // A limit of 0 means unlimited; word-wrap-overflow with resizeMode 1 also lays out
            // without a limit, because the per-part loop below enforces originMaxLines instead.
            if (maxLines == 0 || (CKStyle.CKLineBreakMode.values()[lineBreakMode] == CKStyle.CKLineBreakMode.MFLINE_BREAK_MODE_WORD_WRAP_OVERFLOW && resizeMode == 1)) {
                maxLines = Integer.MAX_VALUE;
            }
            if (maxWidth == 0) {
                maxWidth = Integer.MAX_VALUE;
            }
            Spannable spannable = new SpannableStringBuilder(text);
            // At most one whole-text decoration is applied, chosen by textDecrotationFlag.
            if (textDecrotationFlag == CKStyle.CKTextDecoration.MFTEXT_DECORATION_Underline.value()) {
                UnderlineSpan underlineSpan = new UnderlineSpan();
                spannable.setSpan(underlineSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (textDecrotationFlag == CKStyle.CKTextDecoration.MFTEXT_DECORATION_Linethrough.value()) {
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                spannable.setSpan(strikethroughSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (textDecrotationFlag == CKStyle.CKTextDecoration.MFTEXT_DECORATION_Overline.value()) {
                spannable.setSpan(new OverlineSpan(), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Weights between the 400 and 700 ordinals are only faked on the paint, which affects
            // all of its text; 700 and above get a bold StyleSpan over the whole text, plus fake
            // bold where CKSDKUtils' device check returns true.
            if (fontWeight > CKStyle.CKFontWeight.MFFONT_WEIGHT_400.ordinal()) {
                if (fontWeight < CKStyle.CKFontWeight.MFFONT_WEIGHT_700.ordinal()) {
                    paint.setFakeBoldText(true);
                } else {
                    if(CKSDKUtils.checkVivo()){
                        paint.setFakeBoldText(true);
                    }
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            if(LineHeight > 0){
                spannable.setSpan(new CKLineHeightSpan(LineHeight),0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // charPos is null because no line breaks have been inserted yet at this point.
            CKLayoutUtil.handleTextParseResult(spannable,textParseResult,text,textSize,sceneId,labelFontStyle,textColor,linkColor,null,paint,fontWeight,fontFamily,enableTheme);
            // On pre-M devices with the single-line option on, one-line text is truncated by hand,
            // and cutTextSelf also trims the parse result's data and components so link frames
            // match the shortened text.
            if(maxLines == 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M && CKComponentFactory.singeLineEllipsize()) {
                spannable = cutTextSelf(spannable,textTruncateMode,paint,maxWidth,textParseResult);
            }

            // Without an explicit width the wrapping width becomes maxWidth, which may be
            // Integer.MAX_VALUE after the step above.
            if ((minWidth < 0)) {
                minWidth = maxWidth;
            }
            int measuredWith = 0;
            int ellipsizedWidth = maxWidth;
            // In resizeMode 0 the natural width decides the layout width: with minWidth 300, text
            // 200 wide is laid out at 300, and text 420 wide stays at 420 unless fitToMax clamps
            // it to 300 and resets alignment to normal.
            if(resizeMode == 0){
                measuredWith = (int)Layout.getDesiredWidth(spannable,paint);
                if(measuredWith > minWidth){
                    if(fitToMax){
                        measuredWith = minWidth;
                        alignment = Layout.Alignment.ALIGN_NORMAL;
                    }
                }else{
                    measuredWith = minWidth;
                }

                // When the rollback configuration flag is true, ellipsizing uses the measured
                // width instead of maxWidth.
                if(disableRollBackEllipseWidth()){
                    ellipsizedWidth = measuredWith;
                }
            }
            boolean useMeasured = false;
            if(resizeMode == 0) {
                useMeasured = true;
            }

            // Clipping maps to no ellipsis, and every other truncate mode ellipsizes at the end.
            TextUtils.TruncateAt type = CKStyle.CKLineTruncateMode.values()[textTruncateMode] == CKStyle.CKLineTruncateMode.MFLINE_TRUNCATE_MODE_CLIPPING ? null : TextUtils.TruncateAt.END;
            // Boring metrics are non-null only for text the platform can lay out as a single
            // simple line; they are taken before any char-break reflow.
            BoringLayout.Metrics metrics = BoringLayout.isBoring(spannable,paint);
            Layout layout = null;
            List<Integer> filteredCharIndices = new ArrayList<Integer>();
            // With the char-break option on, line breaks are inserted before layout, and their
            // positions are collected in filteredCharIndices so link frames can be shifted later.
            if(CKComponentFactory.isCharBreakOpt() && lineBreakMode == CKStyle.CKLineBreakMode.MFLINE_BREAK_MODE_CHAR_WRAP.ordinal() && maxLines > 1){
                spannable = charBreakStr(spannable,textParseResult,fontIndent,minWidth,textDecrotationFlag,LineHeight,fontWeight,textSize,paint,sceneId,labelFontStyle,textColor,linkColor,filteredCharIndices,fontFamily,enableTheme);
            }
            // Each of the three branches makes the same calls with the same arguments:
            // BoringLayout for one-line boring text and buildStaticLayout otherwise, at
            // measuredWith in resizeMode 0 and at minWidth in other modes.
            if(type == null){
                if(metrics != null && maxLines ==1){
                    layout = BoringLayout.make(spannable, paint, (useMeasured?measuredWith:minWidth), alignment, 1, 1, metrics, true, type, ellipsizedWidth);                        }else{
                    // StaticLayout gets a line-spacing multiplier of 1 and lineSpacing px of extra
                    // spacing, first-strong LTR direction and font padding; BoringLayout instead
                    // gets a multiplier of 1 plus 1 px of extra spacing.
                    layout = buildStaticLayout(spannable, 0, spannable.length(), paint, (useMeasured? measuredWith:minWidth),
                            alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,type,ellipsizedWidth,maxLines,(int)fontIndent);
                }
            }else if (CKStyle.CKLineTruncateMode.values()[textTruncateMode] == CKStyle.CKLineTruncateMode.MFLINE_TRUNCATE_MODE_TAIL)
            {
                if(metrics != null && maxLines ==1){
                    layout = BoringLayout.make(spannable, paint, (useMeasured?measuredWith:minWidth), alignment, 1, 1, metrics, true, type, ellipsizedWidth);                        }else{
                    layout = buildStaticLayout(spannable, 0, spannable.length(), paint, (useMeasured?measuredWith:minWidth),
                            alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,type,ellipsizedWidth,maxLines,(int)fontIndent);
                }
            }else{
                if(metrics != null && maxLines == 1){
                    layout = BoringLayout.make(spannable, paint, (useMeasured?measuredWith:minWidth), alignment, 1, 1, metrics, true, type, ellipsizedWidth);                }else{
                    layout = buildStaticLayout(spannable, 0, spannable.length(), paint, (useMeasured?measuredWith:minWidth),
                            alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,type,ellipsizedWidth,maxLines,(int)fontIndent);
                }
            }
            // If the layout still has more lines than allowed, the text is cut after line maxLines
            // - 1 and laid out again at minWidth; with ellipsis one extra character is kept so
            // there is overflow to ellipsize. Because there is text past that line, lasdEnd + 1
            // stays within the length.
            if(layout.getLineCount() > maxLines){
                //如果多了 重新获取
                int lasdEnd = layout.getLineEnd(maxLines - 1);
                if(type == TextUtils.TruncateAt.END){
                    lasdEnd += 1;
                }
                // subSequence of a SpannableStringBuilder is again spannable and keeps the spans
                // within the range, so the cast holds.
                Spannable ss = (Spannable) spannable.subSequence(0,lasdEnd);
                layout = buildStaticLayout(ss, 0, ss.length(), paint, minWidth, alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,type,ellipsizedWidth,maxLines,(int)fontIndent);
            }
            float canvasWidth = 0;
            //多行的宽度使用layout宽度
            if(layout.getLineCount() > 1){
                canvasWidth = layout.getWidth();
            }else{
                // A single line in resizeMode 0 is capped at maxWidth; in other modes it takes its
                // own line width, so a 180 px line reports 180.
                if (resizeMode == 0) {
                    if(layout.getLineWidth(0) >= maxWidth){
                        canvasWidth = maxWidth;
                    }else{
                        canvasWidth = layout.getLineWidth(0);
                    }
                } else {
                    canvasWidth = layout.getLineWidth(0);
                }
            }

            // One extra pixel is added to the width; the height is provisional and is replaced
            // after the parts are laid out.
            float[] layoutBoxSize = new float[]{canvasWidth + 1, layout.getHeight()};

            // Native code receives this array: one layout normally, or one per part in overflow
            // mode.
            Layout[] pLayoutArray = new Layout[1];
            int partedSize = 0;
            // Word-wrap-overflow with resizeMode 1 splits the laid-out text into parts: overflow
            // parts, which hold ASCII words broken across lines, are laid out at unlimited width,
            // and normal parts wrap at minWidth, all within a shared line budget.
            if (CKStyle.CKLineBreakMode.values()[lineBreakMode] ==  CKStyle.CKLineBreakMode.MFLINE_BREAK_MODE_WORD_WRAP_OVERFLOW && resizeMode == 1){
                if(layout instanceof StaticLayout) {
                    ArrayList<CKPartedText> result = partedStr(layout, spannable);
                    if(result.size() > 0) {
                        pLayoutArray = new Layout[result.size()];
                        // The remaining line budget starts at the original limit, or is unlimited
                        // when that limit was 0.
                        int sLine = Integer.MAX_VALUE;
                        if (originMaxLines != 0) {
                            sLine = originMaxLines;
                        }

                        for (int i = 0; i < result.size(); i++) {
                            CKPartedText partedText = result.get(i);
                            Layout availLayout;
                            if(partedText.overflowFlag){
                                BoringLayout.Metrics boringLayout =  BoringLayout.isBoring(partedText.partedString,paint);
                                if(boringLayout != null){
                                    availLayout = BoringLayout.make(partedText.partedString, paint, Integer.MAX_VALUE, alignment, 1, 1, boringLayout, true, null, ellipsizedWidth);
                                    // layout is reassigned to this part's boring layout, so the
                                    // final height and the link frames below are computed on it.
                                    layout = availLayout;
                                }else{
                                    availLayout = buildStaticLayout(partedText.partedString, 0, partedText.partedString.length(), paint, Integer.MAX_VALUE,
                                            alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,null,ellipsizedWidth,sLine,(int)fontIndent);
                                }
                            }else{
                                availLayout = buildStaticLayout(partedText.partedString, 0, partedText.partedString.length(), paint, minWidth,
                                        alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,null,ellipsizedWidth,sLine,(int)fontIndent);
                            }

                            pLayoutArray[i] = availLayout;
                            partedSize += availLayout.getHeight();
                            // With a budget of 3, a first part of 2 lines leaves 1; a second part
                            // needing 2 lines exhausts it, so that part is laid out again with the
                            // truncation mode and a 1-line limit, and the loop stops, leaving
                            // later array entries null.
                            if ((sLine - availLayout.getLineCount()) <= 0) {
                                // 行数用尽，最后一段按截断方式重新排版
                                Layout lastLayout;
                                if(partedText.overflowFlag){
                                    BoringLayout.Metrics boringLayout =  BoringLayout.isBoring(partedText.partedString,paint);
                                    if(boringLayout != null){
                                        lastLayout = BoringLayout.make(partedText.partedString, paint, Integer.MAX_VALUE, alignment, 1, 1, boringLayout, true, type, ellipsizedWidth);
                                        layout = lastLayout;
                                    }else{
                                        lastLayout = buildStaticLayout(partedText.partedString, 0, partedText.partedString.length(), paint, Integer.MAX_VALUE,
                                                alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,type,ellipsizedWidth,sLine,(int)fontIndent);
                                    }
                                }else {
                                    lastLayout = buildStaticLayout(partedText.partedString, 0, partedText.partedString.length(), paint, minWidth,
                                            alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR, 1, (float) lineSpacing, true, type, ellipsizedWidth, sLine, (int) fontIndent);
                                }
                                pLayoutArray[i] = lastLayout;
                                break;
                            }
                            // Only parts that fit within the budget reach this step and reduce it
                            // by their line count.
                            sLine -= availLayout.getLineCount();
                        }
                    }
                } else {
                    // A BoringLayout is a single line, so it is used whole without splitting.
                    pLayoutArray = new Layout[]{layout};
                    partedSize = layout.getHeight();
                }
            }else{
                // Without the char-break option, breaks are inserted only after the first layout
                // proves multi-line, using the box width with its extra pixel, and the reflowed
                // text is laid out and trimmed again.
                if(!CKComponentFactory.isCharBreakOpt() && lineBreakMode == CKStyle.CKLineBreakMode.MFLINE_BREAK_MODE_CHAR_WRAP.ordinal() && maxLines > 1 && layout.getLineCount() > 1){
                    spannable = charBreakStr(spannable,textParseResult,fontIndent,layoutBoxSize[0],textDecrotationFlag,LineHeight,fontWeight,textSize,paint,sceneId,labelFontStyle,textColor,linkColor,filteredCharIndices,fontFamily,enableTheme);
                    layout = buildStaticLayout(spannable, 0, spannable.length(), paint,minWidth,
                            alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,type,ellipsizedWidth,maxLines,(int)fontIndent);
                    if(layout.getLineCount() > maxLines){
                        //如果多了 重新获取
                        int lasdEnd = layout.getLineEnd(maxLines - 1);
                        if(type == TextUtils.TruncateAt.END){
                            lasdEnd += 1;
                        }
                        Spannable ss = (Spannable) spannable.subSequence(0,lasdEnd);
                        layout = buildStaticLayout(ss, 0, ss.length(), paint, minWidth, alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,type,ellipsizedWidth,maxLines,(int)fontIndent);
                    }
                }
                pLayoutArray = new Layout[] {layout};
                partedSize = layout.getHeight();
            }
            // The height is the larger of the last layout's height and the summed part heights.
            layoutBoxSize[1] = Math.max(layout.getHeight(), partedSize);
            // The layout array is wrapped for the native side.
            Object pl = CKJNIObjectAllocate.alloc(pLayoutArray);
            CKTextLayout layoutResult = new CKTextLayout(pl, layoutBoxSize, 0);
            if(textParseResult != null) {
                // Link frames are computed on the last layout assigned, with the inserted break
                // positions, so offsets from the parse result land on the reflowed text.
                layoutResult.spanLinks = caculateSpanFrames(textParseResult.textComponents,layout,false,filteredCharIndices);
                layoutResult.autoLinks = caculateSpanFrames(textParseResult.autoLinks,layout,true,filteredCharIndices);
            }
            return layoutResult;
        }catch (Exception e){
            CKLogUtil.e(TAG,"getRichLabelLayout error ",e);
            float[] layoutBoxSize = new float[]{0, 0};
            return new CKTextLayout(null,layoutBoxSize,0);
        }
    }

    /**
     * Truncates single-line text to maxWidth by hand and then trims the parse result to match.
     * Clipping mode drops the ellipsis so text is cut without "…", while other modes keep the
     * ellipsized text.
     */
    private static Spannable cutTextSelf(Spannable spannable,int textTruncateMode,TextPaint paint ,int maxWidth,CKTextParseResult parseResult){
        if(CKStyle.CKLineTruncateMode.values()[textTruncateMode] == CKStyle.CKLineTruncateMode.MFLINE_TRUNCATE_MODE_CLIPPING){
            int oldLength = spannable.length();
            // TextUtils.ellipsize returns the fitting prefix followed by one ellipsis character,
            // so when 11 of 20 characters fit the result has 12 characters and the first 11
            // original characters are kept.
            CharSequence textStr = TextUtils.ellipsize(spannable,paint ,maxWidth,TextUtils.TruncateAt.END);
            int newLength = new SpannableStringBuilder(textStr).length();
            if(newLength < oldLength){
                //裁切掉末尾一个字
                spannable = new SpannableStringBuilder(spannable.subSequence(0,newLength - 1));
            }
        }else{
            spannable = new SpannableStringBuilder(TextUtils.ellipsize(spannable,paint ,maxWidth,TextUtils.TruncateAt.END));
        }

        // The parse result's data and components are changed in place so later frame computation
        // only sees text that is still present.
        parseResult.data = spannable.toString();
        if(parseResult.textComponents == null || parseResult.textComponents.length == 0){
            return spannable;
        }

        //修正components
        int rtStart = -1;
        // Components are expected in position order: the loop stops at the first one that starts
        // past the new end, and the component that reaches the end has its text cut to what
        // remains. With length 11 and components at 0 (5 chars), 5 (4) and 9 (6), the third
        // becomes 2 characters and three components are kept.
        for(int i = 0 ; i < parseResult.textComponents.length ; i++){
            CKLabelComponent labelComponent = parseResult.textComponents[i];
            if(labelComponent.wcharPositon < spannable.length()){
                int strLen = labelComponent.getText().length();
                if(labelComponent.wcharPositon + strLen >= spannable.length()){
                    //最后一个
                    labelComponent.text = spannable.toString().substring(labelComponent.wcharPositon);
                    rtStart = i;
                    break;
                }
                rtStart = i;
            }else{
                break;
            }
        }

        // If even the first component starts beyond the truncated text, the parse result is left
        // with an empty component array.
        if(rtStart < 0 ){
            parseResult.textComponents = new CKLabelComponent[0];
        }else {
            // 从0 到rtStart 共含rtStart + 1个
            CKLabelComponent[] subComponents = new CKLabelComponent[rtStart + 1];
            System.arraycopy(parseResult.textComponents,0,subComponents,0,rtStart + 1);
            parseResult.textComponents = subComponents;
        }
        return spannable;
    }

    /**
     * Reflows text by inserting explicit newlines so that every line fits within layoutBoxSize,
     * with the first line narrowed by fontIndent. It records each inserted break's position in
     * charPos and rebuilds all spans on the new string from the flags and the parse result,
     * because the input's spans are not carried over.
     */
    private static Spannable charBreakStr(Spannable spannable,CKTextParseResult textParseResult,float fontIndent,float layoutBoxSize,int textDecrotationFlag, int lineheight, int fontweight, float fontsize,TextPaint paint,String sceneId, CKStyleLabelObject.MFFontStyle labelFontStyle,int textColor,int linkColor,List<Integer> charPos,String fontFamily,boolean enableTheme){
        String userInput = spannable.toString();
        // Carriage returns are removed and text is split into paragraphs; split drops trailing
        // empty pieces, so "ab\n" gives the single paragraph "ab".
        String[] chs = userInput.replaceAll("\r", "").split("\n");
        if(charPos == null){
            charPos = new ArrayList<Integer>();
        }
        StringBuilder sb = new StringBuilder();
        paint.measureText("\n");
        // A single paragraph that already fits is kept whole; the newline added here is removed
        // again below unless the input ended with one.
        if (chs.length == 1 && Layout.getDesiredWidth(spannable, paint) <= layoutBoxSize - fontIndent) {
            sb.append(chs[0]);
            sb.append("\n");
        } else {
            int hasWid = 0;
            // hasWid counts emitted lines; while it is 0 the first line's narrower width, the box
            // width minus the indent, applies.
            float layoutBoxSizefontIndet = layoutBoxSize - fontIndent;
            int wCount = 0;
            int lineCount = 0;
            for (int i = 0; i < chs.length; i++) {
                CharSequence tempStr = chs[i];
                // Paragraph offsets in the source count one newline per earlier paragraph: for
                // paragraphs "abc" and "de", the second spans offsets 4 to 6.
                int startPostion = wCount + lineCount;
                int endPostion = startPostion + tempStr.length();
                Spannable partSpan1 = (Spannable) spannable.subSequence(startPostion, endPostion);
                lineCount += 1;
                float widthLayout = Layout.getDesiredWidth(partSpan1, paint);
                // A paragraph that fits its available width is appended whole, with no inserted
                // breaks.
                if (widthLayout <= (hasWid == 0 ? layoutBoxSizefontIndet : layoutBoxSize)) {
                    sb.append(tempStr);
                    wCount += tempStr.length();
                    hasWid += 1;
                } else {
                    float testWid = 0;
                    // Wider paragraphs are walked one character at a time, summing each
                    // character's own width and breaking before the character that overflows; with
                    // a width of 100 and 40 px characters, a break goes before the third character
                    // and its width starts the next line.
                    for (int j = 0; j != tempStr.length(); ) {

                        int endJ = j + 1;
                        Spannable partSpan = (Spannable) partSpan1.subSequence(j, endJ);
                        char ch = tempStr.charAt(j);
                        float widthLayout2 = Layout.getDesiredWidth(partSpan, paint);
                        boolean up2NewLine = false;
                        // A character wider than the whole line gets a line to itself: the break
                        // goes before it, and resetting testWid forces another break before the
                        // next character.
                        if (widthLayout2 >= (hasWid == 0 ? layoutBoxSizefontIndet : layoutBoxSize)) {
                            up2NewLine = true;
                            testWid = 0;
                        } else {
                            if (testWid == 0) {
                                testWid += widthLayout2;
                                up2NewLine = true;
                            } else {
                                testWid += widthLayout2;
                                if (testWid > (hasWid == 0 ? layoutBoxSizefontIndet : layoutBoxSize)) {
                                    testWid = widthLayout2;
                                    up2NewLine = true;
                                }
                            }
                        }
                        if (up2NewLine) {
                            // No break is inserted before the first character of a paragraph,
                            // because the paragraph already starts a new line.
                            if (j != 0) {
                                sb.append("\n");
                                // The recorded position is the count of paragraph characters
                                // emitted before the break, excluding newlines, which is the value
                                // correctSpanBegin compares ranges against.
                                charPos.add(wCount);
                                hasWid += 1;
                            }
                        }
                        j = j + 1;
                        wCount += 1;
                        sb.append(ch);
                    }
                }
                // Every paragraph ends with a newline standing in for the separator removed by
                // split.
                sb.append("\n");
            }
        }
        // For "ab" the builder ends as "ab\n" and the newline is removed, while for "ab\n" it is
        // kept, so both strings end the same way.
        if (!userInput.endsWith("\n")) {
            sb.deleteCharAt(sb.length() - 1); //删最后一个，使textchar和layout.charPosition对应
        }

        //append style
        Spannable textSpan = new SpannableStringBuilder(sb);
        if (textDecrotationFlag == CKStyle.CKTextDecoration.MFTEXT_DECORATION_Underline.value()) {
            UnderlineSpan underlineSpan = new UnderlineSpan();
            textSpan.setSpan(underlineSpan, 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (textDecrotationFlag == CKStyle.CKTextDecoration.MFTEXT_DECORATION_Linethrough.value()) {
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            textSpan.setSpan(strikethroughSpan, 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (textDecrotationFlag == CKStyle.CKTextDecoration.MFTEXT_DECORATION_Overline.value()) {
            textSpan.setSpan(new OverlineSpan(), 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Fake bold is set on the caller's paint, so it also affects every later layout built with
        // that paint.
        if (fontweight > CKStyle.CKFontWeight.MFFONT_WEIGHT_400.ordinal()) {
            if (fontweight < CKStyle.CKFontWeight.MFFONT_WEIGHT_700.ordinal()) {
                paint.setFakeBoldText(true);
            } else {
                textSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }
        }
        if(lineheight > 0){
            textSpan.setSpan(new CKLineHeightSpan(lineheight),0,sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Passing charPos lets handleTextParseResult shift each component range past the newlines
        // inserted above.
        CKLayoutUtil.handleTextParseResult(textSpan,textParseResult,sb.toString(), fontsize,sceneId,labelFontStyle,textColor,linkColor,charPos,paint,fontweight,fontFamily, enableTheme);
        return textSpan;
    }

    /**
     * Splits a laid-out text into parts: runs of ordinary lines, and overflow parts that hold an
     * ASCII word broken across lines so it can later be laid out on one line. For lines "Ok here
     * ", "Supercalifragi" and "listic word" it yields "Ok here " (normal), "Supercalifragilistic"
     * (overflow) and " word" (normal).
     */
    private static ArrayList<CKPartedText> partedStr(Layout pLayout,CharSequence rawStr){
        ArrayList<CKPartedText> result = new ArrayList<>();
        if(pLayout instanceof StaticLayout) {
            StaticLayout layout = (StaticLayout) pLayout;
            int lineCount = layout.getLineCount();

            // delta skips the start of a line whose leading letters were already merged into the
            // previous word; it is nonzero only while a line is being processed a second time.
            int delta = 0;
            int wordCount = 0;
            int partLineCount = 0;
            int lineWordStart = -1;
            int lineWordLen = 0;
            for (int i = 0; i < lineCount; i++) {
                CKPartedText partedText = new CKPartedText();
                CharSequence tempStr = rawStr.subSequence(layout.getLineStart(i), layout.getLineEnd(i));
                // tStart and tLen describe the line without its skipped prefix.
                int tStart = layout.getLineStart(i) + delta;
                int tLen = tempStr.length() - delta;
                CharSequence fixCharStr = rawStr.subSequence(tStart, tStart + tLen);
                if (fixCharStr != null) {
                    char lastChar = fixCharStr.charAt(fixCharStr.length() - 1);
                    // A line counts as a word fragment when it contains no space and ends with an
                    // ASCII letter; digits, other scripts and punctuation never start a run.
                    if ((!(fixCharStr.toString().contains(" "))) && ((lastChar >= 'a' && lastChar <= 'z') || (lastChar >= 'A' && lastChar <= 'Z')) ) {
                        //英文 不clip
                        if (wordCount == 0) {
                            //上一句先挂上
                            if (lineWordStart == -1) {
                                //上一行是英文字符不会走这里
                                lineWordLen = tLen;
                                lineWordStart = tStart;
                            }
                            partedText.partedString = rawStr.subSequence(lineWordStart, lineWordStart + lineWordLen);
                            partedText.lineCnt = partLineCount;
                            partedText.overflowFlag = false;
                            result.add(partedText);
                            lineWordStart = tStart;
                            lineWordLen = tLen;
                            partLineCount = 0;
                        } else {
                            // Later fragments extend the run, and on the last line the run is
                            // emitted as an overflow part.
                            if (i == lineCount - 1) {
                                partedText.partedString = rawStr.subSequence(lineWordStart, lineWordStart + lineWordLen);
                                partedText.lineCnt = 1;
                                partedText.overflowFlag = true;
                                result.add(partedText);
                            } else {
                                //后面行数补上
                                lineWordLen += tLen;
                            }
                        }
                        wordCount += 1;
                    } else {
                        // The line after a run closes it: the word's tail is the text up to the
                        // first non-letter following a letter, which is index 6, the space, in
                        // "listic word", and stays 0 if there is none.
                        if (wordCount != 0) {
                            char first = fixCharStr.charAt(0);
                            int lastClip = 0;
                            for (int j = 0; j < fixCharStr.length(); j++) {
                                char char_j = fixCharStr.charAt(j);
                                if (((char_j < 'a' || char_j > 'z') && (char_j < 'A' || char_j > 'Z'))
                                        && ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z'))) {
                                    lastClip = j;
                                    break;
                                }
                                first = char_j;
                            }
                            if ((lastClip < 0)) {
                                lastClip = 0;
                            }
                            lineWordLen += lastClip;
                            char curFirst = fixCharStr.charAt(0);
                            // A line starting with a letter continues the word, so its tail is
                            // added to the overflow part; if text remains after the tail the line
                            // is processed again from lastClip.
                            if ((curFirst >= 'a' && curFirst <= 'z') || (curFirst >= 'A' && curFirst <= 'Z')) {
                                partedText.partedString = rawStr.subSequence(lineWordStart, lineWordStart + lineWordLen);
                                partedText.lineCnt = 1;
                                partedText.overflowFlag = true;
                                result.add(partedText);
                                if (lastClip != fixCharStr.length()) {
                                    i -= 1;
                                }
                                lineWordStart = -1;
                                lineWordLen = 0;
                            } else {
                                // A line starting with a non-letter adds nothing to the word, so
                                // the run is emitted as it is and the whole line is processed
                                // again.
                                lineWordLen -= lastClip;
                                lastClip = 0;
                                partedText.partedString = rawStr.subSequence(lineWordStart, lineWordStart + lineWordLen);
                                partedText.lineCnt = 1;
                                partedText.overflowFlag = true;
                                result.add(partedText);
                                i -= 1;
                                lineWordStart = -1;
                                lineWordLen = 0;
                            }
                            wordCount = 0;
                            // 下一行跳过已并入单词的开头部分
                            delta = lastClip;
                            // continue bypasses the delta reset at the end of the loop body, so
                            // the decremented index reprocesses the same line with the skip
                            // offset.
                            continue;
                        }
                        // Ordinary lines accumulate into the pending part, which is emitted at the
                        // next word fragment or on the last line.
                        if (lineWordStart == -1) {
                            lineWordLen = tLen;
                            lineWordStart = tStart;
                        } else {
                            lineWordLen += tLen;
                        }
                        partLineCount += 1;
                        if (i == lineCount - 1) {
                            partedText.partedString = rawStr.subSequence(lineWordStart, lineWordStart + lineWordLen);
                            partedText.lineCnt = partLineCount;
                            partedText.overflowFlag = false;
                            result.add(partedText);
                        }
                    }
                }
                // The skip offset applies to one pass only.
                delta = 0;
            }
        }
        return result;

    }

    /**
     * Builds a paint with the resolved typeface, or italic default, at font_size and returns the
     * absolute ascent or descent from its font metrics; the value depends on size, style and
     * family, and fonts are looked up without a scene.
     */
    public static float getFontAscentOrDescent(float font_size,int fontStyle, int fontWeight,boolean flag_ascent,String fontFamily){

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        CKStyleLabelObject.MFFontStyle labelFontStyle = CKStyleLabelObject.MFFontStyle.values()[fontStyle];
        Typeface typeface = getTypeFace(fontFamily,labelFontStyle,null);
        if(typeface != null){
            textPaint.setTypeface(typeface);
        }else{
            if(labelFontStyle == CKStyleLabelObject.MFFontStyle.MFFONT_ITALIC){
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT , Typeface.ITALIC));
            }
        }

        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(font_size);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        if(flag_ascent){
            return Math.abs(fontMetrics.ascent);
        }
        return Math.abs(fontMetrics.descent);
    }

    /**
     * Returns the absolute ascent minus the absolute descent at the given size, so metrics with
     * ascent -28 and descent 7 give 21.
     */
    public static float getFontXHeight(float font_size,int fontStyle, int fontWeight,String fontFamily){
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        CKStyleLabelObject.MFFontStyle labelFontStyle = CKStyleLabelObject.MFFontStyle.values()[fontStyle];

        Typeface typeface = getTypeFace(fontFamily,labelFontStyle,null);
        if(typeface != null){
            textPaint.setTypeface(typeface);
        }else{
            if(labelFontStyle == CKStyleLabelObject.MFFontStyle.MFFONT_ITALIC){
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT , Typeface.ITALIC));
            }
        }

        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(font_size);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return Math.abs(fontMetrics.ascent) - Math.abs(fontMetrics.descent);
    }

    /**
     * Lays out plain or lightly tagged text within minWidth, where 0 means unbounded, and returns
     * its box size, its Layout array wrapped for native code, a vertical offset and link frames.
     * With layoutHeightFixed the box height is typesetSize and the text is placed by
     * verticalAlign; fitSingleLineWithContent makes the box width minWidth. Empty text or any
     * exception returns a {0, 0} box.
     */
    public static CKTextLayout getLabelLayout(int minWidth,
                                              int typesetSize,
                                              boolean fitSingleLineWithContent,
                                              boolean layoutHeightFixed,
                                              String text,
                                              int textColor,
                                              float textSize ,
                                              int fontStyle ,
                                              int textAlignment ,
                                              int verticalAlign ,
                                              int textTruncateMode ,
                                              int lineBreakMode ,
                                              int resizeMode ,
                                              int lineSpacing,
                                              float fontIndent,
                                              int textDecrotationFlag,
                                              int maxLines ,
                                              int lineheight,
                                              int fontWeight,
                                              int shadowColor,
                                              float shadowX,
                                              float shadowY,
                                              float shadowRadius,
                                              float chrSpacing,
                                              boolean hasShadow ,
                                              boolean fitToMax,
                                              String fontFamily,
                                              CKTextParseResult textParseResult,
                                              String sceneId,boolean enableTheme
                                              )
    {
        try {
            // The parse result's data replaces the text argument so component offsets match the
            // laid-out string.
            if (textParseResult != null) {
                text = textParseResult.data;
            }

            if (text == null || (text.length() <= 0)) {
                float[] layoutBoxSize = new float[]{0, 0};
                return new CKTextLayout(null, layoutBoxSize, 0);
            }
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

            CKStyleLabelObject.MFFontStyle labelFontStyle = CKStyleLabelObject.MFFontStyle.values()[fontStyle];
            Typeface typeface = getTypeFace(fontFamily, labelFontStyle,sceneId);
            if(typeface != null){
                paint.setTypeface(typeface);
            }else{
                if(labelFontStyle == CKStyleLabelObject.MFFontStyle.MFFONT_ITALIC){
                    paint.setTypeface(Typeface.create(Typeface.DEFAULT , Typeface.ITALIC));
                }
            }
            if (hasShadow) {
                String deviceName = MFSystemInfo.getDeviceName();
                // On devices whose name contains the matched substring, the blur radius is capped
                // at 25 before the shadow is set.
                if( deviceName != null && deviceName.toLowerCase().contains("nexus") ){
                    final float maximumBlurRadius = 25.0f;
                    if( shadowRadius > maximumBlurRadius ){
                        shadowRadius = maximumBlurRadius;
                    }
                }
                // A zero radius would remove the shadow layer, so an offset shadow gets radius 1.
                if((shadowX > 0 || shadowY > 0) && shadowRadius == 0){
                    shadowRadius = 1.0f;
                }
                paint.setShadowLayer(shadowRadius,shadowX,shadowY,shadowColor);
            }
            Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
            if (minWidth >= 0) {
                CKStyle.CKTextAlignment textAlign = CKStyle.CKTextAlignment.values()[textAlignment];
                if (textAlign == CKStyle.CKTextAlignment.MFTEXT_ALIGNMENT_Center) {
                    alignment = Layout.Alignment.ALIGN_CENTER;
                } else if (textAlign == CKStyle.CKTextAlignment.MFTEXT_ALIGNMENT_Right) {
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                } else {
                    alignment = Layout.Alignment.ALIGN_NORMAL;
                }
            }
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            // Letter spacing is in ems: a converted spacing of 2 becomes 0.125.
            float letterSpacing = MFSystemInfo.nativePixelToJsPixel(chrSpacing)/16.0f;
            paint.setLetterSpacing(letterSpacing);
            int originMaxLines = maxLines;
            // A limit of 0 means unlimited, and overflow mode with resizeMode 1 defers the real
            // limit to the part loop through originMaxLines.
            if (maxLines == 0 || (CKStyle.CKLineBreakMode.values()[lineBreakMode] == CKStyle.CKLineBreakMode.MFLINE_BREAK_MODE_WORD_WRAP_OVERFLOW && resizeMode == 1)) {
                maxLines = Integer.MAX_VALUE;
            }
            // minWidth acts as the maximum width here; 0 means unbounded.
            if (minWidth == 0) {
                minWidth = Integer.MAX_VALUE;
            }

            //如果是oneline单行的并且不是拆分的 处理为末端"..."
            if (maxLines == 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M && CKComponentFactory.singeLineEllipsize()) {
                // Clipping keeps what fits without an ellipsis: if "abcdefghij" ellipsizes to
                // "abcdef…", removing the last character leaves "abcdef".
                if (CKStyle.CKLineTruncateMode.values()[textTruncateMode] == CKStyle.CKLineTruncateMode.MFLINE_TRUNCATE_MODE_CLIPPING) {
                    int oldLength = text.length();
                    CharSequence textStr = TextUtils.ellipsize(text, paint, minWidth, TextUtils.TruncateAt.END);
                    text = textStr.toString();
                    int newLength = text.length();
                    if (newLength < oldLength) {
                        //裁切掉末尾一个字
                        text = text.substring(0, newLength - 1);
                    }
                } else {
                    CharSequence textStr = TextUtils.ellipsize(text, paint, minWidth, TextUtils.TruncateAt.END);
                    text = textStr.toString();
                }
            }

            Spannable spannable = new SpannableStringBuilder(text);
            if (textDecrotationFlag == CKStyle.CKTextDecoration.MFTEXT_DECORATION_Underline.value()) {
                UnderlineSpan underlineSpan = new UnderlineSpan();
                spannable.setSpan(underlineSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (textDecrotationFlag == CKStyle.CKTextDecoration.MFTEXT_DECORATION_Linethrough.value()) {
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                spannable.setSpan(strikethroughSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (textDecrotationFlag == CKStyle.CKTextDecoration.MFTEXT_DECORATION_Overline.value()) {
                spannable.setSpan(new OverlineSpan(), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Weights between the 400 and 700 ordinals are only faked on the paint, while 700 and
            // above get a whole-text bold span, plus fake bold where the device check returns
            // true.
            if (fontWeight > CKStyle.CKFontWeight.MFFONT_WEIGHT_400.ordinal()) {
                if (fontWeight < CKStyle.CKFontWeight.MFFONT_WEIGHT_700.ordinal()) {
                    paint.setFakeBoldText(true);
                } else {
                    if(CKSDKUtils.checkVivo()){
                        paint.setFakeBoldText(true);
                    }
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            if(lineheight > 0){
                spannable.setSpan(new CKLineHeightSpan(lineheight),0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Tag spans are applied without a link colour and without break positions, since no
            // newlines have been inserted yet.
            CKLayoutUtil.handleTextParseResult(spannable,textParseResult,text,textSize,sceneId,labelFontStyle,textColor,0,null,paint,fontWeight,fontFamily, enableTheme);

            TextUtils.TruncateAt type = CKStyle.CKLineTruncateMode.values()[textTruncateMode] == CKStyle.CKLineTruncateMode.MFLINE_TRUNCATE_MODE_CLIPPING ? null : TextUtils.TruncateAt.END;
            int measuredWidth = 0;
            int fixedWidth;

            int ellipsizedWidth = minWidth;
            // In resizeMode 0 the layout width is the text's natural width, clamped to minWidth
            // only when fitToMax is set and the text is wider or fitSingleLineWithContent is set;
            // with minWidth 300, text 200 wide stays at 200.
            if(resizeMode == 0){
                measuredWidth = (int)Layout.getDesiredWidth(spannable,paint);
                if((measuredWidth > minWidth || fitSingleLineWithContent) && fitToMax){
                    measuredWidth = minWidth;
                    if(!fitSingleLineWithContent){
                        alignment = Layout.Alignment.ALIGN_NORMAL;
                    }
                }
                // The configuration flag switches the ellipsis width from minWidth to the measured
                // width.
                if(disableRollBackEllipseWidth()){
                    ellipsizedWidth = measuredWidth;
                }
            }

            boolean useMeasured = false;
            if(resizeMode == 0) {
                useMeasured = true;
            }

            Layout layout;
            // The unbroken text is kept for partedStr and for the later char-break reflow.
            Spannable spannableOrig = spannable;
            if(CKComponentFactory.isCharBreakOpt() && lineBreakMode == CKStyle.CKLineBreakMode.MFLINE_BREAK_MODE_CHAR_WRAP.ordinal() && maxLines > 1){
                spannable = charBreakStr(spannable,textParseResult,fontIndent,minWidth,textDecrotationFlag,lineheight,fontWeight,textSize,paint,sceneId,labelFontStyle,textColor,0,null,fontFamily,enableTheme);
            }

            BoringLayout.Metrics metrics;
            // For one-line boring text the fixed width is the text's width capped at minWidth, so
            // 180 with minWidth 300 gives 180, or minWidth itself when fitSingleLineWithContent is
            // set.
            if(maxLines == 1 && (metrics = BoringLayout.isBoring(spannable,paint)) != null) {
                fixedWidth = fitSingleLineWithContent ? minWidth : Math.min(metrics.width, minWidth);
                layout = BoringLayout.make(spannable, paint, (useMeasured ? measuredWidth : fixedWidth), alignment, 1, 1, metrics, true, type, ellipsizedWidth);
            } else {
                // Otherwise the fixed width is the rounded-up desired width capped at minWidth, so
                // 180.4 becomes 181.
                fixedWidth = fitSingleLineWithContent ? minWidth : (int)Math.min(Math.ceil(Layout.getDesiredWidth(spannable,paint)),minWidth);
                layout = buildStaticLayout(spannable, 0, spannable.length(), paint, (useMeasured ? measuredWidth : fixedWidth),
                        alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,type,ellipsizedWidth,maxLines,(int)fontIndent);
            }

            // Excess lines are cut after line maxLines - 1, keeping one extra character when
            // ellipsizing, and laid out again at fixedWidth.
            if(layout.getLineCount() > maxLines){
                //如果多了 重新获取
                int lasdEnd = layout.getLineEnd(maxLines - 1);
                if(type == TextUtils.TruncateAt.END){
                    lasdEnd += 1;
                }
                Spannable ss = (Spannable) spannable.subSequence(0,lasdEnd);
                layout = buildStaticLayout(ss, 0, ss.length(), paint, fixedWidth, alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,type,ellipsizedWidth,maxLines,(int)fontIndent);
            }
            float canvasWidth = 0;
            //多行的宽度使用layout宽度
            if(layout.getLineCount() > 1){
                canvasWidth = layout.getWidth();
            }else{
                if (resizeMode == 0) {
                    // A single line in resizeMode 0 reports at most minWidth; in other modes it
                    // reports its own width.
                    if(layout.getLineWidth(0) >= minWidth){
                        canvasWidth = minWidth;
                    }else{
                        canvasWidth = layout.getLineWidth(0);
                    }
                } else {
                    canvasWidth = layout.getLineWidth(0);
                }
            }
            // fitSingleLineWithContent fixes the box width at minWidth; otherwise one pixel is
            // added to the measured width, and the height is filled in below.
            float[] layoutBoxSize = new float[]{fitSingleLineWithContent ? minWidth : canvasWidth + 1, 0};
            Layout[] pLayoutArray;
            int partedSize;
            if (CKStyle.CKLineBreakMode.values()[lineBreakMode] ==  CKStyle.CKLineBreakMode.MFLINE_BREAK_MODE_WORD_WRAP_OVERFLOW && resizeMode == 1){
                if (layout instanceof StaticLayout) {
                    // Parts are cut from the unbroken text using the line boundaries of the first
                    // layout.
                    ArrayList<CKPartedText> result = partedStr(layout, spannableOrig);
                    partedSize = 0;
                    if (result.size() > 0) {
                        pLayoutArray = new Layout[result.size()];
                        int sLine = Integer.MAX_VALUE;
                        if (originMaxLines != 0) {
                            sLine = originMaxLines;
                        }

                        Layout availLayout;
                        for (int i = 0; i < result.size(); i++) {
                            CKPartedText partedText =  result.get(i);
                            if(partedText.overflowFlag){
                                BoringLayout.Metrics boringLayout =  BoringLayout.isBoring(partedText.partedString,paint);
                                if(boringLayout != null){
                                    availLayout = BoringLayout.make(partedText.partedString, paint, Integer.MAX_VALUE, alignment, 1, 1, boringLayout, true, null, ellipsizedWidth);                        }else{
                                    // Only the first part, at index 0, gets the first-line indent.
                                    availLayout = buildStaticLayout(partedText.partedString, 0, partedText.partedString.length(), paint, Integer.MAX_VALUE,
                                            alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,null,ellipsizedWidth,sLine,(i == 0?(int)fontIndent:0));
                                }
                            }else{
                                // Ordinary parts wrap at their own rounded-up desired width capped
                                // at fixedWidth, so a 150.2 px part with fixedWidth 300 is laid
                                // out at 151.
                                int availWidth = fitSingleLineWithContent ? fixedWidth : (int)Math.min(Math.ceil(Layout.getDesiredWidth(partedText.partedString,paint)),fixedWidth);
                                availLayout = buildStaticLayout(partedText.partedString, 0, partedText.partedString.length(), paint, availWidth,
                                        alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,null,ellipsizedWidth,sLine,(i == 0?(int)fontIndent:0));
                            }

                            pLayoutArray[i] = availLayout;
                            partedSize += availLayout.getHeight();
                            // When a part uses up the remaining line budget it is laid out again
                            // with the truncation mode and the loop stops; any later array entries
                            // stay null.
                            if ((sLine - availLayout.getLineCount()) <= 0) {
                                // 行数用尽，最后一段按截断方式重新排版
                                Layout lastLayout;
                                if(partedText.overflowFlag){
                                    BoringLayout.Metrics boringLayout =  BoringLayout.isBoring(partedText.partedString,paint);
                                    if(boringLayout != null){
                                        lastLayout = BoringLayout.make(partedText.partedString, paint, Integer.MAX_VALUE, alignment, 1, 1, boringLayout, true, type, ellipsizedWidth);                        }else{
                                        lastLayout = buildStaticLayout(partedText.partedString, 0, partedText.partedString.length(), paint, Integer.MAX_VALUE,
                                                alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,type,ellipsizedWidth,sLine,(i == 0?(int)fontIndent:0));
                                    }
                                }else {
                                    int availWidth = fitSingleLineWithContent ? fixedWidth : (int)Math.min(Math.ceil(Layout.getDesiredWidth(partedText.partedString,paint)),fixedWidth);
                                    lastLayout = buildStaticLayout(partedText.partedString, 0, partedText.partedString.length(), paint, availWidth,
                                            alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR, 1, (float) lineSpacing, true, type, ellipsizedWidth, sLine, (i == 0 ? (int) fontIndent : 0));
                                }
                                pLayoutArray[i] = lastLayout;
                                break;
                            }
                            sLine -= availLayout.getLineCount();
                        }
                    } else {
                        // When partedStr finds no parts, native code receives no layouts and the
                        // height stays 0 unless the height is fixed.
                        pLayoutArray = null;
                    }
                } else {
                    pLayoutArray = new Layout[]{layout};
                    partedSize = layout.getHeight();
                }
            }else{
                if(!CKComponentFactory.isCharBreakOpt() && lineBreakMode == CKStyle.CKLineBreakMode.MFLINE_BREAK_MODE_CHAR_WRAP.ordinal() && maxLines > 1 && layout.getLineCount() > 1){
                    // The reflow starts from the unbroken text with a null parse result, so only
                    // the whole-text decoration, weight and line-height spans are rebuilt on it.
                    spannable = charBreakStr(spannableOrig,null,fontIndent,layoutBoxSize[0],textDecrotationFlag,lineheight,fontWeight,textSize,paint,sceneId,labelFontStyle,textColor,0,null,fontFamily,enableTheme);
                    int width = fitSingleLineWithContent ? fixedWidth : (int)Math.min(Math.ceil(Layout.getDesiredWidth(spannable,paint)),fixedWidth);
                    layout = buildStaticLayout(spannable, 0, spannable.length(), paint,width,
                            alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,type,ellipsizedWidth,maxLines,(int)fontIndent);
                    if(layout.getLineCount() > maxLines){
                        //如果多了 重新获取
                        int lasdEnd = layout.getLineEnd(maxLines - 1);
                        if(type == TextUtils.TruncateAt.END){
                            lasdEnd += 1;
                        }
                        Spannable ss = (Spannable) spannable.subSequence(0,lasdEnd);
                        layout = buildStaticLayout(ss, 0, ss.length(), paint, fixedWidth, alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,1,(float)lineSpacing,true,type,ellipsizedWidth,maxLines,(int)fontIndent);
                    }
                }
                pLayoutArray = new Layout[] {layout};
                partedSize = layout.getHeight();
            }
            // A fixed-height box reports typesetSize; otherwise the height is the sum of the
            // laid-out parts.
            layoutBoxSize[1] = layoutHeightFixed ? typesetSize : partedSize;
            float titleOriginY = 0.0f;
            if (layoutHeightFixed) {
                    if (verticalAlign == 1) {
                        // verticalAlign 1 centres and 2 bottom-aligns within the fixed height, and
                        // any other value leaves the text at the top; with typesetSize 100 and
                        // content 41 high, integer division gives an offset of 29 for centring and
                        // 59 for bottom.
                        titleOriginY = (typesetSize - partedSize) / 2;
                    } else if (verticalAlign == 2) {
                        titleOriginY = (typesetSize - partedSize);
                    }
            }
            Object pl = CKJNIObjectAllocate.alloc(pLayoutArray);
            CKTextLayout layoutResult = new CKTextLayout(pl, layoutBoxSize, titleOriginY);
            if(textParseResult != null) {
                // Link frames here are computed without break positions.
                layoutResult.spanLinks = caculateSpanFrames(textParseResult.textComponents,layout,false,null);
                layoutResult.autoLinks = caculateSpanFrames(textParseResult.autoLinks,layout,true,null);
            }
            return layoutResult;
        }catch (Exception e){
            // Failures are logged and fall through to the empty {0, 0} result below.
            CKLogUtil.e("getLayout fail!",e);
        }
        float[] layoutBoxSize = new float[]{0, 0};
        return new CKTextLayout(null,layoutBoxSize,0);
    }

    /**
     * Computes tap rectangles for components, four floats per line they span (x, y, width,
     * height); the returned array is as long as components, and entries without the needed
     * attribute keep null frames and link data.
     */
    private static  CKTextLayoutLink[] caculateSpanFrames(CKLabelComponent[] components,Layout layout,boolean autoLink,List<Integer> charPos){
        CKTextLayoutLink[] retArray = null;
        if(components == null || layout == null){
            return null;
        }
        if(components != null && components.length > 0){
            retArray = new CKTextLayoutLink[components.length];
            for(int i = 0 ; i < components.length ; i++){
                CKLabelComponent component = components[i];
                CKTextLayoutLink spanLink = new CKTextLayoutLink();
                retArray[i] = spanLink;
                int start = component.wcharPositon;
                int end = start + component.text.length() ;
                // Offsets are shifted past inserted line breaks when charPos is given, so they
                // index into the reflowed text.
                int[] arr = charPos != null ? correctSpanBegin(start,end,charPos):new int[]{start,end};
                start = arr[0];
                end = arr[1];
                Rect cRect = new Rect();
                Rect eRect = new Rect();
                int startLine = layout.getLineForOffset(start);
                int endLine = layout.getLineForOffset(end);
                layout.getLineBounds(startLine,cRect);
                layout.getLineBounds(endLine,eRect);
                int lineCount = endLine - startLine;
                float[] frames = new float[4 * (lineCount + 1)];
                if(component.text.length() > 0){
                    // Auto links qualify through their "linktype" attribute and tagged components
                    // through "href".
                    String href = autoLink == true ? (String)component.attributes.get("linktype"):(String)component.attributes.get("href");
                    if(href != null){
                        // A single-line component runs from the caret before its start to the
                        // caret at its end, or to the line end when the component reaches past it.
                        if(lineCount == 0){
                            float y = cRect.top + 0;
                            float maxY = eRect.bottom;
                            float minX = 0 + layout.getPrimaryHorizontal(start);
                            float lineEnd = layout.getLineEnd(endLine);
                            float maxX = lineEnd <= end ? layout.getSecondaryHorizontal((int) lineEnd) : layout.getSecondaryHorizontal(end);
                            frames[0] = 0 + minX;
                            frames[1] = 0 + y;
                            frames[2] = maxX - minX ;
                            frames[3] = maxY - y;
                        }else {
                            float y = 0 + cRect.top;
                            float maxY = cRect.bottom;
                            float minX = 0 + layout.getPrimaryHorizontal(start);
                            float maxX = cRect.right;
                            frames[0] = 0 + minX;
                            frames[1] = 0 + y;
                            frames[2] = maxX - minX;
                            frames[3] = maxY - y;
                            for (int j = (startLine + 1) ; j < endLine; j++) {
                                Rect lRect = new Rect();
                                layout.getLineBounds(j,lRect);
                                frames[4 * (j - startLine) + 0] = lRect.left + 0;
                                frames[4 * (j - startLine) + 1]= lRect.top + 0;
                                frames[4 * (j - startLine) + 2] = lRect.right - lRect.left;
                                frames[4 * (j - startLine) + 3] = lRect.bottom - lRect.top;
                            }
                            float lastTop = 0 + eRect.top;
                            float lastBottom = eRect.bottom;
                            float lastLeft = 0 + eRect.left;
                            float lastRight = 0 + layout.getSecondaryHorizontal(end);
                            frames[4 * (lineCount) + 0] = 0 + lastLeft;
                            frames[4 * (lineCount) + 1] = 0 + lastTop;
                            frames[4 * (lineCount) + 2] = lastRight - lastLeft;
                            frames[4 * (lineCount) + 3] = lastBottom - lastTop;
                        }
                        // linkData is read from "href" even for auto links, so an auto link
                        // without that attribute gets null link data.
                        spanLink.linkData = (String)component.attributes.get("href");
                        spanLink.frames = frames;
                        spanLink.attributes = component.attributes;
                    }
                }
            }
        }

        return retArray;
    }


    /**
     * Returns the text of the layouts behind a native handle: a single layout's text as it is,
     * several concatenated while skipping null entries, and "" for a null or empty array.
     */
    public static String getLabelLayoutTextValue(Object pLayoutObj,int nativeType) {
        String result = "";
        Layout[] pLayoutArray = (Layout[]) CKSDKUtils.getPlatformObject(pLayoutObj,nativeType);

        if (pLayoutArray == null) {
            return result;
        }
        if (pLayoutArray.length <= 0) {
            return result;
        }
        if (pLayoutArray.length == 1) {
            return pLayoutArray[0].getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (Layout layout : pLayoutArray) {
            if (layout != null) {
                sb.append(layout.getText().toString());
            }
        }
        result = sb.toString();
        return result;
    }

    /**
     * Tries each comma-separated family name in order and returns the first font CKFontManager
     * resolves for the scene, made italic when fontStyle is italic; names are not trimmed, so "A,
     * B" looks up " B".
     */
    public static Typeface getTypeFace(String fontFamilys,CKStyleLabelObject.MFFontStyle fontStyle,String sceneId){
        if(TextUtils.isEmpty(fontFamilys)){
            return null;
        }
        Typeface result = null;
        String[] fontNames = fontFamilys.split(",");
        if(fontNames != null){
            for(String name : fontNames){
                if(!TextUtils.isEmpty(name)) {
                    CSFont typface = CKFontManager.getFont(sceneId, name);
                    if(typface != null){
                        result = typface.getTypeface();
                        if(fontStyle == CKStyleLabelObject.MFFontStyle.MFFONT_ITALIC){
                            result = Typeface.create(typface.getTypeface() , Typeface.ITALIC);
                        }
                        return  result;
                    }
                }
                // Every name that is empty or does not resolve is logged before the next one is
                // tried; if none resolves the result is null.
                CKLogUtil.e(TAG,"getTypeFace warning:"+name);
            }
        }
        return result;
    }

    /**
     * Same lookup as getTypeFace without style, scene or logging; the first resolving name wins,
     * and null is returned when none resolves.
     */
    public static Typeface getTypeFaceWithoutStyle(String fontFamilys){
        if(TextUtils.isEmpty(fontFamilys)){
            return null;
        }
        Typeface result = null;
        String[] fontNames = fontFamilys.split(",");
        if(fontNames != null){
            for(String name : fontNames){
                if(!TextUtils.isEmpty(name)) {
                    CSFont typface = CKFontManager.getFont(null, name);
                    if(typface != null){
                        result = typface.getTypeface();
                        return  result;
                    }
                }
            }
        }
        return result;
    }
    /**
     * Marks whether the configuration flag below has been read yet.
     */
    private static boolean hasRollbackEllipseWidth = false;
    private static boolean disableRollbackEllipseWidth = false;
    /**
     * Reads "ck_layout_rollback_ew", defaulting to false, on the first call and caches it for the
     * rest of the process; the fields are not synchronized, so concurrent first calls may each
     * read the configuration.
     */
    private static boolean disableRollBackEllipseWidth(){
        if(!hasRollbackEllipseWidth){
            disableRollbackEllipseWidth = CKConfigUtil.getSingleBooleanConfig("ck_layout_rollback_ew",false);
            CKLogUtil.i("CKLayoutUtil","ck_layout_ellipseWidth_rollback "+disableRollbackEllipseWidth);
            hasRollbackEllipseWidth = true;
        }
        return disableRollbackEllipseWidth;
    }
}
