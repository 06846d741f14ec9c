/*
 * Renders a chat conversation with four row layouts: own text, own picture, others' text and
 * others' picture, registered as item types 1 to 4. BaseMultiAdapter keeps the MultipleItem list
 * in mDataList and picks each row's layout from the item's type. onBindItemHolder reads the
 * message content from a second list given to the constructor, at the same position, and passes
 * both to one of four binders. Picture rows load the image with Glide, cap its size relative to
 * screen width, and open ShowImageActivity on click.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.ShowImageActivity;
import com.renmevia.mm.base.BaseMultiAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.MultipleItem;
import com.renmevia.mm.bean.PrivateChatBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 聊天Adapter
 */
public class PrivateChatAdapter extends BaseMultiAdapter<MultipleItem> {
    private Context context;
    /**
     * Message beans that run parallel to mDataList. Entry i here must describe the same message as
     * MultipleItem i, and this list must be at least as long, or a bind reads the wrong message or
     * goes out of range.
     */
    private List<PrivateChatBean.ListBean> list;

    public PrivateChatAdapter(Context context, List<PrivateChatBean.ListBean> list) {
        super(context);
        this.context = context;
        this.list = list;

        // These codes must match what MultipleItem.getItemType returns and the cases in
        // onBindItemHolder's switch. A code added here needs its own case there.
        addItemType(1, R.layout.chat_text_right);
        addItemType(2, R.layout.chat_pic_right);
        addItemType(3, R.layout.chat_text_left);
        addItemType(4, R.layout.chat_pic_left);

    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        PrivateChatBean.ListBean listBean = list.get(position);
        MultipleItem multipleItem = mDataList.get(position);

        // A type outside 1 to 4 binds nothing, so a recycled row keeps its old content.
        switch (multipleItem.getItemType()) {
            case 1:
                setFirstData(holder, multipleItem, listBean, position);
                break;
            case 2:
                setSecondData(holder, multipleItem, listBean, position);
                break;
            case 3:
                setThreeData(holder, multipleItem, listBean, position);
                break;
            case 4:
                setForthData(holder, multipleItem, listBean, position);
                break;
        }


    }

    /**
     * 我的文字
     */
    private void setFirstData(SuperViewHolder holder, MultipleItem multipleItem, PrivateChatBean.ListBean listBean, int position) {
        CircleImageView civ_chat_header = holder.getView(R.id.civ_chat_header);
        TextView tv_chat_content = holder.getView(R.id.tv_chat_content);
        TextView tv_chat_time = holder.getView(R.id.tv_chat_time);


        String fromavatar = listBean.getFromavatar();
        String text = listBean.getText();
        // Glide is tied to the application object rather than the adapter's context, so image
        // loads follow the application's lifecycle, not an activity's.
        Glide.with(SyxyApplication.getInstance()).load(fromavatar).into(civ_chat_header);
        tv_chat_content.setText(text);
    }

    /**
     * 我的图片
     */
    private void setSecondData(SuperViewHolder holder, MultipleItem multipleItem, PrivateChatBean.ListBean listBean, int position) {
        CircleImageView civ_chat_header = holder.getView(R.id.civ_chat_header);
        ImageView iv_chat_pic = holder.getView(R.id.iv_chat_pic);
        TextView tv_chat_time = holder.getView(R.id.tv_chat_time);


        // The picture is a third of the screen wide, and its height wraps content up to three
        // times that width. For a 1080 px wide screen, the image is 360 px wide and at most 1080
        // px tall.
        int maxWidth = GlobalConstant.screen_width / 3;
        ViewGroup.LayoutParams lp = iv_chat_pic.getLayoutParams();
        lp.width = maxWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_chat_pic.setLayoutParams(lp);
        iv_chat_pic.setMaxWidth(maxWidth);
        iv_chat_pic.setMaxHeight(maxWidth * 3);

        String fromavatar = listBean.getFromavatar();
        final String url = listBean.getImageurl();

        Glide.with(SyxyApplication.getInstance()).load(fromavatar).into(civ_chat_header);
        Glide.with(SyxyApplication.getInstance()).load(url).into(iv_chat_pic);
        iv_chat_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowImageActivity.class);
                // ShowImageActivity receives the single URL in the json extra, with index "0" and
                // tag "1", all passed as strings.
                intent.putExtra("index", "0");
                intent.putExtra("json", url);
                intent.putExtra("tag", "1");
                context.startActivity(intent);
            }
        });
    }

    /**
     * 其他人文字
     */
    private void setThreeData(SuperViewHolder holder, MultipleItem multipleItem, PrivateChatBean.ListBean listBean, int position) {
        CircleImageView civ_chat_header = holder.getView(R.id.civ_chat_header);
        TextView tv_chat_content = holder.getView(R.id.tv_chat_content);
        TextView tv_chat_time = holder.getView(R.id.tv_chat_time);
        TextView tv_chat_name = holder.getView(R.id.tv_chat_name);
        TextView tv_chat_card = holder.getView(R.id.tv_chat_card);

        String fromavatar = listBean.getFromavatar();
        String fromnick = listBean.getFromnick();
        String text = listBean.getText();

        Glide.with(SyxyApplication.getInstance()).load(fromavatar).into(civ_chat_header);
        tv_chat_content.setText(text);
        tv_chat_name.setText(fromnick);
        // Incoming text rows show the sender's nickname and always hide the card label.
        tv_chat_card.setVisibility(View.GONE);
    }


    /**
     * 其他人图片
     */
    private void setForthData(SuperViewHolder holder, MultipleItem multipleItem, PrivateChatBean.ListBean listBean, int position) {
        CircleImageView civ_chat_header = holder.getView(R.id.civ_chat_header);
        ImageView iv_chat_pic = holder.getView(R.id.iv_chat_pic);
        TextView tv_chat_time = holder.getView(R.id.tv_chat_time);
        TextView tv_chat_name = holder.getView(R.id.tv_chat_name);
        TextView tv_chat_card = holder.getView(R.id.tv_chat_card);

        // Same sizing as own pictures: a third of the screen wide and at most three times that
        // tall.
        int maxWidth = GlobalConstant.screen_width / 3;
        ViewGroup.LayoutParams lp = iv_chat_pic.getLayoutParams();
        lp.width = maxWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_chat_pic.setLayoutParams(lp);
        iv_chat_pic.setMaxWidth(maxWidth);
        iv_chat_pic.setMaxHeight(maxWidth * 3);

        String fromavatar = listBean.getFromavatar();
        final String url = listBean.getImageurl();

        Glide.with(SyxyApplication.getInstance()).load(fromavatar).into(civ_chat_header);
        Glide.with(SyxyApplication.getInstance()).load(url).into(iv_chat_pic);
        // Incoming picture rows also hide the card label but set no nickname, so the name view
        // shows whatever its layout or recycled state holds.
        tv_chat_card.setVisibility(View.GONE);
        iv_chat_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowImageActivity.class);
                intent.putExtra("index", "0");
                intent.putExtra("json", url);
                intent.putExtra("tag", "1");
                context.startActivity(intent);
            }
        });
    }

}
