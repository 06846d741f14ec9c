/*
 * Displays one web page inside a fragment: the owner hands over an id through getTid, and once the
 * host activity is created the fragment's WebView loads a remote address with that id appended as
 * the cid query value.
 */
package com.renmevia.mm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renmevia.mm.base.BaseFragment;

public class ArticleDetailsFragment extends BaseFragment {
    private View view;
    private WebView webview;
    private Context context;
    private String tid;

    public ArticleDetailsFragment() {
    }

    public ArticleDetailsFragment(Context contex) {
        this.context = contex;
    }

    public void getTid(String tid) {
        this.tid = tid;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_details, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        webview = (WebView) view.findViewById(R.id.webview);
        // tid is read only here, so getTid must have run before this callback; a null tid is
        // concatenated as the text null.
        String url = "http://app.sample-host.example/info/getthemedata?cid=" + tid;
        webview.loadUrl(url);
    }
}
