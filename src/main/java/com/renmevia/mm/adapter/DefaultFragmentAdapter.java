/*
 * Binds a mixed news feed for a RecyclerView: eight row layouts are registered by type number, and
 * each bind reads the row's type from the adapter's MultipleItem list and its content from a
 * parallel list of DryBean.ListBean at the same index. Rows show text and Glide-loaded images, a
 * Banner carousel, a follow button and a looping topic pager. Clicks open other activities or call
 * the follow and unfollow endpoints through Retrofit. Read news ids live in a comma-ended string
 * in GlobalConstant.SAVE_NEWS_ID, backed by CacheUtils; every title bind re-reads it to grey
 * titles already opened. Results that change a row update its bean and call notifyDataSetChanged
 * so the row is bound again.
 */
package com.renmevia.mm.adapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.case_.MySubActivity;
import com.renmevia.mm.activity.home.DetailsActivity;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.activity.topic.TopicActivity;
import com.renmevia.mm.activity.topic.TopicDetailsActivity;
import com.renmevia.mm.base.BaseMultiAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.AttentionBean;
import com.renmevia.mm.bean.DryBean;
import com.renmevia.mm.bean.MultipleItem;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;
import com.zhy.magicviewpager.transformer.AlphaPageTransformer;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps two lists: getDataList() from the base class supplies each row's type, and the list passed
 * in supplies its content. Both must hold the same rows in the same order.
 */
public class DefaultFragmentAdapter extends BaseMultiAdapter<MultipleItem> {
    /**
     * Used to inflate views, start activities and load images; captured by every click listener
     * the binds create.
     */
    private Context context;
    /**
     * Content source read by position in onBindItemHolder; it must have at least as many entries
     * as getDataList().
     */
    private List<DryBean.ListBean> list;
    /**
     * 12dp converted to pixels once. It is both the side of each square topic indicator dot and
     * the left gap between dots.
     */
    private int width;
    /**
     * Distance in pixels between the left edges of the first two indicator dots, measured after
     * layout. It is shared by every topic row and stays 0 until a row with two or more dots has
     * been laid out.
     */
    private int marginLeft;

    public DefaultFragmentAdapter(Context context, List<DryBean.ListBean> list) {
        super(context);
        this.context = context;
        this.list = list;
        // At a density of 2, dip2px gives 24, so dots are 24 by 24 pixels with 24-pixel gaps.
        width = DensityUtil.dip2px(context, 12);
        // The type numbers registered here are the same numbers onBindItemHolder switches on. A
        // new row type needs both a layout here and a case there.
        addItemType(1, R.layout.item_example);
        addItemType(2, R.layout.item_two);
        addItemType(3, R.layout.item_three);
        addItemType(4, R.layout.item_four);
        addItemType(5, R.layout.item_five);
        addItemType(6, R.layout.item_six);
        addItemType(7, R.layout.item_seven);
        addItemType(8, R.layout.item_eight);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // Indexed by the same position as the type list. If the content list is shorter, this get
        // throws before the switch is reached.
        DryBean.ListBean listBean = list.get(position);
        MultipleItem multipleItem = getDataList().get(position);
        // Any type outside 1 to 8 falls to default, so the recycled view keeps whatever the last
        // bind left in it.
        switch (multipleItem.getItemType()) {
            case 1:
                setFirstData(holder, multipleItem, listBean);
                break;
            case 2:
                setSecondData(holder, multipleItem, listBean);
                break;
            case 3:
                setThreeData(holder, multipleItem, listBean);
                break;
            case 4:
                setForthData(holder, multipleItem, listBean);
                break;
            case 5:
                setFiveData(holder, multipleItem, listBean);
                break;
            case 6:
                setSixData(holder, multipleItem, listBean);
                break;
            case 7:
                setSevenData(holder, multipleItem, listBean, position);
                break;
            case 8:
                setEightData(holder, multipleItem, listBean, position);
                break;
            default:
                break;
        }
    }

