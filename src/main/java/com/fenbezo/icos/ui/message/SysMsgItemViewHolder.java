package com.fenbezo.icos.ui.message;

import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.SysMsgItemBean;
import com.fenbezo.icos.framework.utils.TimeUtils;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

/**
 * 系统消息：内容和时间
 */
public class SysMsgItemViewHolder extends AbsItemViewHolder<SysMsgItemBean> {
    private TextView mContent;
    private TextView mTime;

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.sys_message_item);
        mContent = findViewById(R.id.content);
        mTime = findViewById(R.id.time);
    }

    @Override
    protected void onSetItemData() {
        mContent.setText(mItemData.content);
        mTime.setText(TimeUtils.formatUnixTime(mItemData.messageTime));
    }
}
