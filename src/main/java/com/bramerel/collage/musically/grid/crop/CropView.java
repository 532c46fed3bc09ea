/*
 * Draws a bitmap scaled to fit the screen with a movable, resizable crop rectangle over it, and
 * converts that rectangle back to bitmap pixels. The four corner points hold the rectangle.
 * updateHandles derives the four edge midpoints and their drag rectangles from those corners after
 * every change. Touches hit-test corners, then edges, then the interior, and route to moveHandle
 * or moveCropBy. Both methods clamp to the image bounds minX..maxX and minY..maxY. setMode picks a
 * fixed width-to-height ratio; in a ratio mode moveHandle derives y from x so the ratio holds, and
 * edge handles are neither hit-tested nor drawn.
 */
package com.bramerel.collage.musically.grid.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import anime.face.maker.cartoon.photo_filters.R;

public class CropView extends View {
	/**
	 * The corners are the source of truth; the midpoints are recomputed from them in updateHandles
	 * and must not be edited on their own.
	 */
	PointF topLeft, bottomLeft, topRight, bottomRight, leftMid, topMid, bottomMid, rightMid;
	RectF topHandle, bottomHandle, leftHandle, rightHandle;
	PointF activeHandle;
	boolean dragged;
	Bitmap bitmap;
	Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	float scale = 1;

	Paint gridPaint, clearPaint, handlePaint, edgePaint;

	/**
	 * These defaults are overwritten in the constructor from the screen size.
	 */
	int margin = 50, halfMargin = 25, minX = halfMargin,
			maxX, minY = minX, maxY;
	float handleRadius = halfMargin, handleHalfWidth = 15, handleHalfHeight = 10, handleCornerRadius = 6, minSize = 70, aspectRatio = 1;

	int bitmapWidth, bitmapHeight, screenWidth, screenHeight;
	public int outputScale = 1, outputOffset = 0;

	int aspectMode = 0;
	float scaledWidth, scaledHeight;
	float lastTouchX, lastTouchY;
	boolean movingImage = false;
	Matrix matrix;
	final float handleScale = 2;

