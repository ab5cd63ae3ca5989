/*
 * Shows a row of extra photos for EntryEditActivity from a list of file paths that is shared with
 * the caller and changed in place by addItem and removeItem. Each thumbnail opens the activity's
 * image dialog with its position. getItemCount also tells the activity whether any photos exist.
 */
package com.example.mytrackerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity_entry.EntryEditActivity;
import com.example.mytrackerapp.helpers.GlideApp;

import java.util.ArrayList;

public class ExtraPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<String> extraImagesList;

    // Provide a reference to the views for each data item
    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout mLinearLayout;

        public ViewHolderItem(ConstraintLayout linearLayout) {
            super(linearLayout);
            mLinearLayout = linearLayout;
        }
    }


    public ExtraPhotosAdapter(Context c, ArrayList<String> list) {
        mContext = c;
        extraImagesList = list;
    }

    /**
     * For a valid index, removes the path, animates the removal and rebinds every later row so
     * their captured click positions shift down. With 4 items, removing index 1 rebinds positions
     * 1 and 2. For an invalid index, rows are rebound, and when exactly one path remains it is
     * removed through index 0.
     */
    public void removeItem(int position){
        try {
            if (position > -1 && extraImagesList.size()>position) {
                extraImagesList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position,extraImagesList.size()-position);
            }
            else{
                notifyItemRangeChanged(0,extraImagesList.size()-1);

                if(extraImagesList.size()==1){
                    removeItem(0);
                }

            }
        }
        catch (IndexOutOfBoundsException e){
            // Raised by the list operations above; the rows are rebound instead of the call
            // failing.
            notifyItemRangeChanged(0,extraImagesList.size()-1);
        }
    }

    public void addItem(String path){
        extraImagesList.add(path);
        // The new path is at the last index, so only that row is inserted.
        notifyItemInserted(extraImagesList.size()-1);
    }

    public void setImagesList(ArrayList<String> list) {
        extraImagesList = list;
        notifyDataSetChanged();
    }

    public ArrayList<String> getExtraImagesList() {
        return extraImagesList;
    }

    public String getExtraImageItem(int position) {
        return extraImagesList.get(position);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.extra_photo_item, parent, false);

        return new ViewHolderItem(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Holder type
        final ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
        // The listener keeps this index, which is why removeItem rebinds the rows after a removal.
        final int pos = viewHolderItem.getAdapterPosition();

        //Find the elements in the itemHolder layout
        ImageView extraPhotoImg = viewHolderItem.mLinearLayout.findViewById(R.id.subjectIcon);

        try {
            //Set the required image
            ObjectKey signature = new ObjectKey(new Object());
            // A fifth-size thumbnail is shown while the full image loads. The fresh signature
            // skips Glide results cached for earlier binds.
            GlideApp.with(mContext).load(extraImagesList.get(pos)).signature(signature).thumbnail(0.2f).into(extraPhotoImg);

            extraPhotoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EntryEditActivity activity = (EntryEditActivity) mContext;
                    activity.openExtraImageDialog(pos);
                }
            });
        }
        catch (Exception | java.lang.OutOfMemoryError e){

        }
    }

    @Override
    public int getItemCount() {
        ((EntryEditActivity) mContext).setAddImageText(extraImagesList.size() > 0);
        return extraImagesList.size();
    }
}
