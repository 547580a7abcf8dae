/*
 * Dialog fragment that collects a non-empty text entry and passes it to ClickCallback.addBj, then
 * closes. onCreateDialog applies the custom theme, onCreateView stretches the window to full
 * screen and inflates the layout, and onViewCreated wires the close and submit taps.
 */
package com.dralarex.bankexam.view.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;

public class InputBjPop extends DialogFragment {

    private ClickCallback clickCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is available here because DialogFragment builds the dialog before asking for
        // its view; matching the parent size lets the top background area take the tap that closes
        // the dialog.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.pop_input_bj, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
        view.findViewById(R.id.img_cancel).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
        TextView tv_submit = view.findViewById(R.id.tv_submit);
        EditText et_content = view.findViewById(R.id.et_content);
        // With no callback set the tap does nothing; empty trimmed text shows a toast and keeps
        // the dialog open, otherwise the trimmed text is handed on and the dialog closes.
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallback != null) {
                    if (Apputils.isEmpty(et_content.getText().toString().trim())) {
                        ToastUtils.showShort("请输入内容");
                        return;
                    }
                    clickCallback.addBj(et_content.getText().toString().trim());
                    dismiss();
                }
            }
        });
    }

    /**
     * Must be set before the user taps submit, or the submission is ignored.
     */
    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * addBj receives the trimmed, non-empty text.
     */
    public interface ClickCallback {
        void addBj(String bj);
    }
}
