/*
 * Shows PhotosDataModel items as circular images whose border colour is the item's bgColor,
 * loading only files that exist. A click passes the item to PhotosActivity.openExtraImageDialog,
 * and getItemCount tells that activity whether any photos exist. The context must be a
 * PhotosActivity for both casts.
 */
package com.example.mytrackerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity_entry.PhotosActivity;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.PhotosDataModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class PhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<PhotosDataModel> extraImagesList;

    // Provide a reference to the views for each data item
    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout mLinearLayout;

        public ViewHolderItem(ConstraintLayout linearLayout) {
            super(linearLayout);
            mLinearLayout = linearLayout;
        }
    }


    public PhotosAdapter(Context c, ArrayList<PhotosDataModel> list) {
        mContext = c;
        extraImagesList = list;
    }

    /**
     * Swaps in the new list and rebinds every row.
     */
    public void setImagesList(ArrayList<PhotosDataModel> list) {
        extraImagesList = list;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.photos_item, parent, false);

        return new ViewHolderItem(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Holder type
        final ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
        final int pos = viewHolderItem.getAdapterPosition();

        //Find the elements in the itemHolder layout
        CircleImageView extraPhotoImg = viewHolderItem.mLinearLayout.findViewById(R.id.photo_image);

        try {

            // The listener is set before the image is loaded, so a later failure in this try still
            // leaves the row clickable. The item is read at click time by the captured position.
            viewHolderItem.mLinearLayout.findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotosActivity activity = (PhotosActivity )mContext;
                    activity.openExtraImageDialog(extraImagesList.get(pos));
                }
            });

            //Set the required image
            ObjectKey signature = new ObjectKey(new Object());

            //Make sure the file exists, otherwise we might get an error
            File file = new File(extraImagesList.get(pos).pathImage);
            extraPhotoImg.setBorderColor(extraImagesList.get(pos).bgColor);

            // A missing file clears the image the recycled view held.
            if(file.exists()) {
                // A fifth-size thumbnail shows first, and the fresh signature skips Glide results
                // cached for earlier binds.
                GlideApp.with(mContext).load(extraImagesList.get(pos).pathImage).thumbnail(0.2f).signature(signature).into(extraPhotoImg);
            } else {
                GlideApp.with(mContext).clear(extraPhotoImg);
            }
        }
        catch (Exception | java.lang.OutOfMemoryError e){

        }
    }

    @Override
    public int getItemCount() {
        ((PhotosActivity) mContext).setNoItemHolder(extraImagesList.size() > 0);
        return extraImagesList.size();
    }
}
