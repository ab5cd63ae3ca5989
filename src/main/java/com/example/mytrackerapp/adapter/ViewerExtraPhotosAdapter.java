/*
 * Binds a list of image path strings to RecyclerView rows, loading each into a circular image with
 * Glide. Each row's share button passes that row's path and the public Pictures directory to the
 * hosting EntryViewActivity's copyFile. setImagesList swaps the list and rebinds every row.
 */
package com.example.mytrackerapp.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity_entry.EntryViewActivity;
import com.example.mytrackerapp.helpers.GlideApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

/** This Adapter uses recycler view and handles displaying a list of extra images. */

public class ViewerExtraPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied; getItemCount and each bind read it directly.
     */
    private ArrayList<String> extraImagesList;

    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout mLinearLayout;

        public ViewHolderItem(ConstraintLayout v) {
            super(v);
            mLinearLayout = v;
        }
    }

    public ViewerExtraPhotosAdapter(Context context, ArrayList<String> imagesList) {
        mContext = context;
        extraImagesList = imagesList;
    }

    public void setImagesList(ArrayList<String> list) {
        extraImagesList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // The cast needs the layout's root to be a ConstraintLayout; attachToRoot is false because
        // RecyclerView attaches rows itself.
        ConstraintLayout layout = (ConstraintLayout) li.inflate(R.layout.large_extra_image_item, parent, false);
        return new ViewHolderItem(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem item = (ViewHolderItem) holder;
        // Kept final so the click listener below copies the path of the row as it was bound.
        final int pos = item.getAdapterPosition();
        CircleImageView imageView = item.mLinearLayout.findViewById(R.id.photo_image);
        ConstraintLayout shareButtonHolder = item.mLinearLayout.findViewById(R.id.shareButtonHolder);
        try {
            // A fresh Object per bind makes a unique signature, so Glide never reuses a cached
            // result and rereads the file, which shows changes saved under the same path.
            ObjectKey objectKey = new ObjectKey(new Object());
            GlideApp.with(mContext)
                    .load(extraImagesList.get(pos))
                    .signature(objectKey)
                    .thumbnail((float)0.2)
                    .into(imageView);

            // Set again on every bind, so a recycled row always shares its current image.
            shareButtonHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // copies the image into the public Pictures directory
                    if (mContext instanceof EntryViewActivity) {
                        // A host that is not an EntryViewActivity makes the tap do nothing.
                        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        ((EntryViewActivity)mContext).copyFile(extraImagesList.get(pos), directory.getAbsolutePath());
                    }
                }
            });
        } catch (Exception | OutOfMemoryError ex) {

        }
    }

    @Override
    public int getItemCount() {
        return extraImagesList.size();
    }
}
