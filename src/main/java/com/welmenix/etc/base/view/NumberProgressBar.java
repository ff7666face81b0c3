/*
 * Draws a filled circle with a bold whole-number percentage centred on it, on top of whatever
 * ProgressBar draws. Text color, text size, max and circle color come from XML attributes read
 * once in the constructor. setProgress stores its own progress value and requests a redraw, and
 * onDraw computes the percentage from that value and max.
 */
package com.welmenix.etc.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.welmenix.etc.base.R;

/**
 *描述: 自定义圆形进度条
 * */
public class NumberProgressBar extends ProgressBar{

	//绘制字体画笔
	private Paint paint = new Paint();
	private int textColor;
	private float textSize;
	private int max;
	private int progress;
	private int circleColor;
	
	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NumberProgressBar(Context context, AttributeSet attrs,
			int defStyle) {

		super(context, attrs, defStyle);
		
		//通过styleable获取属性值
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar);
		textColor = ta.getColor(R.styleable.NumberProgressBar_nTextColor, 0xff0000ff);
		
		textSize = ta.getDimension(R.styleable.NumberProgressBar_nTextSize, 15);
		
		// Defaults to 100 when the attribute is absent; percentages are computed against this
		// value, not against ProgressBar's own max.
		max = ta.getInteger(R.styleable.NumberProgressBar_nMax, 100);
		circleColor = ta.getColor(R.styleable.NumberProgressBar_nCircleColor, 0xff888888);
		ta.recycle();
	}
	
	protected synchronized void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		//获取圆心的x坐标
		float centerX = this.getWidth()/2;
		// Half the width, in integer division, serves as both centre coordinates. The drawn radius
		// is centerX minus centerX·35/131: a 262 px wide view gives centerX 131, this value 35 and
		// a circle radius of 96.
		float radius = centerX / 131f * 35;
		
		paint.setStrokeWidth(0);
		//圆形背景
		paint.setColor(circleColor);
		canvas.drawCircle(centerX, centerX, centerX - radius, paint);
		//进度数字
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		
		//进度百分比
		int percent = (int)(((float)this.progress / (float)this.max)*100);
		float textWidth = paint.measureText(percent + "%");
		// The text is shifted left by half its measured width and its baseline down by half the
		// text size, placing the digits around the centre point.
		canvas.drawText(percent + "%", centerX - textWidth / 2, centerX +textSize / 2, paint);
	}
	
	public synchronized void setProgress(int progress) {
		// Negative values throw; values above max are clamped to max before being stored.
		if(progress < 0){
			throw new IllegalArgumentException("progress not less than 0");
		}
		
		if(progress > max){
			progress = max;
		}
		
		if(progress <= max){
			this.progress = progress;
			// postInvalidate queues the redraw, so this may be called off the UI thread.
			postInvalidate();
		}
	}
	
}
