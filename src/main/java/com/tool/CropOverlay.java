/*
 * Draws and edits a crop selection over an image view. The selection lives in imageRect in image
 * coordinates, bounded by limitRect, and is mapped through a copy of the image matrix into the
 * screen rectangle cropRect, which drawing and hit testing use. initialize must run before draw,
 * getHandleAt or any resize, because it sets the matrix, rectangles, paints and handle drawables.
 * getHandleAt turns a screen point into a flag set. resizeByHandle takes that flag set and either
 * moves the selection or grows it symmetrically, then invalidates the view.
 */
package com.tool;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.fendelix.game.lobby.R;

public class CropOverlay {

	/**
	 * Width-to-height ratio taken from imageRect in initialize. It is used only when fixedAspect
	 * is set, to derive one delta from the other and to set the minimum height.
	 */
	private float aspectRatio;
	
	/**
	 * Handles are drawn only in Grow mode. setDragMode invalidates the view only when the mode
	 * actually changes.
	 */
	enum DragMode {None, Move, Grow};
	private DragMode dragMode = DragMode.None;
	
	private Drawable verticalHandle;
	private Drawable horizontalHandle;
	private Drawable cornerHandle;

	View view;
	Matrix imageMatrix;
	boolean hidden;
	boolean showing;
	
	/**
	 * Bounds in image coordinates that moveBy and clampAndResize keep imageRect inside.
	 */
	private RectF limitRect;
	/**
	 * Selection in image coordinates. It is the same RectF object passed to initialize, so moves
	 * and resizes change the caller's rectangle.
	 */
	RectF imageRect;
	/**
	 * Screen-space version of imageRect, rounded to pixels. It must be recomputed after every
	 * imageRect change, or drawing and hit testing fall out of step.
	 */
	Rect cropRect;


	private boolean fixedAspect = false;
	private boolean circular = false;
	
	private final Paint shadePaint = new Paint();
    private final Paint dimPaint = new Paint();
	private final Paint borderPaint = new Paint();
	
	public CropOverlay(View view) {
		this.view = view;
	}
	
	private void loadHandles() {
		Resources r = view.getResources();
		
		verticalHandle = r.getDrawable(R.drawable.ic_launcher);
		horizontalHandle = r.getDrawable(R.drawable.ic_launcher);
		cornerHandle = r.getDrawable(R.drawable.ic_launcher);
	}
	
	public boolean isShowing() {
		return showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}
	
	/**
	 * When hidden, nothing is drawn. When not showing, only a black outline is drawn. When
	 * showing, everything outside the selection shape is shaded, then the outline and, in Grow
	 * mode, the handles are drawn on top.
	 */
	protected void draw(Canvas canvas) {
		if (hidden) {
			return;
		}
		
		canvas.save();
		

		
		Path path = new Path();
		if (!isShowing()) {
			borderPaint.setColor(Color.BLACK);
			canvas.drawRect(cropRect, borderPaint);
		} else {
			Rect viewDrawingRect = new Rect();
			view.getDrawingRect(viewDrawingRect);
			
			if (circular) {
				float width = cropRect.width();
				float height = cropRect.height();
			    
				path.addCircle(cropRect.left + width / 2, cropRect.top + height / 2, width / 2, Path.Direction.CW);
				
				borderPaint.setColor(0xFFEF04D6);
			}
			else 
			{
				path.addRect(new RectF(cropRect), Path.Direction.CW);
				
				borderPaint.setColor(0xFFFF8A00);
			}
			
			// The DIFFERENCE clip removes the selection shape, so the fill below shades only the
			// area around it.
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawRect(viewDrawingRect, isShowing() ? shadePaint : dimPaint);
			
			// Restoring the clip before stroking lets the border and handles draw over the
			// selection as well.
			canvas.restore();
			canvas.drawPath(path, borderPaint);
			
			if (dragMode == DragMode.Grow) {
				if (circular) {
					
						int width = cornerHandle.getIntrinsicWidth();
				        int height = cornerHandle.getIntrinsicHeight();
				        
				        // Offset of the 45-degree point from the centre on each axis. For a
				        // selection 200 wide, radius 100 gives r = round(70.71) = 71, so the
				        // handle centre sits 71 pixels right of and 71 pixels above the selection
				        // centre.
				        int r = (int) Math.round(cropRect.width() / 2.0 * Math.cos(Math.PI / 4));
			        
				        // handle on the circle at 45 degrees, upper right
				        int left = cropRect.left + cropRect.width() / 2 + r - width / 2;
				        int top = cropRect.top + cropRect.height() / 2 - r - height / 2;
				        cornerHandle.setBounds(left, top, left + cornerHandle.getIntrinsicWidth(), top + cornerHandle.getIntrinsicHeight());
				        cornerHandle.draw(canvas);
				        
				} else {
					int left = cropRect.left + 1;
			        int top = cropRect.top + 4;
			        int right = cropRect.right + 1;
			        int bottom = cropRect.bottom + 3;
			        
			        int hw = verticalHandle.getIntrinsicWidth() / 2;
			        int hh = verticalHandle.getIntrinsicHeight() / 2;
			        int shw = horizontalHandle.getIntrinsicWidth() / 2;
			        int shh = horizontalHandle.getIntrinsicHeight() / 2;
			        
			        // The side handles are centred at yMiddle on the left and right edges, and the
			        // top and bottom handles at xMiddle, each placed by its half size.
			        int xMiddle = cropRect.left + ((cropRect.right - cropRect.left) / 2);
			        int yMiddle = cropRect.top + ((cropRect.bottom - cropRect.top) / 2);
			        
			        //左
			        verticalHandle.setBounds(left - hw, yMiddle - hh, left + hw, yMiddle + hh);
			        verticalHandle.draw(canvas);
			        
			        //右
			        verticalHandle.setBounds(right - hw, yMiddle - hh, right + hw, yMiddle + hh);
			        verticalHandle.draw(canvas);
			        
			        //上
			        horizontalHandle.setBounds(xMiddle - shw, top - shh, xMiddle + shw, top + shh);
			        horizontalHandle.draw(canvas);
			        
			        //下
			        horizontalHandle.setBounds(xMiddle - shw, bottom - shh, xMiddle + shw, bottom + shh);
			        horizontalHandle.draw(canvas);
			        
				}
			}
		}
			
	}
	
