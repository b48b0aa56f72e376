/*
 * Shows a JSON list of images as a looping cover-flow pager inside an inflated layout, with
 * optional auto-advance. The scale type, radius, interval, auto and position setters only store
 * values, while setItems parses the list and builds the pager, adapter and timer from whatever
 * those values are at that moment. The adapter reads the shared source array for each page, loads
 * images with Glide and reports taps to the host as onItemClick events. A java.util.Timer drives
 * auto-advance off the UI thread and posts page changes back to it; touches pause the timer and
 * onDestory cancels it.
 */
package com.quaviro.nativeplugin.views;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quaviro.imagecoverslider.FixedSpeedScroller;
import com.quaviro.imagecoverslider.LoopViewPager;
import com.quaviro.imagecoverslider.core.CoverFlow;
import com.quaviro.imagecoverslider.core.PageItemClickListener;
import com.quaviro.imagecoverslider.core.PagerContainer;
import com.quaviro.imagecoverslider.roundedimageview.RoundedImageView;
import com.quaviro.nativeplugin.NativeViewProp;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.view.NativeViewAbstract;
import com.quaviro.plugins.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ImageCoverSliderNativeView extends NativeViewAbstract {

    LinearLayout root;
    PagerContainer container;
    LoopViewPager pager;
    ImageCoverSliderPagerAdapter adapter;
    JSONArray source;
    /**
     * Start page index, read only in setItems, so a pos value set afterwards has no effect until
     * items are set again.
     */
    int poistion = 0;
    ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    /**
     * Auto-advance period in milliseconds, used as both the first delay and the repeat period.
     */
    int interval = 5000;
    boolean isAuto = false;
    int imgRadius = 10;
    Handler handler;
    Timer timer;
    TimerTask timerTask;

    public ImageCoverSliderNativeView(INativeViewChannel nativeViewChannel) {
        super(nativeViewChannel);
        source = new JSONArray();
    }

    @Override
    public View createView() {
        root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.imagesliderlayout, null);
        return root;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        clearTimer();
    }

    /**
     * Replaces ViewPager's private mScroller with a FixedSpeedScroller by reflection so page
     * animations use that scroller; if the field is missing or inaccessible the exception is
     * swallowed and the default scroller stays.
     */
    private void setViewPagerScrollSpeed() {
        try {
            Class<ViewPager> viewpager = ViewPager.class;
            Field field = viewpager.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(pager.getContext());
            field.set(pager,scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @NativeViewProp(name = "items")
    public void setItems(String items) {
        try {
            source = JSONObject.parseArray(items);
            // An empty list returns here, before the pager, adapter or timer are touched.
            if(source.size()==0) return;
            container = root.findViewById(R.id.pager_container);
            pager = (LoopViewPager) container.getViewPager();
            setViewPagerScrollSpeed();
            handler = new Handler();
            adapter = new ImageCoverSliderPagerAdapter();
            pager.setAdapter(adapter);
            pager.setClipChildren(false);
            // The limit is the item count plus two, e.g. 4 items gives 6, so every page stays
            // instantiated instead of being destroyed when off screen.
            pager.setOffscreenPageLimit(adapter.getCount() + 2);
            new CoverFlow.Builder().with(pager).scale(0.3f).
                    pagerMargin(getContext().getResources().getDimensionPixelSize(R.dimen.pager_margin)).spaceSize(0f).build();

            container.setPageItemClickListener(new PageItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
            pager.setCurrentItem(poistion);
            // Any running timer is cancelled first, so setting items again does not leave two
            // timers advancing the pager.
            clearTimer();
            if(isAuto)
                resetTimer();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @NativeViewProp(name="pos")
    public void setPosition(String pos){
        // Non-numeric text throws NumberFormatException out of this setter.
        poistion = Integer.valueOf(pos);
    }

    @NativeViewProp(name="scaleType")
    public void setScaleType(String scaleType){this.scaleType=ImageView.ScaleType.valueOf(scaleType);}


    @NativeViewProp(name="interval")
    public void setInterval(String interval){this.interval=Integer.valueOf(interval);}

    @NativeViewProp(name="auto")
    public void setIsAuto(boolean bool){this.isAuto=bool;}

    @NativeViewProp(name="radius")
    public void setRadius(String radius){this.imgRadius=Integer.valueOf(radius);}

    /**
     * Cancels and drops both objects; a cancelled Timer cannot be scheduled again, so resetTimer
     * has to build new ones.
     */
    private void clearTimer()
    {
        if (timerTask != null)
        {
            timerTask.cancel();
        }
        if (timer != null)
        {
            timer.cancel();
        }
        timerTask = null;
        timer = null;
    }
    private void resetTimer()
    {
        timer = new Timer();
        timerTask = new SlideTimerTask();
        // The first slide fires after one interval and then repeats every interval: with 5000, at
        // 5 s, 10 s, 15 s and so on.
        timer.schedule(timerTask, interval , interval);
    }
    class SlideTimerTask extends TimerTask
    {
        @Override
        public void run() {
            // The next index is read on the timer thread, but the pager is changed only on the UI
            // thread through runOnUiThread.
            final int pos = pager.getCurrentItem() + 1;
            Activity activity = (Activity) getContext();
            if(activity!=null){
                activity.runOnUiThread(() -> pager.setCurrentItem(pos));
            }
        }
    }
    private class ImageCoverSliderPagerAdapter extends PagerAdapter {


        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            // One page per JSON item; source is read live, so the count follows the most recently
            // parsed array.
            return source.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = LayoutInflater.from(getContext()).
                    inflate(R.layout.imageslider_item_cover, null);


            RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.image_cover);
            imageView.setScaleType(scaleType);
            imageView.setCornerRadius(imgRadius);
            TextView titleView = view.findViewById(R.id.title);
            JSONObject obj = source.getJSONObject(position);
            String url=obj.getString("url");
            String title=obj.getString("title");
            String placeholder=obj.getString("placeholder");
            // The title view is made visible only when the item has a title; otherwise it keeps
            // the visibility from the layout.
            if (title != null) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
            // With a URL, Glide loads it through the application context and on failure falls back
            // to the item's placeholder URL or, if there is none, the bundled default drawable;
            // without a URL the default is set as the background and nothing is loaded.
            if (!TextUtils.isEmpty(url)) {
                RequestBuilder<Drawable> glide =  Glide.with(getContext().getApplicationContext()).load(url);
                if(TextUtils.isEmpty(placeholder)){
                    glide.error(R.drawable.slider_def);
                }else{
                    glide.error(Glide.with(getContext().getApplicationContext()).load(placeholder));
                }
                glide.into(imageView);
            } else {
                imageView.setBackgroundResource(R.drawable.slider_def);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> param = new HashMap();
                    // Sends the adapter position of the tapped page to the host.
                    param.put("pos", position);
                    nativeViewChannel.fireViewEvent("onItemClick",param);
                }
            });
            // Pauses auto-advance while a finger is down or moving and restarts a full interval on
            // release or cancel; returning false lets the click listener and the pager still
            // receive the touch.
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(!isAuto)
                        return false;
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            clearTimer();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            resetTimer();
                            break;
                    }
                    return false;
                }
            });
            // The page view is also returned as its own key, which isViewFromObject compares by
            // identity and destroyItem removes.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
