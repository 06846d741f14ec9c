/*
 * Provides the header view of a topic details screen, showing the participant count, title and
 * description read from CacheUtils when the view is built. Each constructor calls init, which
 * inflates header_topic_details into this layout and captures the cached topic id. Tapping the
 * join text hands that id to the registered StartActivityListener, so the values must be cached
 * before the header is created.
 */
package com.renmevia.mm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.utils.CacheUtils;

public class TopicDetailsHeader extends RelativeLayout {
    /**
     * Public and possibly null; set through setStartActivityListener before the join text is
     * tapped.
     */
    public StartActivityListener startActivityListener;



    public interface StartActivityListener {
        void onStartActivityListener(String tid);
    }

    public TopicDetailsHeader(Context context) {
        super(context);
        init(context);
    }

    public TopicDetailsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicDetailsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void setStartActivityListener(StartActivityListener startActivityListener) {
        this.startActivityListener = startActivityListener;
    }

    private void init(Context context) {
        inflate(context, R.layout.header_topic_details, this);
        final TextView tv_join_topic_num = (TextView) findViewById(R.id.tv_join_topic_num);
        TextView tv_topic_details_title = (TextView) findViewById(R.id.tv_topic_details_title);
        final TextView tv_topic_details_content = (TextView) findViewById(R.id.tv_topic_details_content);
        TextView tv_join_topic = (TextView) findViewById(R.id.tv_join_topic);

        // The cached values are read only once here, so later cache changes do not update an
        // existing header.
        String viewNum = CacheUtils.getString(SyxyApplication.getInstance(), "viewNum");
        String title = CacheUtils.getString(SyxyApplication.getInstance(), "title");
        String desc = CacheUtils.getString(SyxyApplication.getInstance(), "desc");
        // The topic id is fixed at build time and is the value later passed to the listener.
        final String tid = CacheUtils.getString(SyxyApplication.getInstance(), "tid");

        // The count is followed by a suffix meaning "people joined".
        tv_join_topic_num.setText(viewNum+"人参与");
        tv_topic_details_title.setText(title);
        tv_topic_details_content.setText(desc);


        tv_join_topic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing.
                if (startActivityListener != null) {
                    startActivityListener.onStartActivityListener(tid);
                }
            }
        });

    }

}
