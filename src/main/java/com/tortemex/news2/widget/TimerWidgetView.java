/*
 * Draws a circular timer: a white filled disc, a blurred outer glow, a fainter blurred inner ring,
 * and an arc that starts at the top and sweeps degree degrees. setDegree is the only input and
 * redraws the view. onMeasure caches the size that onDraw uses for all shapes.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.R;

import unnamed.DensityUtil;

/**
 * 自定义计时器控件.
 */
public class TimerWidgetView extends View {

	private Paint glowPaint;
	private Paint shadowPaint;
	private Paint circlePaint;
	private Paint fillPaint;

	/**
	 * These stay 0 until the first onMeasure, and onDraw depends on them.
	 */
	private int viewWidth, viewHeight;
	/**
	 * 圆弧的起始角度.
	 */
	private int startAngle = -90;
	/**
	 * 圆弧的扫过度数.
	 */
	private int degree = 0;
	/**
	 * 圆圈的宽度.
	 */
	private int strokeWidth = DensityUtil.dpToPx(6);
	/**
	 * 模糊半径.
	 */
	private int blurRadius = DensityUtil.dpToPx(5);

	public TimerWidgetView(Context context) {
		super(context);
		initPaints();
	}

	public TimerWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public TimerWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	private void initPaints() {
		setLayerType(LAYER_TYPE_SOFTWARE, null);//设置软件加速以实现模糊阴影效果,兼容性问题
		circlePaint = new Paint();
		circlePaint.setColor(getResources().getColor(R.color.line_circle_timer));
		circlePaint.setStrokeWidth(strokeWidth);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setAntiAlias(true);

		glowPaint = new Paint();
		glowPaint.setColor(0xFFE1E1E1);
		glowPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER));
		shadowPaint = new Paint();
		shadowPaint.setColor(0x7FE1E1E1);
		// Unlike blurRadius, this radius is 5 raw pixels and is not converted from dp.
		shadowPaint.setMaskFilter(new BlurMaskFilter( 5, BlurMaskFilter.Blur.OUTER));
		fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(canvas == null) {
			return;
		}
		canvas.drawColor(getResources().getColor(R.color.transparent));
		// The stroke is centred on the rect edge, so this inset keeps the arc plus its blur inside
		// the view. Example: with 6 dp = 18 px and 5 dp = 15 px, offset is 15 + 9 = 24.
		int offset = blurRadius + strokeWidth / 2;
		// The rect spans the full width and height, so on a non-square view the arc is an oval
		// while the circles below use the smaller side.
		RectF rf = new RectF(offset, offset, viewWidth - offset, viewHeight - offset);
		int glowRadius = Math.min(viewHeight, viewWidth) / 2 - blurRadius;
		int shadowRadius = Math.min(viewHeight, viewWidth) / 2 - blurRadius;
		// The disc and the glow share a radius of half the smaller side minus the blur, leaving
		// room for the OUTER blur.
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, glowRadius, fillPaint);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, shadowRadius, glowPaint);
		// The inner blurred ring sits one stroke width inside the glow ring.
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, shadowRadius - strokeWidth, shadowPaint);
		canvas.drawArc(rf, startAngle, degree, false, circlePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		this.viewWidth = getMeasuredWidth();
		this.viewHeight = getMeasuredHeight();
	}
	/**
	 * 设置扫过的度数.
	 * @param degree 度数
	 */
	public void setDegree(int degree) {
		// Values above 360 wrap, e.g. 450 gives 90 and 720 gives 0. Exactly 360 stays a full
		// circle, and negative values pass through unchanged.
		degree = degree > 360 ? degree%360 : degree;
		this.degree = degree;
		// postInvalidate lets this be called from any thread.
		postInvalidate();
	}
	/**
	 * 获取被扫过的度数.
	 * @return 已扫过的度数.
	 */
	public int getDegree(){
		return degree;
	}
}
