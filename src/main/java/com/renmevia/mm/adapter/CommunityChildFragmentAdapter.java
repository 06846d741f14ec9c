/*
 * Binds each row of a feed list in one of two forms chosen by the item's style value: style 1
 * shows an endlessly looping ViewPager of topic cards with a dot indicator, and style 0 shows a
 * post with author, text, pictures, up to two comments and like, follow, delete and share
 * controls. Follow, like and delete taps go through helper methods that post a parameter map
 * through the shared Api service and parse the JSON reply with Gson. A successful follow or like
 * updates the bound ListBean and refreshes the list, and a successful delete removes the row. The
 * flag given to the constructor picks which owner controls a post row shows. The indicator code in
 * every bound row shares the width and marginLeft fields.
 */
package com.renmevia.mm.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.ItemDecoration.GridItemDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.ShowImageActivity;
import com.renmevia.mm.activity.case_.CaseActivity;
import com.renmevia.mm.activity.community.DynamicDetailsActivity;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.activity.topic.TopicActivity;
import com.renmevia.mm.activity.topic.TopicDetailsActivity;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.AttentionBean;
import com.renmevia.mm.bean.CommunityBean;
import com.renmevia.mm.bean.DelTieBean;
import com.renmevia.mm.bean.LikeBean;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.OverTextView;
import com.renmevia.mm.widget.Api;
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
 * Rows are read from the base class's mDataList by position; one item layout serves both row
 * styles, which are switched by visibility.
 */
public class CommunityChildFragmentAdapter extends ListBaseAdapter<CommunityBean.ListBean> {

    /**
     * One decoration instance serves every row's picture grid; binding removes it before adding it
     * again, so a recycled grid never carries it twice.
     */
    private final GridItemDecoration divider;
    private Context context;
    /**
     * Picks the post controls: 1 shows follow or delete by ownership and makes avatar and name
     * open the author's page; 2 hides follow and shows delete only on the user's own posts. With
     * any other value those views keep whatever state the layout or a recycled row left them in.
     */
    private int flag;
    private List<CommunityBean.ListBean> list;

    /**
     * Receives the post id when the share icon is tapped; while it is null the tap does nothing.
     */
    public AlertDialogListener alertDialogListener;
    /**
     * 12dp converted to pixels. It serves as the side length of every indicator dot and as the gap
     * between gray dots, so the dot pitch is twice this value.
     */
    private int width;
    /**
     * Pixel distance between the left edges of the first two gray dots, measured after layout and
     * used to place the checked dot. Every style-1 row writes to this one field, so the last
     * measured row sets it for all. Example: if width is 24px, dot 1 starts 24 + 24 = 48px after
     * dot 0, giving 48.
     */
    private int marginLeft;

    /**
     * Lets the hosting screen handle sharing; the adapter only passes along the tapped post's id.
     */
    public interface AlertDialogListener {
        public void onAlertDialogListener(String tieid);
    }

    public void setOnAlertDialogListener(AlertDialogListener alertDialogListener) {
        this.alertDialogListener = alertDialogListener;
    }

    /**
     * The context is kept for inflating views, starting activities, showing dialogs and toasts,
     * and reading resources and the app version.
     */
    public CommunityChildFragmentAdapter(Context context, int flag, List<CommunityBean.ListBean> list) {
        super(context);
        this.context = context;
        this.flag = flag;
        this.list = list;
        width = DensityUtil.dip2px(context, 12);
        // Grid spacing for multi-picture posts uses the default divider padding resource in both
        // directions and the color_f color.
        divider = new GridItemDecoration.Builder(context)
                .setHorizontal(R.dimen.default_divider_padding)
                .setVertical(R.dimen.default_divider_padding)
                .setColorResource(R.color.color_f)
                .build();
    }

    @Override
    public int getLayoutId() {
        // Both the topic carousel and the post card live in this one layout; each bind hides one
        // container and shows the other.
        return R.layout.item_community;
    }

