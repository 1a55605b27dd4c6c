/*
 * Draws a bar chart of up to five values, one per fixed label, with each bar scaled against the
 * largest value and given a darker side and top face for depth. The constructor copies the data
 * and sizes the text by screen density. onDraw lays equal slots across the width, draws the
 * baseline, then draws each bar with its value above it and its label below.
 */
package com.jt.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.DecimalFormat;

/**
 * 营业统计柱状图: 产品, 服务, 计次, 充值, 总额 五根柱子, 按最大值缩放
 */
public class BarChart3D02View extends View {

	private static final String[] LABELS = { "产品", "服务", "计次", "充值", "总额" };
	private static final int[] COLORS = { Color.rgb(0x4F, 0x81, 0xBD),
			Color.rgb(0xC0, 0x50, 0x4D), Color.rgb(0x9B, 0xBB, 0x59),
			Color.rgb(0x80, 0x64, 0xA2), Color.rgb(0xF7, 0x96, 0x46) };

	/**
	 * Copied in the constructor, so later changes to the caller's array do not show; values past
	 * the fifth are never drawn.
	 */
	private double[] data;
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DecimalFormat df = new DecimalFormat("0.##");

	public BarChart3D02View(Context context, double[] data) {
		super(context);
		this.data = data == null ? new double[0] : data.clone();
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(12 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		axisPaint.setColor(Color.GRAY);
		axisPaint.setStrokeWidth(density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		int n = Math.min(LABELS.length, data.length);
		if (w <= 0 || h <= 0 || n == 0) {
			return;
		}
		float textH = textPaint.getTextSize();
		float top = textH * 2; // 柱顶数值的位置
		float bottom = h - textH * 2; // 下面留给名称
		float left = textH;
		float right = w - textH;
		// max starts at 0, so when every value is zero or negative no bar is drawn and only the
		// numbers and labels appear.
		double max = 0;
		for (int i = 0; i < n; i++) {
			max = Math.max(max, data[i]);
		}
		// With a width of 500 px and density 1, textH is 12 and slot is 476 / 5 = 95.2, giving
		// barW 47.6 and depth 9.52. The first bar then starts at 12 + 19.04 = 31.04, which centres
		// the bar plus its side face in the slot.
		float slot = (right - left) / n;
		float barW = slot * 0.5f;
		float depth = barW * 0.2f; // 立体效果的厚度
		canvas.drawLine(left, bottom, right, bottom, axisPaint);
		for (int i = 0; i < n; i++) {
			float x0 = left + slot * i + (slot - barW - depth) / 2;
			float x1 = x0 + barW;
			// depth is taken off the usable height so that the top face of the tallest bar stays
			// below the value text.
			float barH = max > 0 && data[i] > 0 ? (float) (data[i] / max * (bottom - top - depth)) : 0;
			float y0 = bottom - barH;
			barPaint.setColor(COLORS[i % COLORS.length]);
			shadePaint.setColor(darker(COLORS[i % COLORS.length]));
			if (barH > 0) {
				// 侧面和顶面
				canvas.drawRect(x1, y0 - depth, x1 + depth, bottom - depth, shadePaint);
				canvas.drawRect(x0 + depth, y0 - depth, x1 + depth, y0, shadePaint);
				canvas.drawRect(x0, y0, x1, bottom, barPaint);
			}
			float cx = (x0 + x1) / 2;
			canvas.drawText(df.format(data[i]), cx, y0 - depth - textH / 2, textPaint);
			canvas.drawText(LABELS[i], cx, bottom + textH * 1.5f, textPaint);
		}
	}

	private static int darker(int color) {
		return Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4,
				Color.blue(color) * 3 / 4);
	}
}
