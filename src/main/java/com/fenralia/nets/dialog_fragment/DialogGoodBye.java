/*
 * A plain Dialog rather than a fragment, so it is built entirely in the constructor and is not
 * recreated after a configuration change.
 */
package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenralia.nets.R;

/**
 * Farewell notice on the savers screen; the close button or a touch outside closes it.
 */
public class DialogGoodBye extends Dialog {

    public DialogGoodBye(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Called before setContentView, because a window feature must be requested before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_layout_goodbye);
        // Full width, with the height taken from the layout; the transparent background lets the
        // layout's own shape show.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
