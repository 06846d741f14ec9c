/*
 * Shows a detail screen with two content panes, an article fragment and a person fragment, stacked
 * in one frame and switched by two mirrored tab bars. onCreate builds the views and shows the
 * article pane, and initData hands the intent's tid to both fragments. Clicks go through onClick,
 * which begins a new transaction, swaps the visible pane via showFragment and restyles all four
 * tab labels. Scroll callbacks toggle a floating copy of the tab bar.
 */
package com.renmevia.mm;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevia.mm.activity.case_.fragment.PersonDetailsFragment;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.view.MyScrollView;

public class TestActivity extends BaseActivity implements MyScrollView.OnScrollListener, View.OnClickListener {
    private ImageView iv_course_details_icon;
    private TextView tv_course_details_title, tv_course_time, tv_course_details_content, tv_course_details_teachter, tv_course_details_guist;
    private TextView tv_course_details, tv_teachter_details, tv_article_list_show, tv_case_details_show;
    private MyScrollView sc_scrollview;
    private LinearLayout ll_case_title;
    private LinearLayout ll_show_title;
    private FragmentManager fm;
    /**
     * Shared with showFragment, which commits it, so each caller must begin a fresh transaction
     * here before calling it.
     */
    private FragmentTransaction ft;
    private int myScrollViewTop;
    private int buyLayoutTop;
    private int buyLayoutHeight;
    private FrameLayout fl_course_details;
    /**
     * Both panes are created once at field initialisation and reused, so switching tabs hides and
     * shows the same instances rather than rebuilding them.
     */
    private ArticleDetailsFragment articleFragment = new ArticleDetailsFragment(this);
    private PersonDetailsFragment personDetailsFragment = new PersonDetailsFragment(this);
    /**
     * Placeholder that is never added; it only makes the first showFragment call see a different
     * fragment and proceed.
     */
    private Fragment curFragment = new Fragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initView();
        isShowTitle("课程介绍页", 3);
    }

    @Override
    protected void initView() {
        iv_course_details_icon = (ImageView) findViewById(R.id.iv_course_details_icon);
        tv_course_details_title = (TextView) findViewById(R.id.tv_course_details_title);
        tv_course_details_content = (TextView) findViewById(R.id.tv_course_details_content);
        tv_course_time = (TextView) findViewById(R.id.tv_course_time);
        tv_course_details_teachter = (TextView) findViewById(R.id.tv_course_details_teachter);
        tv_course_details_guist = (TextView) findViewById(R.id.tv_course_details_guist);
        tv_course_details = (TextView) findViewById(R.id.tv_course_details);
        tv_teachter_details = (TextView) findViewById(R.id.tv_teachter_details);
        tv_article_list_show = (TextView) findViewById(R.id.tv_article_list_show);
        tv_case_details_show = (TextView) findViewById(R.id.tv_case_details_show);
        fl_course_details = (FrameLayout) findViewById(R.id.fl_course_details);
        ll_case_title = (LinearLayout) findViewById(R.id.ll_case_title);
        ll_show_title = (LinearLayout) findViewById(R.id.ll_show_title);
        sc_scrollview = (MyScrollView) findViewById(R.id.sc_scrollview);
        // Registers this activity so onScroll receives each vertical offset of the scroll view.
        sc_scrollview.setOnScrollListener(this);
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // The article pane and its tab labels are selected by default, matching what a click on
        // either article tab would set.
        showFragment(articleFragment);
        showLogo(tv_course_details, R.drawable.case_article, R.color.color_base_color);
        hideLogo(tv_teachter_details, R.color.color_333);
        showLogo(tv_article_list_show, R.drawable.case_article, R.color.color_base_color);
        hideLogo(tv_case_details_show, R.color.color_333);
    }

    @Override
    public void onScroll(int scrollY) {
        // Layout values are re-read on every scroll because they are zero until layout has run and
        // may change afterwards.
        buyLayoutHeight = ll_case_title.getHeight();
        buyLayoutTop = ll_case_title.getTop();
        myScrollViewTop = sc_scrollview.getTop();

        // Show the floating tab bar once the inline one has scrolled out of view
        if (scrollY >= buyLayoutTop) {
            // With the inline bar at top 400, scrollY 420 shows the floating bar and scrollY 300
            // takes the else branch; since the height is never negative, any offset below the top
            // reaches removeSuspend.
            showSuspend();
        } else if (scrollY <= buyLayoutTop + buyLayoutHeight) {
            removeSuspend();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The same intent extra feeds both fragments: the article pane uses it as its query id and
        // the person pane receives it through getCid.
        String tid = getIntent().getStringExtra("tid");
        articleFragment.getTid(tid);
        personDetailsFragment.getCid(tid);
    }

    @Override
    public void setListener() {
        super.setListener();
        // All four labels share one handler; onClick tells them apart by view id.
        tv_course_details.setOnClickListener(this);
        tv_teachter_details.setOnClickListener(this);
        tv_article_list_show.setOnClickListener(this);
        tv_case_details_show.setOnClickListener(this);
    }


    private void showSuspend() {
        ll_show_title.setVisibility(View.VISIBLE);
    }

    private void removeSuspend() {
        ll_show_title.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A committed transaction cannot be reused, so a new one is begun for every click before
        // showFragment commits it.
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        switch (v.getId()) {
            // The two bars carry matching pairs: tv_article_list_show and tv_course_details select
            // the article pane, tv_case_details_show and tv_teachter_details select the person
            // pane. Each case sets all four labels so both bars always show the same selection.
            case R.id.tv_article_list_show:
                showFragment(articleFragment);
                showLogo(tv_course_details, R.drawable.case_article, R.color.color_base_color);
                hideLogo(tv_teachter_details, R.color.color_333);
                showLogo(tv_article_list_show, R.drawable.case_article, R.color.color_base_color);
                hideLogo(tv_case_details_show, R.color.color_333);
                break;
            case R.id.tv_case_details_show:
                showFragment(personDetailsFragment);
                showLogo(tv_teachter_details, R.drawable.case_article, R.color.color_base_color);
                hideLogo(tv_course_details, R.color.color_333);
                showLogo(tv_case_details_show, R.drawable.case_article, R.color.color_base_color);
                hideLogo(tv_article_list_show, R.color.color_333);
                break;
            case R.id.tv_course_details:
                showFragment(articleFragment);
                showLogo(tv_course_details, R.drawable.case_article, R.color.color_base_color);
                hideLogo(tv_teachter_details, R.color.color_333);
                showLogo(tv_article_list_show, R.drawable.case_article, R.color.color_base_color);
                hideLogo(tv_case_details_show, R.color.color_333);
                break;
            case R.id.tv_teachter_details:
                showFragment(personDetailsFragment);
                showLogo(tv_teachter_details, R.drawable.case_article, R.color.color_base_color);
                hideLogo(tv_course_details, R.color.color_333);
                showLogo(tv_case_details_show, R.drawable.case_article, R.color.color_base_color);
                hideLogo(tv_article_list_show, R.color.color_333);
                break;
            default:
                break;
        }
    }

    private void showLogo(TextView textView, int resId, int show_color) {
        Drawable case_logo = getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing unless bounds are set, so the size is taken from the
        // drawable itself before it is attached under the text.
        case_logo.setBounds(0, 0, case_logo.getMinimumWidth(), case_logo.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, null, case_logo);
        // getColor resolves the colour resource id into an actual colour value; passing the id
        // straight to setTextColor would be read as a colour.
        textView.setTextColor(getResources().getColor(show_color));
    }

    private void hideLogo(TextView textView, int show_color) {
        textView.setCompoundDrawables(null, null, null, null);
        textView.setTextColor(getResources().getColor(show_color));
    }

    private void showFragment(Fragment fragment) {
        // Clicking the tab that is already selected changes nothing and leaves the begun
        // transaction uncommitted.
        if (curFragment != fragment) {
            ft.hide(curFragment);
            curFragment = fragment;

            // A fragment is added to the frame only the first time it is selected; after that it
            // is just shown again, keeping its loaded content.
            if (!fragment.isAdded()) {
                ft.add(R.id.fl_course_details, fragment).show(fragment).commit();
            } else {
                ft.show(fragment).commit();
            }
        }
    }
}
