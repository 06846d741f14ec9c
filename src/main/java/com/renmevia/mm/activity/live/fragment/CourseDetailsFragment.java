/*
 * Shows a course introduction page in a WebView. The host passes a course id string through
 * setDetails, and when the activity is created the fragment puts that id after cid= in a fixed
 * introduction URL and loads it. setDetails has to run before onActivityCreated; otherwise Java
 * string concatenation puts the text "null" into the URL.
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
 * 课程详情
 *
 */
public class CourseDetailsFragment extends BaseFragment{
    private Context context;
    public WebView webview;
    private View view;
    private String details;

    public CourseDetailsFragment(Context context) {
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
        // The view field is set in onCreateView, which runs before onActivityCreated, so it is not
        // null at this point.
        webview = (WebView) view.findViewById(R.id.webview);
        /**
         * 加载h5
         */
        webview.loadUrl("http://app.coursehub.example/course/introduce?cid=" + details);
        Log.e("TAG", "url--->http://app.coursehub.example/course/introduce?cid=" + details);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the held root view reference when the fragment is destroyed.
        if (view != null) {
            view = null;
        }
    }
}
