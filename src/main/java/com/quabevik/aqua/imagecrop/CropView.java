/*
 * Shows an image with a crop rectangle that can be moved, resized and rotated with animation. The
 * crop rectangle is kept in a CropRectLayer as fractions 0..1 of the image. Touch deltas are
 * divided by scaledImageRect, the image's on-screen rect before rotation, to move in that space.
 * updateMatrix builds imageMatrix from the fitted render bound, the pan and the zoom, and drawing
 * adds the rotation about the view centre on top of it. Touches are first mapped back into the
 * unrotated frame by getRotatedTouchPos, so hit tests and drags need no rotation math. After a
 * drag or a rotation, a centering animation zooms and pans so the crop rectangle sits near the
 * middle of the view.
 */
package com.quabevik.aqua.imagecrop;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * The view holds all transform state (render bound, zoom, pan, rotation) and hands the crop layer
 * a canvas already rotated and translated to the image's top-left corner.
 */
public class CropView extends View {
    /**
     * Minimum crop side in dp; init converts it to pixels, and each resize step turns that into a
     * fraction of the image.
     */
    private static final int CROP_RESIZING_RECT_MIN_SIZE_IN_DP = 50;

    /**
     * Half the width, in raw pixels rather than dp, of the touch band around crop edges and
     * corners; the hit tests grow or shrink rectangles by this amount.
     */
    private static final int HALF_RESIZE_ACTION_AREA_SIZE = 30;
    private static final int RESIZE_ACTION_AREA_SIZE = 2 * HALF_RESIZE_ACTION_AREA_SIZE;
    /**
     * Upper bound of the zoom chosen by the centering animation; its lower bound is 1.
     */
    private static final float CROP_MAX_SCALE_FACTOR = 10;

    /**
     * Shared by the rotate and centering animators.
     */
    private static final int ANIMATION_DURATION_IN_MS = 350;

    private Drawable drawable;
    /**
     * Last touch point in the unrotated frame, so each ACTION_MOVE yields a delta in the same
     * frame that the resize and move handlers divide by scaledImageRect.
     */
    private final Point lastTouchEventPoint = new Point();

    /**
     * Set by setImage; the next onDraw then recomputes the render bound and landscape scale from
     * the view size, once.
     */
    private boolean invalidateDrawableBound = false;
    /**
     * Zoom applied about the render bound's centre; only the centering animator changes it.
     */
    private float imageMatrixScale = 1;

    /**
     * Current rotation, including in-between angles while animating. It can leave 0..360 during an
     * animation, for example running from 360 down to 270, which is why readers take % 360.
     */
    protected float imageMatrixRotateDegree = 0;
    /**
     * Pan added after the zoom, in unrotated view pixels; set only by the centering animator.
     */
    private float imageMatrixTranslationX = 0;
    private float imageMatrixTranslationY = 0;

    /**
     * Image rect fitted into the view at the image's own aspect ratio, anchored at 0,0;
     * updateMatrix centres it in the view.
     */
    private final Rect drawableRenderBound = new Rect();
    /**
     * Render bound mapped through imageMatrix: the image's on-screen rect before rotation. It
     * converts between crop fractions and touch pixels, so updateMatrix must refresh it whenever
     * zoom, pan or degree change.
     */
    private final RectF scaledImageRect = new RectF();
    /**
     * The same mapping as scaledImageRect, recomputed on each onDraw for drawing the dim and crop
     * layers.
     */
    private final RectF zeroRect = new RectF();

    /**
     * Zoom and pan only; applyRotateAndMatrix adds the rotation on top.
     */
    protected final Matrix imageMatrix = new Matrix();
    /**
     * Scratch matrix and point buffer reused on every draw and touch, so those paths allocate
     * nothing.
     */
    private final Matrix tempMatrix = new Matrix();
    private float[] tempPoints = new float[2];

    /**
     * Half-transparent black drawn over the whole image; clearPaint then erases the crop area from
     * that dim layer.
     */
    private Paint dimPaint;
    private Paint clearPaint;

    private CropRectLayer cropRectLayer;

    /**
     * What the current gesture does; chosen once at ACTION_DOWN and kept for the whole drag.
     */
    enum TouchOperation {
        None,
        MoveCropRect,
        ResizeCropRect
        ;
    }

    private TouchOperation touchOperation;

    private int firstPointerId;
    /**
     * The 50 dp minimum crop side, in pixels for this display.
     */
    private float cropResizingRectMinSize;
    /**
     * Extra scale that makes the image fit the view when turned 90 or 270 degrees; computed in
     * validateDrawableBound.
     */
    private float landScapeImageScaleFactor = 1;

    /**
     * Shared scratch rect for every hit test; each test overwrites it, so a result must be used
     * before the next test runs.
     */
    private final RectF hitTestRect = new RectF();
    private final RectF dimClearRect = new RectF();
    /**
     * End crop rect of the running rotation; getCurrentCropRect returns it while that animator
     * runs, so new work targets the final state.
     */
    private final RectF rotateAniDstCropRect = new RectF();

    private ValueAnimator rotateAnimator;
    private Animator centeringAnimator;
    /**
     * Destination degree of the running rotation, possibly raised by 360 to take the short way
     * round.
     */
    private float rotateAniDst;

    /**
     * When true, resizing keeps the crop rect's aspect ratio and getResizingMode only picks corner
     * modes.
     */
    private boolean enableUniformResizing;

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CropView(Context context) {
        this(context, null);
    }

    /**
     * Factory that subclasses can override. It is called from the constructor through init, so an
     * override runs before the subclass's own field initializers.
     */
    protected CropRectLayer createCropRectLayer() {
        return new CropRectLayer();
    }

    /**
     * The crop layer must exist before setCropRectByFactor, which forwards to it.
     */
    private void init() {
        initDrawResources();

        cropResizingRectMinSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CROP_RESIZING_RECT_MIN_SIZE_IN_DP, getResources().getDisplayMetrics());

        cropRectLayer = createCropRectLayer();

