/*
 * Hosts a PhotographFragment in a FrameLayout built in code: onCreate creates the container with a
 * fixed id, and on a fresh start initWithFragment adds the fragment there, passing the launching
 * intent's extras as its arguments.
 */
package com.quaviro.photograph;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class PhotographActivity extends AppCompatActivity {
    public static final String INTENT_KEY_FACING = "facing";

    protected View containerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerView = new FrameLayout(this);
        containerView.setId(R.id.normal_fragment_content_id);
        setContentView(containerView);
        // After recreation the fragment manager restores the earlier fragment, so adding one here
        // would create a second copy.
        if (savedInstanceState == null) {
            initWithFragment();
        }
    }


    protected void initWithFragment() {
        Fragment fragment = new PhotographFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.normal_fragment_content_id, fragment);
        // Runs synchronously, so the fragment is attached before onCreate returns.
        transaction.commitNowAllowingStateLoss();
    }


}
