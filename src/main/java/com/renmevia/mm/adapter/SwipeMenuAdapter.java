/*
 * Binds a swipe-to-delete list of collected items, choosing one of six row layouts by each item's
 * type number. onBindItemHolder reads the row's type from the base adapter's MultipleItem list and
 * its content from a parallel DryBean list at the same position, then hands both to one set*Data
 * method. Each setter fills text and images, wires a delete button through swipeDel, and sets a
 * click listener that starts a detail screen with the item's id and fixed "course"/"case" extras.
 * Delete clicks are forwarded to the listener installed by setOnDelListener, which must be set
 * before clicks have any effect.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.case_.MySubActivity;
import com.renmevia.mm.activity.home.DetailsActivity;
import com.renmevia.mm.activity.live.CourseH5Activity;
import com.renmevia.mm.base.BaseMultiAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.DryBean;
import com.renmevia.mm.bean.MultipleItem;
import com.renmevia.mm.utils.CacheUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 收藏
 */
public class SwipeMenuAdapter extends BaseMultiAdapter<MultipleItem> {
    /**
     * Content entries, indexed by the same position as getDataList(); the two lists must stay
     * aligned in order and length, or rows get the wrong data or list.get throws.
     */
    private List<DryBean.ListBean> list;
    private Context context;
    /**
     * Receives delete clicks; stays null until setOnDelListener is called.
     */
    private onSwipeListener mOnSwipeListener;

    /**
     * Maps type numbers 1 to 6 to their row layouts; the numbers must match the values
     * MultipleItem.getItemType returns and the cases in onBindItemHolder.
     */
    public SwipeMenuAdapter(Context context, List<DryBean.ListBean> dataList) {
        super(context);
        this.context = context;
        list = dataList;
        addItemType(1, R.layout.item_example_collect);
        addItemType(2, R.layout.item_two_collect);
        addItemType(3, R.layout.item_three_collect);
        addItemType(4, R.layout.item_four_collect);
        addItemType(5, R.layout.item_five_collect);
        addItemType(6, R.layout.item_six_collect);
    }