	public CropView(Context context, String sourcePath, int screenWidth, int screenHeight, Bitmap bitmap, int outputScale) {
		super(context);
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setStrokeWidth(3);
		gridPaint.setColor(Color.WHITE);

		edgePaint = new Paint(gridPaint);
		edgePaint.setStrokeWidth(4);

		handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handlePaint.setColor(Color.WHITE);

		clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		// Every size below scales with the shorter screen side. For example, 1080 px gives margin
		// 72, halfMargin 36, minSize 180, handle half-sizes 36 by 27 and a corner radius of 21.6.
		final float constantResizeFactor = Math.min(screenHeight, screenWidth);

		margin = (int) (constantResizeFactor / 15f);

		// Forces margin to be even, so halfMargin is exact and the image sits in the same place as
		// its measured size.
		if(margin % 2 ==1){
			margin -= 1;
		}

		halfMargin = margin / 2;

		minX = halfMargin;
		minY = halfMargin;

		handleRadius = halfMargin;

		minSize = constantResizeFactor / 6f;
		handleHalfHeight = constantResizeFactor / 40f;
		handleHalfWidth = constantResizeFactor / 30f;
		handleCornerRadius = constantResizeFactor / 50f;

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		if (bitmap == null) {
			int[] os = new int[1];
			int[] oo = new int[1];
			// When no bitmap is supplied, one is loaded from sourcePath; the one-element arrays
			// receive the output scale and offset.
			this.bitmap = CropUtils.loadBitmap(sourcePath, CropUtils.getDirectory(context), os, oo);
			this.outputScale = os[0];
			outputOffset = oo[0];
		} else {
			this.bitmap = bitmap;
			this.outputScale = outputScale;
		}

		float shareHandleSpace = 1.2f * context.getResources().getDimension(R.dimen.crop_button_size);
		float shareHandleHeight = context.getResources().getDimension(R.dimen.toolbar_height);

		if (this.bitmap != null) {

			bitmapWidth = this.bitmap.getWidth();
			bitmapHeight = this.bitmap.getHeight();

			// Fits the image into the screen minus margins, toolbar height and button space. For
			// example, a 2000x1500 bitmap on a 1080-wide screen gives 1008/2000 = 0.504 if the
			// height term is larger, so it shows at 1008x756.
			scale = Math.min((screenWidth - margin) / (float) bitmapWidth, (screenHeight - margin - shareHandleSpace - shareHandleHeight) / (float) bitmapHeight);

			matrix = new Matrix();
			matrix.postScale(scale, scale);
			// Scaling comes first and the translation second, so the image's top-left lands at
			// (halfMargin, halfMargin), which equals (minX, minY).
			matrix.postTranslate(halfMargin, halfMargin);
		}

		// With no bitmap the rectangle is empty, at the origin, and crops nothing.
		scaledWidth = Math.round(bitmapWidth * scale);
		scaledHeight = Math.round(bitmapHeight * scale);

		origin = new PointF(minX, minY);
		topLeft = new PointF(minX, minY);
		bottomLeft = new PointF(minX, minY + scaledHeight);
		topRight = new PointF(minX + scaledWidth, minY);
		bottomRight = new PointF(minX + scaledWidth, minY + scaledHeight);
		// maxX and maxY are the bottom-right edge of the displayed image, and the crop can never
		// leave it.
		maxX = (int) (minX + scaledWidth);
		maxY = (int) (minX + scaledHeight);
		leftMid = new PointF(minX, minY + scaledHeight / 2);
		rightMid = new PointF(maxX, minY + scaledHeight / 2);
		topMid = new PointF(minX + scaledWidth / 2, minY);
		bottomMid = new PointF(minX + scaledWidth / 2, maxY);

		// Top and bottom handles are wide and flat; the left and right ones swap the half-sizes
		// and so stand upright.
		topHandle = new RectF(topMid.x - handleHalfWidth, topMid.y - handleHalfHeight, topMid.x + handleHalfWidth, topMid.y + handleHalfHeight);
		bottomHandle = new RectF(bottomMid.x - handleHalfWidth, bottomMid.y - handleHalfHeight, bottomMid.x + handleHalfWidth, bottomMid.y + handleHalfHeight);
		leftHandle = new RectF(leftMid.x - handleHalfHeight, leftMid.y - handleHalfWidth, leftMid.x + handleHalfHeight, leftMid.y + handleHalfWidth);
		rightHandle = new RectF(rightMid.x - handleHalfHeight, rightMid.y - handleHalfWidth, rightMid.x + handleHalfHeight, rightMid.y + handleHalfWidth);
	}

	// fits the crop rectangle to the current aspect ratio, centred in the image
	private void applyAspectRatio() {
		// Starts from the image's top-left corner; each branch below then overwrites whichever
		// coordinates it centres.
		topLeft.x = topLeft.y = halfMargin;
		bottomLeft.x = halfMargin;
		topRight.y = halfMargin;

		// A wider image keeps full height and is cut in width. With 1008x756 at 1:1, the width is
		// 756 and left = 36 + (1008 - 756) / 2 = 162, so right is 918. Otherwise the image keeps
		// full width and is centred vertically.
		if (scaledWidth / scaledHeight > aspectRatio) {
			topLeft.x = bottomLeft.x = minX + (scaledWidth - Math.round(scaledHeight * aspectRatio)) / 2;
			bottomLeft.y = bottomRight.y = maxY;
			topRight.x = bottomRight.x = topLeft.x + scaledHeight * aspectRatio;
		} else {
			topLeft.y = topRight.y = minY + (scaledHeight - Math.round(scaledWidth / aspectRatio)) / 2;
			bottomLeft.y = bottomRight.y = topRight.y + scaledWidth / aspectRatio;
			topRight.x = bottomRight.x = maxX;
		}
		updateHandles();
	}

	/**
	 * Must follow any corner change, because drawing and the edge hit tests read these midpoints
	 * and rectangles.
	 */
	void updateHandles() {
		leftMid.x = topLeft.x;
		topMid.y = topLeft.y;
		bottomMid.y = bottomLeft.y;
		rightMid.x = topRight.x;
		rightMid.y = leftMid.y = topLeft.y + (bottomLeft.y - topLeft.y) / 2;
		bottomMid.x = topMid.x = topLeft.x + (topRight.x - topLeft.x) / 2;
		topHandle.set(topMid.x - handleHalfWidth, topMid.y - handleHalfHeight, topMid.x + handleHalfWidth, topMid.y + handleHalfHeight);
		bottomHandle.set(bottomMid.x - handleHalfWidth, bottomMid.y - handleHalfHeight, bottomMid.x + handleHalfWidth, bottomMid.y + handleHalfHeight);
		leftHandle.set(leftMid.x - handleHalfHeight, leftMid.y - handleHalfWidth, leftMid.x + handleHalfHeight, leftMid.y + handleHalfWidth);
		rightHandle.set(rightMid.x - handleHalfHeight, rightMid.y - handleHalfWidth, rightMid.x + handleHalfHeight, rightMid.y + handleHalfWidth);
	}

