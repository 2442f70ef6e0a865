/*
 * Draws a route traffic bar: a grey rounded outline, then one filled band per section, coloured by
 * its state and clipped to the rounded shape. update stores the sections and orientation, and
 * onDraw reads them. Each section's end is multiplied by the bar length, and each band runs from
 * the previous section's end. Vertical bars fill a centred column from the bottom up, and
 * horizontal bars fill the full width from left to right.
 */
package com.ellaza.yijia.android.mapbarmap.map.view.tmc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.navi.TmcSection;

public class CustomTmcView extends View {

    private TmcSection[] mTmcsection;

    private boolean isHorizontal = false;

    public CustomTmcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomTmcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTmcView(Context context) {
        super(context);
    }

    public void update(TmcSection[] tmcsection) {
        update(tmcsection, false);
    }

    /**
     * Only stores the values; they are drawn on the next onDraw pass.
     */
    public void update(TmcSection[] tmcsection, boolean isHorizontal) {
        mTmcsection = tmcsection;
        this.isHorizontal = isHorizontal;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (mTmcsection == null) {
            return;
        }

        // A vertical bar sits in a centred column: with width 100, lp is 28 and rp is 72, and the
        // corner radius is a quarter of the width, here 25.
        int lp = getWidth() * (40 - 12) / 100;
        int rp = getWidth() - lp;
        int bp = getHeight();
        int roundHeight = getWidth() / 4;
        int hp = getWidth();
        // Horizontal bars start at the left edge, span the full width hp instead of rp, and use
        // half the height as the radius, which rounds the ends fully.
        if (isHorizontal) {
            lp = 0;
            roundHeight = getHeight() / 2;
        }
        final Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2);
        p.setColor(Color.parseColor("#636363"));
        p.setAntiAlias(true);
        if (isHorizontal) {
            canvas.drawRoundRect(new RectF(lp + 2, 1, hp - 2, bp - 1), roundHeight, roundHeight, p);
        } else {
            canvas.drawRoundRect(new RectF(lp, 2, rp, bp - 2), roundHeight, roundHeight, p);
        }

        boolean saveValid = true;//当前版本是否可用canvas.clipPath()
        Path clipPath = new Path();
        if (isHorizontal) {
            // The clip shape is inset one pixel inside the outline with a radius one smaller, so
            // the section fills stay within the border.
            clipPath.addRoundRect(new RectF(lp + 3, 2, hp - 3, bp - 2), roundHeight - 1, roundHeight - 1, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(new RectF(lp + 1, 3, rp - 1, bp - 3), roundHeight - 1, roundHeight - 1, Path.Direction.CW);
        }
        try {
            // If clipping throws, drawing goes on unclipped and the fallback frame below is drawn.
            canvas.clipPath(clipPath, Region.Op.INTERSECT);
        } catch (Exception e) {
            saveValid = false;
        }
        final Paint mBasePaint = new Paint();
        mBasePaint.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);

        // preh carries the previous section's end, so each band starts where the last one stopped;
        // the first starts at 0.
        float preh = 0;
        for (int i = 0; i < mTmcsection.length; i++) {
            TmcSection s = mTmcsection[i];
            switch (s.state) {
                case 1://畅通
                    mBasePaint.setColor(Color.parseColor("#05C300"));
                    break;
                case 2://缓行
                    mBasePaint.setColor(Color.parseColor("#FFD615"));
                    break;
                case 3://拥堵
                    mBasePaint.setColor(Color.parseColor("#C83118"));
                    break;
                default://默认
                    mBasePaint.setColor(Color.parseColor("#848484"));
                    break;
            }
            if (isHorizontal) {
                canvas.drawRect(new RectF(preh * hp, 0, s.end * hp, bp), mBasePaint);
            } else {
                // Vertical y grows downward, so the values are flipped: with height 200, ends of
                // 0.3 and then 1.0 give a band from 140 to 200, then one from 0 to 140.
                canvas.drawRect(new RectF(lp, bp - bp * s.end, rp, bp - bp * preh), mBasePaint);
            }
            preh = s.end;
        }

        // Without clipping the square band corners are not trimmed, so a thin rectangular frame is
        // drawn around them.
        if (!saveValid) {
            p.setStrokeWidth(1);
            if (isHorizontal) {
                canvas.drawRect(new RectF(lp + 1, 0, hp - 1, bp), p);
            } else {
                canvas.drawRect(new RectF(lp, 1, rp, bp - 1), p);
            }
        }
    }

}