    /**
     * Dispatches on the row's type number; a type outside 1 to 6 falls to default and leaves the
     * recycled row's views unchanged.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        DryBean.ListBean dataBean = list.get(position);
        MultipleItem item = (MultipleItem) getDataList().get(position);
        switch (item.getItemType()) {
            case 1:
                setFirstData(holder, item, dataBean, position);
                break;
            case 2:
                setSecondData(holder, item, dataBean, position);
                break;
            case 3:
                setThreeData(holder, item, dataBean, position);
                break;
            case 4:
                setForthData(holder, item, dataBean, position);
                break;
            case 5:
                setFiveData(holder, item, dataBean, position);
                break;
            case 6:
                setSixData(holder, item, dataBean, position);
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 row: full-width image with title, intro, time-ago text and author.
     */
    private void setFirstData(SuperViewHolder holder, MultipleItem item, DryBean.ListBean dataBean, int position) {

        final String newsid = dataBean.getNewsid();
        String title = dataBean.getTitle();
        String type = dataBean.getType();
        String intro = dataBean.getIntro();
        String author = dataBean.getAuthor();
        // Uses the first preview URL only; an empty preview list throws IndexOutOfBoundsException
        // here, and the same holds for types 2, 3, 5 and 6.
        String url1 = dataBean.getPreview().get(0);
        String ago = dataBean.getAgo();


        View ll_itemview = holder.getView(R.id.ll_itemview);
        TextView tv_example_title = holder.getView(R.id.tv_example_title);
        TextView tv_example_content = holder.getView(R.id.tv_example_content);
        TextView tv_example_keyword = holder.getView(R.id.tv_example_keyword);
        TextView tv_example_author = holder.getView(R.id.tv_example_author);
        ImageView iv_example_item = holder.getView(R.id.iv_example_item);

        // The image spans the whole screen width so its height follows the picture's aspect ratio.
        int imgViewWidth = GlobalConstant.screen_width;
        ViewGroup.LayoutParams layoutParams = iv_example_item.getLayoutParams();
        layoutParams.width = imgViewWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_example_item.setLayoutParams(layoutParams);
        //用setMaxHeight来限制最大高度
        iv_example_item.setMaxWidth(imgViewWidth);
        // Caps height at three times the width, e.g. a 1080-pixel-wide screen allows at most 3240
        // pixels.
        iv_example_item.setMaxHeight(imgViewWidth * 3);

        TextView btnDelete = (TextView) holder.getView(R.id.btnDelete);

        tv_example_title.setText(title);
        tv_example_content.setText(intro);
        tv_example_keyword.setText(ago);
        tv_example_author.setText(author);
        Glide.with(context).load(url1).into(iv_example_item);
        // Binds the delete button to this bind-time position.
        swipeDel(btnDelete, position);
        // Opens DetailsActivity with the news id; every type except 3 with type "2" and type 6
        // sends course "0" and case "0".
        ll_itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailsActivity.class);
                intent.putExtra("id", newsid);
                intent.putExtra("course", "0");
                intent.putExtra("case", "0");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Type 2 row: title, second tag, time-ago text and one image.
     */
    private void setSecondData(SuperViewHolder holder, MultipleItem item, DryBean.ListBean dataBean, int position) {

        final String newsid = dataBean.getNewsid();
        String title = dataBean.getTitle();
        String type = dataBean.getType();
        String tag = dataBean.getTag2();
        String ago = dataBean.getAgo();
        String url = dataBean.getPreview().get(0);

        View ll_itemview = holder.getView(R.id.ll_itemview);
        TextView tv_example_title = (TextView) holder.getView(R.id.tv_example_title);
        TextView tv_example_keyword = (TextView) holder.getView(R.id.tv_example_keyword);
        TextView tv_example_author = (TextView) holder.getView(R.id.tv_example_author);
        ImageView iv_example_item = holder.getView(R.id.iv_example_item);
        TextView btnDelete = (TextView) holder.getView(R.id.btnDelete);

        tv_example_title.setText(title);
        tv_example_keyword.setText(tag);
        tv_example_author.setText(ago);
        Glide.with(context).load(url).into(iv_example_item);
        swipeDel(btnDelete, position);
        ll_itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailsActivity.class);
                intent.putExtra("id", newsid);
                intent.putExtra("course", "0");
                intent.putExtra("case", "0");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Type 3 row holds two alternative blocks, a live block and a home block, and the entry's type
     * string decides which is shown and where a click goes.
     */
    private void setThreeData(SuperViewHolder holder, MultipleItem item, DryBean.ListBean dataBean, int position) {

        final String newsid = dataBean.getNewsid();
        final String title = dataBean.getTitle();
        final String type = dataBean.getType();
        String tag2 = dataBean.getTag2();
        String ago = dataBean.getAgo();
        String author = dataBean.getAuthor();
        String url = dataBean.getPreview().get(0);

        View ll_itemview = holder.getView(R.id.ll_itemview);

        RelativeLayout ll_home_ = (RelativeLayout) holder.getView(R.id.ll_home_);
        RelativeLayout ll_live_ = (RelativeLayout) holder.getView(R.id.ll_live_);

        ImageView iv_example_item = holder.getView(R.id.iv_example_item);
        TextView btnDelete = (TextView) holder.getView(R.id.btnDelete);

        // Type "2" shows the live block with a lecturer line; type "1" shows the home block; any
        // other value runs neither branch, so both blocks keep the visibility an earlier bind left
        // on this recycled view.
        if ("2".equals(type)) {
            ll_live_.setVisibility(View.VISIBLE);
            ll_home_.setVisibility(View.GONE);
            TextView tv_example_title = (TextView) holder.getView(R.id.tv_example_title);
            TextView tv_live_class = (TextView) holder.getView(R.id.tv_live_class);

            tv_example_title.setText(title);
            tv_live_class.setText("讲师:" + author);
        } else if ("1".equals(type)) {
            ll_live_.setVisibility(View.GONE);
            ll_home_.setVisibility(View.VISIBLE);
            TextView tv_example_title = (TextView) holder.getView(R.id.tv_example_title);
            TextView tv_example_keyword = (TextView) holder.getView(R.id.tv_example_keyword);
            TextView tv_example_author = (TextView) holder.getView(R.id.tv_example_author);
            tv_example_title.setText(title);
            tv_example_keyword.setText(tag2);
            tv_example_author.setText(ago);
        }
        // The image loads in every case, whichever block is visible.
        Glide.with(context).load(url).into(iv_example_item);

        swipeDel(btnDelete, position);


        // Type "1" opens DetailsActivity; type "2" opens CourseH5Activity with course "3" and the
        // title; any other type does nothing on click.
        ll_itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(type)) {
                    Intent intent = new Intent(context, DetailsActivity.class);
                    intent.putExtra("id", newsid);
                    intent.putExtra("course", "0");
                    intent.putExtra("case", "0");
                    context.startActivity(intent);
                } else if ("2".equals(type)) {
                    Intent intent = new Intent(context, CourseH5Activity.class);
                    intent.putExtra("id", newsid);
                    intent.putExtra("course", "3");
                    intent.putExtra("title", title);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Type 4 row shows every preview URL in a Banner instead of a single image.
     */
    private void setForthData(SuperViewHolder holder, MultipleItem item, DryBean.ListBean dataBean, int position) {
        final String newsid = dataBean.getNewsid();
        String ago = dataBean.getAgo();
        String title = dataBean.getTitle();
        String type = dataBean.getType();
        List<String> preview = dataBean.getPreview();

        View ll_itemview = holder.getView(R.id.ll_itemview);
        TextView tv_example_title = (TextView) holder.getView(R.id.tv_example_title);
        TextView tv_example_keyword = (TextView) holder.getView(R.id.tv_example_keyword);
        TextView btnDelete = (TextView) holder.getView(R.id.btnDelete);
        Banner banner = (Banner) holder.getView(R.id.banner);


        tv_example_title.setText(title);
        tv_example_keyword.setText(ago);
        swipeDel(btnDelete, position);
        //设置banner样式
        banner.setBannerStyle(2);
        //设置图片加载器
        banner.setImageLoader(new MyGlideImageLoader());
        //设置图片集合
        banner.setImages(preview);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);

        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(7);
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            // This position is the banner page index and hides the row position inside this
            // method; the detail screen opened below does not use it.
            @Override
            public void OnBannerClick(int position) {
                // Reloads the comma-separated viewed-id string from the cache and mirrors it into
                // GlobalConstant.SAVE_NEWS_ID.
                String preListStr = CacheUtils.getString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY);
                //将最近的浏览记录保存到成员变量中
                GlobalConstant.SAVE_NEWS_ID = preListStr;
                // Prefixing "," lets every stored id be matched as ",id,"; e.g. stored "12,34,"
                // becomes ",12,34,", which contains ",34," but not ",3,", so id 3 is appended to
                // give "12,34,3,".
                if (!("," + GlobalConstant.SAVE_NEWS_ID).contains("," + newsid + ",")) {
                    GlobalConstant.SAVE_NEWS_ID = GlobalConstant.SAVE_NEWS_ID + newsid + ",";
                    CacheUtils.putString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY, GlobalConstant.SAVE_NEWS_ID);
                    // Only when a new id was saved does the list rebind all rows.
                    notifyDataSetChanged();
                }
                Intent intent = new Intent(context, DetailsActivity.class);
                intent.putExtra("id", newsid);
                intent.putExtra("case", "0");
                intent.putExtra("course", "0");
                context.startActivity(intent);
            }
        });
        //开始调用banner
        banner.start();
    }

    /**
     * Type 5 row: title, intro, second tag, time-ago text and one image.
     */
    private void setFiveData(SuperViewHolder holder, MultipleItem item, DryBean.ListBean dataBean, int position) {
        final String newsid = dataBean.getNewsid();
        String title = dataBean.getTitle();
        String type = dataBean.getType();
        String intro = dataBean.getIntro();
        String tag = dataBean.getTag2();
        final String ago = dataBean.getAgo();
        String url = dataBean.getPreview().get(0);

        View ll_itemview = holder.getView(R.id.ll_itemview);
        TextView tv_example_title = (TextView) holder.getView(R.id.tv_example_title);
        TextView tv_example_content = (TextView) holder.getView(R.id.tv_example_content);
        TextView tv_example_keyword = (TextView) holder.getView(R.id.tv_example_keyword);
        TextView tv_example_author = (TextView) holder.getView(R.id.tv_example_author);
        ImageView iv_example_item = holder.getView(R.id.iv_example_item);
        TextView btnDelete = (TextView) holder.getView(R.id.btnDelete);

        tv_example_title.setText(title);
        tv_example_content.setText(intro);
        tv_example_keyword.setText(tag);
        tv_example_author.setText(ago);
        Glide.with(context).load(url).into(iv_example_item);
        swipeDel(btnDelete, position);
        ll_itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsActivity.class);
                intent.putExtra("id", newsid);
                intent.putExtra("course", "0");
                intent.putExtra("case", "0");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Type 6 row: an author avatar alongside the content image; it has two click targets, the row
     * and the avatar.
     */
    private void setSixData(SuperViewHolder holder, MultipleItem item, DryBean.ListBean dataBean, int position) {
        final String newsid = dataBean.getNewsid();
        String title = dataBean.getTitle();
        final String tid = dataBean.getTid();
        final String ago = dataBean.getAgo();
        String url = dataBean.getPreview().get(0);
        String headImg = dataBean.getAvatar();
        String author = dataBean.getAuthor();

        View ll_itemview = holder.getView(R.id.ll_itemview);
        TextView tv_example_title = (TextView) holder.getView(R.id.tv_example_title);
        TextView tv_example_keyword = (TextView) holder.getView(R.id.tv_example_keyword);
        TextView tv_example_author = (TextView) holder.getView(R.id.tv_example_author);
        ImageView iv_example_item = holder.getView(R.id.iv_example_item);
        CircleImageView civ_author_header = holder.getView(R.id.civ_author_header);

        tv_example_title.setText(title);
        tv_example_keyword.setText(author);
        tv_example_author.setText(ago);
        Glide.with(context).load(url).into(iv_example_item);
        Glide.with(context).load(headImg).into(civ_author_header);
        // Logs the content image URL on every bind of this type.
        Log.e("TAG", "url--->" + url);
        TextView btnDelete = (TextView) holder.getView(R.id.btnDelete);
        swipeDel(btnDelete, position);
        ll_itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsActivity.class);
                intent.putExtra("id", newsid);
                // This type sends course "4" and case "1", unlike the "0"/"0" of the other
                // DetailsActivity launches.
                intent.putExtra("course", "4");
                intent.putExtra("case", "1");
                context.startActivity(intent);
            }
        });
        // Tapping the avatar opens MySubActivity for the author's tid rather than the item.
        civ_author_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MySubActivity.class);
                intent.putExtra("tid", tid);
                intent.putExtra("course", "2");
                context.startActivity(intent);
            }
        });
    }

    //侧滑删除
    private void swipeDel(TextView btnDelete, final int position) {
        // The position is fixed when the row is bound, so it is passed to onDel as it stood then.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onDel(position);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes delete clicks do nothing.
     */
    public void setOnDelListener(onSwipeListener mOnDelListener) {
        this.mOnSwipeListener = mOnDelListener;
    }

    /**
     * Callback for row actions; this adapter only ever calls onDel.
     */
    public interface onSwipeListener {
        void onDel(int pos);

        void onTop(int pos);
    }

    private class MyGlideImageLoader implements ImageLoaderInterface {

        /**
         * Loads each banner page's path with Glide into the view the banner supplies.
         */
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            Glide.with(context).load(path).into((ImageView) imageView);
        }

        @Override
        public View createImageView(Context context) {
            return null;
        }
    }

}
