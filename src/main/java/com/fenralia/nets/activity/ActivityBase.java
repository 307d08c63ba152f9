/*
 * Gives fragment screens a shared title bar and one content container, with helpers to set the
 * title and to swap the content while keeping the earlier fragment reachable with Back.
 */
package com.fenralia.nets.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.fenralia.nets.R;

/**
 * Title bar over a fragment container (R.id.content_fragment). Subclasses may set their own layout.
 */
public class ActivityBase extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base);
    }

    /**
     * Needs R.id.tv_title in the current layout, as activity_layout_base has; a subclass layout
     * must keep that id.
     */
    public void changeTitle(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    /**
     * Replaces the content. State loss is allowed because observers may call this while the
     * activity is in the background.
     */
    public void loadFragmentAndAddToBackStack(Fragment fragment) {
        // The old fragment goes on the back stack, so Back returns to it instead of leaving the
        // activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fragment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }
}
