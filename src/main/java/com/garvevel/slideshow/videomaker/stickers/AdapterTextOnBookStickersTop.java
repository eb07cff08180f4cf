/*
 * Fills each item_sticker_top row with a category's thumbnail and display name. The thumbnail is
 * loaded from the APK assets through the grid adapter's shared showAsset helper. The adapter sets
 * no click listeners, so taps on a category have to be caught elsewhere, for example by a touch
 * listener on the RecyclerView.
 */
package com.garvevel.slideshow.videomaker.stickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevel.slideshow.videomaker.R;

import java.util.ArrayList;

/**
 * The category strip: a thumbnail and the category's name per item.
 */
public class AdapterTextOnBookStickersTop extends RecyclerView.Adapter<AdapterTextOnBookStickersTop.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, not copied, so changes the owner makes appear on the next bind once the
     * owner notifies the adapter.
     */
    private final ArrayList<StickersNaturePhotoTopModel> topDataList;

    public AdapterTextOnBookStickersTop(Context context, ArrayList<StickersNaturePhotoTopModel> topDataList) {
        this.context = context;
        this.topDataList = topDataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item itself; the parent is still
        // passed so the row's layout params are applied.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker_top, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StickersNaturePhotoTopModel model = topDataList.get(position);
        // The image path must start with the asset prefix, because showAsset drops that many
        // leading characters before opening the file.
        TextOnMainAdapterAdapterStickers.showAsset(holder.stickerImage, model.getImagePath());
        holder.stickerName.setText(model.getName());
    }

    @Override
    public int getItemCount() {
        return topDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerImage;
        TextView stickerName;

        ViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.stickerImage);
            stickerName = itemView.findViewById(R.id.stickerName);
        }
    }
}
