/*
 * Asks the user for a new 16-character CAN number while showing the card's current digits. The
 * card arrives through the arguments and is read in onCreateView before inits fills the old-number
 * text. Okie runs checkCanCard and, only if that passes, reports the typed text through onOkie
 * before dismissing; cancel reports onCancel and dismisses. Every dismissal, including back, ends
 * with onDismiss to the listener, and the underlined link opens DialogFragmentFindCanCard as a
 * child of this dialog.
 */
package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.model.CanCard;

public class DialogFragmentCanNumberUpdate extends DialogFragment {


    private View vCancel, vOkie;

    private CanCard canCard;

    private TextView tvOldCanCard, tvWhere;
    private EditText etCanNumber;

    private OnSelectOption onSelectOption;


    /**
     * canCard must be non-null, because inits reads canCard.getDigit() as soon as the view is
     * built. It is kept in the arguments, so a dialog the system recreates still has it.
     */
    public static DialogFragmentCanNumberUpdate getInstance(CanCard canCard) {
        DialogFragmentCanNumberUpdate instance = new DialogFragmentCanNumberUpdate();
        Bundle args = new Bundle();
        args.putParcelable("can_card", canCard);
        instance.setArguments(args);
        return instance;
    }


    /**
     * Builds a transparent full-screen window around an empty RelativeLayout, and DialogFragment
     * makes the view from onCreateView its content. The dialog stays cancelable, so back closes it
     * and the listener hears only onDismiss.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_update_can_card, container,
                false);

        setDialogPosition();
        canCard = getArguments().getParcelable("can_card");
        inits(view);
        if (onSelectOption != null)
            onSelectOption.onViewCreated();
        return view;
    }


    private void inits(View v) {
        vCancel = v.findViewById(R.id.btn_cancel);
        vOkie = v.findViewById(R.id.btn_okie);
        etCanNumber = (EditText) v.findViewById(R.id.et_can_card_digit);
        tvOldCanCard = (TextView) v.findViewById(R.id.tv_old_can_card);

        tvOldCanCard.setText("Your old CAN number:\n" + canCard.getDigit());

        tvWhere = (TextView) v.findViewById(R.id.btn_find_can_card);

        tvWhere.setPaintFlags(tvWhere.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvWhere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentFindCanCard dialogFragmentFindCanCard = new DialogFragmentFindCanCard();
                // The child fragment manager ties the help dialog to this one, so it goes away
                // together with this dialog.
                dialogFragmentFindCanCard.show(DialogFragmentCanNumberUpdate.this.getChildFragmentManager(), "");
            }
        });
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectOption != null)
                    onSelectOption.onCancel();
                dismiss();
            }
        });

        vOkie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid number keeps the dialog open with a toast, and nothing is reported to
                // the listener.
                if (checkCanCard()) {
                    if (onSelectOption != null)
                        onSelectOption.onOkie(etCanNumber.getText().toString());
                    dismiss();
                }
            }
        });

    }

    /**
     * Returns true only when Utils.isStringValid accepts the text and it is exactly 16 characters
     * long. Only the length is compared, so "1234" fails with the length toast, while any 16
     * characters pass.
     */
    private boolean checkCanCard() {
        boolean hasNoError = false;

        String canNumber = etCanNumber.getText().toString();
        if (!Utils.isStringValid(canNumber)) {
            Toast.makeText(getActivity(), "CAN Card can not be empty", Toast.LENGTH_SHORT).show();
        } else if (canNumber.length() != 16) {
            Toast.makeText(getActivity(), "CAN card must have 16 digits in length", Toast.LENGTH_SHORT).show();

        } else {
            hasNoError = true;
        }
        return hasNoError;
    }

    /**
     * getDialog() is non-null here because the dialog is built before onCreateView. The window is
     * centred, and its attributes are written back unchanged.
     */
    private void setDialogPosition() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
    }

    public void setOnSelectOption(OnSelectOption onSelectOption) {
        this.onSelectOption = onSelectOption;
    }

    public interface OnSelectOption {

        void onOkie(String newCanCardDigits);

        void onCancel();

        void onViewCreated();

        void onDismiss();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onSelectOption != null)
            onSelectOption.onDismiss();
    }
}
