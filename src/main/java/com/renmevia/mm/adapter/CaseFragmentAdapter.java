/*
 * Lays out DryBean.ListBean entries as item_case cards, with each image half the screen width
 * minus 15 dp wide. The image height is scaled from the first size entry's w and h. The first
 * preview is then loaded through NormalUtils.loadImage.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.DryBean;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.utils.NormalUtils;

import java.util.List;

public class CaseFragmentAdapter extends ListBaseAdapter<DryBean.ListBean> {

    private Context context;

    public CaseFragmentAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_case;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView iv_case_pic = holder.getView(R.id.iv_case_pic);
        TextView tv_case_title = holder.getView(R.id.tv_case_title);

        List<String> preview = mDataList.get(position).getPreview();
        String title = mDataList.get(position).getTitle();
        List<DryBean.ListBean.SizeBean> size = mDataList.get(position).getSize();

        //没有经过计算的宽和高
        int w = size.get(0).getW();
        int h = size.get(0).getH();
        //设置文字
        tv_case_title.setText(title);
        //图片的长和宽
        int screenWidth = GlobalConstant.screen_width / 2 - DensityUtil.dip2px(context, 15.0F);
        double div = NormalUtils.div(h, w, 2);
        // For a 1080-pixel screen_width, the width is 540 minus 15 dp in pixels. The product with
        // div is cut toward zero by the int cast.
        int screenHeight = (int) (screenWidth * div);
        //设置图片
        ViewGroup.LayoutParams layoutParams = iv_case_pic.getLayoutParams();
        // This cast requires the image's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) layoutParams;
        lp.width = screenWidth;
        lp.height = screenHeight;

        iv_case_pic.setLayoutParams(lp);
        NormalUtils.loadImage(Glide.with(context), preview.get(0), iv_case_pic);
    }

}
