/*
 * Shows a small menu of three actions for a CAN card (set as default, edit and delete), placed
 * beside the view passed to getInstance. Each action reports to the OnSelectOption listener and
 * then dismisses. Every dismissal reports onDismiss, so the listener sees the chosen action
 * followed by onDismiss. onViewCreated is reported once the buttons are connected.
 */
package com.fenralia.nets.dialog_fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenralia.nets.R;

public class DialogFragmentCanCardOptions extends DialogBase {


    private View vSetDefault, vEditCan, vDelete;

    private OnSelectOption onSelectOption;

    /**
     * Kept only in this field, not in the arguments, so an instance the system recreates has a
     * null source and keeps the default position.
     */
    private View source;

    public static DialogFragmentCanCardOptions getInstance(View source) {
        DialogFragmentCanCardOptions instance = new DialogFragmentCanCardOptions();
        instance.source = source;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_can_card_menu, container,
                false);

        setDialogPosition();
        inits(view);
        if (onSelectOption != null)
            onSelectOption.onViewCreated();
        return view;
    }

    // Places the menu at the top right, just below the source view
    private void setDialogPosition() {
        // location[1] is the source's top edge on screen. With RIGHT gravity, params.x is an
        // offset in from the right edge, so the menu sits 20 pixels from the right and
        // dpToPx(20.0F) below that top edge. For example, a source whose top is at y = 300 puts
        // the menu at 300 plus the converted 20 dp.
        if (source != null) {
            int[] location = new int[2];
            source.getLocationOnScreen(location);
            int y = location[1];
            Window window = getDialog().getWindow();
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            WindowManager.LayoutParams params = window.getAttributes();

            params.x = 20;
            params.y = dpToPx(20.0F) + y;
            window.setAttributes(params);
        }
    }

    private void inits(View v) {
        vSetDefault = v.findViewById(R.id.set_as_default);
        vEditCan = v.findViewById(R.id.edit_can);
        vDelete = v.findViewById(R.id.delete_can);

        vSetDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectOption != null)
                    onSelectOption.onSetAsDefault();
                dismiss();
            }
        });

        vDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectOption != null)
                    onSelectOption.onDelete();
                dismiss();
            }
        });

        vEditCan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectOption != null)
                    onSelectOption.onEdit();
                dismiss();
            }
        });

    }

    public void setOnSelectOption(OnSelectOption onSelectOption) {
        this.onSelectOption = onSelectOption;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onSelectOption != null)
            onSelectOption.onDismiss();
    }

    public interface OnSelectOption {
        void onSetAsDefault();

        void onEdit();

        void onDelete();

        void onViewCreated();

        void onDismiss();
    }
}
