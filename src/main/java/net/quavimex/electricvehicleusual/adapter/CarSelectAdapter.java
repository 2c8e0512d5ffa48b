/*
 * Supplies the rows of a pop-up list that shows one vehicle number per entry and highlights a
 * single entry as selected. The list given to the constructor is kept by reference rather than
 * copied, so getCount and getView always read its current contents. selectedIndex picks the row
 * drawn with blue text and a visible select icon. setSelectedIndex only stores the new value, so
 * the caller must also notify the adapter (for example with notifyDataSetChanged) before the list
 * redraws.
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

import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;

public class CarSelectAdapter extends BaseAdapter {
    /**
     * Position of the highlighted row; a value outside 0 to size-1 highlights no row.
     */
    private int selectedIndex = 0;
    private Context context;
    private LayoutInflater inflater;
    private List<UserDetailEntity.DataBean.EbikeListBean> ebikeList =
            new ArrayList<>();

    public CarSelectAdapter(Context context, List<UserDetailEntity.DataBean.EbikeListBean> ebikeListData, int selectedIndex) {
        this.context = context;
        this.ebikeList = ebikeListData;
        this.selectedIndex = selectedIndex;
        inflater = LayoutInflater.from(this.context);
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return ebikeList.size();
    }

    @Override
    public Object getItem(int i) {
        return ebikeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row's place in the list rather than
        // the vehicle itself.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CarViewHolder holder = null;
        // Inflates and looks up the child views only when no recycled row is passed in; a recycled
        // row already carries its holder in its tag.
        if (view == null) {
            holder = new CarViewHolder();
            view = inflater.inflate(R.layout.list_popuwindow, null);
            holder.carNameText = (TextView) view.findViewById(R.id.tv_car_name);
            holder.selectIcon = (ImageView) view.findViewById(R.id.im_car_select);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.re_list);
            holder.divider = view.findViewById(R.id.split);
            view.setTag(holder);
        } else {
            holder = (CarViewHolder) view.getTag();
        }
        holder.carNameText.setText(ebikeList.get(i).getEbikeNo());
        // Hides the divider under the last row only: with 3 vehicles, rows 0 and 1 show it and row
        // 2 hides it. Both branches set visibility because a recycled row keeps whatever state it
        // had before.
        if (i == ebikeList.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Each row resets both text colour and icon, so a recycled row that was selected earlier
        // does not keep the highlight.
        if (selectedIndex == i) {
            holder.carNameText.setTextColor(context.getResources().getColor(R.color.themeColorBlue));
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.carNameText.setTextColor(context.getResources().getColor(R.color.textColorBlack));
            holder.selectIcon.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds the child views found once per inflated row, stored in the row's tag for reuse.
     */
    public class CarViewHolder {
        public TextView carNameText;
        public ImageView selectIcon;
        public RelativeLayout itemLayout;
        public View divider;
    }
}
