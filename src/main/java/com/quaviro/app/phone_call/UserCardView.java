/*
 * A draggable floating card showing one user's name, organisation and avatar over other apps,
 * including over the lock screen. setUser fills the content, and showWindow adds the view through
 * WindowManager at the last saved offset. Touch moves shift that offset live, and hide removes the
 * window and stores the offset so the next card opens where this one was left. showWindow must run
 * before any drag or hide, because both read the layout params it creates.
 */
package com.quaviro.app.phone_call;

import static android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
import static android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bingo.link.api.IUserEntity;
import bingo.link.ui.GlideCircleTransform;

import com.quaviro.app.LinkxApplication;
import com.quaviro.utils.PackageUtil;
import com.quaviro.utils.UnitConverter;
import com.quaviro.utils.UtilsSdk;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import yuwa.life.app.R;

public class UserCardView extends FrameLayout {


    /**
     * Shared by every card, so the saved "x" and "y" offsets carry over from one call to the next
     * and across restarts.
     */
    public static SharedPreferences sp = LinkxApplication.instance.getSharedPreferences("UserCardView_Position", Activity.MODE_PRIVATE);

    public UserCardView(@NonNull Context context) {
        super(context);
        initialize();
    }

    public UserCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public UserCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    protected LayoutInflater inflater;
    protected TextView titleView;
    protected ImageView photoView;
    protected TextView nameView;
    protected TextView orgView;

    protected void initialize() {
        //获取WindowManager服务
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        inflater = (LayoutInflater) getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then added with its own params so the content is centred
        // horizontally below a top margin.
        View view = inflater.inflate(R.layout.phone_call_user_card_view, null);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = UnitConverter.px2dip(getContext(), 30, 1);

        addView(view, lp);

        titleView = findViewById(R.id.title_view);
        photoView = findViewById(R.id.photo_view);
        nameView = findViewById(R.id.name_view);
        orgView = findViewById(R.id.org_view);

        // The title shows the host app's label from the package manager, not anything about the
        // caller.
        ApplicationInfo info = PackageUtil.getPackageInfo(UtilsSdk.application, UtilsSdk.application.getPackageName()).applicationInfo;
        CharSequence appName = info.loadLabel(UtilsSdk.application.getPackageManager());
        titleView.setText(appName.toString());
    }

    protected IUserEntity userEntity;

    public void setUser(IUserEntity userEntity) {
        this.userEntity = userEntity;
        nameView.setText(userEntity.getName());
        orgView.setText(userEntity.getOrgName());

        //加载头像
        try {
            Bitmap bitmap = userEntity.getAvatar();
            // Without an avatar, a bundled default image is decoded from assets. Any failure here
            // or in Glide is only printed, leaving the photo view unchanged.
            if(bitmap == null){
                bitmap = BitmapFactory.decodeStream(getContext().getAssets().open("flutter_assets/packages/contact/assets/images/avatar_user.png"));
            }
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new GlideCircleTransform(getContext()));
            Glide.with(getContext()).load(bitmap).apply(requestOptions).into(photoView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw screen coordinates of the previous touch event, the base for the next drag delta.
     */
    int lastX, lastY; // 记录触摸点的坐标

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dragging works by deltas: on MOVE and UP the offset grows by the finger's travel since
        // the last event. E.g. wlp.x 0, lastX 100, rawX 130 gives x 30. DOWN only records the
        // start point below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                updateViewPosition((int) (wlp.x + rawX - lastX), (int) (wlp.y + rawY - lastY));
                break;
            default:
                break;
        }
        // Updated after every event, DOWN included, so each delta is measured from the previous
        // event rather than from the press point.
        lastX = (int) event.getRawX();
        lastY = (int) event.getRawY();
        return true;
    }


    WindowManager.LayoutParams wlp;
    WindowManager windowManager;


    // 更新拖拽View在Window的视图位置
    private void updateViewPosition(int x, int y) {
        wlp.x = x;
        wlp.y = y;
        // 更新悬浮窗位置
        windowManager.updateViewLayout(this, wlp);
    }

    public void showWindow(){
        // 创建LayoutParams
        wlp = new WindowManager.LayoutParams();
        // 设置像素格式
        wlp.format = PixelFormat.RGBA_8888;
        // 设置Window类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on; older versions use
            // TYPE_SYSTEM_ALERT.
            wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wlp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // 设置Window flag
        wlp.flags = FLAG_NOT_FOCUSABLE |
                    FLAG_NOT_TOUCH_MODAL |
                    FLAG_SHOW_WHEN_LOCKED |
                    FLAG_DISMISS_KEYGUARD;



        // With CENTER gravity, x and y are offsets from the screen centre, so the default 0,0
        // centres the card. The flags above keep it from taking focus, let outside touches pass to
        // the app beneath, and show it over the keyguard.
        wlp.gravity = Gravity.CENTER;

        // 恢复上次保存的显示坐标
        wlp.x = sp.getInt("x", 0);
        wlp.y = sp.getInt("y", 0);

        // 设置窗口宽高为自适应
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 添加View到Window中
        if(getParent() == null) {
            // The parent check stops a repeated showWindow from adding the same view twice.
            windowManager.addView(this, wlp);
        }
    }

    public void hide(){
        // The window is removed only if attached, but the offset is saved either way; wlp must
        // already exist from showWindow.
        if(getParent() != null) {
            windowManager.removeView(this);
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("x", wlp.x);
        editor.putInt("y", wlp.y);
        // commit writes synchronously, so the position is stored before hide returns.
        editor.commit();
    }
}
