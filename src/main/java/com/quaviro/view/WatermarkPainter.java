/*
 * Draws a repeating, tilted text watermark across a canvas. Set the text size and colour before
 * setTexts, because setTexts measures each string's width with the paint as it is at that moment.
 * Set both margins before draw, because draw uses them as the grid spacing. scroll_XY stores
 * offsets that shift the grid. draw walks the grid left to right and top to bottom, cycles through
 * the texts, and draws each one rotated -30 degrees about its grid point.
 */
package com.quaviro.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class WatermarkPainter {
    public WatermarkPainter() {
        // Creates the paint and caches its font metrics; setTextSize refreshes the cache after
        // changing the size.
        fontMetrics = (textPaint = new Paint()).getFontMetricsInt();
    }

    protected int marginHorizontal;
    protected int marginVertical;

    protected int scrollX;
    protected int scrollY;

    protected Paint textPaint;
    protected Paint.FontMetricsInt fontMetrics;

    protected List<TextData> textDataList = new ArrayList<>();

    protected class TextData {
        protected float width;
        protected String text;
    }

    public void setTextSize(float textSize)
    {
        textPaint.setTextSize(textSize);
        fontMetrics = textPaint.getFontMetricsInt();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
    }

    public void setTexts(String ...texts) {
        textDataList.clear();

        for (String text : texts) {
            TextData textData = new TextData();
            textData.text = text;
            // The stored width is used by drawText to centre the string horizontally on its grid
            // point.
            textData.width = textPaint.measureText(text);
            textDataList.add(textData);
        }
    }

    public void scroll_XY(int dx, int dy)
    {
        scrollX = dx;
        scrollY = dy;
    }

    public void draw(Canvas canvas)
    {
        if(textDataList.isEmpty())
            return;

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        int begin_X = 0;
        int begin_Y = 0;

        // The offset is reduced modulo one full cycle of texts along a row; for example, with
        // marginHorizontal 100, three texts and scrollX 250, the result is -250 % 300 = -250.
        if(scrollX != 0)
            begin_X = (-scrollX) % (marginHorizontal * textDataList.size());

        if(scrollY != 0)
        {
            begin_Y = (-scrollY) % (marginVertical * textDataList.size());

            // Keeps the first row at or above the top edge; for example, with scrollY -50,
            // marginVertical 80 and two texts, 50 % 160 = 50, which becomes 50 - 160 = -110.
            if(begin_Y > 0)
                begin_Y -= (marginVertical * textDataList.size());
        }

        // The loop ends only when a wrap to a new row reaches the canvas height; i_count picks the
        // texts in turn.
        for(int i_count = 0;;i_count++)
        {
            TextData textData = textDataList.get(i_count % textDataList.size());

            drawText(canvas, textData, begin_X, begin_Y, textPaint, -30);

            begin_X += marginHorizontal;
            if(begin_X >= canvasWidth)
            {
                begin_X = 0;
                begin_Y += marginVertical;

                if(begin_Y >= canvasHeight)
                    break;
            }
        }
    }

    public void setMarginHorizontal(int marginHorizontal) {
        this.marginHorizontal = marginHorizontal;
    }

    public void setMarginVertical(int marginVertical) {
        this.marginVertical = marginVertical;
    }

    // 绘制水印文字
    void drawText(Canvas canvas, TextData textData, float x, float y, Paint paint, float angle) {
        // Rotates about the grid point, then rotates back afterwards so later draws are not
        // tilted.
        if (angle != 0)
            canvas.rotate(angle, x, y);

        // Shifts x left by half the measured width and y down by half the font's top-to-bottom
        // height.
        canvas.drawText(textData.text, x - textData.width/2, y + (fontMetrics.bottom - fontMetrics.top)/2, paint);

        if (angle != 0)
            canvas.rotate(-angle, x, y);
    }

    // 公共函数：求取两个数最大公约数
    protected static int getMaxMult(int a, int b) {
        // Euclid's algorithm; for example, (12, 18) swaps to (18, 12), then 18 % 12 = 6 and 12 % 6
        // = 0, so it returns 6.
        int temp;
        int c;

        if (a < b) {
            temp = a;
            a = b;
            b = temp;
        }

        c = a % b;
        while (c != 0) {
            a = b;
            b = c;
            c = a % b;
        }

        return b;
    }

    // 公共函数：求取两个数最小公倍数
    protected static int getLeastCommonMultiple(int a, int b) {
        // For example, (4, 6) gives 24 / 2 = 12; the product is computed before the division, so
        // large inputs can exceed int range.
        int ret = a * b / getMaxMult(a, b);

        return ret;
    }
}