	void moveHandle(PointF handle, float x, float y) {
		if (x < minX) {
			x = minX;
		}
		if (x > maxX) {
			x = maxX;
		}
		if (y < minX) {
			y = minX;
		}
		if (y > maxY) {
			y = maxY;
		}

		// An edge handle moves its nearest corner on one axis only, with the other coordinate
		// pinned to the corner's current value.
		if (handle == leftMid) {
			handle = topLeft;
			y = topLeft.y;
		} else if (handle == topMid) {
			handle = topLeft;
			x = topLeft.x;
		} else if (handle == rightMid) {
			handle = bottomRight;
			y = bottomRight.y;
		} else if (handle == bottomMid) {
			handle = bottomRight;
			x = bottomRight.x;
		}

		if (handle == topLeft) {
			if (aspectMode != 0) {
				// Ties the vertical move to the horizontal one. At ratio 2, dragging topLeft 20 px
				// left moves it 10 px up. If that would pass the top, y is pinned there and x is
				// recomputed for a full-height rectangle at the ratio.
				y = topLeft.y + (x - topLeft.x) / aspectRatio;
				if (y < minX) {
					y = minY;
					x = topRight.x - (bottomLeft.y - minY) * aspectRatio;
				}
			}
			// A move that would make the rectangle narrower or shorter than minSize is dropped
			// entirely, leaving the previous rectangle untouched.
			if (x <= topRight.x - minSize && y <= bottomLeft.y - minSize) {
				topLeft.x = x;
				bottomLeft.x = leftMid.x = x;
				topLeft.y = topRight.y = topMid.y = y;
			} else {
				return;
			}
		} else if (handle == bottomLeft) {
			if (aspectMode != 0) {
				y = bottomLeft.y + (bottomLeft.x - x) / aspectRatio;
				if (y > maxY) {
					y = maxY;
					x = bottomRight.x - aspectRatio* (maxY - topLeft.y);
				}
			}
			if (x <= bottomRight.x - minSize && y >= topLeft.y + minSize) {
				topLeft.x = bottomLeft.x = x;
				leftMid.x = x;
				bottomLeft.y = bottomRight.y = bottomMid.y = y;
			} else {
				return;
			}
		} else if (handle == topRight) {
			if (aspectMode != 0) {
				y = topRight.y + (topRight.x - x) / aspectRatio;
				if (y < minY) {
					y = minY;
					x = topLeft.x + (bottomRight.y - minY) * aspectRatio;
				}
			}
			if (x >= topLeft.x + minSize && y <= bottomRight.y - minSize) {
				topRight.x = bottomRight.x = x;
				rightMid.x = x;
				topLeft.y = topRight.y = topMid.y = y;
			} else {
				return;
			}
		} else if (handle == bottomRight) {
			if (aspectMode != 0) {
				y = bottomRight.y + (x - bottomRight.x) / aspectRatio;
				if (y > maxY) {
					y = maxY;
					x = bottomLeft.x + aspectRatio* (maxY - topRight.y);
				}
			}
			if (x >= bottomLeft.x + minSize && y >= topRight.y + minSize) {
				bottomRight.x = topRight.x = x;
				rightMid.x = x;
				bottomLeft.y = bottomRight.y = bottomMid.y = y;
			} else {
				return;
			}
		}

		// A null handle matches no branch and reaches here, which only refreshes the handles.
		updateHandles();
	}

