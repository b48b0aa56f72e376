/*
 * Hosts a single fragment inside a plain FrameLayout with a fixed id: onCreate builds the
 * container, then initFragment resolves the fragment class from the launching Intent and
 * initWithFragmentClass instantiates it and commits it into that container. makeIntent builds the
 * matching Intent, passing the class under the class extra.
 */
package com.quaviro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quaviro.appcontainer.R;
import com.quaviro.utils.activity.BaseActivity;

/**
 *  用来显示一个fragment的Activity
 */

public class NormalFragmentActivity  extends BaseActivity {

    protected View containerView;//显示fragment的容器
    protected Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init view
        containerView = new FrameLayout(this);
        // The replace transaction in initWithFragmentClass targets this fixed id, so the container
        // must be the content view before initFragment runs.
        containerView.setId(R.id.normal_fragment_content_id);//固定id
        setContentView(containerView);

        initFragment();
    }

    /**
     * A Class under the class extra wins over a class name under classString; if neither is
     * present or the name cannot be loaded, fragmentClass stays null.
     */
    protected void initFragment(){
        //get fragment class
        Class fragmentClass = null;
        Intent intent = getIntent();
        if(intent.hasExtra("class")){
            fragmentClass = (Class) intent.getSerializableExtra("class");
        }else if(intent.hasExtra("classString")){
            try {
                fragmentClass = Class.forName(intent.getStringExtra("classString"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        initWithFragmentClass(fragmentClass);

    }

    /**
     * A null class, or one without an accessible no-arg constructor, throws here; every exception
     * is printed and a short toast is shown, leaving the container empty. The commit is
     * synchronous, so the fragment is attached when onCreate returns.
     */
    protected void initWithFragmentClass(Class<?> fragmentClass) {
        try {
            fragment = (Fragment) fragmentClass.newInstance();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.replace(R.id.normal_fragment_content_id,fragment);

            transaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,"fragment\u521d\u59cb\u5316\u5931\u8d25",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 构建显示指定fragment的 intent
     */
    public static Intent makeIntent(Context context, Class<? extends Fragment> aClass){
        Intent intent = new Intent(context,NormalFragmentActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("class",aClass);
        return intent;
    }



}
