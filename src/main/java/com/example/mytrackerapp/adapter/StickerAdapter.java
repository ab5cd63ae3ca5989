/*
 * Shows stickers in a RecyclerView, one row per entry in the Constants singleton's stickers
 * collection, each drawn from a drawable named by the sticker prefix plus the position. Lock and
 * gift state are read from a private SharedPreferences file on every bind. The key prefix+pos
 * holds whether a sticker is locked (default true), and prefix+pos+"_present" whether a gift
 * marker shows. Tapping an unlocked sticker passes its position to the hosting activity, which is
 * the context given to the constructor, and clears that sticker's gift flag.
 */
package com.example.mytrackerapp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity.PetStickerActivity;
import com.example.mytrackerapp.activity_entry.EntryStickerActivity;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.GlideApp;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Read once and used for both drawable names and preference keys, so sticker numbering is the
     * same in both places.
     */
    private String stickerPrefix;

    public StickerAdapter(Context context){
        this.mContext = context;
        stickerPrefix = mContext.getString(R.string.sticker_prefix);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This method is called when we need to create a new ViewHolder
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout itemView = (ConstraintLayout) layoutInflater.inflate(R.layout.sticker_item,parent,false);
        // Return a new ViewHolderItem object with the inflated layout
        return new StickerAdapter.ViewHolderItem(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final int pos = ((StickerAdapter.ViewHolderItem)holder).getAdapterPosition();
        ConstraintLayout linearLayout = ((StickerAdapter.ViewHolderItem)holder).mLinearLayout;

        // get the current main image
        ImageView imageView = linearLayout.findViewById(R.id.subjectIcon);

        // get the image resource id
        int imageResource = mContext.getResources().getIdentifier(stickerPrefix + pos,"drawable", mContext.getPackageName());

        // let's get the lock image and gift image
        ImageView lockImage = linearLayout.findViewById(R.id.lockImg);
        // The lock and gift images are overlays shown or hidden per the stored state below.
        ImageView giftImage = linearLayout.findViewById(R.id.giftImg);

        // let's get the sticker locking sp
        final SharedPreferences stickerLockSp = mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);
        // get whether the sticker is locked or not
        boolean stickerLocked = stickerLockSp.getBoolean(stickerPrefix + pos,true);


        try {
            // A missing key counts as locked, so a sticker stays locked until false is stored
            // under its key, e.g. the sticker prefix followed by "3" for row 3.
            if (stickerLocked){
                lockImage.setVisibility(View.VISIBLE);

                giftImage.setVisibility(View.INVISIBLE);
                // on image click do nothing because image is locked
                if (imageView != null){
                    try {
                        // A recycled view may still hold the listener and image of an unlocked
                        // sticker bound earlier; clearing the listener and loading the empty
                        // drawable stops a locked row from acting or looking unlocked.
                        imageView.setOnClickListener(null);
                        GlideApp.with(mContext).load(R.drawable.empty).into(imageView);
                    }catch (Exception | OutOfMemoryError e){
                        // A failed placeholder load is only logged at verbose level; the lock
                        // overlay is already visible.
                        Log.v("TAG","OOM happened");
                    }
                }

            }else {
                lockImage.setVisibility(View.INVISIBLE);

                GlideApp.with(mContext).load(imageResource).into(imageView);

                // The gift flag is read only for unlocked stickers and defaults to no gift.
                boolean present = stickerLockSp.getBoolean(stickerPrefix + pos + "_present",false);
                if (present){
                    giftImage.setVisibility(View.VISIBLE);
                }else {
                    giftImage.setVisibility(View.INVISIBLE);
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The context's type decides which activity gets the picked position; for
                        // any other context the pick is not passed on, but the gift flag is still
                        // cleared below.
                        if (mContext instanceof PetStickerActivity){
                            ((PetStickerActivity)mContext).newStickerPicked(pos);
                        }else if (mContext instanceof EntryStickerActivity){
                            ((EntryStickerActivity)mContext).newStickerPicked(pos);
                        }

                        // present was captured at bind time; the marker is hidden right away, and
                        // the stored false makes later binds keep it hidden. apply saves
                        // asynchronously.
                        if (present){
                            giftImage.setVisibility(View.INVISIBLE);
                            // remove the gift picture
                            SharedPreferences.Editor editor = mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE).edit();
                            editor.putBoolean(stickerPrefix + pos + "_present",false);
                            editor.apply();
                        }
                    }
                });

            }
        }catch (Exception | OutOfMemoryError e){

        }
    }

    @Override
    public int getItemCount() {
        // Row count comes from the Constants singleton, not from the drawables or the preferences,
        // so every position needs a matching drawable.
        return Constants.getInstance().stickers.size();
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout mLinearLayout;
        public ViewHolderItem(ConstraintLayout layout) {
            super(layout);
            mLinearLayout = layout;
        }
    }
}
