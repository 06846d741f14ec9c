/*
 * Keeps a list of past search keywords, stored in the cache as one comma-joined string under
 * SEARCH_HISTORY, and shows it under the search box. The activity passes the keyword and category
 * through getKeyword, then calls saveHistory, which moves that keyword to the front of the stored
 * string and, once the view exists, reloads the adapter from the cache. The inner adapter loads at
 * most ten entries into mOriginalValues and shows mObjects, which is either that same list or a
 * filtered copy; both fields belong to the fragment and are shared with it. Tapping an entry or
 * clearing the history puts the activity's result fragment into the search container.
 */
package com.renmevia.mm.activity.home.activity_fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.home.SearchActivity;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.AdvisorKeywordSearchBean;
import com.renmevia.mm.utils.CacheUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTitleFragment extends BaseFragment implements View.OnClickListener {
    public static final String SEARCH_HISTORY = "search_history";
    private View view;
    private View v;
    private TextView tv_clear_history;
    /**
     * Keyword from getKeyword; saveSearchHistory reads it directly, so getKeyword must run before
     * saveHistory.
     */
    private String et_keyword;
    private String search_history;
    private ArrayList<String> history;
    private ListView lv_history_search;
    private SearchAdapter searchAdapter;
    /**
     * List the adapter actually shows; it points either at mOriginalValues or at a list built by
     * performFiltering.
     */
    private List<AdvisorKeywordSearchBean> mObjects = new ArrayList<>();
    /**
     * Entries read from the cache; each call to initSearchHistory replaces this with a new list.
     */
    private ArrayList<AdvisorKeywordSearchBean> mOriginalValues;
    private Context context;
    /**
     * Category passed on unchanged to the result fragment when a history entry is tapped.
     */
    private String case_news;
    private AdvisorKeywordSearchBean advisorKeywordSearchBean;

    public SearchTitleFragment(Context context) {
        this.context = context;
    }

    public void getKeyword(String et_keyword, String case_news) {
        this.et_keyword = et_keyword;
        this.case_news = case_news;
        Log.e("TAG", "case_news--->" + case_news);
    }

    public void saveHistory() {
        saveSearchHistory();
        // Opened straight on results, this fragment was never shown and has no list to refresh.
        if (searchAdapter == null) {
            return;
        }
        searchAdapter.initSearchHistory();
        // initSearchHistory built a new mOriginalValues while mObjects still points at the old
        // one, so filtering with null is what points the adapter at the reloaded entries.
        searchAdapter.performFiltering(null);
        tv_clear_history.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_title, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The clear button lives in a footer row, so it scrolls with the list; it is added before
        // initData sets the adapter.
        v = View.inflate(context, R.layout.view_clear_history, null);
        lv_history_search = (ListView) view.findViewById(R.id.lv_history_search);
        tv_clear_history = (TextView) v.findViewById(R.id.tv_clear_history);
        tv_clear_history.setOnClickListener(this);

        lv_history_search.addFooterView(v);

        initData();
    }

    private void initData() {
        searchAdapter = new SearchAdapter(context, -1, this);
        lv_history_search.setAdapter(searchAdapter);
        search_history = CacheUtils.getString(SyxyApplication.getInstance(), SEARCH_HISTORY);
        Log.e("TAG", "SearchActivity initData()" + search_history);
        // Visibility depends on the raw cached string, not on how many entries the adapter parsed.
        if (!TextUtils.isEmpty(search_history)) {
            tv_clear_history.setVisibility(View.VISIBLE);
            lv_history_search.setVisibility(View.VISIBLE);
        } else {
            tv_clear_history.setVisibility(View.GONE);
            lv_history_search.setVisibility(View.GONE);
        }
        lv_history_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Footer clicks do not reach this listener, so position always indexes a history
                // entry.
                advisorKeywordSearchBean = (AdvisorKeywordSearchBean) searchAdapter.getItem(position);
                SearchActivity activity = (SearchActivity) getActivity();
                // The result fragment is kept on the activity and reused, so switching back and
                // forth does not rebuild it.
                if (activity.searchResultFragment == null) {
                    activity.searchResultFragment = new SearchResultFragment(context);
                }
                ft.replace(R.id.fl_search, activity.searchResultFragment).commit();
                // commit only schedules the replace, so the keyword reaches the fragment before it
                // is attached.
                activity.searchResultFragment.getKeyword(advisorKeywordSearchBean.getContent(), case_news);
                activity.hideKeyboard();
                String content = advisorKeywordSearchBean.getContent();
                activity.getSearchTitle(content);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds a new adapter from the cache on every resume; onActivityCreated has already done
        // this once, so the adapter is built twice on first showing.
        initData();
    }

    @Override
    public void onClick(View v) {
        // While unfiltered, mObjects is this same list, so clearing it also empties what the
        // adapter shows.
        mOriginalValues.clear();
        Log.e("TAG", "SearchActivity onClick()" + mOriginalValues.size());
        searchAdapter.notifyDataSetChanged();
        // Stores an empty string, which initData treats as having no history and hides the list.
        CacheUtils.putString(SyxyApplication.getInstance(), SEARCH_HISTORY, "");
        tv_clear_history.setVisibility(View.GONE);
        //fragment的跳转
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        SearchActivity activity = (SearchActivity) getActivity();
        if (activity.searchResultFragment == null) {
            activity.searchResultFragment = new SearchResultFragment(context);
        }
        ft.replace(R.id.fl_search, activity.searchResultFragment).commit();
    }

    //Saves the current search keyword at the front of the search history
    private void saveSearchHistory() {
        // An empty keyword is never saved.
        if(et_keyword.length() >= 1) {
            //拿到现有历史数据
            String[] tmpHistory = CacheUtils.getString(SyxyApplication.getInstance(), SEARCH_HISTORY).split(",");
            //将字符串数组实例化，以方便遍历和判定
            history = new ArrayList<String>(Arrays.asList(tmpHistory));

            //如果历史数据有数据
            if (history.size() > 0) {
                //遍历，相同则消除
                for (int i = 0; i < history.size(); i++) {
                    // Only the first equal entry is removed; breaking right away avoids the index
                    // shift that remove causes. With "b,a," stored and keyword "a", the list
                    // becomes [b], then [a, b], saved as "a,b,".
                    if (et_keyword.equals(history.get(i))) {
                        history.remove(i);
                        break;
                    }
                }
                // With nothing stored, the empty cache string splits to one empty entry, so "kw"
                // is saved as "kw,,"; the trailing empties are dropped when the string is split
                // again.
                history.add(0, et_keyword);//添加到最前面
            }
            //存入缓存

            if (history.size() > 0) {
                // Every entry, including the last, gets a trailing comma; split drops that
                // trailing empty piece when reading.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < history.size(); i++) {
                    //以逗号分隔各条记录
                    sb.append(history.get(i) + ",");
                }
                CacheUtils.putString(SyxyApplication.getInstance(), SEARCH_HISTORY, sb.toString());
                Log.e("TAG", "SearchActivity append--->" + history.toString());
            } else {
                // Reached only when the split produced no entries, as when the stored string is
                // just ",".
                CacheUtils.putString(SyxyApplication.getInstance(), SEARCH_HISTORY, et_keyword + ",");
            }
        }
    }

    /**
     * SearchAdapter 对象由标题搜索界面分配,同时被标题搜索界面的fragment使用
     */
    public class SearchAdapter extends BaseAdapter {
        private Context mContext;
        private final Object mLock = new Object();
        private int mMaxMatch = 10; // 显示返回最大个数
        private View.OnClickListener mOnClickListener;

        public SearchAdapter(Context context, int max, View.OnClickListener onClickListener) {
            this.mContext = context;
            // The fragment passes -1, so performFiltering puts no limit on matches and the default
            // of 10 is never used.
            this.mMaxMatch = max;
            this.mOnClickListener = onClickListener;
            initSearchHistory();
            // Shares the freshly loaded list rather than copying it.
            mObjects = mOriginalValues;
            Log.e("TAG", "SearchAdapter SearchAdapter()");
        }

        @Override
        public int getCount() {
            Log.i("cyl", "getCount");
            return mObjects == null ? 0 : mObjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mObjects == null ? 0 : mObjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder kept in the view tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, parent, false);
                holder = new ViewHolder();
                holder.tv_search_history_content = (TextView) convertView.findViewById(R.id.tv_search_history_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AdvisorKeywordSearchBean data = mObjects.get(position);
            holder.tv_search_history_content.setText(data.getContent());
            Log.e("TAG", "SearchAdapter getView()" + holder.tv_search_history_content.getText());
            return convertView;
        }

        //初始化数据
        public void initSearchHistory() {
            // The cache string is read through the adapter's context here, while saveSearchHistory
            // writes through the application instance.
            String[] hisArrays = CacheUtils.getString(mContext, SEARCH_HISTORY).split(",");
            mOriginalValues = new ArrayList<AdvisorKeywordSearchBean>();
            if (hisArrays.length != 0) {
                // Twelve stored entries, for example, skip this branch and take the next, which
                // keeps only the first ten, the most recent ones.
                if (hisArrays.length < 11) {
                    for (int i = 0; i < hisArrays.length; i++) {
                        if (hisArrays.length < 11 && hisArrays.length > 0) {
                            mOriginalValues.add(new AdvisorKeywordSearchBean().setContent(hisArrays[i]));
                        }
                    }
                }
                if (hisArrays.length > 10) {
                    //如果历史记录大于10，最多只显示前10个
                    for (int j = 0; j < 10; j++) {
                        mOriginalValues.add(new AdvisorKeywordSearchBean().setContent(hisArrays[j]));
                    }
                }
            }
        }

        class ViewHolder {
            TextView tv_search_history_content;
        }

        // 支持过滤
        public void performFiltering(CharSequence prefix) {
            // A null or empty prefix shows every loaded entry again.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    mObjects = mOriginalValues;
                }
            } else {
                // Matching ignores case because both the prefix and each value are lowercased.
                String prefixString = prefix.toString().toLowerCase();

                int count = mOriginalValues.size();

                ArrayList<AdvisorKeywordSearchBean> newValues = new ArrayList<AdvisorKeywordSearchBean>(count);

                for (int i = 0; i < count; i++) {
                    String value = mOriginalValues.get(i).getContent();
                    String valueText = value.toLowerCase();

                    if (valueText.contains(prefixString)) {
                    }

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        // A match on the whole value stores the lowercased text, while a match on
                        // a word below stores the value as saved.
                        newValues.add(new AdvisorKeywordSearchBean().setContent(valueText));
                    } else {
                        // Words are split on single spaces: "red apple" with prefix "ap" fails the
                        // whole-value test, but "apple" matches, so the entry is kept.
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case valueText starts with space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(new AdvisorKeywordSearchBean().setContent(value));
                                break;
                            }
                        }
                    }
                    // With a positive limit such as 10, the loop stops once the tenth match is
                    // added, since size 10 is greater than 9.
                    if (mMaxMatch > 0) { // 如果要求只显示部分
                        if (newValues.size() > mMaxMatch - 1) { // 不继续添加,终止for循环
                            break;
                        } else {
                            continue;
                        }
                    }
                }
                mObjects = newValues;
            }

            // Runs in both branches so the list redraws from the new mObjects.
            notifyDataSetChanged();
        }

    }

}
