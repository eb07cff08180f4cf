package com.garvevel.slideshow.videomaker.stickers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevel.slideshow.videomaker.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The sticker grid: one image per cell.
 */
public class TextOnMainAdapterAdapterStickers extends RecyclerView.Adapter<TextOnMainAdapterAdapterStickers.ViewHolder> {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Context context;
    private final ArrayList<StickersNaturePhotoModel> dataList;

    public TextOnMainAdapterAdapterStickers(Context context, ArrayList<StickersNaturePhotoModel> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Shows the asset named by a "file:///android_asset/..." path; an unreadable one shows nothing.
     */
    static void showAsset(ImageView imageView, String path) {
        // try-with-resources closes the asset stream once decoding ends, whether or not it
        // succeeds.
        try (InputStream stream = imageView.getContext().getAssets().open(path.substring(ASSET_PREFIX.length()))) {
            // decodeStream returns null for data that is not an image, which leaves the view blank
            // instead of throwing.
            imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
            // Clearing the image matters for recycled holders: without it a cell would keep the
            // previous item's picture when its own asset cannot be read.
            imageView.setImageDrawable(null);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Decoding runs synchronously on every bind, with no caching between binds.
        showAsset(holder.stickerImage, dataList.get(position).getFilePath());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerImage;

        ViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.stickerImage);
        }
    }
}
