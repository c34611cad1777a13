/*
 * Draws a crop rectangle and its four edge grips onto a Canvas. The rectangle is held as fractions
 * of the canvas, so each edge is multiplied by the width or height passed in at draw time. The
 * caller's resizing mode picks the pressed drawables: any mode other than None switches the frame,
 * plus the grips on the edges that mode contains. Drawables come only from the setters, and any
 * left null is skipped when drawing.
 */
package com.quabevik.aqua.imagecrop;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

public class CropRectLayer {
	/**
	 * Edges are fractions of the canvas size, e.g. left 0.25 on an 800 px wide canvas draws at x =
	 * 200.
	 */
	private final RectF curRect = new RectF();
	
	/**
	 * Which edge or corner is being dragged; in the isContain helpers each corner counts as both
	 * of its edges, and None matches no edge.
	 */
	public enum CropResizeMode {
		None, Left, Top, Right, Bottom, LeftTop, RightTop, LeftBottom, RightBottom;
		
		public static boolean isContainLeft(CropResizeMode mode) {
			return mode == Left || mode == LeftTop || mode == LeftBottom;
		}
		public static boolean isContainTop(CropResizeMode mode) {
			return mode == Top || mode == LeftTop || mode == RightTop;
		}
		public static boolean isContainRight(CropResizeMode mode) {
			return mode == Right || mode == RightTop || mode == RightBottom;
		}
		public static boolean isContainBottom(CropResizeMode mode) {
			return mode == Bottom || mode == LeftBottom || mode == RightBottom;
		}
	}
	
	private CropResizeMode resizingMode;
	
	private Drawable resizingRectDrawable;
	private Drawable resizingRectPressedDrawable;
	private Drawable leftGripDrawable;
	private Drawable leftGripPressedDrawable;
	private Drawable topGripDrawable;
	private Drawable topGripPressedDrawable;
	private Drawable rightGripDrawable;
	private Drawable rightGripPressedDrawable;
	private Drawable bottomGripDrawable;
	private Drawable bottomGripPressedDrawable;
	/**
	 * Reused on every frame draw to receive the nine-patch padding.
	 */
	private final Rect ninePatchPaddingRect = new Rect();
	
	public CropRectLayer() {
		init();
	}

	private void init() {
		resizingMode = CropResizeMode.None;

		setupViews();
	}
	
	public void setResizingRect(float left, float top, float right, float bottom) {
		curRect.set(left, top, right, bottom);
	}
	
	public void setResizingRect(RectF rect) {
		curRect.set(rect);
	}
	
	/**
	 * Returns the live instance, so changes the caller makes to it show on the next draw.
	 */
	public RectF getResizingRect() {
		return curRect;
	}
	
	public void setResizingMode(CropResizeMode mode) {
		this.resizingMode = mode;
	}
	
	public CropResizeMode getResizingMode() {
		return resizingMode;
	}
	
	public void setHorizontalGripDrawable(Drawable drawable, Drawable pressedDrawable) {
		// Left and right share one instance; this works because each grip's bounds are set right
		// before it is drawn.
		leftGripDrawable = rightGripDrawable = drawable;
		leftGripPressedDrawable = rightGripPressedDrawable = pressedDrawable;
	}
	
	public void setVerticalGripDrawable(Drawable drawable, Drawable pressedDrawable) {
		topGripDrawable = bottomGripDrawable = drawable;
		topGripPressedDrawable = bottomGripPressedDrawable = pressedDrawable;
	}
	
	public void setResizingRectDrawable(Drawable drawable, Drawable pressedDrawable) {
		resizingRectDrawable = drawable;
		resizingRectPressedDrawable = pressedDrawable;
	}
	
	public void drawLayer(Canvas canvas, int canvasWidth, int canvasHeight) {
		// An empty rect (width or height zero or negative) draws neither frame nor grips.
		if (curRect.isEmpty()) return;
		
		drawFrame(canvas, canvasWidth, canvasHeight);
		drawGrips(canvas, canvasWidth, canvasHeight);
	}
	
