/*
 * Shows a full-screen, bottom-anchored answer card dialog for reviewing answers. The caller hands
 * over a list of question rows, and onViewCreated feeds that list into a grid adapter. Tapping a
 * cell reports its position through ClickCallback and closes the dialog, and the top background
 * area and the close icon also close it. The list must be set before the view is created, because
 * the adapter is built once from whatever list the field holds at that moment.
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
import com.dralarex.bankexam.adapter.AnalyseAnswerCardAdapter;
import com.dralarex.bankexam.entity.AllQuesDetailsBean;
import com.dralarex.bankexam.listener.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class AnalyseAnswerCardPop extends DialogFragment {

    /**
     * Starts as an empty list, so the adapter gets an empty list rather than null when
     * showAnswerAnalyseData is never called.
     */
    public List<AllQuesDetailsBean.ResponseBean.RowsBean> listQuesData = new ArrayList<>();

    public AnalyseAnswerCardPop() { }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_bottom2top);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is non-null here because DialogFragment creates the dialog through
        // onCreateDialog before onCreateView. The window is stretched to the full screen and
        // pinned to the bottom.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.pop_answer_card_analyse, container, false);
    }

    /**
     * Only stores the reference. A call made after onViewCreated does not reach the adapter, which
     * was already given the earlier list.
     */
    public void showAnswerAnalyseData(List<AllQuesDetailsBean.ResponseBean.RowsBean> listQuesData) {
        this.listQuesData = listQuesData;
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
        AnalyseAnswerCardAdapter adapter = new AnalyseAnswerCardAdapter(getActivity(), listQuesData);
        adapter.setClickCallback(new AnalyseAnswerCardAdapter.ClickCallback() {
            @Override
            public void clickItem(int pos) {
                // The dialog closes after any cell tap, whether or not a ClickCallback has been
                // set.
                if (clickCallback != null) {
                    clickCallback.clickItem(pos);
                }
                dismiss();
            }
        });
        gridView.setAdapter(adapter);
    }

    public interface ClickCallback {
        void clickItem(int position);
    }

    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

}
