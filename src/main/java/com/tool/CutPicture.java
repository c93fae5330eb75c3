/*
 * Lets the user pick part of a picture and saves that part as a PNG file. onCreate reads the
 * extras, loads the bitmap and stacks a CropView over a cancel/confirm row. The view fits the
 * bitmap into itself, hands that mapping and a starting rectangle to a CropOverlay, and turns
 * touches into overlay drags. Confirm calls saveCrop, which cuts, scales, writes and returns the
 * file.
 */
package com.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen started by ImagePicker. Shows the picture of extra "iamge_uri" under a CropOverlay
 * and, on confirm, saves the crop to "cropPath" and answers RESULT_OK with "crop_image_uri".
 * "bitmapWidth"/"bitmapHeight" (strings) give the output size and aspect; "0" keeps the cropped
 * size with a square crop.
 */
public class CutPicture extends Activity {

	/**
	 * Null ends onCreate before any view exists, so CropView and saveCrop use it without checks.
	 */
	private Bitmap bitmap;
	private CropView cropView;
	private String cropPath;
	/**
	 * Both must be above 0 to set the crop's aspect and the scaled output size; otherwise the
	 * aspect is 1 and the cut keeps its own pixel size.
	 */
	private int outWidth;
	private int outHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri uri = intent.getParcelableExtra("iamge_uri");
		cropPath = intent.getStringExtra("cropPath");
		// parseInt throws when either size extra is missing or not an integer, so callers must
		// send both.
		outWidth = Integer.parseInt(intent.getStringExtra("bitmapWidth"));
		outHeight = Integer.parseInt(intent.getStringExtra("bitmapHeight"));

		bitmap = new ImageStore(this).loadBitmap(uri);
		if (bitmap == null) {
			finish();
			return;
		}

		cropView = new CropView(this);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCrop();
			}
		});

		LinearLayout buttons = new LinearLayout(this);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 gives the crop view all the height the button row leaves.
		root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private void saveCrop() {
		// intersect trims the overlay's rectangle to the bitmap bounds before createBitmap cuts
		// it.
		Rect r = cropView.overlay.getCropRect();
		r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
		if (outWidth > 0 && outHeight > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);
		}
		File file = new File(cropPath);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// ImagePicker reports the failure when it cannot load the file.
			e.printStackTrace();
		}
		Intent data = new Intent();
		data.putExtra("crop_image_uri", Uri.fromFile(file));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Draws the bitmap fitted to the view with the overlay on top; dragging moves or resizes the
	 * crop rectangle.
	 */
	private class CropView extends View {
		final CropOverlay overlay = new CropOverlay(this);
		private final Matrix matrix = new Matrix();
		/**
		 * Holds 1 between gestures; a press stores the overlay's handle here for the moves that
		 * follow.
		 */
		private int handle = 1;
		private float lastX, lastY;

		CropView(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			int bw = bitmap.getWidth();
			int bh = bitmap.getHeight();
			// Uniform fit, centred: a 200x100 bitmap in a 400x600 view scales by min(2, 6) = 2 and
			// shifts down by (600 - 200) / 2 = 200.
			float scale = Math.min((float) w / bw, (float) h / bh);
			matrix.setScale(scale, scale);
			matrix.postTranslate((w - bw * scale) / 2, (h - bh * scale) / 2);

			// Start with the largest crop of the wanted aspect, 4/5 of the picture, centred.
			float aspect = outWidth > 0 && outHeight > 0 ? (float) outWidth / outHeight : 1f;
			// Takes 4/5 of the widest span of the wanted aspect that fits; a 200x100 bitmap with
			// aspect 1 gets an 80x80 crop at (60,10)-(140,90).
			float cw = Math.min(bw, bh * aspect) * 4 / 5;
			float ch = cw / aspect;
			RectF crop = new RectF((bw - cw) / 2, (bh - ch) / 2, (bw + cw) / 2, (bh + ch) / 2);
			overlay.initialize(matrix, new Rect(0, 0, bw, bh), crop, false, true);
			overlay.setShowing(true);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, matrix, null);
			if (overlay.imageRect != null) {
				overlay.draw(canvas);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handle = overlay.getHandleAt(event.getX(), event.getY());
				// Only a handle other than 1 sets a drag mode: 32 picks Move, and every other
				// value picks Grow.
				if (handle != 1) {
					overlay.setDragMode(handle == 32 ? CropOverlay.DragMode.Move : CropOverlay.DragMode.Grow);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				overlay.resizeByHandle(handle, event.getX() - lastX, event.getY() - lastY);
				break;
			// Up, cancel and every other action reset both the handle and the mode.
			default:
				handle = 1;
				overlay.setDragMode(CropOverlay.DragMode.None);
				break;
			}
			// These are also set on the press, so the first move resizes by its distance from the
			// touch-down point.
			lastX = event.getX();
			lastY = event.getY();
			return true;
		}
	}
}
