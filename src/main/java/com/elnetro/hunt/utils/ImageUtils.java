/*
 * Bitmap helpers: one loads a drawable resource as a Bitmap, and the other scales a bitmap evenly
 * on both axes.
 */
package com.elnetro.hunt.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtils {
	public static Bitmap getBitmapByResource(Context context, int resourceId) {
		Resources r = context.getResources();
		Drawable drawable = r.getDrawable(resourceId);
		// The cast throws ClassCastException when the resource is not a BitmapDrawable, such as a
		// shape.
		return ((BitmapDrawable) drawable).getBitmap();
	}
	
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {  
        if (origin == null) {  
            return null;  
        }  
        int oh = origin.getHeight();   
        int ow = origin.getWidth();   
          
        float sw = (float)newWidth/ow;  
        float sh = (float)newHeight/oh;  
        sw = Math.abs(sw);  
        sh = Math.abs(sh);  
          
        Matrix m = new Matrix();
        m.reset();  
        // The larger ratio is applied to both axes, which keeps the aspect ratio and covers the
        // target box. For a 200x100 source and a 100x100 target, sw is 0.5 and sh is 1, so the
        // scale is 1 and the result is 200x100.
        if(sw>sh){  
            m.postScale(sw, sw);  
        }else{  
            m.postScale(sh, sh);   
        }  
          
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, ow, oh, m,true);   

        return newBM;  
    } 
}