	PointF findCornerHandle(float x, float y) {
		// A hit is any point within handleRadius times the square root of 2, about 50.9 px for a
		// radius of 36. Corners are checked in a fixed order, so when they overlap the first match
		// wins.
		if ((x - topLeft.x) * (x - topLeft.x) + (y - topLeft.y) * (y - topLeft.y) < handleRadius * handleRadius * 2) {
			return topLeft;
		} else if ((x - bottomLeft.x) * (x - bottomLeft.x) + (y - bottomLeft.y) * (y - bottomLeft.y) < handleRadius * handleRadius * 2) {
			return bottomLeft;
		} else if ((x - topRight.x) * (x - topRight.x) + (y - topRight.y) * (y - topRight.y) < handleRadius * handleRadius * 2) {
			return topRight;
		} else if ((x - bottomRight.x) * (x - bottomRight.x) + (y - bottomRight.y) * (y - bottomRight.y) < handleRadius * handleRadius * 2) {
			return bottomRight;
		}

		return null;
	}

	PointF findEdgeHandle(float x, float y) {
		if ((x - leftMid.x) * (x - leftMid.x) + (y - leftMid.y) * (y - leftMid.y) < handleRadius * handleRadius * 2) {
			return leftMid;
		} else if ((x - topMid.x) * (x - topMid.x) + (y - topMid.y) * (y - topMid.y) < handleRadius * handleRadius * 2) {
			return topMid;
		} else if ((x - rightMid.x) * (x - rightMid.x) + (y - rightMid.y) * (y - rightMid.y) < handleRadius * handleRadius * 2) {
			return rightMid;
		} else if ((x - bottomMid.x) * (x - bottomMid.x) + (y - bottomMid.y) * (y - bottomMid.y) < handleRadius * handleRadius * 2) {
			return bottomMid;
		}

		return null;
	}

	boolean isInsideCrop(float x, float y) {
		// The test is strict, so a touch exactly on the border counts as outside.
		if (x <= topLeft.x || x >= bottomRight.x || y <= topLeft.y || y >= bottomRight.y) {
			return false;
		}

		return true;
	}

	void moveCropBy(float dx, float dy) {

		// Each delta is shrunk so that the whole rectangle stays inside the image while keeping
		// its size. For example, topLeft.x = 40 with minX = 36 turns dx = -10 into -4.
		if (topLeft.x + dx < minX) {
			dx = minX - topLeft.x;
		}

		if (topLeft.y + dy < minX) {
			dy = minX - topLeft.y;
		}

		if (bottomRight.x + dx > maxX) {
			dx = maxX - bottomRight.x;
		}

		if (bottomRight.y + dy > maxY) {
			dy = maxY - bottomRight.y;
		}

		topLeft.x += dx;
		topLeft.y += dy;
		bottomLeft.x += dx;
		bottomLeft.y += dy;
		topRight.x += dx;
		topRight.y += dy;
		bottomRight.x += dx;
		bottomRight.y += dy;

		updateHandles();
	}

	public int getBottomPos() {
		// Maps a screen coordinate back to bitmap pixels: remove the image's offset, divide by
		// scale, round, then multiply by outputScale. For example, (162 - 36) / 0.504 = 250. Any
		// negative result is clamped to 0.
		int bottomOut = outputScale * Math.round((bottomRight.y - minY) / scale);
		if (bottomOut < 0) {
			bottomOut = 0;
		}
		return bottomOut;
	}

	public int getLeftPos() {
		int leftOut =  outputScale * Math.round((topLeft.x - minX) / scale);
		if (leftOut < 0) {
			leftOut = 0;
		}


		return leftOut;
	}

	public int getRightPos() {
		int rightOut =  outputScale * Math.round((bottomRight.x - minX) / scale);
		if (rightOut < 0) {
			rightOut = 0;
		}
		return rightOut;
	}

	public int getTopPos() {
		int topOut = outputScale * Math.round((topLeft.y - minY) / scale);
		if (topOut < 0) {
			topOut = 0;
		}
		return topOut;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		}

		// The dimming is drawn into a separate layer limited to the image area. The crop rectangle
		// is then punched out with DST_OUT, so only the part outside the crop is darkened when the
		// layer is restored.
		int saveCount = canvas.saveLayer(minX, minY, maxX, maxY, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.drawColor(0x95000000);
		canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, clearPaint);
		canvas.restoreToCount(saveCount);

		float x = topLeft.x;
		float y = topLeft.y;
		float dx = (topRight.x - topLeft.x) / 3;
		float dy = (bottomLeft.y - topLeft.y) / 3;

