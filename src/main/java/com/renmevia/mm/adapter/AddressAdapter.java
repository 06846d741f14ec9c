/*
 * Binds each AddressBean in the adapter's list to one item_address row. The big address goes into
 * one text view, and the small address goes into a second view that is hidden when the value is
 * null or empty.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.AddressBean;

public class AddressAdapter extends ListBaseAdapter<AddressBean> {

    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_address;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView tv_big_address = holder.getView(R.id.tv_big_address);
        TextView tv_small_address = holder.getView(R.id.tv_small_address);

        AddressBean addressBean = mDataList.get(position);
        String bigAddress = addressBean.getBigAddress();
        String smallAddress = addressBean.getSmallAddress();
        Log.e("TAG","smallAddress--->"+smallAddress);
        // Visibility is set in both branches because row views may be reused. A row hidden for an
        // earlier item with no small address must be made visible again here.
        if (TextUtils.isEmpty(smallAddress)){
            tv_small_address.setVisibility(View.GONE);
        }else{
            tv_small_address.setVisibility(View.VISIBLE);
        }
        tv_big_address.setText(bigAddress);
        tv_small_address.setText(smallAddress);
    }
}