	public void setDragMode(DragMode mode)
	{
		if (mode != dragMode)
		{
			dragMode = mode;
			view.invalidate();
		}
	}
	
	/**
	 * Returns a bit set for a screen point: 1 for no hit, 2 left, 4 right, 8 top, 16 bottom, 32
	 * inside, with a 20-pixel edge tolerance. The rectangle case ORs flags onto 1, so corners
	 * combine. For example, a point 5 pixels right of the left edge and 3 below the top gives
	 * 1|2|8 = 11.
	 */
	public int getHandleAt(float x, float y) {
		Rect r = computeScreenRect();
				
		int direction = 1;
		if (circular) {
			float dx = x - r.centerX();
			float dy = y - r.centerY();
			
			// A point counts as on the rim when its distance from the centre is within 20 of the
			// radius. The rim hit becomes one edge flag, chosen by the larger of dx and dy, so dx
			// = 3, dy = -90 gives 8. Inside the rim the result is 32; otherwise it stays 1.
			int distance = (int) Math.sqrt(dx * dx + dy * dy);
			
			int radius = cropRect.width() / 2;
			if (Math.abs(distance - radius) <= 20.0F) {
				if (Math.abs(dy) > Math.abs(dx)) {
					direction = dy < 0 ? 8 : 16;
				}
				else {
					direction = dx < 0 ? 2 : 4;
				}
			} else if (distance < radius)
				direction = 32;
		} else {
	        // An edge only counts when the point also lies along that edge's span, widened by 20
	        // at both ends.
	        boolean verticalCheck = (y >= r.top - 20)
	                && (y < r.bottom + 20);
	        boolean horizCheck = (x >= r.left - 20)
	                && (x < r.right + 20);

	        if ((Math.abs(r.left - x) < 20) && verticalCheck) {
	        	direction |= 2;
	        }
	        if ((Math.abs(r.right - x) < 20) && verticalCheck) {
	            direction |= 4;
	        }
	        if ((Math.abs(r.top - y) < 20) && horizCheck) {
	        	direction |= 8;
	        }
	        if ((Math.abs(r.bottom - y) < 20) && horizCheck) {
	        	direction |= 16;
	        }
	        
	        // Not dragging any handle, but the coords are in the highlight.
	        if (direction == 1 && r.contains((int) x, (int) y)) {
	            direction = 32;
	        }
		}
		
		return direction;
	}
	
    /**
     * Screen deltas are scaled into image units by the ratio of imageRect size to its screen size.
     * For example, an image 400 wide shown 200 wide turns a 10-pixel drag into 20. A handle of 1
     * does nothing, and 32 moves the selection.
     */
    void resizeByHandle(int handle, float dx, float dy) {
        Rect r = computeScreenRect();
        float width = imageRect.width();
        float height = imageRect.height();
        
        if (handle != 1) {
            if (handle == 32) {
            	dx = dx * (width / r.width());
            	dy = dy * (height / r.height());
                moveBy(dx, dy);
            }
            else {
            	// Axes the handle does not touch get no change. For left and top the sign is
            	// flipped so that dragging outward is positive, since clampAndResize grows both
            	// sides by the same delta.
            	if ((handle & (4 + 2)) == 0)
            		dx = 0;
            	else 
            		dx = dx * (width / r.width());
            	
            	if ((handle & (8 + 16)) == 0)
            		dy = 0;
            	else
            		dy = dy * (height / r.height());
            	
            	if ((handle & 2) != 0)
            		dx = -dx;
            	
            	if ((handle & 8) != 0)
            		dy = -dy;
            	
            	clampAndResize(dx, dy);
			}
        }
    }
    