	private void drawFrame(Canvas canvas, int canvasWidth, int canvasHeight) {
		final Drawable drawable = (resizingMode != CropResizeMode.None ? resizingRectPressedDrawable : resizingRectDrawable); 
		if (drawable == null) return;
		
		int left = (int)(curRect.left * canvasWidth);
		int top = (int)(curRect.top * canvasHeight);
		int right = (int)(curRect.right * canvasWidth);
		int bottom = (int)(curRect.bottom * canvasHeight);
		if (drawable instanceof NinePatchDrawable) {
			// NinePatchDrawable의 경우 실제로 존재하는 뷰에서 영역설정을 제대로 동작시켜주기 위해서
			// 각 방향 패딩만큼 오프셋을 추가해준다.
			final NinePatchDrawable ninePatch = (NinePatchDrawable)drawable;
			ninePatch.getPadding(ninePatchPaddingRect);
			// With padding 10 on each side, a rect spanning x 100 to 300 gets bounds 90 to 310, so
			// the nine-patch's content area lands on 100 to 300.
			drawable.setBounds(
				left - ninePatchPaddingRect.left,
				top - ninePatchPaddingRect.top, 
				right + ninePatchPaddingRect.right,
				bottom + ninePatchPaddingRect.bottom);
		} else {
			drawable.setBounds(left, top, right, bottom);
		}
		drawable.draw(canvas);
	}

	private void drawGrips(Canvas canvas, int canvasWidth, int canvasHeight) {
		Drawable leftHorGrip = leftGripDrawable;
		Drawable topVerGrip = topGripDrawable;
		Drawable rightHorGrip = rightGripDrawable;
		Drawable bottomVerGrip = bottomGripDrawable;
		final RectF rect = curRect;
		
		if (resizingMode != CropResizeMode.None) {
			if (CropResizeMode.isContainLeft(resizingMode)) leftHorGrip = leftGripPressedDrawable;
			if (CropResizeMode.isContainRight(resizingMode)) rightHorGrip = rightGripPressedDrawable;
			if (CropResizeMode.isContainTop(resizingMode)) topVerGrip = topGripPressedDrawable;
			if (CropResizeMode.isContainBottom(resizingMode)) bottomVerGrip = bottomGripPressedDrawable;
		}
		float tx = rect.left * canvasWidth, ty = rect.top * canvasHeight;
		// Grip positions below are relative to the rect's top-left corner; the translate at the
		// end must undo this one, or later drawing on the canvas would be shifted.
		canvas.translate(tx, ty);

		// Rect size in whole pixels, truncated.
		int curRectWidth = (int)(rect.width() * canvasWidth), curRectHeight = (int)(rect.height() * canvasHeight);

		if (leftHorGrip != null) {
			int width = leftHorGrip.getIntrinsicWidth();
			int height = leftHorGrip.getIntrinsicHeight();
			// Centred on the left edge: a 40×60 grip on a 300 px tall rect spans x -20 to 20 and y
			// 120 to 180.
			int left = -width / 2;
			int top = (curRectHeight - height) / 2;
			leftHorGrip.setBounds(left, top, left + width, top + height);
			leftHorGrip.draw(canvas);
		}

		if (topVerGrip != null) {
			int width = topVerGrip.getIntrinsicWidth();
			int height = topVerGrip.getIntrinsicHeight();
			int left = (curRectWidth - width) / 2;
			int top = -height / 2;
			topVerGrip.setBounds(left, top, left + width, top + height);
			topVerGrip.draw(canvas);
		}

		if (rightHorGrip != null) {
			int width = rightHorGrip.getIntrinsicWidth();
			int height = rightHorGrip.getIntrinsicHeight();
			// Same centring on the right edge at x = rect width; the bottom grip below does the
			// same at y = rect height.
			int left = curRectWidth - width / 2;
			int top = (curRectHeight - height) / 2;
			rightHorGrip.setBounds(left, top, left + width, top + height);
			rightHorGrip.draw(canvas);
		}

		if (bottomVerGrip != null) {
			int width = bottomVerGrip.getIntrinsicWidth();
			int height = bottomVerGrip.getIntrinsicHeight();
			int left = (curRectWidth - width) / 2;
			int top = (curRectHeight - height / 2);
			bottomVerGrip.setBounds(left, top, left + width, top + height);
			bottomVerGrip.draw(canvas);
		}

		canvas.translate(-tx, -ty);
	}
	
	private void setupViews() {
	}
}
