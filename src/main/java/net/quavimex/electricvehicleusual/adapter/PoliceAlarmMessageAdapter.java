/*
 * Lists police alarm messages in item_alarm_message rows. Each row shows the ebike number and a
 * read-state label whose colour depends on the state. A row click reports the holder's current
 * adapter position to the optional listener.
 */
package net.quavimex.electricvehicleusual.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.bean.AlarmInfoListEntity;

/**
 * Police alarm messages: plate number and read state (state 0 is unread). The list is kept by
 * reference, so the caller notifies after changing it.
 */
public class PoliceAlarmMessageAdapter extends RecyclerView.Adapter<PoliceAlarmMessageAdapter.AlarmViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference and read on every bind and count, so it must not be null.
     */
    private List<AlarmInfoListEntity.DataBean.AlarmInfoListBean> alarms;
    private OnItemClickListener listener;

    public PoliceAlarmMessageAdapter(Context context, List<AlarmInfoListEntity.DataBean.AlarmInfoListBean> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.alarms = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_alarm_message, parent, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AlarmViewHolder holder, int position) {
        AlarmInfoListEntity.DataBean.AlarmInfoListBean bean = alarms.get(position);
        holder.ebikeNoText.setText(TextUtils.isEmpty(bean.getEbikeNo()) ? "" : bean.getEbikeNo());
        // Any state other than 0 shows as read; for example, both 1 and 2 give 已读. Both branches
        // set the text and the colour, so a recycled row never keeps the look of the other state.
        if (bean.getState() == 0) {
            holder.stateText.setText("未读");
            holder.stateText.setTextColor(context.getResources().getColor(R.color.orangeButton));
        } else {
            holder.stateText.setText("已读");
            holder.stateText.setTextColor(context.getResources().getColor(R.color.textColorUnCheck));
        }
        // A new click listener is set on each bind and replaces the one left from the row's
        // previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Read when the click happens. RecyclerView returns NO_POSITION (-1) if the
                    // item has been removed and layout has not yet run.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        TextView ebikeNoText, stateText;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            ebikeNoText = (TextView) itemView.findViewById(R.id.tv_ebike_no);
            stateText = (TextView) itemView.findViewById(R.id.tv_alarm_state);
        }
    }

    /**
     * position is an index into the list passed to the constructor.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
