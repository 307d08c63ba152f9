/*
 * Shows a row of seven image views from one inflated layout and lights a leading run of them to
 * show progress from one to six steps. setSelected is the only place their selected states change.
 * The seventh, tappable view is selected only together with the sixth step, which also sets the
 * flag that isFull reads back. Taps on that view go to whichever listener
 * setOnMoreInformationClick last stored, so the listener can be set before or after inflation.
 */
package com.fenralia.nets.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenralia.nets.R;

public class Nets30Bar extends LinearLayout {
    /**
     * ivQ is the tappable view; the other six are the progress marks, in the order setSelected
     * fills them.
     */
    private ImageView ivN, ivE, ivT, ivS, iv3, iv0, ivQ;
    private boolean isFull;
    /**
     * Listener from outside, null until setOnMoreInformationClick is called; the wrapper set in
     * init checks it on each tap.
     */
    private OnClickListener onClickListener;

    public Nets30Bar(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public Nets30Bar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Nets30Bar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared by all three constructors. Inflating with this bar as parent attaches the layout's
     * views to it, so the findViewById calls must come after the inflate.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_nets_30, this);
        ivN = (ImageView) findViewById(R.id.marble_30_n);
        ivE = (ImageView) findViewById(R.id.marble_30_e);
        ivT = (ImageView) findViewById(R.id.marble_30_t);
        ivS = (ImageView) findViewById(R.id.marble_30_s);
        iv3 = (ImageView) findViewById(R.id.marble_30_3);
        iv0 = (ImageView) findViewById(R.id.marble_30_0);
        ivQ = (ImageView) findViewById(R.id.marble_30_information);
        // Wraps the outer listener instead of installing it directly, so setOnMoreInformationClick
        // can be called later, or with null, without touching ivQ again.
        ivQ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onClick(v);
            }
        });
    }

    /**
     * Selects the first n marks and clears the rest; for example, 3 selects N, E and T. Values
     * outside 1 to 6 match no case: every view keeps its old state, but isFull still becomes
     * false.
     */
    public void setSelected(int selected) {
        isFull = false;
        switch (selected) {
            //N
            case 1: {
                ivN.setSelected(true);
                ivE.setSelected(false);
                ivT.setSelected(false);
                ivS.setSelected(false);
                iv3.setSelected(false);
                iv0.setSelected(false);
                ivQ.setSelected(false);
                break;
            }
            //NE
            case 2: {
                ivN.setSelected(true);
                ivE.setSelected(true);
                ivT.setSelected(false);
                ivS.setSelected(false);
                iv3.setSelected(false);
                iv0.setSelected(false);
                ivQ.setSelected(false);
                break;
            }
            //NET
            case 3: {
                ivN.setSelected(true);
                ivE.setSelected(true);
                ivT.setSelected(true);
                ivS.setSelected(false);
                iv3.setSelected(false);
                iv0.setSelected(false);
                ivQ.setSelected(false);
                break;
            }
            //NETS
            case 4: {
                ivN.setSelected(true);
                ivE.setSelected(true);
                ivT.setSelected(true);
                ivS.setSelected(true);
                iv3.setSelected(false);
                iv0.setSelected(false);
                ivQ.setSelected(false);
                break;
            }
            //NETS3
            case 5: {
                ivN.setSelected(true);
                ivE.setSelected(true);
                ivT.setSelected(true);
                ivS.setSelected(true);
                iv3.setSelected(true);
                iv0.setSelected(false);
                ivQ.setSelected(false);
                break;
            }
            //NETS30
            case 6: {
                // Only this case selects ivQ and sets isFull, so isFull means all six marks are
                // lit.
                ivN.setSelected(true);
                ivE.setSelected(true);
                ivT.setSelected(true);
                ivS.setSelected(true);
                iv3.setSelected(true);
                iv0.setSelected(true);
                ivQ.setSelected(true);
                isFull = true;
                break;
            }
        }
    }

    /**
     * True only if the last setSelected call passed 6; false before any call.
     */
    public boolean isFull() {
        return isFull;
    }

    public void setOnMoreInformationClick(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
