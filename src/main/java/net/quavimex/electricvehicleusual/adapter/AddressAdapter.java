/*
 * Shows map search results (PoiInfo) as rows of name and address, marking one row as selected with
 * a filled icon and the others with a plain one. The selected index in selectedPosition is set
 * through setSelectedPosition or by tapping a row, and getView compares each row against it. A tap
 * also reports its index to the OnAddressSelectListener.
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

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;

public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<PoiInfo> items;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row shows as selected at first; an index outside 0..count-1 leaves
     * no row marked.
     */
    private int selectedPosition = 0;// 选中的位置
    private OnAddressSelectListener listener;

    public AddressAdapter(Context context, List<PoiInfo> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Only stores the index; visible rows change only after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setOnItemSelectListener(OnAddressSelectListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final AddressViewHolder holder;
        // A new row is inflated and its child views are cached in a holder kept as the view's tag;
        // a recycled row reads the holder back from the tag instead of searching again.
        if (convertView == null) {
            holder = new AddressViewHolder();
            convertView = inflater.inflate(R.layout.item_addressinfo, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_address_name);
            holder.infoText = (TextView) convertView.findViewById(R.id.tv_address_info);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.im_address_select);
            holder.splitView = convertView.findViewById(R.id.split);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.re_list);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        holder.nameText.setText(items.get(position).name);
        holder.infoText.setText(items.get(position).address);

        if (position == selectedPosition) {
            holder.selectIcon.setBackgroundResource(R.mipmap.icon_selected);
        } else {
            holder.selectIcon.setBackgroundResource(R.mipmap.icon_normal);
        }

        // The tap handler is attached only if a listener is set when the row is bound.
        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    holder.selectIcon.setBackgroundResource(R.mipmap.icon_selected);
                    // Rebuilds the list with the same entries in the same order, then
                    // notifyDataSetChanged redraws every row so the previously selected one
                    // returns to the plain icon.
                    List<PoiInfo> tempList = new ArrayList<PoiInfo>();
                    tempList.addAll(items);
                    items.clear();
                    items.addAll(tempList);
                    notifyDataSetChanged();
                    // Reports the index captured at bind time, after selectedPosition already
                    // holds it.
                    listener.onItemSelected(position);
                }
            });
        }
        return convertView;
    }

    public class AddressViewHolder {
        public TextView nameText;
        public TextView infoText;
        public ImageView selectIcon;
        public View splitView;
        public RelativeLayout itemLayout;
    }

    public interface OnAddressSelectListener {
        void onItemSelected(int position);
    }
}
