/*
 * Adapter for rule rows that supports a partial rebind. A full bind sets only the rule name, while
 * a bind carrying a payload changes only the check box. A selection change has to arrive as an
 * item change whose payload is a Boolean.
 */
package hik.bussiness.isms.elspad.center;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.bean.MessageRulesBreviaryBean;

import java.util.List;

/**
 * 消息链规则的适配器
 *
 */
public class MessageRuleListAdapter extends RecyclerArrayAdapter {
    public MessageRuleListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageRuleViewHolder(parent);
    }

    private class MessageRuleViewHolder extends BaseViewHolder<MessageRulesBreviaryBean> {
        /**
         * 规则名称
         */
        private final TextView nameView;
        /**
         * setData never sets this check box; its state comes only from payload binds.
         */
        private final CheckBox checkBox;

        public MessageRuleViewHolder(ViewGroup parent) {
            super(parent, R.layout.isms_elspad_layout_rule_item);
            nameView = $(R.id.message_rule_name_view);
            checkBox = $(R.id.message_rule_check_view);
        }

        @Override
        public void setData(MessageRulesBreviaryBean bean) {
            super.setData(bean);
            if (bean == null) {
                return;
            }
            nameView.setText(bean.getRuleName());
        }
    }

    /**
     * 处理局部刷新
     *
     * @param holder   holder
     * @param position pos
     * @param payloads payloads
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Routes every bind, with or without payloads, through bindViewHolderWithPayloads. The
        // holder casts hold because OnCreateViewHolder only ever returns MessageRuleViewHolder.
        bindViewHolderWithPayloads((BaseViewHolder) holder, position, payloads);
    }

    public void bindViewHolderWithPayloads(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Empty payloads fall through to the base adapter's full bind. Otherwise only the first
        // payload is read, and it must be a Boolean or the cast throws ClassCastException; later
        // payloads in the same batch are ignored.
        if (payloads.isEmpty()) {
            // 无局部刷新数据时完整绑定
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // 仅更新选中状态
            boolean selected = (Boolean) payloads.get(0);
            ((MessageRuleViewHolder) holder).checkBox.setChecked(selected);
        }
    }
}
