/*
 * Maps an image file name or path to a drawable resource id by reflecting on the fields of
 * R.drawable.
 */
package com.selviza.ejd.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.selviza.ejd.knowledge.R;

/**
 * 按图片名找打包的drawable
 */
public class ResourcesUtils {

    /**
     * "../images/a_1.png" -> R.drawable.a_1，没有时返回0
     */
    public static int getImageresId(String name) {
        // With no '/', lastIndexOf gives -1 and the whole name is kept.
        String s = name.substring(name.lastIndexOf('/') + 1);
        int dot = s.lastIndexOf('.');
        // The check dot > 0 leaves a name such as ".png" whole.
        if (dot > 0) {
            s = s.substring(0, dot);
        }
        try {
            // Lookup is by lowercased name, so "../images/A_1.PNG" ends at the field a_1.
            return R.drawable.class.getField(s.toLowerCase()).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }

    public static Drawable getDrawablefromresId(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
