/*
 * Binds message rows for a message list screen, one ResultBean per row, filling in title, time,
 * content and an icon chosen from keywords in the title.
 */
package com.jaldetor.cloudsealandroid.adapter;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.MessageListBean;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 消息list
 */
public class RVMessageListAdapter extends BaseQuickAdapter<MessageListBean.ResultBean, BaseViewHolder> {
    private final String type;

    /**
     * Every row shares the item_message layout, so no view types are registered.
     */
    public RVMessageListAdapter(String type) {
        super(R.layout.item_message);
        this.type = type;
    }

    /**
     * The time shows createtime multiplied by 1000 by appending "000" to its text, so 1600000000
     * becomes 1600000000000. A null or non-numeric value makes Long.valueOf throw.
     */
    @Override
    protected void convert(BaseViewHolder helper, MessageListBean.ResultBean resultBean) {
        // A null title gets the default icon. Icon choice follows the same title checks, in the same
        // order, as RVMessageAdapter: battery, then power, then operation, then default.
        helper.setText(R.id.tv_message_title, resultBean.title)
                .setText(R.id.tv_message_time, MeUtils.getDate(Long.valueOf(resultBean.createtime + "000")))
                .setText(R.id.tv_message_content, resultBean.content)
                // 按标题选择消息图标
                .setImageResource(R.id.cir_message,
                        resultBean.title == null ? R.drawable.message_notify
                                : resultBean.title.contains("电量") ? R.drawable.message_battery
                                : resultBean.title.contains("机提醒") ? R.drawable.message_power
                                : resultBean.title.contains("操作提醒") ? R.drawable.message_illegality
                                : R.drawable.message_notify);
    }
}
