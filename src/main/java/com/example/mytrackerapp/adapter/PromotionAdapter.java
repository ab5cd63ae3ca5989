/*
 * Shows one promotional image per entry of a string array of links in a RecyclerView, and opens
 * the matching link when a row is tapped. The row count comes from the link array. Each row's
 * image is looked up by name, as the promotion prefix string followed by the row position, so link
 * i and image i must line up. Images load through GlideApp, and load failures are swallowed so the
 * row still gets its click handler.
 */
package com.example.mytrackerapp.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.helpers.GlideApp;

public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    /**
     * Loaded once in the constructor; its length sets the row count and its index picks the URL
     * for a tapped row.
     */
    private String[] links;

    public PromotionAdapter(Context context){
        this.mContext = context;
        links = mContext.getResources().getStringArray(R.array.promotion_link_array);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This method is called when we need to create a new ViewHolder
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout itemView = (ConstraintLayout) layoutInflater.inflate(R.layout.promo_item,parent,false);
        // Return a new ViewHolderItem object with the inflated layout
        return new ViewHolderItem(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The adapter position names the row; for row 2 the drawable looked up is the promotion
        // prefix string followed by "2".
        int position = ((ViewHolderItem)holder).getAdapterPosition();
        ConstraintLayout linearLayout = ((ViewHolderItem)holder).mLinearLayout;

        // get the current item
        ConstraintLayout rootItem = linearLayout.findViewById(R.id.rootItem);

        // get the current main image
        ImageView imageView = linearLayout.findViewById(R.id.main_promo_img);

        // get the image resource id
        int imageResource = mContext.getResources().getIdentifier(mContext.getString(R.string.promotion_prefix) + position,"drawable", mContext.getPackageName());

        // getIdentifier returns 0 when no drawable has that name; any Exception or
        // OutOfMemoryError from the load is caught so binding goes on to set the click listener.
        try {
            GlideApp.with(mContext).load(imageResource).into(imageView);
        }catch (Exception | OutOfMemoryError e){
            // do nothing
        }

        // The listener captures the position read at bind time, so a tap opens the link for the
        // row as it was when it was bound.
        rootItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_VIEW lets the system choose an app for the URL; if none can handle
                    // it, ActivityNotFoundException is caught and a long toast asks the user to
                    // try again.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links[position]));
                    mContext.startActivity(intent);
                }catch (ActivityNotFoundException e){
                    Toast.makeText(mContext, mContext.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per link, whether or not a matching drawable exists.
        return links.length;
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout mLinearLayout;
        public ViewHolderItem(ConstraintLayout layout) {
            super(layout);
            mLinearLayout = layout;
        }
    }
}
