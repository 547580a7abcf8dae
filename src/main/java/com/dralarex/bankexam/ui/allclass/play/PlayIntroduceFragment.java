/*
 * Renders the current video's knowledge-point HTML in a web view on the play screen's second tab.
 * The first render happens in initViews from the host KcPlayDetailsActivity's dataBean, so the
 * host must have loaded details before this view is built. Later videos arrive through
 * showIntroDuce.
 */
package com.dralarex.bankexam.ui.allclass.play;

import android.os.Bundle;
import android.view.View;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.view.LollipopFixedWebView;

public class PlayIntroduceFragment extends BaseLazyLoadFragment {
    /**
     * Key under which newInstance stores its id argument.
     */
    private static final String KC_ID = "kcid";

    private LollipopFixedWebView webview;
    private String kcId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_inteoduce_play;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        webview = contentView.findViewById(R.id.webview);

        // The cast requires the fragment to be hosted by KcPlayDetailsActivity.
        Apputils.loadWebSetting(webview, ((KcPlayDetailsActivity) getActivity()).dataBean.points);
    }

    @Override
    public void initClick() {

    }

    @Override
    public void loadData() {
        getData();
    }

    public static PlayIntroduceFragment newInstance(String id) {
        PlayIntroduceFragment fragment = new PlayIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KC_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void showIntroDuce(String introduces) {
        // Renders the given string as UTF-8 text/html; the caller passes dataBean.points of the
        // newly loaded video.
        webview.loadDataWithBaseURL("", introduces, "text/html", "UTF-8", "");
    }

    private void getData() {

    }

}
