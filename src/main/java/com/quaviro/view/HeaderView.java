/*
 * Inflates a header bar with a close button, a title and an options button, and handles taps on
 * them. Setters store the title, close-button visibility and option items. Tapping options first
 * consults an optional intercept, then opens an action sheet listing each item's text; picking an
 * entry calls that item's callback with the body's current URL and the shown title. Theme colours
 * are read on a computation thread and applied on the main thread.
 */
package com.quaviro.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baoyz.actionsheet.ActionSheet;
import com.quaviro.res.ThemeCache;
import com.quaviro.utils.ArrayUtil;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.Method;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import yuwa.life.app.R;

public class HeaderView extends FrameLayout {

    public HeaderView(Context context) {
        super(context);

        initialize(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize(context);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initialize(context);
    }

    /**
     * Only stored here; it is read when an option entry is picked, to supply the URL passed to
     * that item's callback.
     */
    public void setHeaderBody(IHeaderBody headerBody) {
        this.headerBody = headerBody;
    }

    /**
     * The option callback reads the TextView's text, not this field, so both must stay in step.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * A list that ArrayUtil.isEmpty reports as empty hides the button with INVISIBLE, so it keeps
     * its layout space.
     */
    public void setOptions(List<OptionItem> options) {
        this.options = options;
        optionView.setVisibility(ArrayUtil.isEmpty(options) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Setting an intercept shows the option button even with no options, so the intercept can
     * still receive taps; the visibility change is run through MainThreadUtil on the main thread.
     */
    public void setOnOptionClickIntercept(Method.Func<Boolean> func) {
        this.onOptionClickIntercept = func;

        MainThreadUtil.runOnMainThread(() -> optionView.setVisibility(View.VISIBLE));
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
     */
    public void setHasClose(boolean hasClose) {
        this.hasClose = hasClose;
        closeView.setVisibility(hasClose ? View.VISIBLE : View.INVISIBLE);
    }

    protected LinearLayout headerBarlayout;
    protected ImageView closeView;
    protected TextView titleView;
    protected ImageView optionView;

    protected IHeaderBody headerBody;
    protected String title;
    protected boolean hasClose;
    protected List<OptionItem> options;

    /**
     * A true result from either intercept consumes the tap; false, or a thrown error (printed),
     * lets the default handling run.
     */
    protected Method.Func<Boolean> onOptionClickIntercept;
    protected Method.Func<Boolean> onCloseClickIntercept;

    /**
     * The four child views must be found before initListeners and the colour setup, since both use
     * them. setId gives every instance the same id.
     */
    protected void initialize(Context context) {
        setId(R.id.header_view_id);
        LayoutInflater.from(getContext()).inflate(R.layout.link_cordova_web_header_view,this);

        headerBarlayout = findViewById(R.id.head_bar_layout);
        closeView = findViewById(R.id.close_view);
        titleView = findViewById(R.id.head_bar_title_view);
        optionView = findViewById(R.id.option_view);

        initListeners();
        setStatusBarAndHeaderViewColor(context);
    }

    protected void setStatusBarAndHeaderViewColor(Context context) {
        // Below Lollipop no theme colours are applied and the bar keeps the layout's defaults.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // ThemeCache.getThemeData runs off the main thread; observeOn moves the result back,
        // because the views may only be changed on the main thread.
        Observable.create(new ObservableOnSubscribe<ThemeCache.ThemeData>() {
            @Override
            public void subscribe(ObservableEmitter<ThemeCache.ThemeData> e) throws Exception {
                e.onNext(ThemeCache.getThemeData());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ThemeCache.ThemeData>() {
            @Override
            public void accept(ThemeCache.ThemeData themeData) throws Exception {
                // The context is cast to Activity; colours are skipped once it is finishing.
                if (!((Activity)context).isFinishing()) {
                    // Background colours the bar; foreground tints both icons and the title text.
                    int appBackgroundColor = themeData.appBarBackgroundColor.value;
                    int appForegroundColor = themeData.appBarForegroundColor.value;

                    headerBarlayout.setBackgroundColor(appBackgroundColor);
                    closeView.setColorFilter(appForegroundColor);
                    optionView.setColorFilter(appForegroundColor);
                    titleView.setTextColor(appForegroundColor);
                }
            }
        });
    }

    protected void initListeners() {
        closeView.setOnClickListener(v -> {
            try {
                if (onCloseClickIntercept != null && onCloseClickIntercept.invoke()) return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            onClose();
        });

        optionView.setOnClickListener(v -> {
            try {
                if (onOptionClickIntercept != null && onOptionClickIntercept.invoke()) return;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // With an intercept set but no options, the button is visible yet a tap ends here.
            if (options == null) return;

            List<String> strings = new ArrayList<>();

            // Entries keep the list's order, so the sheet index maps straight back to
            // options.get(index); with [Share, Copy], tapping Copy gives index 1.
            for (OptionItem optionItem : options) strings.add(optionItem.text);

            // The context is cast to FragmentActivity to get the fragment manager that hosts the
            // sheet.
            ActionSheet.createBuilder(getContext(), ((FragmentActivity)getContext()).getSupportFragmentManager())
                    .setCancelButtonTitle(R.string.cancel)
                    .setOtherButtonTitles(strings.toArray(new String[0]))
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {

                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            try {
                                // Errors from the lookup or the callback are printed and do not
                                // close the app.
                                OptionItem optionItem = options.get(index);
                                if (optionItem.onClick != null)
                                    optionItem.onClick.invoke(headerBody.getCurrentUrl(), titleView.getText().toString());
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
        });
    }

    public void setOnCloseClickIntercept(Method.Func<Boolean> func) {
        this.onCloseClickIntercept = func;
    }

    /**
     * Called after a close tap that no intercept consumed; empty here, so only an override gives
     * it an effect.
     */
    protected void onClose() {

    }

    /**
     * Fields are package-private, so HeaderView reads them directly without the getters.
     */
    public static class OptionItem implements Serializable {
        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Method.Action2<String, String> getOnClick() {
            return onClick;
        }

        public void setOnClick(Method.Action2<String, String> onClick) {
            this.onClick = onClick;
        }

        String text;
        Method.Action2<String, String> onClick;
    }

    /**
     * Supplies the URL handed to each option callback.
     */
    public interface IHeaderBody {
        String getCurrentUrl();
    }
}
