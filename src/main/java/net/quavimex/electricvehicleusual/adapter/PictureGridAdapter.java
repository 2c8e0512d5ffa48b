/*
 * Shows picked pictures in a grid, followed by one extra add cell while the picture count is below
 * maxCount. getItemCount counts that cell, and getItemViewType marks the position equal to the
 * picture count as the add cell. onBindViewHolder gives the add cell the add icon and the add
 * listener. Picture cells load their image with Glide and report clicks to the item listener. Both
 * cell types use the same item layout.
 */
package net.quavimex.electricvehicleusual.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;

/**
 * Thumbnails of the picked pictures, followed by an "add" cell while fewer than the maximum are
 * picked. The list is kept by reference, so the caller notifies after changing it.
 */
public class PictureGridAdapter extends RecyclerView.Adapter<PictureGridAdapter.PictureViewHolder> {

    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so the grid can be counted before setData. setData replaces the reference
     * without notifying.
     */
    private List<LocalMedia> pictures = new ArrayList<>();
    /**
     * Defaults to 0, so no add cell is counted until setMaxCount is called.
     */
    private int maxCount;
    private OnAddPictureListener addListener;
    private OnItemClickListener itemListener;

    public PictureGridAdapter(Context context, OnAddPictureListener addListener) {
        this.context = context;
        this.addListener = addListener;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<LocalMedia> pictures) {
        this.pictures = pictures;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnItemClickListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        // Example: with maxCount 9 and 3 pictures there are 4 items, positions 0–2 are pictures
        // and position 3 is the add cell. With 9 pictures the count is 9 and no add cell appears.
        return pictures.size() < maxCount ? pictures.size() + 1 : pictures.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is the one after the last picture.
        return position == pictures.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_picture_grid, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PictureViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.pictureView.setImageResource(R.mipmap.icon_add);
            holder.pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addListener.onAddPictureClick();
                }
            });
        } else {
            LocalMedia media = pictures.get(position);
            // 压缩后的图片优先
            String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
            // centerCrop fills the cell, and pic_nopic shows while Glide loads the file.
            Glide.with(context)
                    .load(path)
                    .apply(new RequestOptions().centerCrop().placeholder(R.mipmap.pic_nopic))
                    .into(holder.pictureView);
            holder.pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // The position is read when the click happens, so it reflects where the
                        // item is now even if the list has shifted since binding.
                        itemListener.onItemClick(holder.getAdapterPosition(), v);
                    }
                }
            });
        }
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView pictureView;

        public PictureViewHolder(View itemView) {
            super(itemView);
            pictureView = (ImageView) itemView.findViewById(R.id.iv_picture);
        }
    }

    public interface OnAddPictureListener {
        void onAddPictureClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
