/*
 * Collects a free-text error report for a question in a centered, full-screen dialog and hands the
 * trimmed text to the caller's ClickCallback. The background strip and the cancel icon close it
 * without reporting. Submit does nothing until setClickCallback has supplied a callback. Once one
 * is set, input that Apputils.isEmpty rejects shows a prompt toast and keeps the dialog open,
 * while any other input is passed on and the dialog closes.
 */
package com.dralarex.bankexam.view.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;

public class FixErrorAnswerPop extends DialogFragment {

    public FixErrorAnswerPop() { }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.pop_fix_error, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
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

        EditText et_content = view.findViewById(R.id.et_content);

        TextView tv_submit = view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallback != null) {
                    // Leading and trailing spaces are removed before both the emptiness check and
                    // the report. For example, input "  option B wrong  " is reported as "option B
                    // wrong".
                    String cont = et_content.getText().toString().trim();
                    if (Apputils.isEmpty(cont)) {
                        ToastUtils.showShort("请输入内容");
                    } else {
                        // The field is read and trimmed a second time here, which yields the same
                        // string that was just checked.
                        clickCallback.fixError(et_content.getText().toString().trim());
                        dismiss();
                    }

                }

            }
        });
    }
    public interface ClickCallback {
        void fixError(String cont);
    }

    /**
     * Null until setClickCallback runs; the submit handler checks it before reading the text.
     */
    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }
}
