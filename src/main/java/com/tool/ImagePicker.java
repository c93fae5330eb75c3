/*
 * Lets the user choose a picture by camera or gallery from a popup, sends it through a cropping
 * screen and delivers the result. bind stores the crop path, creates the ImageStore and makes the
 * anchor view open the popup, so it must run first. Every activity is started through
 * ResultCallback.launch with this class's request codes, and the host must forward results to
 * onActivityResult. onActivityResult sends photo and gallery results into startCrop, and sends
 * crop results to the callback's path and bitmap methods.
 */
package com.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import org.fendelix.game.lobby.R;

import java.io.FileNotFoundException;

public class ImagePicker {
	/**
	 * The photograph and album codes lead into startCrop; the cropper code ends the flow.
	 */
	public static final int REQUEST_CODE_PHOTOGRAPH = 101;
	public static final int REQUEST_CODE_SELECT_ALBUM = 202;
	public static final int REQUEST_CODE_IMAGE_CROPPER = 102;
	
	private Context context;
	private ResultCallback callback;
    
	
	private View anchorView;
	
	private String cropPath;
	private Bitmap bitmap;
	
	private PopupWindow popupWindow;
	private ImageStore imageStore;
	
	private int outputWidth;
    private int outputHeight;
    
    /**
     * Set by startCrop. It is null when resolvePath finds no path, and then onPathReady is
     * skipped.
     */
    public String sourcePath;
	/**
	 * The host implements launch to start the intent for a result, so the result returns through
	 * onActivityResult.
	 */
	public interface ResultCallback {
		void onPathReady(String path);
		void onBitmapReady(Bitmap bitmap);
		void launch(Intent intent, int requestCode);
	}
	
	/**
	 * Every branch dismisses the popup, including a tap on the popu_null view.
	 */
	private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	int id = v.getId();
        	
            if (id == R.id.popu_null) {
            	popupWindow.dismiss();
            	
            } else if (id == R.id.popu_photograph) {
            	popupWindow.dismiss();
                
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the photo to imageStore.photoFile, whose length the PHOTOGRAPH
                // result checks.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageStore.photoFile));
                callback.launch(captureIntent, REQUEST_CODE_PHOTOGRAPH);

                popupWindow.dismiss();
                
            } else if (id == R.id.popu_album) {
            	// ACTION_PICK on the media store is tried first. If launching it throws, a
            	// GET_CONTENT picker is tried, and a second failure is ignored.
            	try {
                	final Intent intent = new Intent(Intent.ACTION_PICK, null); 
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); 
                    callback.launch(intent, REQUEST_CODE_SELECT_ALBUM);
                } 
            	catch (Exception e) 
            	{
            		// fall back to a generic content picker
            		try {
                    
            			Intent intent = new Intent();
                    	intent.setType("image/*");
                    	intent.setAction(Intent.ACTION_GET_CONTENT);
                        callback.launch(intent, REQUEST_CODE_SELECT_ALBUM);
                    }
            		catch (Exception e2)
            		{
            			
            		}
                } 
            	
