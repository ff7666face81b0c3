/*
 * Paints its own text instead of using the TextView's onDraw. The Layout is used only for line
 * breaks, and each line that is not the last is widened to the measured width with an equal gap
 * after every character. A baseline field shared by onDraw and drawJustifiedLine moves down one
 * line height per line. shouldJustify and hasIndent pick the drawing path for each line.
 */
package com.welmenix.etc.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

public class MyTextView extends AppCompatTextView {


	private int viewWidth;
	private int baselineY;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 onDraw增加一段逻辑：
	 如果是最后一行的话就直接drawText(),如果是其它行，就算向左右扩展的空白距离，再每个文字一个一个地绘制上去
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		viewWidth = getMeasuredWidth();
		String text = getText().toString();
		baselineY = 0;
		// The first baseline is one text size below the top, for example 48 px for a 48 px font.
		baselineY += getTextSize();
		//得到文本布局
		Layout layout = getLayout();
		if (layout == null) {
			return;
		}
		//得到字体宽高
		Paint.FontMetrics fm = paint.getFontMetrics();
		//得到每行高度
		int textHeight = (int) (Math.ceil(fm.descent - fm.ascent));
		// The line step is the font height times the spacing multiplier, plus the extra spacing. A
		// height of 40 with multiplier 1.5 and add 2 gives 62 px.
		textHeight = (int) (layout.getSpacingMultiplier() * textHeight + layout.getSpacingAdd());
		for (int i = 0; i < layout.getLineCount(); i++) {
			//得到每行开头的字符下标
			int lineStart = layout.getLineStart(i);
			int lineEnd = layout.getLineEnd(i);
			float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
			String line = text.substring(lineStart, lineEnd);
			// Every line is drawn, an empty one included, and the last line is always painted
			// plainly from x 0.
			if (i < layout.getLineCount() - 1) {
				if (shouldJustify(line)) {
					drawJustifiedLine(canvas, lineStart, line, width);
				} else {
					canvas.drawText(line, 0, baselineY, paint);
				}
			} else {
				canvas.drawText(line, 0, baselineY, paint);
			}
			baselineY += textHeight;
		}
	}

	//绘制正常缩进的文本行
	private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float lineWidth) {
		float x = 0f;
		boolean indent = hasIndent(lineStart, line);
		//如果有缩进，绘制两个空格字符
		if (indent) {
			canvas.drawText("  ", 0, baselineY, getPaint());
			x += StaticLayout.getDesiredWidth("  ", getPaint());
			line = line.substring(2);
		}
		//每一个字符的间隔
		//得到文本行里字符的个数
		int length = line.length();
		//文本行内容需要向左和向右扩展
		float gap = (viewWidth - lineWidth) / (length - 1);
		//当前下标
		int j = 0;
		String leadingPair = line;
		//几个特殊符号需要绘制在一块
		if (line.length() > 2) {
			// A leading pair of U+3000 ideographic spaces is painted as one piece, and the
			// character loop then starts at index 2.
			if ((line.charAt(0) == 0x3000) && (line.charAt(1) == 0x3000)) {
				leadingPair = line.substring(0, 2);
				float pairWidth = StaticLayout.getDesiredWidth(leadingPair, getPaint());
				canvas.drawText(leadingPair, x, baselineY, getPaint());
				x += pairWidth;
				j = 2;
			}
		}
		for (; j < length; j++) {
			//文字字符串
			String character = String.valueOf(line.charAt(j));
			//文字的宽度
			float charWidth = StaticLayout.getDesiredWidth(character, getPaint());
			canvas.drawText(character, x, baselineY, getPaint());
			x += charWidth + gap;
		}
	}

	//判断是否是有缩进的文本行
	private boolean hasIndent(int lineStart, String line) {
		// More than three characters, with the first two being ASCII spaces, marks a line as
		// indented.
		if ((line.length() > 3) && ((line.charAt(0) == ' ') && (line.charAt(1) == ' '))) {
			return true;
		} else {
			return false;
		}
	}

	//判断是否是需要向左右扩展的文本行。
	private boolean shouldJustify(String line) {
		// Empty lines, and lines ending in a newline such as the end of a paragraph, are drawn
		// without spreading.
		if (line == null || line.length() == 0) {
			return false;
		} else {
			if (line.charAt(line.length() - 1) == '\n') {
				return false;
			} else {
				return true;
			}
		}
	}

}
