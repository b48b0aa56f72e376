/*
 * Fetches a font scale factor from the Flutter side and applies it to every TextView in a view
 * tree. The value is fetched on a computation thread and delivered on the main thread, where the
 * views are changed.
 */
package com.quaviro.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.utils.Method;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class FontSize {
    public static double getFontSizeScale(){
        // Blocking call over the "link" channel; the cast unboxes, so the result must be a
        // non-null Double.
        return (double)FlutterChannelUtil.invokeFlutterMethod("link","getFontSizeScale",null);
    }
    /**
     * Each call subscribes anew and fetches the scale again; exceptions thrown by the callback are
     * printed rather than passed to RxJava.
     */
    public static void getFontSizeScaleOnMainThread(Method.Action1<Double> callback){
        Observable.create(new ObservableOnSubscribe<Double>() {
            @Override
            public void subscribe(ObservableEmitter<Double> emitter) throws Exception {
                emitter.onNext(getFontSizeScale());
            }
        }).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Double>() {
                @Override
                public void accept(Double fontSizeScale) throws Exception {
                    try {
                        callback.invoke(fontSizeScale);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            });
    }
    public static void changeAllFontSize(View view){
        FontSize.getFontSizeScaleOnMainThread(new Method.Action1<Double>() {
            // Held as a field so the lambda can call itself for child views.
            Method.Action1<View> traverseView;
            @Override
            public void invoke(Double fontSizeScale) throws Throwable {
                traverseView = (theV) -> {
                    if(theV instanceof TextView){
                        TextView t = (TextView)theV;
                        // getTextSize returns pixels, so setting in COMPLEX_UNIT_PX scales the
                        // current size: 40px at scale 1.25 becomes 50px, and calling again scales
                        // the already scaled size.
                        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (t.getTextSize() * fontSizeScale));
                    }else if(theV instanceof ViewGroup){
                        ViewGroup g = (ViewGroup)theV;

                        int count = g.getChildCount();
                        for (int i = 0; i < count; i++) {
                            traverseView.invoke( g.getChildAt(i));
                        }
                    }
                };
                try {
                    traverseView.invoke(view);
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        });
    }
}
