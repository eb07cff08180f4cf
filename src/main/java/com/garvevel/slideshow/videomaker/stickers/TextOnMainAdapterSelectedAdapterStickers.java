/*
 * Lists the chosen stickers, each in an item_sticker_selected row with its image from the assets
 * and a delete control. A click on that control removes nothing by itself. It passes the holder's
 * current adapter position to the CallbackReceiver. Removing the entry from the shared list and
 * notifying this adapter is therefore the receiver's job.
 */
package com.garvevel.slideshow.videomaker.stickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevel.slideshow.videomaker.R;

import java.util.ArrayList;

/**
 * The selection strip: each chosen sticker with a delete control that reports its position.
 */
public class TextOnMainAdapterSelectedAdapterStickers extends RecyclerView.Adapter<TextOnMainAdapterSelectedAdapterStickers.ViewHolder> {

    /**
     * Implemented by the owner of the selection list; deletions happen only there.
     */
    public interface CallbackReceiver {
        void onDeleteItem(int position);
    }

    private final Context context;
    /**
     * Shared by reference with the owner; this adapter only reads it.
     */
    private final ArrayList<StickersNaturePhotoSelectedModel> selectedDataList;
    private final CallbackReceiver callbackReceiver;

    public TextOnMainAdapterSelectedAdapterStickers(Context context, ArrayList<StickersNaturePhotoSelectedModel> selectedDataList, CallbackReceiver callbackReceiver) {
        this.context = context;
        this.selectedDataList = selectedDataList;
        this.callbackReceiver = callbackReceiver;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        TextOnMainAdapterAdapterStickers.showAsset(holder.stickerImage, selectedDataList.get(position).getFilePath());
        // Each bind sets a fresh listener, replacing the one left from whatever item the holder
        // showed before.
        holder.deleteSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind time, so it
                // stays right after earlier rows are removed. It is NO_POSITION (-1) while the
                // holder has no current adapter position, and the receiver gets that value
                // unchecked.
                callbackReceiver.onDeleteItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerImage;
        View deleteSticker;

        ViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.stickerImage);
            deleteSticker = itemView.findViewById(R.id.deleteSticker);
        }
    }
}
