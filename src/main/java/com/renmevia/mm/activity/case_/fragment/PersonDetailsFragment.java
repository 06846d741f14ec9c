/*
 * Shows a web page for one id in a WebView. getCid stores the id, and once the activity is created
 * the fragment loads a backend URL with that id as its cid parameter.
 */
package com.renmevia.mm.activity.case_.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renmevia.mm.R;
import com.renmevia.mm.base.BaseFragment;

public class PersonDetailsFragment extends BaseFragment {
    private String tid;

    /**
     * Must be called before onActivityCreated. Otherwise tid is null, and string concatenation
     * puts the text "null" into the URL.
     */
    public void getCid(String tid) {
        this.tid=tid;

    }

    private View view;
    private WebView webview;
    private Context context=null;
    /**
     * Public no-argument constructor, used when the system re-creates the fragment. In that case
     * context stays null.
     */
    public PersonDetailsFragment() {
    }

    public PersonDetailsFragment(Context context) {
        this.context=context;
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
        webview = view.findViewById(R.id.webview);
        String url="http://app.backend.example/info/getthemedata?cid="+tid;
        webview.loadUrl(url);
    }
}