    /**
     * Looks up every view, sets the common grid and image sizing, then branches on the item's
     * style. All click listeners capture this call's position and item, so rows must be rebound
     * after items shift for those values to stay right.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        //布局容器
        LinearLayout ll_stv_1 = holder.getView(R.id.ll_stv_1);//stv第一个
        LinearLayout ll_stv_2 = holder.getView(R.id.ll_stv_2);//stv第二个
        LinearLayout ll_community_contaner = holder.getView(R.id.ll_community_contaner);
        //头像
        CircleImageView civ_community_header = holder.getView(R.id.civ_community_header);
        //作者名字
        TextView tv_community_name = holder.getView(R.id.tv_community_name);
        //发布时间
        TextView tv_community_time = holder.getView(R.id.tv_community_time);
        //关注
        TextView tv_community_attention = holder.getView(R.id.tv_community_attention);
        //动态描述
        OverTextView tv_community_details = holder.getView(R.id.tv_community_details);
        //动态地址
        TextView tv_community_address = holder.getView(R.id.tv_community_address);
        //动态点赞数量
        TextView tv_community_zan = holder.getView(R.id.tv_community_zan);
        //动态评论数量
        TextView tv_community_ping = holder.getView(R.id.tv_community_ping);
        //删除动态
        TextView tv_community_del = holder.getView(R.id.tv_community_del);
        //分享
        ImageView iv_community_share = holder.getView(R.id.iv_community_share);
        //图片只有一张时图片的展示
        ImageView iv_only_one = holder.getView(R.id.iv_only_one);
        //评论stv
        TextView stv_1 = holder.getView(R.id.stv_1);
        TextView stv_2 = holder.getView(R.id.stv_2);
        TextView stv_3 = holder.getView(R.id.stv_3);
        TextView stv_4 = holder.getView(R.id.stv_4);
        //查看更多
        TextView tv_look_more = holder.getView(R.id.tv_look_more);
        //查看之间的线
        View community_line = holder.getView(R.id.community_line);

       //更多主题
        TextView tv_topic_more = holder.getView(R.id.tv_topic_more);
        // Nested list that shows posts with two or more pictures as a three-column grid.
        LRecyclerView lrecycleview = holder.getView(R.id.lrecycleview);
        LinearLayout ll_topic_contarie = holder.getView(R.id.ll_topic_contarie);

        ViewPager id_viewpager = (ViewPager) holder.getView(R.id.id_viewpager);
        ImageView iv_checked_point = (ImageView) holder.getView(R.id.iv_checked_point);
        LinearLayout ll_gray_point = (LinearLayout) holder.getView(R.id.ll_gray_point);

        // A new grid manager is built on each bind and replaces any earlier one on the recycled
        // row.
        GridLayoutManager manager = new GridLayoutManager(context, 3);


        lrecycleview.setLayoutManager(manager);
        // The nested grid is made non-focusable so it does not take focus away from the outer
        // list.
        lrecycleview.setFocusable(false);
        lrecycleview.setFocusableInTouchMode(false);
        lrecycleview.requestFocus();

        // The single-picture view spans the full screen width with wrapped height. The maximum
        // height is three times that width, so on a 1080px-wide screen a tall image stops at
        // 3240px.
        int screenWidth = GlobalConstant.screen_width;
        ViewGroup.LayoutParams lp = iv_only_one.getLayoutParams();
        lp.width = screenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_only_one.setLayoutParams(lp);
        // 限制宽度
        iv_only_one.setMaxWidth(screenWidth);
        // 限制高度
        iv_only_one.setMaxHeight(screenWidth * 3);

        // The item's fields are copied into final locals so the listeners created below can
        // capture them.
        final CommunityBean.ListBean listBean = mDataList.get(position);

        final List<String> bigpics = listBean.getBigpics();
        final String addr = listBean.getAddr();
        final String addtime = listBean.getAddtime();
        final String avatar = listBean.getAvatar();
        final List<CommunityBean.ListBean.CommentBean> comment = listBean.getComment();
        final String comments = listBean.getComments();
        final String infos = listBean.getInfos();
        final int isgz = listBean.getIsgz();
        final String ishf = listBean.getIshf();
        final String likes = listBean.getLikes();
        final String nickname = listBean.getNickname();
        final List<String> pics = listBean.getPics();
        final int picnum = listBean.getPicnum();
        final String tieid = listBean.getTieid();
        final String uid = listBean.getUid();
        final int islike = listBean.getIslike();
        final int style = listBean.getStyle();

        // Style 1 is the topic carousel row: the post container is hidden and the topic container
        // is shown.
        if (style == 1) {
            ll_community_contaner.setVisibility(View.GONE);
            ll_topic_contarie.setVisibility(View.VISIBLE);


            // This list must not be empty, because its size is used as a divisor for page mapping,
            // the start page and indicator placement.
            final List<CommunityBean.ListBean.SometopicBean> sometopic = listBean.getSometopic();
            // A recycled row still holds the previous row's dots, so they are cleared before one
            // dot per topic is added.
            ll_gray_point.removeAllViews();

            // Each gray dot is width by width pixels; every dot after the first gets a left margin
            // of width, so dots sit one dot-width apart.
            for (int i = 0; i < sometopic.size(); i++) {
                final ImageView pointView = new ImageView(context);
                pointView.setBackgroundResource(R.drawable.topic_point);
                final LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(width, width);
                if (i != 0) {
                    params.leftMargin = width;
                }
                pointView.setLayoutParams(params);
                ll_gray_point.addView(pointView);
            }


            // A recycled pager would otherwise keep the previous row's listener and move the
            // indicator against an old topic list.
            id_viewpager.clearOnPageChangeListeners();
            // A 20dp page margin separates the cards; with three offscreen pages kept alive,
            // neighbouring cards already exist for the page transformer.
            id_viewpager.setPageMargin(DensityUtil.dip2px(context, 20));
            id_viewpager.setOffscreenPageLimit(3);
            // A fresh adapter per bind ties the pages to this row's topic list.
            id_viewpager.setAdapter(new PagerAdapter() {
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View view = View.inflate(context, R.layout.item_vp, null);
                    RoundedImageView riv = (RoundedImageView) view.findViewById(R.id.riv);
                    TextView tv_topic_num = (TextView) view.findViewById(R.id.tv_topic_num);
                    TextView tv_home_topic_title = (TextView) view.findViewById(R.id.tv_home_topic_title);
                    TextView tv_home_topic_content = (TextView) view.findViewById(R.id.tv_home_topic_content);

                    // The pager's virtual index is folded onto the real list. Example: with 3
                    // topics, virtual page 7 shows topic 7 % 3 = 1.
                    final CommunityBean.ListBean.SometopicBean sometopicBean = sometopic.get(position % sometopic.size());
                    final String backpic = sometopicBean.getBackpic();
                    final String intro = sometopicBean.getIntro();
                    final String viewNum = sometopicBean.getViewNum();
                    final String tid = sometopicBean.getTid();
                    final String title = sometopicBean.getTitle();

                    tv_topic_num.setText(viewNum + "人参与");
                    tv_home_topic_title.setText(title);
                    tv_home_topic_content.setText(intro);

                    // Glide is bound to the application instance, so image loads are not tied to
                    // the hosting screen's lifecycle.
                    Glide.with(SyxyApplication.getInstance()).load(backpic).into(riv);

                    // Tapping a card opens topic details, carrying the topic id, intro, title,
                    // view count and background image.
                    riv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, TopicDetailsActivity.class);
                            intent.putExtra("tid", tid);
                            intent.putExtra("desc", intro);
                            intent.putExtra("title", title);
                            intent.putExtra("viewNum", viewNum);
                            intent.putExtra("backpic", backpic);
                            context.startActivity(intent);
                        }
                    });
                    // The page is inflated without a parent, so it has to be added to the
                    // container here; destroyItem removes it again.
                    container.addView(view);

                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public int getCount() {
                    // A maximum-size count lets the user keep swiping in either direction, which
                    // together with the modulo mapping makes the carousel loop.
                    return Integer.MAX_VALUE;
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return view == o;
                }
            });

            // Starts near the middle of the virtual range at a multiple of the topic count, so the
            // first page shown is topic 0. Example: with 4 topics, 1073741823 % 4 = 3, so the
            // pager starts at 1073741820.
            id_viewpager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2 % sometopic.size()));

            // Combines scale and alpha transforms on the pages; true asks the pager to draw pages
            // in reverse order.
            id_viewpager.setPageTransformer(true, new ScaleInTransformer(new AlphaPageTransformer()));

            tv_topic_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TopicActivity.class);
                    context.startActivity(intent);
                }
            });

            // Dot positions exist only after layout, so the spacing is read in a one-shot global
            // layout listener that removes itself on its first call.
            iv_checked_point.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    iv_checked_point.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // With fewer than two dots there is no spacing to measure, and 0 keeps the
                    // checked dot fixed at the start.
                    if (ll_gray_point.getChildCount() > 1) {
                        marginLeft = ll_gray_point.getChildAt(1).getLeft() - ll_gray_point.getChildAt(0).getLeft();
                    } else {
                        marginLeft = 0;
                    }
                }
            });

            id_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Places the checked dot at the current topic plus the swipe fraction.
                    // Example: 3 topics, marginLeft 48, virtual page 4 (topic 1) half swiped: (1 +
                    // 0.5) * 48 = 72px. When the carousel wraps from the last topic to the first,
                    // the dot jumps back to the start.
                    float maxLeft = (position % sometopic.size() + positionOffset) * marginLeft;
                    // New RelativeLayout parameters are built on every scroll callback, which
                    // assumes the checked dot's parent is a RelativeLayout.
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(width, width);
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

        } else if (style == 0) {
            ll_community_contaner.setVisibility(View.VISIBLE);
            ll_topic_contarie.setVisibility(View.GONE);


            // A liked post gets the filled icon and the base color; otherwise it gets the outline
            // icon and gray text.
            if (islike == 1) {
                NormalUtils.setDrawPic(R.drawable.zan_ing, tv_community_zan);
                tv_community_zan.setTextColor(context.getResources().getColor(R.color.color_base_color));
            } else {
                NormalUtils.setDrawPic(R.drawable.zan_un, tv_community_zan);
                tv_community_zan.setTextColor(context.getResources().getColor(R.color.color_666));
            }

            // The mutual-follow flag is a string and takes priority: when it is "1" the label
            // shows mutual follow whatever isgz holds. Otherwise isgz 1 shows followed in gray and
            // anything else shows a red follow button.
            if ("1".equals(ishf)) {
                tv_community_attention.setText("互相关注");
                tv_community_attention.setTextColor(Color.parseColor("#bcbcbc"));
                tv_community_attention.setBackgroundResource(R.drawable.attention);
            } else {
                if (isgz == 1) {
                    tv_community_attention.setText("已关注");
                    tv_community_attention.setTextColor(Color.parseColor("#bcbcbc"));
                    tv_community_attention.setBackgroundResource(R.drawable.attention);
                } else {
                    tv_community_attention.setText("关注");
                    tv_community_attention.setTextColor(Color.parseColor("#ff4849"));
                    tv_community_attention.setBackgroundResource(R.drawable.live_bg);
                }
            }
            Glide.with(SyxyApplication.getInstance()).load(avatar).into(civ_community_header);

            // Empty or null text hides the description; otherwise it is parsed as HTML before
            // display.
            if (TextUtils.isEmpty(infos)) {
                tv_community_details.setVisibility(View.GONE);
            } else {
                tv_community_details.setVisibility(View.VISIBLE);
                tv_community_details.setText(Html.fromHtml(infos));
                tv_community_details.setTextColor(context.getResources().getColor(R.color.color_111));
            }

            // Once the description is laid out, replaceTips runs once and the listener removes
            // itself, using the older removal method below API 16. The listener is attached even
            // when the description is hidden.
            tv_community_details.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            tv_community_details.replaceTips();
                            if (android.os.Build.VERSION.SDK_INT >= 16) {
                                tv_community_details.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                tv_community_details.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });


            tv_community_name.setText(nickname);
            tv_community_time.setText(addtime);
            // The address line is shown only when the post has one.
            if (TextUtils.isEmpty(addr)) {
                tv_community_address.setVisibility(View.GONE);
            } else {
                tv_community_address.setVisibility(View.VISIBLE);
                tv_community_address.setText(addr);
            }
            // Like and comment counts are shown as the server's strings; the like count is later
            // parsed as an integer when toggled.
            tv_community_zan.setText(likes);
            tv_community_ping.setText(comments);

            // Clears the shared decoration before the picture branch so a recycled grid never
            // stacks a second copy.
            if (divider != null) {
                lrecycleview.removeItemDecoration(divider);
            }

            // picnum chooses the picture layout: 0 hides both views, 1 loads the first thumbnail
            // into the single image, and anything else shows the grid. The first thumbnail and the
            // grid read pics, so pics must have at least picnum entries.
            if (picnum == 0) {
                iv_only_one.setVisibility(View.GONE);
                lrecycleview.setVisibility(View.GONE);
            } else if (picnum == 1) {
                iv_only_one.setVisibility(View.VISIBLE);
                lrecycleview.setVisibility(View.GONE);
                Glide.with(SyxyApplication.getInstance()).load(pics.get(0)).into(iv_only_one);
            } else {
                iv_only_one.setVisibility(View.GONE);
                lrecycleview.setVisibility(View.VISIBLE);
                // A new picture adapter and wrapper are built per bind; the wrapper's refresh and
                // load-more features are turned off because the grid is static.
                CommunityPicAdapter adapter = new CommunityPicAdapter(context);
                adapter.setDataList(pics);
                LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                lrecycleview.setAdapter(mLRecyclerViewAdapter);
                lrecycleview.addItemDecoration(divider);
                lrecycleview.setPullRefreshEnabled(false);
                lrecycleview.setLoadMoreEnabled(false);
                mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // List.toString gives "[a, b]", and the substring drops the brackets.
                        // Example: big pictures x and y become "x, y", which is sent as the json
                        // extra with the tapped index.
                        String substring = bigpics.toString().substring(1, bigpics.toString().lastIndexOf("]"));
                        Log.e("TAG", "substring--->" + substring);
                        Intent intent = new Intent(context, ShowImageActivity.class);
                        intent.putExtra("index", position + "");
                        intent.putExtra("json", substring);
                        intent.putExtra("tag", "1");
                        context.startActivity(intent);
                    }
                });
            }

            // The single image opens the viewer at index "0" with the first full-size picture.
            // This listener is set even when the picture is hidden.
            iv_only_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    intent.putExtra("index", "0");
                    intent.putExtra("json", bigpics.get(0));
                    intent.putExtra("tag", "1");
                    context.startActivity(intent);
                }
            });


            // The comment count string selects how many previews show: "0" hides the area, "1"
            // shows the first comment only, and any other value shows the first two plus the
            // view-more link. Any other value therefore needs at least two entries in the comment
            // list.
            if ("0".equals(comments)) {
                ll_stv_1.setVisibility(View.GONE);
                ll_stv_2.setVisibility(View.GONE);
                tv_look_more.setVisibility(View.GONE);
                community_line.setVisibility(View.GONE);
            } else if ("1".equals(comments)) {
                tv_look_more.setVisibility(View.GONE);
                community_line.setVisibility(View.VISIBLE);
                ll_stv_1.setVisibility(View.VISIBLE);
                ll_stv_2.setVisibility(View.GONE);
                String name = comment.get(0).getNickname();
                String commentinfo = comment.get(0).getCommentinfo();
                stv_1.setText(name + ":");
                stv_3.setText(commentinfo);
            } else {
                community_line.setVisibility(View.VISIBLE);
                ll_stv_1.setVisibility(View.VISIBLE);
                ll_stv_2.setVisibility(View.VISIBLE);
                tv_look_more.setVisibility(View.VISIBLE);
                String name1 = comment.get(0).getNickname();
                String commentinfo1 = comment.get(0).getCommentinfo();

                String name2 = comment.get(1).getNickname();
                String commentinfo2 = comment.get(1).getCommentinfo();

                stv_1.setText(name1 + ":");
                stv_3.setText(commentinfo1);

                stv_2.setText(name2 + ":");
                stv_4.setText(commentinfo2);
            }

            // With flag 1, a logged-in user sees delete on their own posts and follow on others; a
            // guest always sees follow.
            if (flag == 1) {
                if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    // uid must be non-null here, since equals is called on it.
                    if (uid.equals(GlobalConstant.USER_ID)) {
                        tv_community_attention.setVisibility(View.GONE);
                        tv_community_del.setVisibility(View.VISIBLE);
                    } else {
                        tv_community_attention.setVisibility(View.VISIBLE);
                        tv_community_del.setVisibility(View.GONE);
                    }
                } else {
                    tv_community_attention.setVisibility(View.VISIBLE);
                    tv_community_del.setVisibility(View.GONE);
                }

                civ_community_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The global user_id_tag is set before the profile opens, and the follow
                        // state goes along as a string extra.
                        GlobalConstant.user_id_tag = uid;
                        Intent intent = new Intent(context, CaseActivity.class);
                        intent.putExtra("fid", uid);
                        intent.putExtra("isgz", "" + isgz);
                        context.startActivity(intent);
                    }
                });

                tv_community_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        GlobalConstant.user_id_tag = uid;
                        Intent intent = new Intent(context, CaseActivity.class);
                        intent.putExtra("fid", uid);
                        intent.putExtra("isgz", "" + isgz);
                        context.startActivity(intent);
                    }
                });


            } else if (flag == 2) {
                tv_community_attention.setVisibility(View.GONE);

                // With flag 2 the ownership check runs even when no user is logged in; an empty id
                // then matches only an empty uid.
                if (uid.equals(GlobalConstant.USER_ID)) {
                    tv_community_del.setVisibility(View.VISIBLE);
                } else {
                    tv_community_del.setVisibility(View.GONE);
                }
            }

            //删除帖子
            tv_community_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDelDialog(tieid, position);
                }
            });


            //关注
            tv_community_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        if (isgz == 1) {
                            alertDelAttention(listBean, uid, position, isgz, tv_community_attention);
                        } else {
                            attention(listBean, uid, position, isgz, tv_community_attention);
                        }
                    }
                }


            });

            //点赞
            tv_community_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        zan(listBean, tieid, position, islike, tv_community_zan);
                    }
                }
            });


            //评论
            tv_community_ping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //详情

                    Intent intent = new Intent(context, DynamicDetailsActivity.class);
                    // isgz is added as an int while islike is added as a string, so the details
                    // screen must read each with the matching getter.
                    intent.putExtra("isgz", isgz);
                    intent.putExtra("nid", tieid);
                    intent.putExtra("islike", "" + islike);
                    intent.putExtra("comments", comments);
                    intent.putExtra("likes", likes);
                    intent.putExtra("maodian", "0");
                    context.startActivity(intent);
                }
            });

            // The view-more link opens the same details screen with the same extras as the comment
            // count.
            tv_look_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, DynamicDetailsActivity.class);
                    intent.putExtra("isgz", isgz);
                    intent.putExtra("nid", tieid);
                    intent.putExtra("islike", "" + islike);
                    intent.putExtra("comments", comments);
                    intent.putExtra("likes", likes);
                    intent.putExtra("maodian", "0");
                    context.startActivity(intent);

                }
            });

            // Sharing is delegated to the registered listener, which receives only the post id.
            iv_community_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialogListener != null) {
                        alertDialogListener.onAlertDialogListener(tieid);
                    }
                }
            });
        }
    }

    /**
     * Asks for confirmation before unfollowing; on confirm it calls attention with isgz still 1,
     * so the unfollow endpoint is used. Cancel only dismisses the dialog.
     */
    private void alertDelAttention(final CommunityBean.ListBean listBean, final String uid, final int position, final int isgz, final TextView tv_community_attention) {
        final View v = View.inflate(context, R.layout.apk_updata_info_dialog, null);
        // The dialog is shown before its window content is replaced with the inflated view; the
        // shared dialog layout is reused and only its message text is changed.
        final Dialog dialog1 = new AlertDialog.Builder(context, R.style.dialog).create();
        dialog1.show();
        setDialogWindowAttr(dialog1);
        dialog1.getWindow().setContentView(v);
        final TextView install_apk_cancel = (TextView) v.findViewById(R.id.install_apk_cancel);
        final TextView install_apk_sure = (TextView) v.findViewById(R.id.install_apk_sure);

        TextView tv_updata_code = (TextView) v.findViewById(R.id.tv_updata_code);
        tv_updata_code.setText("是否取消关注?");


        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                attention(listBean, uid, position, isgz, tv_community_attention);
            }
        });
    }

    /**
     * Picks the unfollow endpoint when isgz is 1 and the follow endpoint otherwise, sends the
     * current user and the author id through mapSort, and passes the reply to progressAttention.
     * Unlike the like and delete requests, no version or referer keys are added.
     */
    private void attention(final CommunityBean.ListBean listBean, String uid, final int position, final int isgz, final TextView tv_community_attention) {
        String is_attention;
        if (isgz == 1) {
            //取消关注
            is_attention = "delfollow.php";
        } else {
            //关注
            is_attention = "addfollow.php";
        }

        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("fuid", uid);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        Api.getInstance().service.call_1("user", is_attention, hashMap)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        // An unsuccessful HTTP response gives a null body, which progressAttention
                        // treats as empty and ignores; network failures are only logged.
                        String body = response.body();
                        progressAttention(body, tv_community_attention, isgz, listBean);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        Log.e("TAG", "失败原因--->" + t);
                    }
                });
    }

    /**
     * On status 200 the item's follow fields are updated from the pre-tap isgz and the returned
     * ishf, then the whole list is rebound so the label is redrawn from the item. Any other status
     * shows the server's error message.
     */
    private void progressAttention(String body, TextView tv_community_attention, int isgz, CommunityBean.ListBean listBean) {

        if (!TextUtils.isEmpty(body) && NormalUtils.isGoodJson(body)) {

            Log.e("TAG", "关注数据--->" + body);
            Gson gson = new Gson();
            AttentionBean attentionBean = gson.fromJson(body, AttentionBean.class);

            int status = attentionBean.getStatus();
            String errmsg = attentionBean.getErrmsg();
            if (status == 200) {

                // The reply must contain at least one list entry; its ishf says whether the follow
                // became mutual.
                AttentionBean.ListBean list = attentionBean.getList().get(0);

                list.getIsfriend();
                int ishf = list.getIshf();

                // Example: unfollowing (isgz 1) stores 0 and "0"; following when the reply's ishf
                // is 1 stores 1 and "1"; following otherwise stores 1 and "0".
                if (isgz == 1) {
                    listBean.setIsgz(0);
                    listBean.setIshf("0");
                } else {
                    if (ishf == 1) {
                        listBean.setIsgz(1);
                        listBean.setIshf("1");
                    } else {
                        listBean.setIsgz(1);
                        listBean.setIshf("0");
                    }
                }
                notifyDataSetChanged();
            } else {
                Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Sends the like or unlike request for a post; the endpoint depends on whether the post was
     * liked when the row was bound.
     */
    private void zan(final CommunityBean.ListBean listBean, String tieid, final int position, final int isLike, final TextView tv_community_zan) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("nid", tieid);

        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        // The version and referer keys are added to the map after mapSort has run.
        hashMap.put("version", NormalUtils.getVersionName(context));
        hashMap.put("referer", "android");
        String is_like;
        if (isLike == 1) {
            //取消点赞
            is_like = "dellike.php";
        } else {
            //点赞
            is_like = "addlike.php";
        }
        Api.getInstance().service.call_1("tie", is_like, hashMap)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        String body = response.body();
                        progressZan(body, listBean, position, isLike, tv_community_zan);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("TAG", "失败原因--->" + t);
                    }
                });
    }

    /**
     * On status 200 the like state is flipped and the count string is parsed and moved by one.
     * Example: "5" becomes "6" on like and "4" on unlike. A count that is not a decimal integer
     * makes parseInt throw. The icon and text are set directly and the list is then rebound.
     */
    private void progressZan(String body, CommunityBean.ListBean listBean, int position, int isLike, TextView tv_community_zan) {
        if (!TextUtils.isEmpty(body) && NormalUtils.isGoodJson(body)) {
            Log.e("TAG", "点赞--->" + body);
            Gson gson = new Gson();
            LikeBean likeBean = gson.fromJson(body, LikeBean.class);
            int status = likeBean.getStatus();
            String errmsg = likeBean.getErrmsg();
            if (status == 200) {
                if (isLike == 1) {
                    //说明已经点赞

                    listBean.setIslike(0);
                    NormalUtils.setDrawPic(R.drawable.zan_un, tv_community_zan);
                    String zan = listBean.getLikes();
                    int zan_i = Integer.parseInt(zan);
                    zan_i--;
                    listBean.setLikes(zan_i + "");
                    tv_community_zan.setText(listBean.getLikes());
                } else {

                    listBean.setIslike(1);
                    NormalUtils.setDrawPic(R.drawable.zan_ing, tv_community_zan);
                    String zan = listBean.getLikes();
                    int zan_i = Integer.parseInt(zan);
                    zan_i++;
                    listBean.setLikes(zan_i + "");
                    tv_community_zan.setText(listBean.getLikes());
                }

                notifyDataSetChanged();
            } else {
                Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Confirms deletion with the shared dialog layout; confirm dismisses the dialog and then sends
     * the delete request.
     */
    private void alertDelDialog(final String tieid, final int position) {
        final View v = View.inflate(context, R.layout.apk_updata_info_dialog, null);
        final Dialog dialog1 = new AlertDialog.Builder(context, R.style.dialog).create();
        dialog1.show();
        setDialogWindowAttr(dialog1);
        dialog1.getWindow().setContentView(v);
        final TextView install_apk_cancel = (TextView) v.findViewById(R.id.install_apk_cancel);
        final TextView install_apk_sure = (TextView) v.findViewById(R.id.install_apk_sure);

        TextView tv_updata_code = (TextView) v.findViewById(R.id.tv_updata_code);
        tv_updata_code.setText("是否删除?");


        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                delTie(tieid, position);
            }
        });
    }

    /**
     * Sends the delete request with the user and post ids, plus version and referer added after
     * mapSort; the reply and the bind-time position go to progressJson.
     */
    private void delTie(String tieid, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("tieid", tieid);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", NormalUtils.getVersionName(context));
        hashMap.put("referer", "android");
        Api.getInstance().service.call_1("tie", "deltie.php", hashMap)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        String body = response.body();
                        progressJson(body, position);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        Log.e("TAG", "失败原因--->" + t);
                    }
                });
    }

    /**
     * On status 200 the row at pos is removed from the data list. Rows after it are then told to
     * rebind, so their listeners capture their new positions. Example: deleting position 1 of 5
     * leaves 4 rows and rebinds range (1, 3). When the last row is deleted, pos equals the new
     * size and no rebind is needed. Other statuses are ignored silently.
     */
    private void progressJson(String body, int pos) {
        if (!TextUtils.isEmpty(body) && NormalUtils.isGoodJson(body)) {
            Log.e("TAG", "删除帖子--->" + body);
            Gson gson = new Gson();
            DelTieBean delTieBean = gson.fromJson(body, DelTieBean.class);
            int status = delTieBean.getStatus();
            if (status == 200) {
                getDataList().remove(pos);
                notifyItemRemoved(pos);
                if (pos != getDataList().size()) {
                    notifyItemRangeChanged(pos, getDataList().size() - pos);
                }
            }
        }
    }


    /**
     * Centers the dialog's window; both confirmation dialogs call this after show.
     */
    public void setDialogWindowAttr(Dialog dlg) {
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        dlg.getWindow().setAttributes(lp);
    }
}
