/*
 * Loads a teacher introduction page into a WebView. The host gives a course id through setDetails,
 * and once the activity is created the id is appended after cid= to a fixed teaintro URL and
 * loaded. setDetails must be called before onActivityCreated; otherwise concatenating a null id
 * writes "null" into the URL.
 */
package com.renmevia.mm.activity.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renmevia.mm.R;
import com.renmevia.mm.base.BaseFragment;

/**
 * 导师详情
 *
 */
public class TeachterDetailsFragment extends BaseFragment{
    private Context context;
    private View view;
    private WebView webview;
    private String details;

    public TeachterDetailsFragment(Context context) {
        this.context = context;
    }

    /**
     * 写一个方法传值过来
     */
    public void setDetails(String details) {
        this.details = details;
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
        // onCreateView has already assigned view at this point, so the lookup finds the WebView
        // inside fragment_details.
        webview = (WebView) view.findViewById(R.id.webview);
        /**
         * 加载h5
         */
        webview.loadUrl("http://app.coursehub.example/course/teaintro?cid=" + details);
        Log.e("TAG", "加载jehsoaye--->http://app.coursehub.example/course/teaintro?cid=" + details);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the stored root view when the fragment is destroyed.
        if (view != null) {
            view = null;
        }
    }
}