            	popupWindow.dismiss();
            	
            } else if (id == R.id.popu_cancel) {
                popupWindow.dismiss();
            }
        }
    };
     
	
	
	public ImagePicker(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	public void bind(View anchorView, String cropPath) {
		this.anchorView = anchorView;
		this.cropPath = cropPath;
		
		imageStore = new ImageStore(context);
		
		 
        // The bitmap read from cropPath is only held here; onActivityResult replaces it after a
        // crop.
        bitmap = imageStore.loadBitmap(context, this.cropPath);
		
		this.anchorView.setOnClickListener(new View.OnClickListener() {
			 
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
	}
	
	/**
	 * The sizes are sent to the cropper as strings. If this is never called, 0 is sent.
	 */
	public void setOutputSize(int outputWidth, int outputHeight) {
		this.outputWidth = outputWidth;
		this.outputHeight = outputHeight;
	}
	
	/**
	 * The context must be an Activity, because it is cast to one to inflate the layout. A new
	 * full-screen, focusable popup is built on each tap and stored so the click listener can
	 * dismiss it.
	 */
	private void showPopup() {
        View view = LayoutInflater.from((android.app.Activity) context).inflate(R.layout.personal_user_popwin, null);
        
        FrameLayout nullLayout = (FrameLayout) view.findViewById(R.id.popu_null);
        Button photographButton = (Button) view.findViewById(R.id.popu_photograph);
        Button albumButton = (Button) view.findViewById(R.id.popu_album);
        Button cancelButton = (Button) view.findViewById(R.id.popu_cancel);
        
        nullLayout.setOnClickListener(popupClickListener);
        photographButton.setOnClickListener(popupClickListener);
        albumButton.setOnClickListener(popupClickListener);
        cancelButton.setOnClickListener(popupClickListener);
        
        popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
 
        popupWindow.showAtLocation(view, Gravity.CENTER, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
	        // Results other than RESULT_OK are ignored.
	        if (resultCode == Activity.RESULT_OK) {
	        	
	          switch (requestCode) {
	          case REQUEST_CODE_PHOTOGRAPH:
	            // An empty file means the camera wrote nothing, so cropping is skipped.
	            if (imageStore.photoFile.length()!=0) {
	                Uri uri = Uri.fromFile(imageStore.photoFile);
	                    
	                startCrop(uri, cropPath, REQUEST_CODE_IMAGE_CROPPER);
	            }
	            break;
	          case REQUEST_CODE_IMAGE_CROPPER:
	            if (data != null) {
	                // The cropper returns its output under crop_image_uri. The source path is
	                // reported before the bitmap, and a null bitmap shows a toast instead.
	                Uri uri = data.getParcelableExtra("crop_image_uri");
	                bitmap = imageStore.loadBitmap(uri);
	                if (sourcePath != null)
	                	callback.onPathReady(sourcePath);
	                
	                if (bitmap != null) {
	                	
	                	callback.onBitmapReady(bitmap);
	                } else {
	                    Toast.makeText(context, "\u4fdd\u5b58\u5931\u8d25\uff01\u8bf7\u68c0\u67e5\u662f\u5426\u5b89\u88c5SD\u5361", Toast.LENGTH_SHORT).show();
	                }
	            }
	            break;
	          case REQUEST_CODE_SELECT_ALBUM:
	            // A null intent shows a toast; otherwise the chosen content URI goes to cropping.
	            if (data == null) {
	                Toast.makeText(context, "\u56fe\u7247\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
	            } else {
	                startCrop(data.getData(), cropPath, REQUEST_CODE_IMAGE_CROPPER);
	            }
	            break;
	          }
	        }
	}
	
	/**
	 * The source path is resolved before launching, so it is ready when the crop result arrives.
	 * The sizes travel as string extras.
	 */
	public void startCrop(Uri imageUri, String cropPath, int finalRequestCode )  {
		  sourcePath = resolvePath(imageUri);
		  
		  Intent cropIntent = new Intent(context, CutPicture.class);
		  cropIntent.putExtra("iamge_uri", imageUri);
          cropIntent.putExtra("cropPath", cropPath);
          
          cropIntent.putExtra("bitmapWidth", ""+outputWidth);
          cropIntent.putExtra("bitmapHeight", ""+outputHeight);
                                
          callback.launch(cropIntent, finalRequestCode);
	}
	
	/**
	 * file URIs give their path directly. Other schemes go through imageStore.getPath, and a
	 * FileNotFoundException there yields null.
	 */
	public String resolvePath(Uri uri)
	{
		String path = null;
		try {
		    if (uri.getScheme().equals("file"))
		    	path = uri.getPath();
		    else 
		    	path = imageStore.getPath(uri);
		    
		} catch (FileNotFoundException e) {
		}
		
		return path;
	}
}
