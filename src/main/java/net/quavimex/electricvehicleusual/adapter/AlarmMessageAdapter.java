/*
 * Binds alarm log entries to RecyclerView rows, with the layout chosen by a mode fixed at
 * construction. Mode 1 hides the operation, collector and bottom divider areas. Mode 2 shows the
 * operation area, fills in vehicle number, name, phone, address and time, and offers alarm and
 * ignore actions. Taps on those actions go to an OnAlarmActionListener, and an alarm tap on an
 * entry whose state is already 1 gets a toast instead. The adapter keeps the caller's list object,
 * so changes made to it show after a notify call.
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

import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.bean.MyExpAlarmMessageEntity;
import net.quavimex.electricvehicleusual.util.ToastUtils;

public class AlarmMessageAdapter extends RecyclerView.Adapter<AlarmMessageAdapter.AlarmMessageViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with its argument, so a null argument makes
     * getItemCount throw NullPointerException.
     */
    private List<MyExpAlarmMessageEntity.DataBean.AlarmExceptionLogListBean> alarms = new ArrayList<>();
    private OnAlarmActionListener listener;
    /**
     * Only 1 and 2 change the row layout; any other value leaves each row's visibilities as
     * inflated.
     */
    private int mode = 1;

    public AlarmMessageAdapter(Context context, List<MyExpAlarmMessageEntity.DataBean.AlarmExceptionLogListBean> items, int mode) {
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(this.context);
        this.alarms = items;
    }

    @Override
    public AlarmMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row's layout parameters without
        // adding the view, which RecyclerView does itself.
        View view = inflater.inflate(R.layout.item_my_message, parent, false);
        return new AlarmMessageViewHolder(view);
    }

    public void setOnAlarmActionListener(OnAlarmActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final AlarmMessageViewHolder holder, final int position) {
        final MyExpAlarmMessageEntity.DataBean.AlarmExceptionLogListBean bean = alarms.get(position);
        // The mode never changes after construction, so every holder is bound under the same
        // branch, and a recycled holder already matches it.
        switch (mode) {
            case 1:
                holder.operationLayout.setVisibility(View.GONE);
                holder.collectorNoLayout.setVisibility(View.GONE);
                holder.splitBottomView.setVisibility(View.GONE);
                break;
            case 2:
                holder.operationLayout.setVisibility(View.VISIBLE);
                holder.collectorNoLayout.setVisibility(View.GONE);
                holder.findTimeLayout.setVisibility(View.GONE);
                holder.splitBottomView.setVisibility(View.VISIBLE);
                // Every row in mode 2 shows this same label, whatever the entry's own state value.
                holder.stateText.setText("位移变化");
                // Each null or empty field becomes an empty string, so a recycled row does not
                // keep text from the entry it showed before.
                holder.ebikeNoText.setText(TextUtils.isEmpty(bean.getEbikeNo()) ? "" : bean.getEbikeNo());
                holder.ebikeNameText.setText(TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());
                holder.ebikeTelText.setText(TextUtils.isEmpty(bean.getPhone()) ? "" : bean.getPhone());
                holder.alarmAddressText.setText(TextUtils.isEmpty(bean.getAddr()) ? "" : bean.getAddr());
                holder.alarmTimeText.setText(TextUtils.isEmpty(bean.getCreateTime()) ? "" : bean.getCreateTime());
                break;
        }

        // Click handlers are set only when a listener is registered before binding; each handler
        // passes the position the row had when it was bound.
        if (listener != null) {
            holder.alarmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // state 1=已经报警
                    if (bean.getState() == 1) {
                        // The listener is not called for an entry already in state 1.
                        ToastUtils.showToast(context, "该车辆已经报警,无需重复报警");
                    } else {
                        listener.onAlarm(position);
                    }
                }
            });
            holder.ignoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignore has no state check and always reaches the listener.
                    listener.onIgnore(position);
                }
            });
        }
    }

    /**
     * Finds each child view once when the holder is created, so binding only sets text and
     * visibility.
     */
    public class AlarmMessageViewHolder extends RecyclerView.ViewHolder {
        TextView ebikeNoText, stateText, ebikeNameText, ebikeTelText, collectorNoText, alarmAddressText, alarmTimeText, findTimeText, alarmText, ignoreText;
        RelativeLayout collectorNoLayout, findTimeLayout, operationLayout;
        View splitBottomView;

        public AlarmMessageViewHolder(View itemView) {
            super(itemView);

            ebikeNoText = (TextView) itemView.findViewById(R.id.tv_ebike_no);
            stateText = (TextView) itemView.findViewById(R.id.tv_ebike_state);
            ebikeNameText = (TextView) itemView.findViewById(R.id.tv_ebike_name);
            ebikeTelText = (TextView) itemView.findViewById(R.id.tv_ebike_tel);
            collectorNoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_collector_no);
            collectorNoText = (TextView) itemView.findViewById(R.id.tv_collector_no);
            alarmAddressText = (TextView) itemView.findViewById(R.id.tv_alarm_address);
            alarmTimeText = (TextView) itemView.findViewById(R.id.tv_alarm_time);
            findTimeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_find_time);
            findTimeText = (TextView) itemView.findViewById(R.id.tv_find_time);
            operationLayout = (RelativeLayout) itemView.findViewById(R.id.rl_operation);
            alarmText = (TextView) itemView.findViewById(R.id.tv_alarm);
            ignoreText = (TextView) itemView.findViewById(R.id.tv_ignore);
            splitBottomView = itemView.findViewById(R.id.split_bottom);

        }
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    /**
     * Both callbacks receive the row's position in the adapter's list.
     */
    public interface OnAlarmActionListener {
        void onAlarm(int position);

        void onIgnore(int position);
    }
}
