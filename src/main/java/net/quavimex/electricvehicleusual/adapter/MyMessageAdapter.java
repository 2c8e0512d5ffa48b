/*
 * Binds a list of alarm records to RecyclerView rows. Each row shows the ebike number, owner name,
 * phone, address and creation time, and null or empty values appear as blank text. The mode passed
 * to the constructor decides whether four parts of the row are hidden. In mode 1 they are set to
 * GONE at every bind.
 */
package net.quavimex.electricvehicleusual.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.bean.MyAlarmMessageEntity;

/**
 * My alarm records, in the item_my_message row. Mode 1 (the only one used) hides the operation
 * buttons, the collector number, the find time and the bottom divider. The list is kept by
 * reference, so the caller notifies after changing it.
 */
public class MyMessageAdapter extends RecyclerView.Adapter<MyMessageAdapter.MessageViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference. getItemCount and onBindViewHolder read it directly, so it must not be
     * null.
     */
    private List<MyAlarmMessageEntity.DataBean.AtAlarmListBean> alarms;
    /**
     * The constructor always overwrites this initial value with its argument.
     */
    private int mode = 1;

    public MyMessageAdapter(Context context, List<MyAlarmMessageEntity.DataBean.AtAlarmListBean> items, int mode) {
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(this.context);
        this.alarms = items;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        MyAlarmMessageEntity.DataBean.AtAlarmListBean bean = alarms.get(position);
        // Only mode 1 changes visibility. In any other mode the four views keep the visibility set
        // in item_my_message.
        if (mode == 1) {
            holder.operationLayout.setVisibility(View.GONE);
            holder.collectorNoLayout.setVisibility(View.GONE);
            holder.findTimeLayout.setVisibility(View.GONE);
            holder.splitBottomView.setVisibility(View.GONE);
        }
        // Null and empty values both become "". The next four fields follow the same pattern.
        holder.ebikeNoText.setText(TextUtils.isEmpty(bean.getEbikeNo()) ? "" : bean.getEbikeNo());
        holder.ebikeNameText.setText(TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());
        holder.ebikeTelText.setText(TextUtils.isEmpty(bean.getPhone()) ? "" : bean.getPhone());
        holder.alarmAddressText.setText(TextUtils.isEmpty(bean.getAddr()) ? "" : bean.getAddr());
        holder.alarmTimeText.setText(TextUtils.isEmpty(bean.getCreateTime()) ? "" : bean.getCreateTime());
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each view is looked up once when the holder is created and then reused on every bind.
         */
        TextView ebikeNoText, ebikeNameText, ebikeTelText, alarmAddressText, alarmTimeText;
        RelativeLayout collectorNoLayout, findTimeLayout, operationLayout;
        View splitBottomView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            ebikeNoText = (TextView) itemView.findViewById(R.id.tv_ebike_no);
            ebikeNameText = (TextView) itemView.findViewById(R.id.tv_ebike_name);
            ebikeTelText = (TextView) itemView.findViewById(R.id.tv_ebike_tel);
            alarmAddressText = (TextView) itemView.findViewById(R.id.tv_alarm_address);
            alarmTimeText = (TextView) itemView.findViewById(R.id.tv_alarm_time);
            collectorNoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_collector_no);
            findTimeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_find_time);
            operationLayout = (RelativeLayout) itemView.findViewById(R.id.rl_operation);
            splitBottomView = itemView.findViewById(R.id.split_bottom);
        }
    }
}
