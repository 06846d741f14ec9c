/*
 * Runs a search screen with a keyword box on top and a frame below that holds either a title
 * fragment or a result fragment. The launching intent's "tag" extra picks which fragment shows
 * first, and a search swaps in the results. The intent's "type" (kept as case_news) and "flag" are
 * passed into the fragments through their get-named setters before they query. A search starts
 * from the search label, the keyboard's search action or Enter, and records history through the
 * title fragment. It then either attaches the result fragment or tells the one already showing to
 * reload.
 */
package com.renmevia.mm.activity.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.activity.home.activity_fragment.SearchResultFragment;
import com.renmevia.mm.activity.home.activity_fragment.SearchTitleFragment;
import com.renmevia.mm.base.BaseActivity;

public class SearchActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_search_back;
    private EditText et_keyword;
    private ImageView iv_clear_keyword;
    private TextView tv_search;
    private FrameLayout fl_search;
    private FragmentManager fragmentManager;
    private FragmentTransaction ft;
    public SearchTitleFragment titleFragment;
    public SearchResultFragment searchResultFragment;
    private String flag;
    private String case_news;

    /**
     * Sets the keyword box text; the TextWatcher added in initData then shows or hides the clear
     * icon and recolours the search label to match.
     */
    public void getSearchTitle(String content){
        et_keyword.setText(content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_search);
        isShowTitle("",5);
    }

    @Override
    protected void initView() {
        iv_search_back = (ImageView) this.findViewById(R.id.iv_search_back);
        et_keyword = (EditText) this.findViewById(R.id.et_keyword);
        iv_clear_keyword = (ImageView) this.findViewById(R.id.iv_clear_keyword);
        tv_search = (TextView) this.findViewById(R.id.tv_search);
        fl_search = (FrameLayout) this.findViewById(R.id.fl_search);
    }

    /**
     * Relies on initView having already bound et_keyword and the other views. The title fragment
     * always gets an empty keyword and the type first, before any fragment is chosen.
     */
    @Override
    public void initData() {
        super.initData();

        fragmentManager = getSupportFragmentManager();
        // One transaction is begun here and committed only inside whichever tag branch below
        // matches.
        ft = fragmentManager.beginTransaction();

        titleFragment = new SearchTitleFragment(this);
        searchResultFragment = new SearchResultFragment(this);
        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag");
        case_news = intent.getStringExtra("type");
        flag = intent.getStringExtra("flag");
        titleFragment.getKeyword("",case_news);
        // Tag "1" opens straight on results for the intent's "keyword", tag "0" opens on the title
        // fragment, and any other value attaches no fragment to the frame.
        if ("1".equals(tag)){
            String keyword = intent.getStringExtra("keyword");
            et_keyword.setText(keyword);
            ft.replace(R.id.fl_search, searchResultFragment).commit();
            searchResultFragment.getKeyword(keyword,case_news);
            searchResultFragment.getFlag(flag);
            hideKeyboard();
        }else if ("0".equals(tag)){
            ft.replace(R.id.fl_search,titleFragment).commit();
        }

        et_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear icon and greys the search label, while any text shows
                // the icon and turns the label red.
                if (TextUtils.isEmpty(s)){
                    iv_clear_keyword.setVisibility(View.GONE);
                    tv_search.setTextColor(Color.parseColor("#999999"));
                }else{
                    iv_clear_keyword.setVisibility(View.VISIBLE);
                    tv_search.setTextColor(Color.parseColor("#ff4849"));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on an Enter key event; event can be
                // null, so it is checked before its key code is read, and returning true consumes
                // the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    searchContent();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();

        iv_search_back.setOnClickListener(this);
        iv_clear_keyword.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search_back:
                finish();
                hideKeyboard();
                break;
            case R.id.iv_clear_keyword:
                // Emptying the box triggers the TextWatcher, which hides this icon again.
                et_keyword.setText("");
                break;
            case R.id.tv_search:
                searchContent();
                break;
        }
    }

    /**
     * Trims the box text first, so input of only spaces counts as blank and just shows a toast
     * without any query.
     */
    private void searchContent() {

        String keyword = et_keyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)){
            setToast("请输入关键词");
        }else{
            boolean visible = searchResultFragment.isVisible();
            // When the result fragment is not on screen it is swapped in; commit() is scheduled
            // rather than run at once, so the keyword and flag set just after it are in place when
            // the fragment's onActivityCreated calls its initData. When it is already visible,
            // initData is called directly to query again.
            if (!visible){
                if (searchResultFragment == null){
                    searchResultFragment = new SearchResultFragment(this);
                }
                fragmentManager = getSupportFragmentManager();
                ft = fragmentManager.beginTransaction();
                ft.replace(R.id.fl_search, searchResultFragment).commit();
                titleFragment.getKeyword(keyword,case_news);
                titleFragment.saveHistory();
                searchResultFragment.getKeyword(keyword,case_news);
                searchResultFragment.getFlag(flag);
            }else{
                titleFragment.getKeyword(keyword,case_news);
                titleFragment.saveHistory();
                searchResultFragment.getKeyword(keyword,case_news);
                searchResultFragment.getFlag(flag);
                searchResultFragment.initData();
            }
            hideKeyboard();
        }
    }
}
