package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.quabevik.aqua.appwidget.clock.Drawable.WidgetDrawable;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

/**
 * Editor preview of a WidgetData. The design is drawn at its own size into a bitmap, as the widget
 * itself is, and the bitmap is shown scaled to fit the view and centred. Touch points and drag
 * steps are mapped back from view pixels into design coordinates.
 */
public class PreviewWidgetView extends View {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Canvas bitmapCanvas = new Canvas();
	// design -> view, and its inverse for touches
	private final Matrix matrix = new Matrix();
	private final Matrix inverseMatrix = new Matrix();
	
	private WidgetData widgetData;
	private WidgetDrawable widgetDrawable;
	private Bitmap bitmap;
	
	public PreviewWidgetView(Context context) {
		super(context);
	}
	
	/**
	 * The data stays owned by the caller (EditorView releases it). The previous drawable is not
	 * released here, because WidgetDrawable.deleteResorce would release its data as well.
	 */
	public void init(WidgetData widgetData) {
		this.widgetData = widgetData;
		this.widgetDrawable = new WidgetDrawable(widgetData);
		invalidate();
	}
	
	/**
	 * Fit-centre scale of the design inside the view's content area. The size is read on every
	 * call, because the design size can change while editing.
	 */
	private void updateMatrix() {
		float width = widgetData.getWidth();
		float height = widgetData.getHeight();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		
		float scale = Math.min(viewWidth / width, viewHeight / height);
		
		matrix.setScale(scale, scale);
		matrix.postTranslate(getPaddingLeft() + (viewWidth - width * scale) / 2f,
				getPaddingTop() + (viewHeight - height * scale) / 2f);
		matrix.invert(inverseMatrix);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (widgetDrawable == null)
			return;
		
		// The bitmap is reused while the design size is unchanged, as in ClockAppWidgetUpdater.
		int width = (int) widgetData.getWidth();
		int height = (int) widgetData.getHeight();
		if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmapCanvas.setBitmap(bitmap);
		}
		
		bitmap.eraseColor(Color.TRANSPARENT);
		widgetDrawable.draw(bitmapCanvas);
		
		updateMatrix();
		canvas.drawBitmap(bitmap, matrix, paint);
	}
	
	/**
	 * Returns the top-most object under the view point, or null when the point is off the design
	 * or hits nothing.
	 */
	public AbsObjectData findHitObjectData(int x, int y) {
		updateMatrix();
		float[] pt = { x, y };
		inverseMatrix.mapPoints(pt);
		
		return widgetDrawable.findHitObjectData((int) pt[0], (int) pt[1]);
	}
	
	/**
	 * Rewrites a step measured in view pixels, in place, as the same step in design coordinates.
	 */
	public void convertViewDifferentialToImageDifferential(float[] differential) {
		updateMatrix();
		inverseMatrix.mapVectors(differential);
	}
}