		// The loop draws lines at 0, 1/3, 2/3 and 3/3 of the width and height. The first and last
		// are the thicker outer edges; the middle two form the thirds grid.
		for (int i = 0; i < 4; i++) {
			if (i == 0 || i == 3) {
				canvas.drawLine(x, topLeft.y, x, bottomLeft.y, edgePaint);
				canvas.drawLine(topLeft.x, y, topRight.x, y, edgePaint);
			} else {
				canvas.drawLine(x, topLeft.y, x, bottomLeft.y, gridPaint);
				canvas.drawLine(topLeft.x, y, topRight.x, y, gridPaint);
			}

			x += dx;
			y += dy;
		}

		canvas.drawCircle(topLeft.x, topLeft.y, handleRadius, handlePaint);
		canvas.drawCircle(bottomLeft.x, bottomLeft.y, handleRadius, handlePaint);
		canvas.drawCircle(topRight.x, topRight.y, handleRadius, handlePaint);
		canvas.drawCircle(bottomRight.x, bottomRight.y, handleRadius, handlePaint);

		// Edge handles are drawn only in free-form mode, matching the touch handling, which only
		// looks for them there.
		if (aspectMode == 0) {
			canvas.drawRoundRect(leftHandle, handleCornerRadius, handleCornerRadius, handlePaint);
			canvas.drawRoundRect(topHandle, handleCornerRadius, handleCornerRadius, handlePaint);
			canvas.drawRoundRect(rightHandle, handleCornerRadius, handleCornerRadius, handlePaint);
			canvas.drawRoundRect(bottomHandle, handleCornerRadius, handleCornerRadius, handlePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The view is the scaled image plus the full margin, halfMargin on each side, so the
		// corner circles drawn past the image edge still fit inside the view.
		setMeasuredDimension(Math.round(bitmapWidth * scale) + margin, Math.round(bitmapHeight * scale) + margin);
	}

	PointF origin;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		dragged = false;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Corners take priority, then edges (free-form mode only); a touch that hits
				// neither drags the whole rectangle, but only if it starts inside it.
				activeHandle = findCornerHandle(x, y);

				if (activeHandle == null) {
					if (aspectMode == 0) {
						activeHandle = findEdgeHandle(x, y);
					}

					if (activeHandle == null) {
						movingImage = isInsideCrop(x, y);
						lastTouchX = x;
						lastTouchY = y;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (activeHandle == null && movingImage) {
					moveCropBy(x - lastTouchX, y - lastTouchY);
					lastTouchX = x;
					lastTouchY = y;
				} else {
					dragged = true;
					moveHandle(activeHandle, x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (activeHandle != null) {
					movingImage = false;
					dragged = true;
					moveHandle(activeHandle, x, y);
				} else {
					movingImage = false;
				}
				break;
		}

		postInvalidate();

		// Returning true claims the gesture, so the later move and up events arrive here.
		return true;
	}

	// set the aspect ratio (width : height) for cropping - 0 is free form, otherwise 1 = 1:1, ..., 9 = 5:7, 10 = 16:9
	public void setMode(int mode) {
		// An out-of-range mode keeps the previous aspectMode, but the ratio below is still
		// recomputed for it.
		if (mode >= 0 && mode < 11) {
			aspectMode = mode;
		}

		if (aspectMode == 0) {
			aspectRatio = 1;
		}

		if (aspectMode == 1) {
			aspectRatio = 1.0f;
		} else if (aspectMode == 2) {
			aspectRatio = 2 / 1.0f;
		} else if (aspectMode == 3) {
			aspectRatio = 1 / 2f;
		} else if (aspectMode == 4) {
			aspectRatio = 3 / 2f;
		} else if (aspectMode == 5) {
			aspectRatio = 2 / 3f;
		} else if (aspectMode == 6) {
			aspectRatio = 4 / 3f;
		} else if (aspectMode == 7) {
			aspectRatio = 3 / 4f;
		} else if (aspectMode == 8) {
			aspectRatio = 8 / 10f;
		} else if (aspectMode == 9) {
			aspectRatio = 5 / 7f;
		} else if (aspectMode == 10) {
			aspectRatio = 16 / 9f;
		}

		// Any fixed ratio resets the rectangle to the largest centred fit, discarding earlier
		// resizing; free-form keeps the current rectangle.
		if (aspectMode != 0) {
			applyAspectRatio();
		}

		postInvalidate();
	}
}
