/*
 * Shows a full-screen, bottom-anchored answer card dialog during an exam, with a grid of answer
 * cells from AnswerCardAdapter and a submit button. A cell tap forwards its position and the
 * submit button calls clickSubmit, both through the single ClickCallback given to
 * setClickCallback, and each then closes the dialog. The background strip and close icon only
 * close it. The callback field is read at click time, so it can be set any time before the user
 * taps.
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
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.AnswerCardAdapter;
import com.dralarex.bankexam.listener.DoubleClickListener;

public class AnswerCardPop extends DialogFragment {

    public AnswerCardPop() { }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_bottom2top);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.pop_answer_card, container, false);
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

        view.findViewById(R.id.img_close).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        GridView gridView = view.findViewById(R.id.gridview);
        // The adapter receives only the activity and no question list from this dialog.
        AnswerCardAdapter adapter = new AnswerCardAdapter(getActivity());
        adapter.setClickCallback(new AnswerCardAdapter.ClickCallback() {
            @Override
            public void clickItem(int pos) {
                if (clickCallback != null) {
                    clickCallback.clickItem(pos);
                }
                dismiss();
            }
        });
        gridView.setAdapter(adapter);

        view.findViewById(R.id.tv_submit).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Submit dismisses even when no callback is registered, so in that case the tap is
                // dropped without any report.
                if (clickCallback != null) {
                    clickCallback.clickSubmit();
                }
                dismiss();
            }
        });
    }

    public interface ClickCallback {
        void clickItem(int position);
        void clickSubmit();
    }

    /**
     * Null until setClickCallback is called; both the cell handler and the submit handler check it
     * before use.
     */
    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

}
