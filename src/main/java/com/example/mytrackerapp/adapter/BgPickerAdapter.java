/*
 * Shows a list of app backgrounds with lock, gift and check marks, with one native ad inserted
 * when an ad is available. Each background is found by its data index: the drawable named by the
 * bg prefix plus that index, with lock and gift flags stored under the same name in the lock
 * preference file. When nativeAd is set, the ad takes adapter position NATIVE_POSITION, the count
 * grows by one and later positions map to index minus one. Tapping an unlocked item clears its
 * gift, moves the check mark and passes the data index to the hosting BgAppPickerActivity.
 */
package com.example.mytrackerapp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity_customize.BgAppPickerActivity;
import com.example.mytrackerapp.helpers.GlideApp;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class BgPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{


    private Context mContext;
    private final String bgPrefix;
    /**
     * This is an adapter position, not a data index: with the ad at position 2, data index 3 is
     * stored as 4.
     */
    public int currentChosen = 0;
    private ArrayList<Integer> mDataset;

    /**
     * Item count and view types both depend on whether this is null, so the adapter has to be
     * refreshed after it changes.
     */
    public UnifiedNativeAd nativeAd;
    /**
     * 625 and the item tag below serve only as view type tags and only need to differ from each
     * other.
     */
    public final int NATIVE_AD_TAG = 625;
    // Position of the native ad in the list
    public int NATIVE_POSITION = 2;
    private final int ITEM_TAG = 7498;

    /**
     * The context must be a BgAppPickerActivity, since item clicks cast it to that type; chosenPos
     * is read as an adapter position.
     */
    public BgPickerAdapter(Context context, ArrayList<Integer> myDataset, int chosenPos)
    {
        mContext = context;
        mDataset = myDataset;

        // Set Chosen
        currentChosen = chosenPos;
        bgPrefix = context.getString(R.string.bg_prefix);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        if (viewType != NATIVE_AD_TAG)
        {
            // Normal Items
            ConstraintLayout v = (ConstraintLayout) layoutInflater.inflate(R.layout.bg_item, parent, false);
            return new ViewHolderItem(v);
        }
        else
        {
            // Native Ad Item
            View nativeAdView = layoutInflater.inflate(R.layout.list_native_ad, parent, false);
            return new ViewHolderNativeAd(nativeAdView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        int viewType = getItemViewType(position);

        if (viewType != NATIVE_AD_TAG)
        {
            if (viewType == ITEM_TAG)
            {

                // id keeps the raw adapter position for the check-mark comparison, while position
                // is shifted below to a data index.
                final int id = holder.getAdapterPosition();

                // With an ad present, adapter position 3 becomes data index 2 and position 1 stays
                // 1; position 2 is the ad itself and never reaches this branch.
                if (nativeAd != null && position > NATIVE_POSITION)
                {
                    // adjust index if the position is after were we inserted ad
                    position = position - 1;
                }

                ViewHolderItem holderItem = (ViewHolderItem) holder;

                ImageView bgImage = holderItem.mLinearLayout.findViewById(R.id.bg_image);
                ImageView lockImage = holderItem.mLinearLayout.findViewById(R.id.lockImg);
                ImageView presentImage = holderItem.mLinearLayout.findViewById(R.id.giftImg);
                ImageView checkImage = holderItem.mLinearLayout.findViewById(R.id.checkImg);

                ConstraintLayout rootView = holderItem.mLinearLayout.findViewById(R.id.rootView);

                // Mode 0 is MODE_PRIVATE. A missing lock key reads as locked, and a missing gift
                // key as no gift.
                SharedPreferences lockSharedPref = mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.lock_shared_pref_name), 0);
                //setup the value for locked and open image
                final boolean shouldLock = lockSharedPref.getBoolean(bgPrefix + position, true);

                // Initialize common id as reference to the gift
                final String giftState = bgPrefix + position + "_present";
                // Check if should show the gift
                final boolean present = lockSharedPref.getBoolean(giftState, false);

                // Locked rows show a placeholder image and get no click listener; clearing the
                // listener matters because a recycled holder may still carry one from an unlocked
                // item.
                if (shouldLock)
                {
                    // Show lock
                    lockImage.setVisibility(View.VISIBLE);
                    // Hide gift & check
                    presentImage.setVisibility(View.INVISIBLE);
                    checkImage.setVisibility(View.INVISIBLE);
                    // Disable click
                    rootView.setOnClickListener(null);

                    if(bgImage != null)
                    {
                        try
                        {
                            // Glide
                            GlideApp.with(mContext).load(
                                    R.drawable.empty).into(bgImage);
                        }
                        catch (Exception | OutOfMemoryError e)
                        {
                            Log.v("TAG", "OOM happened");
                        }
                    }
                }
                else
                {
                    // Hide Lock
                    lockImage.setVisibility(View.INVISIBLE);

                    // Get id
                    int resID = mContext.getResources().getIdentifier(bgPrefix + position, "drawable", mContext.getPackageName());

                    //open and replace drawable to imageview
                    if(bgImage != null)
                    {
                        try
                        {
                            // resID comes from looking up a drawable named by the bg prefix plus
                            // the data index; getIdentifier returns 0 when no such drawable
                            // exists.
                            GlideApp.with(mContext).load(resID).into(bgImage);
                        }
                        catch (Exception | OutOfMemoryError e)
                        {
                            Log.v("TAG", "OOM happened");
                        }
                    }

                    if(present)
                    {
                        // Show gift
                        presentImage.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // Hide Gift
                        presentImage.setVisibility(View.INVISIBLE);
                    }

                    // Compared with the raw adapter position id, because currentChosen is kept in
                    // adapter positions.
                    if (id == currentChosen)
                    {
                        // Show check
                        checkImage.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // Hide Check
                        checkImage.setVisibility(View.INVISIBLE);
                    }

                    // Item Click Listener
                    final int picked;
                    // picked applies the same index shift for the activity: with an ad present,
                    // tapping adapter position 5 reports data index 4.
                    if (nativeAd != null && id > NATIVE_POSITION)
                    {
                        // adjust index if the position is after were we inserted ad
                        picked = id - 1;
                    }
                    else
                    {
                        // no need to adjust index
                        picked = id;
                    }

                    // Listener
                    rootView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // present was captured at bind time; the gift is cleared in both the
                            // view and the preferences, so it does not come back when the row is
                            // rebound.
                            if (present)
                            {
                                // Turn off gift
                                // Hide gift
                                presentImage.setVisibility(View.INVISIBLE);
                                // Update sharedPref
                                SharedPreferences.Editor presentPrefEditor = mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.lock_shared_pref_name), 0).edit();
                                presentPrefEditor.putBoolean(giftState, false);
                                presentPrefEditor.apply();
                            }

                            // Both the old and the new row are rebound so that only one check mark
                            // shows; the activity is told only when the choice actually changes.
                            if (currentChosen != id)
                            {
                                int pre = currentChosen;
                                // Update chosen
                                currentChosen = id;
                                // Update row
                                BgPickerAdapter.this.notifyItemChanged(pre);
                                // Update row
                                BgPickerAdapter.this.notifyItemChanged(currentChosen);
                                // Tell activity
                                ((BgAppPickerActivity) mContext).setBackground(picked);
                            }
                        }
                    });

                }
            }

        }
        else
        {
            ViewHolderNativeAd adHolder = (ViewHolderNativeAd) holder;

            // Asset views are registered with the ad view before setNativeAd, and each text is
            // shortened: the headline to 30, the body to 90 and the call to action to 15
            // characters.
            if (nativeAd != null)
            {
                UnifiedNativeAdView adView = adHolder.view.findViewById(R.id.unifiedNativeAdView);
                // Populate the UnifiedNativeAdView with the native ad assets.
                adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                adView.setMediaView(adView.findViewById(R.id.contentad_image));
                adView.setBodyView(adView.findViewById(R.id.contentad_body));
                adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

                ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(),30));
                ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(),90));
                ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(),15));

                adView.setNativeAd(nativeAd);
                adHolder.view.setVisibility(View.VISIBLE);
            }
            else if (adHolder != null)
            {
                adHolder.view.setVisibility(View.GONE);
            }
        }
    }


    /**
     * A 40-character headline with limit 30 becomes its first 30 characters plus "...", 33 in
     * total; text at or under the limit is returned unchanged, and null becomes an empty string.
     */
    private CharSequence reformatText(CharSequence text, int limit)
    {
        if (text != null)
        {
            return text.length() > limit ? new StringBuilder().append(text.subSequence(0,limit)).append("...").toString() : text;
        }
        else {
            return "";
        }
    }

    @Override
    public int getItemCount()
    {
        // One extra slot is added for the ad when present: 10 backgrounds give 11 items.
        return nativeAd != null ? mDataset.size() + 1 : mDataset.size();
    }


    @Override
    public int getItemViewType(int position)
    {
        // Only position NATIVE_POSITION is the ad, and only while nativeAd is set; every other
        // position is an ordinary item.
        return nativeAd != null && position == NATIVE_POSITION ? NATIVE_AD_TAG: ITEM_TAG;
    }

    class ViewHolderItem extends RecyclerView.ViewHolder
    {
        ConstraintLayout mLinearLayout;
        public ViewHolderItem(ConstraintLayout v)
        {
            super(v);
            mLinearLayout = v;
        }
    }


    class ViewHolderNativeAd extends RecyclerView.ViewHolder
    {
        ConstraintLayout view;
        public ViewHolderNativeAd(View v)
        {
            super(v);
            // The native ad layout's root must be a ConstraintLayout, or this cast fails when the
            // holder is created.
            view = (ConstraintLayout) v;
        }
    }
}