	/**
	 * The first correction pushes the rectangle back past the left/top limit, and the second pulls
	 * it back past the right/bottom limit. If the selection is larger than the limit, the second
	 * correction wins and the selection is aligned right/bottom.
	 */
	void moveBy(float dx, float dy) {
		Rect invalidRect = new Rect(cropRect);
				
		imageRect.offset(dx, dy);
		imageRect.offset(Math.max(0, limitRect.left - imageRect.left),
				Math.max(0, limitRect.top - imageRect.top));

		imageRect.offset(Math.min(0, limitRect.right - imageRect.right),
				Math.min(0, limitRect.bottom - imageRect.bottom));
		
		cropRect = computeScreenRect();

		// Old and new screen areas are redrawn together, widened by 10 pixels so the stroked
		// border and handles outside the rectangle are included.
		invalidRect.union(cropRect);
        invalidRect.inset(-10, -10);
        
        view.invalidate(invalidRect);
	}
	
    /**
     * Grows imageRect by dx on the left and right and by dy on the top and bottom; negative deltas
     * shrink it. It then applies the limits and a minimum size, stores the result and redraws the
     * whole view.
     */
    void clampAndResize(float dx, float dy) {
    	// With a fixed aspect, the horizontal delta takes priority and dy is derived from it. Only
    	// a purely vertical drag derives dx from dy.
    	if (fixedAspect) {
			if (dx != 0) {
				dy = dx / aspectRatio;
			} else if (dy != 0) {
				dx = dy * aspectRatio;
			}
		}

    	RectF newRect = new RectF(imageRect);
    	// Growth is capped to fit the limit. With limit width 500, width 400 and dx 80, the width
    	// would become 560, so dx becomes 50 and the width exactly 500. With a fixed aspect, the
    	// other delta is recomputed to match.
    	if (dx > 0F && newRect.width() + 2 * dx > limitRect.width()) {
    		dx = (limitRect.width() - newRect.width()) / 2;
    		if (fixedAspect) 
    			dy = dx / aspectRatio;
    	}
    	
    	if (dy > 0F && newRect.height() + 2 * dy > limitRect.height()) {
    		dy = (limitRect.height() - newRect.height()) / 2;
    		if (fixedAspect)
    			dx = dy * aspectRatio;
    	}
    	
    	newRect.inset(- dx, - dy);
    	
    	// Shrinking stops at 25 image units wide, and at the matching height when the aspect is
    	// fixed, by expanding evenly around the centre.
    	float widthCap = 25F;
    	if (newRect.width() < widthCap)
    		newRect.inset(- (widthCap - newRect.width()) / 2, 0);
    	
    	float heightCap = fixedAspect ? (widthCap / aspectRatio) : widthCap;
    	if (newRect.height() < heightCap)
    		newRect.inset(0, - (heightCap - newRect.height())  / 2);
    	
        // Limits are applied by shifting, not shrinking, so the size chosen above is kept.
        if (newRect.left < limitRect.left) {
            newRect.offset(limitRect.left - newRect.left, 0);
        } else if (newRect.right > limitRect.right) {
            newRect.offset(-(newRect.right - limitRect.right), 0);
        }
        if (newRect.top < limitRect.top) {
            newRect.offset(0, limitRect.top - newRect.top);
        } else if (newRect.bottom > limitRect.bottom) {
            newRect.offset(0, -(newRect.bottom - limitRect.bottom));
        }

    	imageRect.set(newRect);
    	cropRect = computeScreenRect();
    	
    	view.invalidate();
    }
	
    /**
     * Returns the selection in image coordinates, truncating each edge rather than rounding it as
     * computeScreenRect does.
     */
    public Rect getCropRect()
    {
    	return new Rect((int) imageRect.left, (int) imageRect.top,
                (int) imageRect.right, (int) imageRect.bottom);
    }
    
    private Rect computeScreenRect() {
    	RectF r = new RectF(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom);
		imageMatrix.mapRect(r);
		return new Rect(Math.round(r.left),
				Math.round(r.top), 
				Math.round(r.right),
				Math.round(r.bottom));
	}
    
	/**
	 * Needed after imageRect is changed from outside, since cropRect is only recomputed by moveBy,
	 * clampAndResize and initialize.
	 */
	public void refreshCropRect() {
		cropRect = computeScreenRect();
	}
	
	/**
	 * A circular selection forces a fixed aspect. The matrix and bounds are copied, but imageRect
	 * is kept by reference. The aspect ratio comes from its current size, so a 300 by 200
	 * rectangle locks resizes to 1.5.
	 */
	public void initialize(Matrix imageMatrix, Rect boundsRect, RectF imageRect, 
			boolean circle, boolean square) 
	{
		if (circle)
			square = true;
		
		this.imageMatrix = new Matrix(imageMatrix);
	    this.imageRect = imageRect;
	    this.limitRect = new RectF(boundsRect);
	    
		fixedAspect = square;
		circular = circle;
		
		aspectRatio = this.imageRect.width() / this.imageRect.height();
		
		cropRect = computeScreenRect();
		shadePaint.setARGB(125, 50, 50, 50);
	    dimPaint.setARGB(125, 50, 50, 50);
		
	    borderPaint.setStrokeWidth(3);
	    borderPaint.setStyle(Paint.Style.STROKE);
	    borderPaint.setAntiAlias(true);
	    
	    dragMode = DragMode.None;
	    loadHandles();
	}
}
