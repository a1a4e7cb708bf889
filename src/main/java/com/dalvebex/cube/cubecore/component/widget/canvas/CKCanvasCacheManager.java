/*
 * Process-wide caches shared by all canvases: color strings to color ints, font strings to size,
 * weight and typeface, and measured text layouts. Font and layout entries are tagged with the page
 * instance that created them, so pageDestroy can drop one page's entries. Colors carry no tag and
 * survive until the whole cache is reset. A canvas count kept by canvasAdd and canvasDestroy
 * clears all three maps when it falls back to zero, so every canvas creation needs a matching
 * destroy call.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.graphics.Typeface;

import com.dalvebex.cube.cubecore.layout.style.CKStyle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class CKCanvasCacheManager {


    private static CKCanvasCacheManager instance;

    /**
     * Lazily creates the single instance; synchronized so two threads calling it first cannot each
     * build one.
     */
    public static synchronized CKCanvasCacheManager getInstance() {
        if (instance == null){
            instance = new CKCanvasCacheManager();
        }
        return instance;
    }

    private CKCanvasCacheManager(){

    }

    /**
     * Atomic, so add and destroy calls from different threads keep an exact count; the maps
     * themselves are plain HashMaps.
     */
    private AtomicInteger canvasCount = new AtomicInteger(0);
    private Map<String, Integer> colorCache = new HashMap<>();

    private HashMap<String, FontCache> fontCacheHashMap = new HashMap<>();
    private HashMap<String, TextLayoutCache> textLayoutCacheHashMap = new HashMap<>();



    public boolean containColor(String color){
        return colorCache.containsKey(color);
    }

    /**
     * Callers check containColor first: the stored Integer is unboxed to int, which a missing key
     * cannot supply.
     */
    public int getColor(String color){
        return colorCache.get(color);
    }

    public void putColor(String color, int colorInt){
        colorCache.put(color, colorInt);
    }

    public boolean containFont(String fontString){
        return  fontCacheHashMap.containsKey(fontString);
    }

    public FontCache getFont(String fontString){
        return fontCacheHashMap.get(fontString);
    }

    public void putFont(String fontString, int fontSize, CKStyle.CKFontWeight fontWeight, Typeface typeface, String instanceId){
        FontCache cache = new FontCache();
        cache.fontSize = fontSize;
        cache.fontWeight = fontWeight;
        cache.typeface = typeface;
        cache.pageInstance = instanceId;
        fontCacheHashMap.put(fontString, cache);
    }

    public boolean containTextLayout(String canvasString, String textString){
        // The key is the two strings joined. For example, canvasString "16px serif" and text "Hi"
        // give "16px serifHi"; get and put build the key the same way.
        return textLayoutCacheHashMap.containsKey(canvasString + textString);
    }

    public TextLayoutCache getTextLayout(String canvasString, String textString){
        return textLayoutCacheHashMap.get(canvasString + textString);
    }

    public void putTextLayout(String canvasString, String textString, TextLayoutCache cache){
        textLayoutCacheHashMap.put(canvasString + textString, cache);
    }

    public void pageDestroy(String pageInstanceId){
        // Entries are removed through Iterator.remove because removing through the map while
        // iterating its entry set would throw ConcurrentModificationException. Each entry's
        // pageInstance must be non-null, as equals is called on it.
        Iterator<Map.Entry<String, FontCache>> iterator = fontCacheHashMap.entrySet().iterator();
        while(iterator.hasNext()){
            if (iterator.next().getValue().pageInstance.equals(pageInstanceId)){
                iterator.remove();
            }
        }

        Iterator<Map.Entry<String, TextLayoutCache>> layoutIterator = textLayoutCacheHashMap.entrySet().iterator();
        while(layoutIterator.hasNext()){
            if (layoutIterator.next().getValue().pageInstance.equals(pageInstanceId)){
                layoutIterator.remove();
            }
        }
    }

    public void canvasAdd(){
        canvasCount.getAndIncrement();
    }

    public void canvasDestroy(){
        int remaining = canvasCount.decrementAndGet();
        // The count is read after the decrement, so the caches are cleared when the last canvas
        // goes away.
        if (remaining == 0){
            colorCache.clear();
            fontCacheHashMap.clear();
            textLayoutCacheHashMap.clear();
        }
    }


    public static class FontCache  {
        public int fontSize;
        public CKStyle.CKFontWeight fontWeight;
        public Typeface typeface;
        public String pageInstance;
    }

    public static class TextLayoutCache {
        public float width;
        public float height;
        public float lineTop;
        public float lineBottom;
        public float lineLeft;
        public float lineRight;
        public float baseline;
        public float ascent;
        public float descent;
        public String pageInstance;
    }
}
