/*
 * Custom view that draws watermark text through a BGWatermarkPainter and moves it to follow the
 * scroll offset of an attached RecyclerView, scroll view or ListView. Each attach method installs
 * a listener that feeds an offset into scroll_XY, which passes it to the painter and invalidates,
 * so onDraw repaints at the new offset.
 */
package com.quaviro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

public class BGWatermarkView extends View {

    protected BGWatermarkPainter watermarkPainter;
    Context context;
    String text = "";

    public BGWatermarkView(Context context, String text){
        super(context);
        // The text has to be set before initialize, which hands it to the painter once.
        this.text = text;
        this.context = context;
        initialize();
    }
    public BGWatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public BGWatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize();
    }

    public BGWatermarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initialize();
    }

    /**
     * Builds the painter from the current text; later reassigning the text field does not reach
     * the painter.
     */
    protected void initialize(){
        context = getContext();
        watermarkPainter = new BGWatermarkPainter(context,text);
    }


    public void scroll_XY(int  x, int y){
        watermarkPainter.scroll_XY(x,y);
        this.invalidate();
    }

    public void setTextColor(int color){
        watermarkPainter.setTextColor(color);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        watermarkPainter.draw(canvas);
    }

    public void attachRecyclerView(RecyclerView recyclerView){
        // RecyclerView reports deltas, so this listener sums them into absolute offsets that start
        // at zero, counting from the list's position when it was attached.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int scrollX = 0,scrollY = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollX += dx;
                scrollY += dy;
                scroll_XY(scrollX,scrollY);
            }
        });
    }
    public void attachScrollView(MyScrollView scrollView){
        scrollView.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onchange(int l, int t, int oldl, int oldt) {
                scroll_XY(l,t);
            }
        });
    }

    public void attachListView(ListView listView){
        // Replaces any scroll listener already set on the ListView, which holds only one; only a
        // vertical offset is passed on.
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scroll_XY(0,getScrollY());
            }

            // approximates the list's scroll offset from the first visible child
            public int getScrollY() {
                View c = listView.getChildAt(0);
                if (c == null) {
                    return 0;
                }
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int top = c.getTop();
                return -top + firstVisiblePosition * c.getHeight() ;
            }
        });
    }


}