    /**
     * 全屏宽度大图
     */
    private void setFirstData(SuperViewHolder holder, MultipleItem multipleItem, DryBean.ListBean listBean) {
        final String newsid = listBean.getNewsid();
        String title = listBean.getTitle();
        String intro = listBean.getIntro();
        String tag2 = listBean.getTag2();
        String author = listBean.getAuthor();
        // Rows of this type need a non-empty preview list, because only its first image is used.
        String url = listBean.getPreview().get(0);
        String ago = listBean.getAgo();
        TextView tv_example_title = (TextView) holder.getView(R.id.tv_example_title);
        TextView tv_example_content = (TextView) holder.getView(R.id.tv_example_content);
        TextView tv_example_keyword = (TextView) holder.getView(R.id.tv_example_keyword);
        TextView tv_example_author = (TextView) holder.getView(R.id.tv_example_author);
        ImageView iv_example_item = (ImageView) holder.getView(R.id.iv_example_item);
        // The image is forced to the full screen width. Its height wraps the loaded picture but is
        // capped at three times that width, so a 1080-pixel screen allows at most 3240 pixels.
        int screenWidth = GlobalConstant.screen_width;
        ViewGroup.LayoutParams lp = iv_example_item.getLayoutParams();
        lp.width = screenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;//高度设置为WRAP_CONTENT;
        iv_example_item.setLayoutParams(lp);
        iv_example_item.setMaxWidth(screenWidth);
        iv_example_item.setMaxHeight(screenWidth * 3);
        tv_example_title.setText(title);
        tv_example_content.setText(intro);
        tv_example_keyword.setText(ago);
        tv_example_author.setText(author);
        Glide.with(context).load(url).into(iv_example_item);
        // Runs last so the title colour reflects the read list as it stands at bind time.
        setTitleSelect(newsid, tv_example_title);
    }

    /**
     * 标题、标签、时间和一张图
     */
    private void setSecondData(SuperViewHolder holder, MultipleItem multipleItem, DryBean.ListBean listBean) {
        final String newsid = listBean.getNewsid();
        String title = listBean.getTitle();
        final String tag = listBean.getTag2();
        String ago = listBean.getAgo();
        // Only the first preview image is shown, so an empty preview list fails here.
        String url = listBean.getPreview().get(0);
        TextView tv_example_title = (TextView) holder.getView(R.id.tv_example_title);
        TextView tv_example_keyword = (TextView) holder.getView(R.id.tv_example_keyword);
        TextView tv_example_author = (TextView) holder.getView(R.id.tv_example_author);
        ImageView iv_example_item = (ImageView) holder.getView(R.id.iv_example_item);

        tv_example_title.setText(title);
        tv_example_keyword.setText(tag);
        tv_example_author.setText(ago);
        Glide.with(context).load(url).into(iv_example_item);
        setTitleSelect(newsid, tv_example_title);
    }


    /**
     * 课程显示讲师，干货显示时间
     */
    private void setThreeData(SuperViewHolder holder, MultipleItem multipleItem, DryBean.ListBean listBean) {
        final String newsid = listBean.getNewsid();
        String title = listBean.getTitle();
        String tag2 = listBean.getTag2();
        String ago = listBean.getAgo();
        String author = listBean.getAuthor();
        String type = listBean.getType();
        String url = listBean.getPreview().get(0);

        RelativeLayout ll_home_ = (RelativeLayout) holder.getView(R.id.ll_home_);//干货布局
        RelativeLayout ll_live_ = (RelativeLayout) holder.getView(R.id.ll_live_);//直播课程布局
        ImageView iv_example_item = (ImageView) holder.getView(R.id.iv_example_item);
        TextView tv_example_title = (TextView) holder.getView(R.id.tv_example_title);
        // A type of "2" shows the layout with the lecturer line, and "1" shows the layout with the
        // time. For any other value neither layout's visibility is set, so both keep what a
        // previous bind on this recycled holder set.
        if ("2".equals(type)) {
            ll_live_.setVisibility(View.VISIBLE);
            ll_home_.setVisibility(View.GONE);
            TextView tv_live_class = (TextView) holder.getView(R.id.tv_live_class);
            tv_example_title.setText(title);
            tv_live_class.setText("讲师:" + author);
        } else if ("1".equals(type)) {
            ll_live_.setVisibility(View.GONE);
            ll_home_.setVisibility(View.VISIBLE);
            TextView tv_example_keyword = (TextView) holder.getView(R.id.tv_example_keyword);
            TextView tv_example_author = (TextView) holder.getView(R.id.tv_example_author);
            tv_example_title.setText(title);
            tv_example_keyword.setText(ago);
        }
        Glide.with(context).load(url).into(iv_example_item);
        setTitleSelect(newsid, tv_example_title);
    }

