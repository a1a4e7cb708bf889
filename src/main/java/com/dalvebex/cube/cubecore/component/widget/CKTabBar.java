/*
 * Shows one tab item: a label and icon inside an inflated wrapper, with a badge attached to that
 * wrapper. setProperty stores the normal and selected text colors and loads both icons
 * asynchronously. Each load posts back to the image view and applies its bitmap only if the tab's
 * selection still matches. setSelected swaps color and icon at once, using whatever bitmaps have
 * arrived so far.
 */
package com.dalvebex.cube.cubecore.component.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.cube.cubebridge.CubeResourceIds;
import com.dalvebex.cube.cubecore.component.widget.badge.CKBadge;
import com.dalvebex.cube.cubecore.component.widget.badge.CKQBadgeView;
import com.dalvebex.cube.platform.handler.ICKImageHandler;
import com.dalvebex.cube.platform.util.CKBitmapUtil;

public class CKTabBar extends LinearLayout {
    ImageView imageView;
    TextView textView;
    LinearLayout wrapperLayout;
    CKQBadgeView badgeView;
    Bitmap normalBitmap;
    Bitmap selectedBitmap;
    int normalTextColor;
    int selectedTextColor;

    /**
     * Read by the posted icon callbacks, so a late load for the state not shown only stores its
     * bitmap.
     */
    boolean isSelected=false;

    public CKTabBar(Context context) {
        super(context);
        init(context);
    }

    public CKTabBar(Context context,AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public CKTabBar(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
        init(context);
    }

    private void init(Context context){
        // Inflated with attachToRoot true, so the lookups below find the children inside this
        // view.
        LayoutInflater.from(context).inflate(CubeResourceIds.layout.cb_tab_bar,this,true);
        wrapperLayout = (LinearLayout) findViewById(CubeResourceIds.id.cb_wrapper);
        textView=(TextView) wrapperLayout.findViewById(CubeResourceIds.id.cb_textcontent);
        imageView=(ImageView) wrapperLayout.findViewById(CubeResourceIds.id.cb_imagecontent);
        //添加角标
        badgeView = new CKQBadgeView(context);
        // The badge is bound to the wrapper, not the whole tab, so the top-end gravity places it
        // at the corner of the text and icon.
        badgeView.bindTarget(wrapperLayout);
        badgeView.setBadgeGravity(Gravity.END | Gravity.TOP);
        badgeView.setBadgeTextSize(20F, false);
        badgeView.setBadgePadding(6F, true);

        // Drag state changes are received and ignored.
        badgeView.setOnDragStateChangedListener(new CKBadge.OnDragStateChangedListener() {
            @Override
            public void onDragStateChanged(int dragState, CKBadge v, View targetView) {

            }
        });
    }

    public void setBadgeText(String text){
        // Null, empty or zero hides the badge ("00" also hides). Any other text, integer or not,
        // is shown as given.
        if(TextUtils.isEmpty(text)){
            badgeView.hide(false);
        }else{
            if(isZero(text)) {
                badgeView.hide(false);
            }else{
                badgeView.setBadgeText(text);
            }
        }
    }

    /**
     * "0", "00" and "-0" give true. "abc", "1.0" and values outside int range throw and give
     * false, so setBadgeText shows them.
     */
    private static boolean isZero(String text){
        try{
            return Integer.parseInt(text)==0;
        }catch(NumberFormatException e){
            return false;
        }
    }

    public void setTextSize(float size){
        textView.setTextSize(size);
    }

    /**
     * The float is truncated, so 24.9 gives 24. Width and height are set alike, making the icon
     * square, on the image view's existing layout params.
     */
    public void setIconSize(float size){
        imageView.getLayoutParams().width=(int)size;
        imageView.getLayoutParams().height=(int)size;
    }

    public void setText(String text){
        textView.setText(text);
    }

    /**
     * New colors only show at the next setSelected. A failed load leaves the matching bitmap as it
     * was, which is null if it never loaded.
     */
    public void setProperty(int normalTextColor,int selectedTextColor, String normalIconStr,String selectedIconStr){
        this.normalTextColor=normalTextColor;
        this.selectedTextColor=selectedTextColor;

        CKBitmapUtil.fetch(normalIconStr, new ICKImageHandler.LoadImageListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                normalBitmap=bitmap;
                // The callback is not assumed to run on the UI thread, so the image update is
                // posted to the image view.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!isSelected) {
                            imageView.setImageBitmap(normalBitmap);
                        }
                    }
                });
            }

            @Override
            public void onBitmapFailed(Exception e) {

            }
        });

        CKBitmapUtil.fetch(selectedIconStr, new ICKImageHandler.LoadImageListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                selectedBitmap=bitmap;
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isSelected) {
                            imageView.setImageBitmap(selectedBitmap);
                        }
                    }
                });
            }

            @Override
            public void onBitmapFailed(Exception e) {

            }
        });
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected=selected;
        if(selected){
            textView.setTextColor(selectedTextColor);
            imageView.setImageBitmap(selectedBitmap);
        }else{
            textView.setTextColor(normalTextColor);
            imageView.setImageBitmap(normalBitmap);
        }
    }
};
