/*
 * Lists organisations by name in the same row layout used for keywords, hiding its selection icon.
 * It reports a tapped row's index in the org list to an OnOrgSelectListener. Rows are recycled
 * through a holder stored in each view's tag.
 */
package net.quavimex.electricvehicleusual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.bean.VersionAndOrgListEntity;

public class OrgAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<VersionAndOrgListEntity.DataBean.OrgListBean> orgs;
    private int selectedPosition = 0;
    private OnOrgSelectListener listener;

    public OrgAdapter(Context context, List<VersionAndOrgListEntity.DataBean.OrgListBean> orgs) {
        this.context = context;
        this.orgs = orgs;
        inflater = LayoutInflater.from(this.context);
    }

    public void setOnOrgSelectListener(OnOrgSelectListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return orgs.size();
    }

    public Object getItem(int position) {
        return orgs.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrgViewHolder holder;
        // A new row is inflated and its child views are cached in a holder kept as its tag; a
        // reused row takes the holder from the tag instead.
        if (convertView == null) {
            holder = new OrgViewHolder();
            convertView = inflater.inflate(R.layout.list_keyword, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_car_name);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.im_car_select);
            holder.splitView = convertView.findViewById(R.id.split);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.re_list);
            convertView.setTag(holder);
        } else {
            holder = (OrgViewHolder) convertView.getTag();
        }
        // Each bind hides the icon again and shows the entry's getOrgName text.
        holder.selectIcon.setVisibility(View.GONE);
        holder.nameText.setText(orgs.get(position).getOrgName());

        // The tap handler is attached only if a listener is already set when the row is bound. It
        // reads the adapter's current listener at tap time and passes the position the row had
        // when it was bound.
        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onOrgSelected(position);
                }
            });
        }
        return convertView;
    }

    public class OrgViewHolder {
        public TextView nameText;
        public ImageView selectIcon;
        public View splitView;
        public RelativeLayout itemLayout;
    }

    /**
     * The index refers to the list passed to the constructor, which the adapter reads directly.
     */
    public interface OnOrgSelectListener {
        void onOrgSelected(int position);
    }
}