    /**
     * 轮播图显示
     */
    private void setForthData(SuperViewHolder holder, MultipleItem multipleItem, final DryBean.ListBean listBean) {
        final String newsid = listBean.getNewsid();
        String ago = listBean.getAgo();
        final String title = listBean.getTitle();
        // Every preview image becomes one banner page, loaded through MyGlideImageLoader.
        final List<String> imageUrls = listBean.getPreview();
        TextView tv_example_title = (TextView) holder.getView(R.id.tv_example_title);
        TextView tv_example_keyword = (TextView) holder.getView(R.id.tv_example_keyword);
        Banner banner = (Banner) holder.getView(R.id.banner);
        tv_example_title.setText(title);
        tv_example_keyword.setText(ago);
        banner.setBannerStyle(2);
        banner.setImageLoader(new MyGlideImageLoader());
        //设置图片集合
        banner.setImages(imageUrls);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        banner.setIndicatorGravity(7);
        // The position argument is not used: every page of the banner opens the same news item.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Reloads the stored read list first, so an id saved from another row or screen is
                // not lost when this one is appended.
                GlobalConstant.SAVE_NEWS_ID = CacheUtils.getString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY);
                // Stored ids each end with a comma, and prefixing one more comma makes the first
                // entry matchable too. With "12,34," stored, the string checked is ",12,34,", so
                // id 34 matches ",34," while id 3 does not.
                if (!("," + GlobalConstant.SAVE_NEWS_ID).contains("," + newsid + ",")) {
                    // Appends the id with its trailing comma, so "12,34," becomes "12,34,56,". The
                    // list is saved, and the whole adapter is rebound so setTitleSelect greys this
                    // title.
                    GlobalConstant.SAVE_NEWS_ID = GlobalConstant.SAVE_NEWS_ID + newsid + ",";
                    CacheUtils.putString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY, GlobalConstant.SAVE_NEWS_ID);
                    notifyDataSetChanged();
                }
                // Opens the article with "case" and "course" set to "0". The topic-row avatar
                // sends "course" as "2" to a different activity.
                Intent intent = new Intent(context, DetailsActivity.class);
                intent.putExtra("id", newsid);
                intent.putExtra("case", "0");
                intent.putExtra("course", "0");
                context.startActivity(intent);
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        // Called after banner.start() and only affects the title's colour.
        setTitleSelect(newsid, tv_example_title);
    }

    /**
     * 标题、简介、标签、时间和一张图
     */
    private void setFiveData(SuperViewHolder holder, MultipleItem multipleItem, DryBean.ListBean listBean) {
        final String newsid = listBean.getNewsid();
        String title = listBean.getTitle();
        String intro = listBean.getIntro();
        String tag2 = listBean.getTag2();
        String ago = listBean.getAgo();
        String url = listBean.getPreview().get(0);
        TextView tv_example_title = (TextView) holder.getView(R.id.tv_example_title);
        TextView tv_example_content = (TextView) holder.getView(R.id.tv_example_content);
        TextView tv_example_keyword = (TextView) holder.getView(R.id.tv_example_keyword);
        TextView tv_example_author = (TextView) holder.getView(R.id.tv_example_author);
        ImageView iv_example_item = (ImageView) holder.getView(R.id.iv_example_item);

        tv_example_title.setText(title);
        tv_example_content.setText(intro);
        tv_example_keyword.setText(tag2);
        tv_example_author.setText(ago);
        Glide.with(context).load(url).into(iv_example_item);
        setTitleSelect(newsid, tv_example_title);
    }

    /**
     * 显示作者头像
     */
    private void setSixData(SuperViewHolder holder, MultipleItem multipleItem, DryBean.ListBean listBean) {
        final String newsid = listBean.getNewsid();
        String title = listBean.getTitle();
        String tag2 = listBean.getTag2();
        String ago = listBean.getAgo();
        String url = listBean.getPreview().get(0);
        String avatar = listBean.getAvatar();
        String author = listBean.getAuthor();
        // Kept final so the avatar click listener below can send it as the "tid" extra.
        final String tid = listBean.getTid();

        TextView tv_example_title = (TextView) holder.getView(R.id.tv_example_title);
        TextView tv_example_keyword = (TextView) holder.getView(R.id.tv_example_keyword);
        TextView tv_example_author = (TextView) holder.getView(R.id.tv_example_author);
        ImageView iv_example_item = (ImageView) holder.getView(R.id.iv_example_item);
        CircleImageView civ_author_header = (CircleImageView) holder.getView(R.id.civ_author_header);

        tv_example_title.setText(title);
        tv_example_keyword.setText(author);
        tv_example_author.setText(ago);
        Glide.with(context).load(url).into(iv_example_item);
        Glide.with(context).load(avatar).into(civ_author_header);
        setTitleSelect(newsid, tv_example_title);
        civ_author_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the avatar is clickable in this bind; the rest of the row gets no listener
                // here.
                Intent intent = new Intent(context, MySubActivity.class);
                intent.putExtra("tid", tid);
                intent.putExtra("course", "2");
                context.startActivity(intent);
            }
        });
    }

    /**
     * 关注
     */
    private void setSevenData(SuperViewHolder holder, MultipleItem multipleItem, final DryBean.ListBean listBean, int position) {
        final String author = listBean.getAuthor();
        List<String> preview = listBean.getPreview();
        String intro = listBean.getIntro();
        String title = listBean.getTitle();
        // Captured when the row is bound. The click handler below decides between follow and
        // unfollow from this copy, so a state change reaches it only when the row is bound again
        // after the bean is updated.
        final int isfriend = listBean.getIsfriend();
        final String tid = listBean.getTid();
        ImageView iv_design_pic = (ImageView) holder.getView(R.id.iv_design_pic);
        TextView tv_design_name = (TextView) holder.getView(R.id.tv_design_name);
        final TextView tv_design_attention = (TextView) holder.getView(R.id.tv_design_attention);
        TextView tv_design_university = (TextView) holder.getView(R.id.tv_design_university);
        TextView tv_design_details = (TextView) holder.getView(R.id.tv_design_details);
        // The image comes from the first preview entry, so the preview list must not be empty.
        NormalUtils.loadImage(Glide.with(context), preview.get(0), iv_design_pic);
        tv_design_name.setText(author);
        tv_design_university.setText(intro);
        tv_design_details.setText(title);
        // 0 draws the red follow button. Any other value draws the grey followed state.
        if (isfriend == 0) {
            tv_design_attention.setText("关注");
            tv_design_attention.setTextColor(Color.parseColor("#ff4849"));
            tv_design_attention.setBackgroundResource(R.drawable.live_bg);
        } else {
            tv_design_attention.setText("已关注");
            tv_design_attention.setTextColor(Color.parseColor("#bcbcbc"));
            tv_design_attention.setBackgroundResource(R.drawable.attention);
        }
        tv_design_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty user id sends the user to log in and makes no network call.
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    if (isfriend == 0) {
                        // Follow goes straight to the request. Unfollow first asks for
                        // confirmation in a dialog, and that dialog makes the same request with
                        // the unfollow endpoint.
                        attention(tid, tv_design_attention, "addfriend.php", listBean);
                    } else {
                        isDelDialog(tid, tv_design_attention, "delfriend.php", listBean);
                    }

                }
            }
        });
    }

    /**
     * 话题
     */
    private void setEightData(SuperViewHolder holder, MultipleItem multipleItem, final DryBean.ListBean listBean, int position) {
        TextView tv_topic_more = (TextView) holder.getView(R.id.tv_topic_more);
        ViewPager id_viewpager = (ViewPager) holder.getView(R.id.id_viewpager);
        final ImageView iv_checked_point = (ImageView) holder.getView(R.id.iv_checked_point);
        final LinearLayout ll_gray_point = (LinearLayout) holder.getView(R.id.ll_gray_point);
        //话题
        final List<DryBean.ListBean.SometopicBean> sometopic = listBean.getSometopic();
        // Holders are recycled, so old dots are removed before one dot per topic is added.
        ll_gray_point.removeAllViews();
        for (int i = 0; i < sometopic.size(); i++) {
            ImageView pointView = new ImageView(context);
            pointView.setBackgroundResource(R.drawable.topic_point);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            // Every dot after the first gets a left margin of one dot width, so left edges are two
            // widths apart: with 24-pixel dots, three dots sit at 0, 48 and 96.
            if (i != 0) {
                params.leftMargin = width;
            }
            pointView.setLayoutParams(params);
            ll_gray_point.addView(pointView);
        }
        id_viewpager.setPageMargin(DensityUtil.dip2px(context, 20));
        // Keeps three pages on each side of the current one built.
        id_viewpager.setOffscreenPageLimit(3);
        id_viewpager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is inflated anew; nothing is reused between pages.
                View view = View.inflate(context, R.layout.item_vp, null);
                RoundedImageView riv = (RoundedImageView) view.findViewById(R.id.riv);
                TextView tv_topic_num = (TextView) view.findViewById(R.id.tv_topic_num);
                TextView tv_home_topic_title = (TextView) view.findViewById(R.id.tv_home_topic_title);
                TextView tv_home_topic_content = (TextView) view.findViewById(R.id.tv_home_topic_content);
                //防止下标越界
                DryBean.ListBean.SometopicBean sometopicBean = sometopic.get(position % sometopic.size());
                final String backpic = sometopicBean.getBackpic();
                final String intro = sometopicBean.getIntro();
                final String viewNum = sometopicBean.getViewNum();
                final String tid = sometopicBean.getTid();
                final String title = sometopicBean.getTitle();
                tv_topic_num.setText(viewNum + "人参与");
                tv_home_topic_title.setText(title);
                tv_home_topic_content.setText(intro);
                Glide.with(SyxyApplication.getInstance()).load(backpic).into(riv);
                // The view count must be a plain integer string or parseInt throws while the page
                // is built. The detail screen is given this count plus one.
                int num = Integer.parseInt(viewNum);
                num++;
                final int finalNum = num;
                riv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TopicDetailsActivity.class);
                        intent.putExtra("tid", tid);
                        intent.putExtra("desc", intro);
                        intent.putExtra("title", title);
                        intent.putExtra("viewNum", finalNum + "");
                        intent.putExtra("backpic", backpic);
                        context.startActivity(intent);
                    }
                });
                // Adding the view here and returning the same object is what lets isViewFromObject
                // match pages by identity.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page that instantiateItem added, keeping only the pages within the
                // offscreen limit attached.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // Integer.MAX_VALUE lets the pager scroll in either direction for a very long
                // time. The real topic count only enters through the modulo in instantiateItem.
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Pages are identified by the inflated view itself, because instantiateItem
                // returns the view as its key.
                return view == o;
            }
        });


        //从中间开始，并对齐到第一个话题，以便可以向两边无限滑动
        int position1 = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % sometopic.size();
        id_viewpager.setCurrentItem(position1);


        //全体设置偏移，设置这个之后，变成透明偏移的样子
        id_viewpager.setPageTransformer(true, new ScaleInTransformer(new AlphaPageTransformer()));


        // Opens the full topic list. No extras are passed.
        tv_topic_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TopicActivity.class);
                context.startActivity(intent);
            }
        });
        // Dot positions are only known after layout, so marginLeft is measured in the first global
        // layout pass after this bind.
        iv_checked_point.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // removeOnGlobalLayoutListener exists from Jelly Bean on, which the annotation
                    // marks.
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the measurement runs
                        // once per bind rather than on every layout.
                        iv_checked_point.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        // With one dot there is no second left edge, and marginLeft keeps its
                        // previous value, 0 if it was never measured.
                        if (ll_gray_point.getChildCount() > 1) {
                            marginLeft = ll_gray_point.getChildAt(1).getLeft()
                                    - ll_gray_point.getChildAt(0).getLeft();
                        }
                    }
                });

        // The pager is rebound each time its holder is reused. Without this clear, listeners from
        // earlier binds would stack up and move the dot using old topic lists.
        id_viewpager.clearOnPageChangeListeners();
        id_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The checked dot slides between dots as the page scrolls. With 4 topics, position
                // 1073741821, offset 0.5 and marginLeft 48, the result is (1 + 0.5) * 48 = 72
                // pixels. Going from the last topic to the first, it moves toward the fourth slot
                // and then snaps back to 0.
                float maxLeft = (position % sometopic.size() + positionOffset) * marginLeft;
                // Fresh params each scroll step, sized to one dot, with only the left margin
                // carrying the position.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                params.leftMargin = (int) maxLeft;
                iv_checked_point.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //关注
    public void attention(final String tid, final TextView tv_design_attention, final String temp_http, final DryBean.ListBean listBean) {
        // Sends the logged-in user as "uid" and the followed author's id as "fid". The map is
        // passed through GlobalConstant.mapSort before sending.
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("fid", tid);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        // temp_http picks the endpoint, "addfriend.php" or "delfriend.php". The call is
        // asynchronous, and Retrofit on Android delivers the callback on the main thread, which
        // lets progressJson update views directly.
        Api.getInstance().service.call_1("user", temp_http, hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), tv_design_attention, temp_http, listBean);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed call is only logged, so the button and the bean keep their current
                // state.
                Log.e("TAG", "失败原因--->" + t);
            }
        });
    }
    /**
     * Only a non-empty body that NormalUtils.isGoodJson accepts, parsed with status 200, changes
     * anything. Any other response leaves the button and the bean as they were.
     */
    private void progressJson(String body, TextView tv_design_attention, String temp_http, final DryBean.ListBean listBean) {
        if (!TextUtils.isEmpty(body) && NormalUtils.isGoodJson(body)) {
            Log.e("TAG", "是否关注--->" + body);
            AttentionBean attentionBean = new Gson().fromJson(body, AttentionBean.class);
            int status = attentionBean.getStatus();
            if (status == 200) {
                List<AttentionBean.ListBean> list1 = attentionBean.getList();
                // Only the first entry of the returned list is read, so a status-200 reply must
                // carry at least one entry.
                int isfriend = list1.get(0).getIsfriend();
                // A returned 1 draws the unfollowed look and stores 0 in the bean; any other value
                // draws the followed look and stores 1. The bean's value is what the next bind and
                // the next click act on.
                if (isfriend == 1) {
                    tv_design_attention.setText("关 注");
                    tv_design_attention.setTextColor(Color.parseColor("#ff4849"));
                    tv_design_attention.setBackgroundResource(R.drawable.live_bg);
                    listBean.setIsfriend(0);
                    // The rebind redraws the row from the bean, replacing the text set just above
                    // with what setSevenData sets for the same state.
                    notifyDataSetChanged();
                } else {
                    tv_design_attention.setText("已关注");
                    tv_design_attention.setTextColor(Color.parseColor("#bcbcbc"));
                    tv_design_attention.setBackgroundResource(R.drawable.attention);
                    listBean.setIsfriend(1);
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void isDelDialog(final String tid, final TextView tv_design_attention, final String temp_http, final DryBean.ListBean listBean) {
        // Reuses the layout from the update dialog and replaces its message with the unfollow
        // question.
        View v = View.inflate(context, R.layout.apk_updata_info_dialog, null);
        final Dialog dialog1 = new AlertDialog.Builder(context, R.style.dialog).create();
        // The dialog is shown before its window is sized and given the custom view, so those
        // settings apply to the window that is now showing.
        dialog1.show();
        setDialogWindowAttr(dialog1);
        dialog1.getWindow().setContentView(v);
        TextView install_apk_cancel = (TextView) v.findViewById(R.id.install_apk_cancel);
        TextView install_apk_sure = (TextView) v.findViewById(R.id.install_apk_sure);
        TextView tv_updata_code = (TextView) v.findViewById(R.id.tv_updata_code);
        tv_updata_code.setText("是否取消关注");
        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        // Confirming runs the same request as follow, with the unfollow endpoint passed through
        // from the caller, and then closes the dialog.
        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attention(tid, tv_design_attention, temp_http, listBean);
                dialog1.dismiss();
            }
        });
    }

    /**
     * 设置dialog居中
     */
    public void setDialogWindowAttr(Dialog dlg) {
        // Only gravity and width are changed: the dialog is 280dp wide and centred, and its height
        // is left as it is.
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtil.dip2px(context, 280);
        dlg.getWindow().setAttributes(lp);
    }

    /**
     * 已读过的标题显示为灰色
     */
    private void setTitleSelect(String newsid, TextView tv_example_title) {
        // Re-reads the cache on every bind so ids saved by banner clicks show immediately. A title
        // counts as read when its newsid is one of the stored string's comma-ended entries.
        GlobalConstant.SAVE_NEWS_ID = CacheUtils.getString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY);
        // Whole entries are matched, not substrings: with "7,15," stored, id 5 is looked up as
        // ",5," in ",7,15," and is not found, so its title stays dark.
        if (("," + GlobalConstant.SAVE_NEWS_ID).contains("," + newsid + ",")) {
            tv_example_title.setTextColor(Color.parseColor("#999999"));
        } else {
            tv_example_title.setTextColor(Color.parseColor("#333333"));
        }
    }


    /**
     * Used by the Banner in setForthData to load every page image through Glide.
     */
    private class MyGlideImageLoader implements ImageLoaderInterface {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            // path is one element of the list given to banner.setImages, here a preview URL
            // string. The view is cast to ImageView, so the Banner must supply an ImageView.
            Glide.with(context).load(path).into((ImageView) imageView);
        }

        @Override
        public View createImageView(Context context) {
            // Returns null and leaves the Banner to supply the view that displayImage receives.
            return null;
        }
    }


}
