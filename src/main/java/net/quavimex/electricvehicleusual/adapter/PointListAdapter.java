/*
 * Binds a list of collection points to RecyclerView rows, showing each point's id, code, address,
 * coordinates, install state and a time. The operation mode given to the constructor decides
 * whether each row's operation area appears: mode 1 hides it and mode 2 shows it. The list is kept
 * by reference, so getItemCount and binding follow its current contents. A tap on a row's edit
 * view is passed to OnEditClickListener together with the row's position. setEditListener has to
 * be called before rows are bound, because binding is the only step that attaches the click
 * handler.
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
import net.quavimex.electricvehicleusual.bean.PositionListEntity;

public class PointListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private OnEditClickListener editListener;
    private List<PositionListEntity.DataBean.AtCollectorListBean> pointList =
            new ArrayList<>();
    /**
     * Defaults to 1, but the constructor always overwrites it with its operMode argument.
     */
    private int operationMode = 1;

    public PointListAdapter(Context context, List<PositionListEntity.DataBean.AtCollectorListBean> listData, int operMode) {
        this.context = context;
        operationMode = operMode;
        inflater = LayoutInflater.from(context);
        pointList = listData;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast always succeeds because onCreateViewHolder only ever returns PointViewHolder
        // instances.
        bindPointView((PointViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPointView(parent, viewType);
    }

    public PointViewHolder createPointView(ViewGroup parent, int viewType) {
        // Passes the parent so the row gets the right layout params, with attachToRoot false
        // because RecyclerView attaches the view itself.
        View itemView = inflater.inflate(R.layout.item_point_position_list, parent, false);
        return new PointViewHolder(itemView);
    }

    public void setEditListener(OnEditClickListener editListener) {
        this.editListener = editListener;
    }

    /**
     * position is final so the anonymous click listener below can capture it.
     */
    public void bindPointView(PointViewHolder holder, final int position) {
        switch (operationMode) {
            case 1:
                holder.operationLayout.setVisibility(View.GONE);
                break;
            case 2:
                holder.operationLayout.setVisibility(View.VISIBLE);
                break;
        }

        PositionListEntity.DataBean.AtCollectorListBean positionBean = pointList.get(position);
        // An install flag of 1 selects the installed label in green with the install-time caption.
        // Any other value, including 0, selects the not-installed label in orange with the
        // upload-time caption. Both branches show the same createTime.
        if (positionBean.getInstallFlag() == 1) {
            holder.stateText.setText("已安装");
            holder.stateText.setTextColor(context.getResources().getColor(R.color.greenColor));
            holder.installTimeLabelText.setText("安装时间");
            // Turns a null or empty createTime into an empty string before it is shown.
            holder.installTimeText.setText(TextUtils.isEmpty(positionBean.getCreateTime()) ? "" :
                    positionBean.getCreateTime());
        } else {
            holder.stateText.setText("未安装");
            holder.stateText.setTextColor(context.getResources().getColor(R.color.orangeButton));
            holder.installTimeLabelText.setText("上传时间");
            holder.installTimeText.setText(TextUtils.isEmpty(positionBean.getCreateTime()) ? "" :
                    positionBean.getCreateTime());
        }
        holder.pointIdText.setText(TextUtils.isEmpty(positionBean.getCollectorId()) ?
                "" : positionBean.getCollectorId());
        holder.pointCodeText.setText(TextUtils.isEmpty(positionBean.getCollectorNo110()) ?
                "" : positionBean.getCollectorNo110());
        holder.addressText.setText(TextUtils.isEmpty(positionBean.getAddr()) ? "" : positionBean.getAddr());
        // Joins the coordinates as they are, so lat 30.5 and lng 114.3 show as (30.5,114.3).
        holder.latLngText.setText("(" + positionBean.getLat() + "," + positionBean.getLng() + ")");

        // The listener reports the position this row was bound with, not a position looked up when
        // the tap happens.
        if (editListener != null) {
            holder.editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editListener.onEditClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return pointList.size();
    }

    /**
     * Callback for a tap on a row's edit view; it receives the adapter position the row was bound
     * at.
     */
    public interface OnEditClickListener {
        void onEditClick(int position);
    }

    /**
     * Looks up each child view once per inflated row, so binding needs no findViewById calls.
     */
    public class PointViewHolder extends RecyclerView.ViewHolder {
        TextView pointIdText;
        RelativeLayout codeLayout;
        TextView pointCodeText;
        TextView addressText;
        TextView latLngText;
        TextView installTimeText;
        RelativeLayout operationLayout;
        TextView editText;
        TextView deleteText;
        TextView stateText;
        TextView installTimeLabelText;

        public PointViewHolder(View itemView) {
            super(itemView);
            pointIdText = (TextView) itemView.findViewById(R.id.tv_point_id);
            //点位编号布局
            codeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_point_code);
            pointCodeText = (TextView) itemView.findViewById(R.id.tv_point_code);
            addressText = (TextView) itemView.findViewById(R.id.tv_point_address);
            latLngText = (TextView) itemView.findViewById(R.id.tv_lat_lng);
            installTimeText = (TextView) itemView.findViewById(R.id.tv_install_time);
            operationLayout = (RelativeLayout) itemView.findViewById(R.id.rl_operation);
            editText = (TextView) itemView.findViewById(R.id.tv_point_edit);
            deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
            stateText = (TextView) itemView.findViewById(R.id.tv_point_state);
            installTimeLabelText = (TextView) itemView.findViewById(R.id.tv_item_install_time);
        }
    }
}
