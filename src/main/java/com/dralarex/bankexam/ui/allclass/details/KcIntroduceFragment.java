/*
 * Shows the course introduction HTML in a web view as the first page of the course details pager.
 * It is created through newInstance with the course id, but it renders introfileHtml from the host
 * activity's loaded row, so the host must finish loading before this fragment builds its views.
 */
package com.dralarex.bankexam.ui.allclass.details;

import android.os.Bundle;
import android.view.View;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.view.LollipopFixedWebView;

public class KcIntroduceFragment extends BaseLazyLoadFragment {

    private static final String KC_ID = "kcid";
    private String kcId;
    private LollipopFixedWebView webview;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_kc_introduce;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        if (getArguments()!=null){
            kcId = getArguments().getString(KC_ID);
        }


        webview = view.findViewById(R.id.webview);
        // The cast requires the host to be KcDetailsActivity with dataBean already set; the host
        // builds its pages only after a successful load.
        Apputils.loadWebSetting(webview,((KcDetailsActivity)getActivity()).dataBean.introfileHtml);
    }

    @Override
    public void initClick() {

    }


    /**
     * Runs a script that caps every image at the page width and keeps its aspect ratio.
     */
    private void imgReset() {
        webview.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{" +
                "var img = objs[i];  " +
                "img.style.maxWidth = '100%'; " +
                "img.style.height = 'auto'; " +
                "}" +
                "})()");
    }

    public static KcIntroduceFragment newInstance(String kcId){
        KcIntroduceFragment fragment = new KcIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KC_ID,kcId);
        fragment.setArguments(bundle);
        return fragment;
    }


}
