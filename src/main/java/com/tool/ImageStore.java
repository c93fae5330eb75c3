package com.tool;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files and bitmaps for ImagePicker: where the camera writes, and reading pictures back.
 */
public class ImageStore {
	/**
	 * The camera writes its photo here (in the app's external cache directory).
	 */
	public File photoFile;

	private Context context;

	public ImageStore(Context context) {
		this.context = context;
		photoFile = new File(context.getExternalCacheDir(), "photo.jpg");
	}

	/**
	 * The bitmap at path, or null when there is none.
	 */
	public Bitmap loadBitmap(Context context, String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * The bitmap behind a file or content Uri, or null when it cannot be read.
	 */
	public Bitmap loadBitmap(Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The file path of a media content Uri, looked up in its DATA column.
	 */
	public String getPath(Uri uri) throws FileNotFoundException {
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return path;
	}
}