        // Starts with the crop covering the whole image.
        setCropRectByFactor(0, 0, 1, 1);
    }

    /**
     * Read both when a touch picks a resize mode and on every resize step.
     */
    public void enableUniformResizing(boolean enable) {
        this.enableUniformResizing = enable;
    }

    public boolean isEnableUniformResizing() {
        return enableUniformResizing;
    }

    /**
     * Bounds are not recomputed here but on the next onDraw, when the view size is known.
     */
    public void setImage(Drawable drawable) {
        this.drawable = drawable;
        invalidateDrawableBound = true;
        this.invalidate();
    }

    public void setHorizontalGripDrawable(Drawable leftGrip, Drawable rightGrip) {
        cropRectLayer.setHorizontalGripDrawable(leftGrip, rightGrip);
    }

    public void setVerticalGripDrawable(Drawable topGrip, Drawable bottomGrip) {
        cropRectLayer.setVerticalGripDrawable(topGrip, bottomGrip);
    }

    public void setResizingRectDrawable(Drawable left, Drawable center) {
        cropRectLayer.setResizingRectDrawable(left, center);
    }

    /**
     * While a rotation runs this reports its destination, not the in-between angle, so callers and
     * the centering code see the final pose; % 360 folds a destination such as 360 back to 0.
     */
    public float getImageRotateDegree() {
        float degree = rotateAnimator != null && rotateAnimator.isRunning() ? this.rotateAniDst : this.imageMatrixRotateDegree;
        return degree % 360f;
    }

    /**
     * Returns the crop rect a quarter turn would need: the same centre, with the pixel width and
     * height swapped. Example: render bound 400x300 and a crop of 0.5x0.5 (200x150 px) give
     * 150/400 = 0.375 wide and 200/300 ≈ 0.667 tall.
     */
    protected RectF createRotatedCropRect(Rect rb, RectF resizingRect) {
        float centerX = resizingRect.centerX();
        float centerY = resizingRect.centerY();
        float pixW = resizingRect.width() * rb.width();
        float pixH = resizingRect.height() * rb.height();

        float scaleForSquareCropRect = pixW / pixH;
        float reverseScaleForSquareCropRect = 1 / scaleForSquareCropRect;

        float landscapeWidthFactor;
        float landscapeHeightFactor;
        // Both branches give the same result: the new pixel width is the old pixel height, and the
        // new pixel height is the old pixel width.
        if(scaleForSquareCropRect > 1) {
            landscapeWidthFactor = pixW * reverseScaleForSquareCropRect / rb.width();
            landscapeHeightFactor = pixW / rb.height();
        } else {
            landscapeWidthFactor = pixH / rb.width();
            landscapeHeightFactor = pixH / reverseScaleForSquareCropRect / rb.height();
        }

        // Keep the centre, then shift the rect back inside the image without changing its size.
        float left = centerX - landscapeWidthFactor / 2;
        float top = centerY - landscapeHeightFactor / 2;
        if(left < 0) left = 0;
        else if(left + landscapeWidthFactor > 1) left = 1 - landscapeWidthFactor;

        if(top < 0) top = 0;
        else if(top + landscapeHeightFactor > 1) top = 1 - landscapeHeightFactor;

        return new RectF(left, top, left + landscapeWidthFactor, top + landscapeHeightFactor);
    }

    /**
     * Accepts any angle; it is normalised, the crop rect is swapped for the new orientation, and
     * both the rotation and a re-centering are animated.
     */
    public void setImageRotateDegree(float dst) {
        // Brings the angle into 0..360; for example -90 becomes 270.
        while(dst < 0)
            dst += 360;
        dst %= 360f;

        // Taken before the old animator is cancelled, so a second rotation during a running one
        // starts from that rotation's destination rect, not from the half-way rect.
        RectF rotatedCropRect = createRotatedCropRect(getDrawableRenderBound(), getCurrentCropRect());

        if(rotateAnimator != null) rotateAnimator.cancel();
        rotateAnimator = createRotateAnimator(dst, rotatedCropRect);
        rotateAnimator.start();

        // Runs after start, so getCurrentCropRect and getImageRotateDegree already report the
        // rotation's destination, and the zoom is planned for the final pose.
        startImageCenteringAnimation();
    }

    /**
     * Maps a view touch point into the unrotated frame in place by undoing the canvas rotation
     * about the view centre. Example: a 400x600 view (yxDiff 100) at 90 degrees maps (0,300) to
     * (200,500).
     */
    private void getRotatedTouchPos(float[] xy) {
        float degree = this.imageMatrixRotateDegree;
        int yxDiff = (getHeight() - getWidth()) / 2;
        // Truncates to a quarter turn, so a mid-animation angle such as 135 uses the 90 case,
        // while 0 and 360 both give 0.
        int mode = (int) (degree / 90f) % 4;

        if(mode == 1) {
            float x = xy[0];
            float y = xy[1];

            xy[1] = getWidth() - x + yxDiff;
            xy[0] = y - yxDiff;
        } else if(mode == 2) {
            xy[0] = getWidth() - xy[0];
            xy[1] = getHeight() - xy[1];
        } else if(mode == 3) {
            float x = xy[0];
            float y = xy[1];

            xy[0] = getHeight() - y - yxDiff;
            xy[1] = x + yxDiff;
        }
    }

    /**
     * Chooses a move, a resize or nothing at ACTION_DOWN, applies deltas on ACTION_MOVE, and
     * re-centres on ACTION_UP.
     */
    @Override
	public boolean onTouchEvent (MotionEvent event) {
        int action = event.getActionMasked();

        if(action == MotionEvent.ACTION_DOWN) {
            firstPointerId = event.getPointerId(0);

            int x = (int)event.getX(firstPointerId);
            int y = (int)event.getY(firstPointerId);

            tempPoints[0] = x;
            tempPoints[1] = y;
            getRotatedTouchPos(tempPoints);
            x = (int) tempPoints[0];
            y = (int) tempPoints[1];

            lastTouchEventPoint.set(x, y);

            // Outside the crop rect grown by 30 px means no gesture. Inside it shrunk by 30 px
            // means a move, and the 60 px band between is a resize. When the crop rect is 60 px or
            // less on a side, the shrunk rect is empty and every hit inside the band is a resize.
            if(!isHitCropRectResizingArea(x, y)) {
                touchOperation = TouchOperation.None;
            }
            else if(isHitCropRectTraslationArea(x, y)) {
                touchOperation = TouchOperation.MoveCropRect;
            }
            else {
                cropRectLayer.setResizingMode(getResizingMode(x, y));
                touchOperation = TouchOperation.ResizeCropRect;
            }

            invalidate();
        }
        else if(action == MotionEvent.ACTION_MOVE) {
            if(touchOperation != TouchOperation.None) {
                int x = (int)event.getX(firstPointerId);
                int y = (int)event.getY(firstPointerId);

                tempPoints[0] = x;
                tempPoints[1] = y;
                getRotatedTouchPos(tempPoints);
                x = (int) tempPoints[0];
                y = (int) tempPoints[1];

                // Deltas are in unrotated view pixels; the handlers turn them into image
                // fractions.
                int dx = x - lastTouchEventPoint.x;
                int dy = y - lastTouchEventPoint.y;

                lastTouchEventPoint.set(x, y);

                if(touchOperation == TouchOperation.MoveCropRect)
                    handleCropRectMoving(dx, dy);
                else if(touchOperation == TouchOperation.ResizeCropRect)
                    handleCropRectResizing(dx, dy);

                invalidate();
            }
        }
        else if(action == MotionEvent.ACTION_UP) {
            if(touchOperation != TouchOperation.None) {
                // A finished resize drag clears the layer's resize mode.
                if(touchOperation == TouchOperation.ResizeCropRect)
                    cropRectLayer.setResizingMode(CropRectLayer.CropResizeMode.None);

                // Re-zoom and re-centre on the crop rect now that it has settled.
                startImageCenteringAnimation();
            }

            invalidate();
        }

        // Returning false on ACTION_DOWN declines the gesture, so Android sends no further events
        // for it until the next ACTION_DOWN.
        return touchOperation != TouchOperation.None;
    }

    /**
     * During a rotation this returns the destination rect; otherwise it returns the layer's live
     * rect, which callers may change.
     */
    protected RectF getCurrentCropRect() {
        if(rotateAnimator == null || !rotateAnimator.isRunning())
            return cropRectLayer.getResizingRect();

        return rotateAniDstCropRect;
    }

    /**
     * Builds one animator that turns the image and moves the crop rect to rotatedCropRect
     * together, taking the shorter way round the circle.
     */
    private ValueAnimator createRotateAnimator(final float rotateDegree, RectF rotatedCropRect) {
        // The caller has just cancelled any earlier rotation, so this is the on-screen angle,
        // possibly an in-between one.
        float startDegree = this.imageMatrixRotateDegree % 360;
        this.rotateAniDst = rotateDegree;

        // If going up through 360 is shorter, aim at dst + 360. Example: start 300, destination 0
        // gives d1 = 300 and d2 = -60, so the animation runs from 300 to 360.
        float d1 = startDegree - rotateAniDst;
        float d2 = startDegree - (rotateAniDst + 360);
        if(Math.abs(d1) > Math.abs(d2))
            rotateAniDst += 360;
        else {
            // Otherwise, if the start is below the target, starting from start + 360 may be
            // shorter. Example: start 0, destination 270 gives dSrc 270 against 90, so the
            // animation runs from 360 down to 270.
            if(startDegree - rotateAniDst < 0) {
                float dSrc = Math.abs(startDegree - rotateAniDst);
                float dSrc2 = (360 + startDegree);
                if(dSrc > Math.abs(dSrc2 - rotateAniDst))
                    startDegree = dSrc2;
            }
        }

        PropertyValuesHolder rotatePVH = PropertyValuesHolder.ofFloat("rotateDegree", startDegree, rotateAniDst);

        // A copy, because getCurrentCropRect may return the layer's live rect, which the update
        // listener overwrites every frame. The earlier animator is already cancelled, so this is
        // the on-screen rect, not its old destination.
        RectF startCropRect = new RectF(getCurrentCropRect());
        rotateAniDstCropRect.set(rotatedCropRect);
        // One RectF is reused for every frame; this works because the listener copies it into the
        // layer straight away.
        PropertyValuesHolder rectPVH = PropertyValuesHolder.ofObject("cropRect", new TypeEvaluator<RectF>() {
            private final RectF rotatedAniEvalRect = new RectF();

            @Override
            public RectF evaluate(float fraction, RectF startValue, RectF endValue) {
                rotatedAniEvalRect.left = startValue.left + (endValue.left - startValue.left) * fraction;
                rotatedAniEvalRect.top = startValue.top + (endValue.top - startValue.top) * fraction;
                rotatedAniEvalRect.right = startValue.right + (endValue.right - startValue.right) * fraction;
                rotatedAniEvalRect.bottom = startValue.bottom + (endValue.bottom - startValue.bottom) * fraction;

                return rotatedAniEvalRect;
            }
        }, startCropRect, rotateAniDstCropRect);

        ValueAnimator rotateAnimator = ValueAnimator.ofPropertyValuesHolder(rotatePVH, rectPVH);

        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Each frame writes both the crop rect and the degree, then rebuilds imageMatrix,
            // whose landscape scale depends on the degree, before redrawing.
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RectF rect = (RectF) animation.getAnimatedValue("cropRect");
                cropRectLayer.getResizingRect().set(rect);

                imageMatrixRotateDegree = (Float) animation.getAnimatedValue("rotateDegree");

                updateMatrix();
                invalidate();
            }
        });
        rotateAnimator.setInterpolator(new DecelerateInterpolator());
        rotateAnimator.setDuration(ANIMATION_DURATION_IN_MS);

        return rotateAnimator;
    }

    /**
     * Animates zoom and pan from their current values to the given targets; each frame rebuilds
     * imageMatrix.
     */
    private Animator createCenteringAnimator(float dst, float dtx, float dty) {
        PropertyValuesHolder scalePVH = PropertyValuesHolder.ofFloat("scale", imageMatrixScale, dst);
        PropertyValuesHolder txPVH = PropertyValuesHolder.ofFloat("transx", imageMatrixTranslationX, dtx);
        PropertyValuesHolder tyPVH = PropertyValuesHolder.ofFloat("transy", imageMatrixTranslationY, dty);

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(scalePVH, txPVH, tyPVH);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                imageMatrixScale = (Float)animation.getAnimatedValue("scale");
                imageMatrixTranslationX =  (Float)animation.getAnimatedValue("transx");
                imageMatrixTranslationY =  (Float)animation.getAnimatedValue("transy");

                updateMatrix();
                invalidate();
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(ANIMATION_DURATION_IN_MS);

        return animator;
    }

    /**
     * Picks a zoom at which the crop rect fills about half the view, and a pan that moves its
     * centre toward the view centre without exposing empty space beside an image larger than the
     * view.
     */
    private void startImageCenteringAnimation() {
        Rect rb = getDrawableRenderBound();
        RectF cropRect = getCurrentCropRect();

        float cx = cropRect.centerX();
        float cy = cropRect.centerY();
        float pw = cropRect.width();
        float ph = cropRect.height();

        int vw = getWidth();
        int vh = getHeight();

        float zoomRatio;

        float rotateDegree = getImageRotateDegree();

        // At 90 or 270 degrees the unrotated frame's width lies along the view's height, so the
        // two sizes are swapped before fitting.
        boolean isLandscapeMode = isLandscape(getImageRotateDegree());
        if(isLandscapeMode) {
            int temp = vw;
            vw = vh;
            vh = temp;
        }
        // Refresh scaledImageRect for the destination degree, whose landscape scale may differ
        // from the current one, so the crop sizes below are measured as they will be.
        updateMatrix(rotateDegree);

        // scaledImageRect grows with imageMatrixScale, so this is the zoom at which the crop width
        // equals half the view width. Example: view 400 wide, image 400 px at scale 1, crop 0.25
        // wide gives 1 * 200 / 100 = 2. The height limit is found the same way, and the smaller
        // result wins.
        float targetSize = pw * scaledImageRect.width();
        zoomRatio = imageMatrixScale * (vw * .5f) / targetSize;

        targetSize = ph * scaledImageRect.height();
        zoomRatio = Math.min(zoomRatio, imageMatrixScale * (vh * .5f) / targetSize);

        // Never zoom out below the fitted size, nor past the maximum.
        if(zoomRatio < 1f)
            zoomRatio = 1f;
        else if(zoomRatio > CROP_MAX_SCALE_FACTOR)
            zoomRatio = CROP_MAX_SCALE_FACTOR;

        // Content size at the new zoom, in the same frame as vw and vh.
        float newContentWidth = rb.width() * zoomRatio;
        float newContentHeight = rb.height() * zoomRatio;

        // resizeImage

        float newTransLeft;
        float newTransTop;

        if(isLandscapeMode) {
            newContentWidth *= landScapeImageScaleFactor;
            newContentHeight *= landScapeImageScaleFactor;
        }

        // Left and top of the content if it were centred; a negative value means it overflows the
        // view.
        newTransLeft = (vw - newContentWidth) / 2;
        newTransTop = (vh - newContentHeight) / 2;

        // calculate transition

        float layoutCx = 0.5f;
        float layoutCy = 0.5f;

        // Pan that brings the crop centre to the view centre; for example, width 800 and cx 0.9
        // give -320.
        float newTransDx = newContentWidth * (layoutCx - cx);
        float newTransDy = newContentHeight * (layoutCy - cy);

        // An overflowing image may pan only until one of its edges meets the view edge. Example:
        // vw 400, width 800 gives left -200; dx -320 would leave the right edge at 280, so dx
        // becomes -200 and the right edges align. Content that fits gets no pan.
        if(newTransLeft < 0) {
            if(newTransLeft + newTransDx > 0)
                newTransDx = -newTransLeft;

            float contentRight = newTransLeft + newContentWidth;
            if(contentRight + newTransDx < vw)
                newTransDx = vw - contentRight;
        }
        else
            newTransDx = 0;

        if(newTransTop < 0) {
            if(newTransTop + newTransDy > 0)
                newTransDy = -newTransTop;

            float contentBottom = newTransTop + newContentHeight;
            if(contentBottom + newTransDy < vh)
                newTransDy = vh - contentBottom;
        }
        else
            newTransDy = 0;

        if(this.centeringAnimator != null) centeringAnimator.cancel();
        centeringAnimator = createCenteringAnimator(zoomRatio, newTransDx, newTransDy);
        centeringAnimator.start();

        // Restore scaledImageRect for the current degree: updateMatrix(rotateDegree) above set it
        // for the destination, and touch handling reads it before the next animation frame.
        updateMatrix();
    }

    /**
     * Moves the crop rect by a pixel delta turned into a fraction. Example: an image 400 px wide
     * on screen and dx 20 move it by 0.05.
     */
    private void handleCropRectMoving(int dx, int dy) {
        final RectF resizingRect = cropRectLayer.getResizingRect();

        float newLeft = resizingRect.left + dx / scaledImageRect.width();
        float newTop = resizingRect.top + dy / scaledImageRect.height();
        float newPw = resizingRect.width();
        float newPh = resizingRect.height();

        // The size is kept; only the position is clamped so the rect stays within the image.
        if(newLeft < 0) newLeft = 0;
        if(newLeft + newPw > 1) newLeft = 1 - newPw;

        if(newTop < 0) newTop = 0;
        if(newTop + newPh > 1) newTop = 1 - newPh;

        resizingRect.offsetTo(newLeft, newTop);
    }

    /**
     * Min sizes are in image fractions. Example: a 100 px minimum on an image 500 px wide on
     * screen gives 0.2.
     */
    private void handleCropRectResizing(int dx, int dy) {
        float CROP_MAX_PIXEL_MINIUM_LENGTH = cropResizingRectMinSize / scaledImageRect.width();
        float CROP_MAX_PIXEL_MINIUM_LENGTH_H = cropResizingRectMinSize / scaledImageRect.height();

        float deltaX = dx / scaledImageRect.width();
        float deltaY = dy / scaledImageRect.height();

        if(!enableUniformResizing) {
            final RectF resizingRect = cropRectLayer.getResizingRect();

            CropRectLayer.CropResizeMode resizingMode = cropRectLayer.getResizingMode();
            if (CropRectLayer.CropResizeMode.isContainLeft(resizingMode)) {
                resizingRect.left += deltaX;
                // Each moved edge stops at the minimum distance from its opposite edge, and
                // otherwise at the image border.
                if (resizingRect.left + CROP_MAX_PIXEL_MINIUM_LENGTH > resizingRect.right)
                    resizingRect.left = resizingRect.right - CROP_MAX_PIXEL_MINIUM_LENGTH;
                else if (resizingRect.left < 0)
                    resizingRect.left = 0;
            }

            if (CropRectLayer.CropResizeMode.isContainRight(resizingMode)) {
                resizingRect.right += deltaX;
                if (resizingRect.right - CROP_MAX_PIXEL_MINIUM_LENGTH < resizingRect.left)
                    resizingRect.right = resizingRect.left + CROP_MAX_PIXEL_MINIUM_LENGTH;
                else if (resizingRect.right > 1)
                    resizingRect.right = 1;
            }

            if (CropRectLayer.CropResizeMode.isContainTop(resizingMode)) {
                resizingRect.top += deltaY;
                if (resizingRect.top + CROP_MAX_PIXEL_MINIUM_LENGTH_H > resizingRect.bottom)
                    resizingRect.top = resizingRect.bottom - CROP_MAX_PIXEL_MINIUM_LENGTH_H;
                else if (resizingRect.top < 0)
                    resizingRect.top = 0;
            }

            if (CropRectLayer.CropResizeMode.isContainBottom(resizingMode)) {
                resizingRect.bottom += deltaY;
                if (resizingRect.bottom - CROP_MAX_PIXEL_MINIUM_LENGTH_H < resizingRect.top)
                    resizingRect.bottom = resizingRect.top + CROP_MAX_PIXEL_MINIUM_LENGTH_H;
                else if (resizingRect.bottom > 1)
                    resizingRect.bottom = 1;
            }
        }
        else {
            final CropRectLayer.CropResizeMode resizingMode = cropRectLayer.getResizingMode();
            final RectF resizingRect = cropRectLayer.getResizingRect();

            // The ratio is taken in fraction units. Both axes are divided by fixed image sizes, so
            // this also keeps the pixel aspect.
            float resizingRectPixelRatio = resizingRect.width() / resizingRect.height();

            float resizingPixelWidth = resizingRect.width();
            float resizingPixelHeight = resizingRect.height();

            // The axis with the larger move drives the resize, and the other axis follows from the
            // ratio. Example: rect .1,.1,.5,.3 (ratio 2), RightBottom, deltaX .1, deltaY .02 gives
            // width .5 and height .25, so right becomes .6 and bottom .35.
            if(Math.abs(deltaX) > Math.abs(deltaY)) {
                // horizontal editing mode

                if (CropRectLayer.CropResizeMode.isContainLeft(resizingMode)) {
                    // First clamp: deltaX alone keeps the width above its minimum and the moving
                    // edge inside 0..1.
                    if (resizingRect.left + deltaX + CROP_MAX_PIXEL_MINIUM_LENGTH > resizingRect.right)
                        deltaX = resizingRect.right - CROP_MAX_PIXEL_MINIUM_LENGTH - resizingRect.left;
                    else if (resizingRect.left + deltaX < 0)
                        deltaX = -resizingRect.left;
                } else if (CropRectLayer.CropResizeMode.isContainRight(resizingMode)) {
                    if (resizingRect.right + deltaX - CROP_MAX_PIXEL_MINIUM_LENGTH < resizingRect.left)
                        deltaX = resizingRect.left + CROP_MAX_PIXEL_MINIUM_LENGTH - resizingRect.right;
                    else if (resizingRect.right + deltaX > 1)
                        deltaX = 1 - resizingRect.right;
                }

                resizingPixelWidth = resizingRect.width();
                if(CropRectLayer.CropResizeMode.isContainLeft(resizingMode))
                    resizingPixelHeight = (resizingPixelWidth - deltaX) / resizingRectPixelRatio;
                else if(CropRectLayer.CropResizeMode.isContainRight(resizingMode))
                    resizingPixelHeight = (resizingPixelWidth + deltaX) / resizingRectPixelRatio;
                else
                    resizingPixelHeight = 0;

                // The second clamp cuts deltaX back so the derived height also stays inside 0..1
                // and above its minimum; a left side grows with a negative deltaX.
                final float signX = CropRectLayer.CropResizeMode.isContainLeft(resizingMode) ? -1 : 1;
                if(CropRectLayer.CropResizeMode.isContainTop(resizingMode)) {
                    if(resizingRect.bottom - resizingPixelHeight < 0)
                        deltaX = signX * (resizingRect.bottom * resizingRectPixelRatio - resizingPixelWidth);
                    else if(resizingPixelHeight < CROP_MAX_PIXEL_MINIUM_LENGTH_H) {
                        deltaX = signX * (CROP_MAX_PIXEL_MINIUM_LENGTH_H * resizingRectPixelRatio - resizingPixelWidth);
                    }
                }
                else if(CropRectLayer.CropResizeMode.isContainBottom(resizingMode)) {
                    if(resizingRect.top + resizingPixelHeight > 1)
                        deltaX = signX * ((1 - resizingRect.top) * resizingRectPixelRatio - resizingPixelWidth);
                    else if(resizingPixelHeight < CROP_MAX_PIXEL_MINIUM_LENGTH_H) {
                        deltaX = signX * (CROP_MAX_PIXEL_MINIUM_LENGTH_H * resizingRectPixelRatio - resizingPixelWidth);
                    }
                }

                // Recompute the size from the final deltaX; the height follows the width so the
                // ratio holds exactly.
                if(CropRectLayer.CropResizeMode.isContainLeft(resizingMode))
                    resizingPixelWidth = resizingRect.width() - deltaX;
                else if(CropRectLayer.CropResizeMode.isContainRight(resizingMode))
                    resizingPixelWidth = resizingRect.width() + deltaX;

                resizingPixelHeight = resizingPixelWidth / resizingRectPixelRatio;
            }
            else {
                // vertical editing mode

                if (CropRectLayer.CropResizeMode.isContainTop(resizingMode)) {
                    // Mirror of the horizontal case, with deltaY driving the resize and the width
                    // derived from the ratio.
                    if (resizingRect.top + deltaY + CROP_MAX_PIXEL_MINIUM_LENGTH_H > resizingRect.bottom)
                        deltaY = resizingRect.bottom - CROP_MAX_PIXEL_MINIUM_LENGTH_H - resizingRect.top;
                    else if (resizingRect.top + deltaY < 0)
                        deltaY = -resizingRect.top;
                } else if (CropRectLayer.CropResizeMode.isContainBottom(resizingMode)) {
                    if (resizingRect.bottom + deltaY - CROP_MAX_PIXEL_MINIUM_LENGTH_H < resizingRect.top)
                        deltaY = resizingRect.top + CROP_MAX_PIXEL_MINIUM_LENGTH_H - resizingRect.bottom;
                    else if (resizingRect.bottom + deltaY > 1)
                        deltaY = 1 - resizingRect.bottom;
                }

                resizingPixelHeight = resizingRect.height();
                if(CropRectLayer.CropResizeMode.isContainTop(resizingMode))
                    resizingPixelWidth = (resizingPixelHeight - deltaY) * resizingRectPixelRatio;
                else if(CropRectLayer.CropResizeMode.isContainBottom(resizingMode))
                    resizingPixelWidth = (resizingPixelHeight + deltaY) * resizingRectPixelRatio;
                else
                    resizingPixelWidth = 0;

                // A top side grows with a negative deltaY.
                final float signY = CropRectLayer.CropResizeMode.isContainTop(resizingMode) ? -1 : 1;
                if(CropRectLayer.CropResizeMode.isContainLeft(resizingMode)) {
                    if(resizingRect.right - resizingPixelWidth < 0)
                        deltaY = signY * (resizingRect.right / resizingRectPixelRatio - resizingPixelHeight);
                    else if(resizingPixelWidth < CROP_MAX_PIXEL_MINIUM_LENGTH) {
                        deltaY = signY * (CROP_MAX_PIXEL_MINIUM_LENGTH / resizingRectPixelRatio - resizingPixelHeight);
                    }
                }
                else if(CropRectLayer.CropResizeMode.isContainRight(resizingMode)) {
                    if(resizingRect.left + resizingPixelWidth > 1)
                        deltaY = signY * ((1 - resizingRect.left) / resizingRectPixelRatio - resizingPixelHeight);
                    else if(resizingPixelWidth < CROP_MAX_PIXEL_MINIUM_LENGTH) {
                        deltaY = signY * (CROP_MAX_PIXEL_MINIUM_LENGTH / resizingRectPixelRatio - resizingPixelHeight);
                    }
                }

                if(CropRectLayer.CropResizeMode.isContainTop(resizingMode))
                    resizingPixelHeight = resizingRect.height() - deltaY;
                else if(CropRectLayer.CropResizeMode.isContainBottom(resizingMode))
                    resizingPixelHeight = resizingRect.height() + deltaY;

                resizingPixelWidth = resizingPixelHeight * resizingRectPixelRatio;
            }

            // Only the dragged corner's edges move; the opposite corner stays fixed.
            if(CropRectLayer.CropResizeMode.isContainLeft(resizingMode))
                resizingRect.left = resizingRect.right - resizingPixelWidth;
            else if(CropRectLayer.CropResizeMode.isContainRight(resizingMode))
                resizingRect.right = resizingRect.left + resizingPixelWidth;

            if(CropRectLayer.CropResizeMode.isContainTop(resizingMode))
                resizingRect.top = resizingRect.bottom - resizingPixelHeight;
            else if(CropRectLayer.CropResizeMode.isContainBottom(resizingMode))
                resizingRect.bottom = resizingRect.top + resizingPixelHeight;
        }
    }

    /**
     * Works in unrotated view pixels, like the touch points passed in: maps the fractional crop
     * rect through scaledImageRect, then grows it by 30 px on each side.
     */
    private boolean isHitCropRectResizingArea(int x, int y) {
        RectF resizingRect = cropRectLayer.getResizingRect();
        hitTestRect.set(
                resizingRect.left * scaledImageRect.width() + scaledImageRect.left,
                resizingRect.top * scaledImageRect.height() + scaledImageRect.top,
                resizingRect.right * scaledImageRect.width() + scaledImageRect.left,
                resizingRect.bottom * scaledImageRect.height() + scaledImageRect.top
        );
        hitTestRect.inset(-HALF_RESIZE_ACTION_AREA_SIZE, -HALF_RESIZE_ACTION_AREA_SIZE);

        return hitTestRect.contains(x, y);
    }

    /**
     * Same mapping as the resize test, but shrunk by 30 px, so only the inner part of the rect
     * starts a move.
     */
    private boolean isHitCropRectTraslationArea(int x, int y) {
        RectF resizingRect = cropRectLayer.getResizingRect();
        hitTestRect.set(
                resizingRect.left * scaledImageRect.width() + scaledImageRect.left,
                resizingRect.top * scaledImageRect.height() + scaledImageRect.top,
                resizingRect.right * scaledImageRect.width() + scaledImageRect.left,
                resizingRect.bottom * scaledImageRect.height() + scaledImageRect.top
        );
        hitTestRect.inset(HALF_RESIZE_ACTION_AREA_SIZE, HALF_RESIZE_ACTION_AREA_SIZE);

        return hitTestRect.contains(x, y);
    }

    private void updateMatrix() {
        updateMatrix(imageMatrixRotateDegree);
    }

    /**
     * Rebuilds imageMatrix for a degree. The scale factor is 1 upright and
     * landScapeImageScaleFactor at 90 or 270, and is blended in between.
     */
    private void updateMatrix(float degree) {
        final float DEFAULT_SCALE_FACTOR = 1f;

        Rect rb = getDrawableRenderBound();

        int vw = rb.width();
        int vh = rb.height();
        int midx = (getWidth() - vw)/2;
        int midy = (getHeight() - vh)/2;

        float scaleFactor = DEFAULT_SCALE_FACTOR;
        if(isLandscape(degree))
            scaleFactor = landScapeImageScaleFactor;
        else if(degree % 90 != 0) {
            // Blends toward the next quarter turn. Example: at 45, rotateDst is 90 (landscape),
            // checkRatio is 0.5, and the factor is halfway between the landscape factor and 1.
            float rotateDst = (float)Math.ceil(degree / 90) * 90;
            float checkRatio = Math.abs(degree - rotateDst) / 90;

            float scaleFactor2 = landScapeImageScaleFactor;
            if(isLandscape(rotateDst)) {
                scaleFactor2 = DEFAULT_SCALE_FACTOR;
                scaleFactor = landScapeImageScaleFactor;
            }

            scaleFactor += (scaleFactor2 - scaleFactor) * checkRatio;
        }

        // Pre-operations apply to points in reverse order: scale about the render bound's centre,
        // then pan, then centre the bound in the view.
        imageMatrix.reset();
        imageMatrix.preTranslate(midx, midy);

        imageMatrix.preTranslate(imageMatrixTranslationX, imageMatrixTranslationY);
        imageMatrix.preScale(imageMatrixScale * scaleFactor, imageMatrixScale * scaleFactor, vw/2, vh/2);

        // Keep scaledImageRect in step with the matrix; hit tests and drags read it.
        scaledImageRect.set(rb);
        imageMatrix.mapRect(scaledImageRect);
    }

    /**
     * imageMatrix is applied first and the rotation about the view centre last, so rotation wraps
     * the zoomed, panned image.
     */
    protected void applyRotateAndMatrix(Matrix matrix) {
        matrix.reset();
        matrix.preRotate(this.imageMatrixRotateDegree, getWidth()/2, getHeight()/2);
        matrix.preConcat(imageMatrix);
    }

    public Rect getDrawableRenderBound() {
		return drawableRenderBound;
	}

    private void initDrawResources() {
    	dimPaint = new Paint();
    	dimPaint.setARGB(0x7f, 0, 0, 0);

    	clearPaint = new Paint();
    	clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Draws the image, dims it, clears the crop area from the dimming, and then lets the crop
     * layer draw on top in the image's rotated frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        // Runs before the null check, once the view has a size, to fit the image after setImage.
        validateDrawableBound(w, h);

        if (drawable == null)
            return;

        Rect rb = getDrawableRenderBound();

        // The image is drawn with rotation, zoom and pan.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        applyScaleAndTranslation(canvas);
	    drawBaseImage(canvas);
        canvas.restore();

	    // Unrotated on-screen image rect; the crop fractions below are scaled by its size.
	    zeroRect.set(rb);
	    imageMatrix.mapRect(zeroRect);

        // Offscreen layer, so the CLEAR paint erases only the dimming and not the image beneath
        // it.
        int layer = canvas.saveLayer(0, 0, w, h, null, 0x1f);

        int topCut = canvas.save(Canvas.MATRIX_SAVE_FLAG);
        applyScaleAndTranslation(canvas);
        canvas.drawRect(rb, dimPaint);
        canvas.restoreToCount(topCut);

	    RectF cropRect = cropRectLayer.getResizingRect();

        dimClearRect.set(
            zeroRect.width() * cropRect.left, zeroRect.height() * cropRect.top,
            zeroRect.width() * cropRect.right, zeroRect.height() * cropRect.bottom
        );

        // Rotate and move the origin to the image's top-left, so fractional crop coordinates times
        // the image size land on the image. restoreToCount(layer) below also undoes this rotate
        // and translate.
        float degree = imageMatrixRotateDegree;
        canvas.rotate(degree, w/2f, h/2f);
        canvas.translate(zeroRect.left, zeroRect.top);
        canvas.drawRect(dimClearRect, clearPaint);

        // Composites the dim layer, now with the crop area cleared, over the image.
        canvas.restoreToCount(layer);
        canvas.save();

        // The crop layer gets the same rotated frame and the image's on-screen pixel size.
        canvas.rotate(this.imageMatrixRotateDegree, w/2f, h/2f);
        canvas.translate(zeroRect.left, zeroRect.top);
        cropRectLayer.drawLayer(canvas, (int)zeroRect.width(), (int)zeroRect.height());
        canvas.restore();
    }

    private void applyScaleAndTranslation(Canvas canvas) {
        applyRotateAndMatrix(tempMatrix);
        canvas.concat(tempMatrix);
    }

    /**
     * Bounds are reset on each draw; the canvas transform does all scaling.
     */
    private void drawBaseImage(Canvas canvas) {
        drawable.setBounds(getDrawableRenderBound());
        drawable.draw(canvas);
    }

    /**
     * Fits the image twice: upright into w x h, and turned a quarter turn, to get the landscape
     * scale. Example: view 400x600, image 2000x1000 gives a render bound of 400x200, a rotated fit
     * of 300x600, and a factor of min(600/400, 300/200) = 1.5.
     */
    public void validateDrawableBound(int w, int h) {
        if(invalidateDrawableBound) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            int fixedWidth = w;
            int fixedHeight = h;
            // A drawable without an intrinsic size reports -1, and then the bound fills the whole
            // view.
            if(intrinsicWidth != -1 && intrinsicHeight != -1) {
                float factor = intrinsicWidth / (float) intrinsicHeight;

                float fw = w;
                float vh = h;
                if(factor > fw / vh) {
                    fixedHeight = (int)(fw / factor);
                }
                else {
                    fixedWidth = (int)(vh * factor);
                }
            }

            drawableRenderBound.set(0, 0, fixedWidth, fixedHeight);
            fixedWidth = w;
            fixedHeight = h;

            // Fit with width and height swapped, as the image would stand after a quarter turn.
            if(intrinsicHeight != -1 && intrinsicWidth != -1) {
                float factor = intrinsicHeight / (float) intrinsicWidth;

                float fw = w;
                float vh = h;
                if(factor > fw / vh)
                    fixedHeight = (int)(fw / factor);
                else
                    fixedWidth = (int)(vh * factor);
            }
            // Scale that turns the upright bound into the rotated fit; the smaller ratio keeps
            // both sides inside the view.
            landScapeImageScaleFactor = Math.min(fixedHeight / (float)drawableRenderBound.width(), fixedWidth / (float)drawableRenderBound.height());
            updateMatrix();

            invalidateDrawableBound = false;
        }
    }
    
    /**
     * Hit band of 30 px around a segment given in fractions; the argument order is x1, x2, y1, y2,
     * so a vertical edge passes the same x twice.
     */
    private boolean hitTestForCropLine(float x1, float x2, float y1, float y2, int x, int y) {
    	hitTestRect.set(
    		x1 * scaledImageRect.width() + scaledImageRect.left,
    		y1 * scaledImageRect.height() + scaledImageRect.top,
    		x2 * scaledImageRect.width() + scaledImageRect.left,
    		y2 * scaledImageRect.height() + scaledImageRect.top
    	);
    	hitTestRect.inset(-HALF_RESIZE_ACTION_AREA_SIZE, -HALF_RESIZE_ACTION_AREA_SIZE);
    	
    	return hitTestRect.contains(x, y);
    }
    
    /**
     * A 60 px square centred on a fractional corner point.
     */
    private boolean hitTestForCropGrip(float x, float y, float tx, float ty) {
    	x = x * scaledImageRect.width() + scaledImageRect.left;
    	y = y * scaledImageRect.height() + scaledImageRect.top;
    	hitTestRect.set(x, y, x, y);
    	hitTestRect.inset(-HALF_RESIZE_ACTION_AREA_SIZE, -HALF_RESIZE_ACTION_AREA_SIZE);
    	
    	return hitTestRect.contains(tx, ty);
    }
    
    /**
     * Corners are tested first, so a touch near a corner resizes both sides even though it also
     * lies on two edge bands.
     */
    private CropRectLayer.CropResizeMode getResizingMode(int x, int y) {
    	RectF resizingRect = cropRectLayer.getResizingRect();

        float left = resizingRect.left;
        float top = resizingRect.top;

        if(hitTestForCropGrip(left, top, x, y)) {
    		return CropRectLayer.CropResizeMode.LeftTop;
    	}
        else if(hitTestForCropGrip(resizingRect.right, resizingRect.top, x, y)) {
    		return CropRectLayer.CropResizeMode.RightTop;
    	}
        else if(hitTestForCropGrip(resizingRect.left, resizingRect.bottom, x, y)) {
    		return CropRectLayer.CropResizeMode.LeftBottom;
    	}
        else if(hitTestForCropGrip(resizingRect.right, resizingRect.bottom, x, y)) {
    		return CropRectLayer.CropResizeMode.RightBottom;
    	}

        if(!enableUniformResizing) {
            if (hitTestForCropLine(resizingRect.left, resizingRect.left, resizingRect.top, resizingRect.bottom, x, y)) {
                return CropRectLayer.CropResizeMode.Left;
            } else if (hitTestForCropLine(resizingRect.left, resizingRect.right, resizingRect.top, resizingRect.top, x, y)) {
                return CropRectLayer.CropResizeMode.Top;
            } else if (hitTestForCropLine(resizingRect.right, resizingRect.right, resizingRect.top, resizingRect.bottom, x, y)) {
                return CropRectLayer.CropResizeMode.Right;
            } else if (hitTestForCropLine(resizingRect.left, resizingRect.right, resizingRect.bottom, resizingRect.bottom, x, y)) {
                return CropRectLayer.CropResizeMode.Bottom;
            }
        }
        else {
            // In uniform mode each edge is split at its midpoint, and each half belongs to the
            // nearer corner, so only corner modes are returned.
            if(hitTestForCropLine(resizingRect.left, resizingRect.left, resizingRect.top, resizingRect.centerY(), x, y)
                    || hitTestForCropLine(resizingRect.left, resizingRect.centerX(), resizingRect.top, resizingRect.top, x, y))
                return CropRectLayer.CropResizeMode.LeftTop;
            else if(hitTestForCropLine(resizingRect.right, resizingRect.right, resizingRect.top, resizingRect.centerY(), x, y)
                    || hitTestForCropLine(resizingRect.centerX(), resizingRect.right, resizingRect.top, resizingRect.top, x, y))
                return CropRectLayer.CropResizeMode.RightTop;
            else if(hitTestForCropLine(resizingRect.left, resizingRect.left, resizingRect.centerY(), resizingRect.bottom, x, y)
                    || hitTestForCropLine(resizingRect.left, resizingRect.centerX(), resizingRect.bottom, resizingRect.bottom, x, y))
                return CropRectLayer.CropResizeMode.LeftBottom;
            else if(hitTestForCropLine(resizingRect.right, resizingRect.right, resizingRect.centerY(), resizingRect.bottom, x, y)
                    || hitTestForCropLine(resizingRect.centerX(), resizingRect.right, resizingRect.bottom, resizingRect.bottom, x, y))
                return CropRectLayer.CropResizeMode.RightBottom;
        }

        return CropRectLayer.CropResizeMode.None;
    }

    /**
     * The values are forwarded to the layer unchanged and the view is redrawn.
     */
    public void setCropRectByFactor(float left, float top, float width, float height) {
        cropRectLayer.setResizingRect(left, top, width, height);
    	invalidate();
    }
    
    /**
     * Converts the fractional crop into the drawable's intrinsic pixels, truncating. Example: left
     * 0.25 of a 2000 px wide image gives 500. The rect is in the unrotated image;
     * getImageRotateDegree reports the rotation separately.
     */
    public Rect getCropRect() {
    	RectF cropRect = cropRectLayer.getResizingRect();
    	int intrinsicWidth = drawable.getIntrinsicWidth();
    	int intrinsicHeight = drawable.getIntrinsicHeight();
    	
    	Rect resultRect = new Rect();
    	resultRect.left = (int)((float)cropRect.left * intrinsicWidth);
    	resultRect.top = (int)((float)cropRect.top * intrinsicHeight);
    	resultRect.right = (int)((float)cropRect.right * intrinsicWidth);
    	resultRect.bottom = (int)((float)cropRect.bottom * intrinsicHeight);
    	
    	return resultRect;
    }

    /**
     * True for odd multiples of 90 such as 90, 270 or 450; false for 0, 180 and in-between angles
     * such as 45.
     */
    protected boolean isLandscape(float degree) {
        return degree % 180 != 0 && degree % 90 == 0;
    }
}
