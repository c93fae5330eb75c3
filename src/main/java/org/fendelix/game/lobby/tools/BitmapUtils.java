/*
 * Decodes an image file from a path, but only while external storage is mounted, and otherwise
 * returns null.
 */
package org.fendelix.game.lobby.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class BitmapUtils {
	/**
     * 加载SDCard的图片资源
     */
    public static Bitmap loadBitmap(Context context, String filePath, int inSampleSize) {

        Bitmap bitmap = null;

        if (isSdCardMounted()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A value of 4 decodes at a quarter of the width and height, and values of 1 or less
            // decode at full size.
            options.inSampleSize = inSampleSize;

            File file = new File(filePath);
            if(file.exists()){
                bitmap = BitmapFactory.decodeFile(filePath, options);
                if (bitmap != null) {
                    return bitmap;
                }

            }

        }
        // Null here means storage was not mounted, the file was missing or decoding failed.
        return bitmap;
        
    }
    
    /**
     * 判断SDCard是否已经装载了
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);
    }
}
