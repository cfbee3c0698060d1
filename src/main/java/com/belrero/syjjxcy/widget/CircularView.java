/*
 * Custom view that paints translucent white pie wedges sized from the width and height passed to
 * its constructor, not from its measured size. onDraw keeps the canvas in a field, then
 * calcDiameter computes the diameter and center and itself calls drawItemBg. drawItemBg reads that
 * canvas and diameter, so these steps must stay in this order. The list size sets each wedge's
 * angle, while the loop always draws eight wedges.
 */
package com.belrero.syjjxcy.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.MainItemMDL;

import java.util.List;

public class CircularView extends View {
    private Context mContext;
    private List<MainItemMDL> list;
    private CircularView circularView;
    // 圆心
    private float circularViewX;
    private float circularViewY;
    // 直径
    private float diameter;
    /**
     * Constructor-given sizes drive all geometry; the view's actual laid-out size is never read.
     */
    private int parentHeight;
    private int parentWidth;
    private Canvas canvas;

    public CircularView(Context c, List<MainItemMDL> l, int width, int height) {
        super(c);
        mContext = c;
        list = l;
        circularView = this;
        this.parentHeight = height;
        this.parentWidth = width;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        canvas = c;
        calcDiameter();
        init();
    }

    private void init() {
    }

    private void calcDiameter() {
        int len = 0;
        // Takes the shorter side, drops it to an even number and keeps 90% of it. For example, 500
        // by 301 gives len 301, then 300, then a diameter of 270.
        if (parentHeight > parentWidth) {
            len = parentWidth;
        } else {
            len = parentHeight;
        }
        if (len % 2 != 0) {
            len--;
        }
        diameter = len * 0.9f;
        // This reduces to parentWidth/2, and the next line to parentHeight/2. With width 500 and
        // diameter 270 it is 500 - 115 - 135 = 250.
        circularViewX = (parentWidth - (parentWidth - diameter) / 2f) - diameter / 2f;
        circularViewY = (parentHeight - (parentHeight - diameter) / 2f) - diameter / 2f;

        // Drawing starts from here, so diameter must be assigned before this call.
        drawItemBg();
    }


    private void drawItemBg() {
        // (int) Math.sqrt(40) is 6. The horizontal offsets in the cases below therefore come out
        // to +14, 0, -20, -34, -34, -20, 0 and +14, and the vertical ones to 0, +10, +10, 0, -20,
        // -30, -30 and -20.
        int spanValue = 40;
        int half_span = spanValue / 2;
        // 画圆的背景
        for (int i = 0; i < 8; i++) {
            RectF oval = new RectF();
            new Rect();
            // Every case starts from the same diameter-sized square centered on (parentWidth/2,
            // parentHeight/2) and only shifts it. With eight items, wedge i covers 45*i to
            // 45*(i+1) degrees clockwise from three o'clock, and its square moves toward that
            // side: case 0 right by 14, case 3 left by 34, case 5 up by 30.
            switch (i) {
                case 0:
                    oval = new RectF(
                            (parentWidth - (parentWidth - diameter) / 2f) - diameter + half_span - (int) Math.sqrt(spanValue),
                            (parentHeight - (parentHeight - diameter) / 2f) - diameter,
                            (parentWidth - (parentWidth - diameter) / 2f) + half_span - (int) Math.sqrt(spanValue),
                            (parentHeight - (parentHeight - diameter) / 2f));
                    break;
                case 1:
                    oval = new RectF(
                            (parentWidth - (parentWidth - diameter) / 2f) - diameter,
                            (parentHeight - (parentHeight - diameter) / 2f) - diameter + 10,
                            (parentWidth - (parentWidth - diameter) / 2f),
                            (parentHeight - (parentHeight - diameter) / 2f) + 10);
                    break;
                case 2:
                    oval = new RectF(
                            (parentWidth - (parentWidth - diameter) / 2f) - diameter - half_span,
                            (parentHeight - (parentHeight - diameter) / 2f) - diameter + 10,
                            (parentWidth - (parentWidth - diameter) / 2f) - half_span,
                            (parentHeight - (parentHeight - diameter) / 2f) + 10);
                    break;
                case 3:
                    oval = new RectF(
                            (parentWidth - (parentWidth - diameter) / 2f) - diameter - spanValue + (int) Math.sqrt(spanValue),
                            (parentHeight - (parentHeight - diameter) / 2f) - diameter,
                            (parentWidth - (parentWidth - diameter) / 2f) - spanValue + (int) Math.sqrt(spanValue),
                            (parentHeight - (parentHeight - diameter) / 2f));
                    break;
                case 4:
                    oval = new RectF(
                            (parentWidth - (parentWidth - diameter) / 2f) - diameter - spanValue + (int) Math.sqrt(spanValue),
                            (parentHeight - (parentHeight - diameter) / 2f) - diameter - half_span,
                            (parentWidth - (parentWidth - diameter) / 2f) - spanValue + (int) Math.sqrt(spanValue),
                            (parentHeight - (parentHeight - diameter) / 2f) - half_span);
                    break;
                case 5:
                    oval = new RectF(
                            (parentWidth - (parentWidth - diameter) / 2f) - diameter - half_span,
                            (parentHeight - (parentHeight - diameter) / 2f) - diameter - half_span - 10,
                            (parentWidth - (parentWidth - diameter) / 2f) - half_span,
                            (parentHeight - (parentHeight - diameter) / 2f) - half_span - 10);
                    break;
                case 6:
                    oval = new RectF(
                            (parentWidth - (parentWidth - diameter) / 2f) - diameter,
                            (parentHeight - (parentHeight - diameter) / 2f) - diameter - half_span - 10,
                            (parentWidth - (parentWidth - diameter) / 2f),
                            (parentHeight - (parentHeight - diameter) / 2f) - half_span - 10);
                    break;
                case 7:
                    oval = new RectF(
                            (parentWidth - (parentWidth - diameter) / 2f) - diameter + half_span - (int) Math.sqrt(spanValue),
                            (parentHeight - (parentHeight - diameter) / 2f) - diameter - half_span,
                            (parentWidth - (parentWidth - diameter) / 2f) + half_span - (int) Math.sqrt(spanValue),
                            (parentHeight - (parentHeight - diameter) / 2f) - half_span);
                    break;
            }
            // 圆圈背景
            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL);// 填充
            p.setColor(getResources().getColor(R.color.white));// 画笔颜色
            // Alpha 80 out of 255 keeps the white wedges mostly see-through over whatever lies
            // behind the view.
            p.setAlpha(80);// 透明度
            p.setAntiAlias(true);
            // Angles use integer division. Eight items give 45 degrees per wedge. Seven give 51,
            // so the eight wedges run to 408 degrees and overlap. An empty list throws
            // ArithmeticException.
            canvas.drawArc(oval, 360 / list.size() * i, 360 / list.size(), true, p);
            BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }
    }
}
