/*
 * Lists plain strings as tappable rows and reports the tapped index to an OnKeywordSelectListener.
 * The row layout's selection icon is hidden on every bind. Row views are recycled through a holder
 * stored in each view's tag.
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

public class KeywordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> keywords;
    private int selectedPosition = 0;
    private OnKeywordSelectListener listener;

    public KeywordAdapter(Context context, List<String> keywords) {
        this.context = context;
        this.keywords = keywords;
        inflater = LayoutInflater.from(this.context);
    }

    public void setOnKeywordSelectListener(OnKeywordSelectListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return keywords.size();
    }

    public Object getItem(int position) {
        return keywords.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final KeywordViewHolder holder;
        // A new row is inflated and its child views are cached in a holder kept as its tag; a
        // reused row takes the holder from the tag instead.
        if (convertView == null) {
            holder = new KeywordViewHolder();
            convertView = inflater.inflate(R.layout.list_keyword, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_car_name);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.im_car_select);
            holder.splitView = convertView.findViewById(R.id.split);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.re_list);
            convertView.setTag(holder);
        } else {
            holder = (KeywordViewHolder) convertView.getTag();
        }
        // Hidden on each bind, since the row layout, also used by OrgAdapter, includes an icon
        // this list never shows.
        holder.selectIcon.setVisibility(View.GONE);
        holder.nameText.setText(keywords.get(position));

        // The tap handler is attached only if a listener is already set when the row is bound. It
        // reads the adapter's current listener at tap time and passes the position the row had
        // when it was bound.
        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onKeywordSelected(position);
                }
            });
        }
        return convertView;
    }

    public class KeywordViewHolder {
        public TextView nameText;
        public ImageView selectIcon;
        public View splitView;
        public RelativeLayout itemLayout;
    }

    /**
     * Receives an index into the keyword list given to the constructor.
     */
    public interface OnKeywordSelectListener {
        void onKeywordSelected(int position);
    }
}
