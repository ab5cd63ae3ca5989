/*
 * Shows the pickable card backgrounds and, when nativeAd is set, one native ad row at
 * NATIVE_POSITION. Each card's lock and gift flags are read from a private SharedPreferences file
 * named after the package plus lock_shared_pref_name, using keys built from cardPrefix and the
 * dataset index. Locked cards show a placeholder and ignore clicks. Unlocked cards load the
 * drawable named cardPrefix plus index, and a click clears the gift flag, moves the check mark and
 * reports the index to CardPickActivity. Ad positions are mapped back to dataset indexes in two
 * places, bind and click, and both must stay in step with getItemViewType.
 */
package com.example.mytrackerapp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity.CardPickActivity;
import com.example.mytrackerapp.helpers.GlideApp;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class CardPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder builds a card row for any
     * code other than NATIVE_AD_TAG.
     */
    private final int ITEM_TAG = 7498;
    public final int NATIVE_AD_TAG = 625;

    /**
     * getItemCount, getItemViewType and the index mapping read this field on every call, so
     * setting or clearing it shifts every position after NATIVE_POSITION by one.
     */
    public UnifiedNativeAd nativeAd;
    /**
     * Adapter position of the ad row. With 10 cards and an ad the count is 11, position 3 is the
     * ad, and position 4 shows card 3.
     */
    public int NATIVE_POSITION = 3;
    private Context mContext;
    private ArrayList<Integer> mDataset;
    /**
     * Holds an adapter position, not a dataset index, because it is compared with the bound
     * position and passed to notifyItemChanged.
     */
    public int currentChosen = 0;
    /**
     * Used both as the drawable name prefix and as the preference key prefix.
     */
    private String cardPrefix;

    // Provide a reference to the views for each data item
    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout mLinearLayout;

        public ViewHolderItem(ConstraintLayout linearLayout) {
            super(linearLayout);
            mLinearLayout = linearLayout;
        }
    }

    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        ConstraintLayout view;

        public ViewHolderNativeAd(View linearLayout) {
            super(linearLayout);
            this.view = (ConstraintLayout) linearLayout;
        }
    }

    /**
     * Only the dataset's size is read; the card at each index comes from resources and
     * preferences.
     */
    public CardPickAdapter(Context c, ArrayList<Integer> dataset, int currentChosen) {
        mContext = c;
        mDataset = dataset;
        this.currentChosen = currentChosen;
        cardPrefix = c.getString(R.string.card_prefix);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflate the layout according to the view type
        switch (viewType) {
            case ITEM_TAG:
                ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.bg_item, parent, false);
                viewHolder = new ViewHolderItem(layout);
                break;
            case NATIVE_AD_TAG:
                View nativeAdView = inflater.inflate(R.layout.list_native_ad, parent, false);
                viewHolder = new ViewHolderNativeAd(nativeAdView);
                break;
            default:
                ConstraintLayout v = (ConstraintLayout) inflater.inflate(R.layout.bg_item, parent, false);
                viewHolder = new ViewHolderItem(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int position_in_dataset;
        if(getItemViewType(position)==NATIVE_AD_TAG){
            ViewHolderNativeAd adHolder = (ViewHolderNativeAd) holder;
            if (nativeAd != null) {
                // The asset views are registered on the ad view before setNativeAd is called. The
                // texts are cut to 30, 90 and 15 characters by reformatText.
                UnifiedNativeAdView adView = adHolder.view.findViewById(R.id.unifiedNativeAdView);
                adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                adView.setMediaView(adView.findViewById(R.id.contentad_image));
                adView.setBodyView(adView.findViewById(R.id.contentad_body));
                adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

                //fill in the view
                ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(),30));
                ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(),90));
                ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(),15));

                //set the native ad
                adView.setNativeAd(nativeAd);

                //show the view
                adHolder.view.setVisibility(View.VISIBLE);
            } else {
                // hide the view
                if (adHolder != null) {
                    adHolder.view.setVisibility(View.GONE);
                }
            }
        }
        else if(getItemViewType(position)==ITEM_TAG) {
            // Rows after the ad sit one place further than their card. With NATIVE_POSITION 3,
            // position 5 shows card 4, while positions 0 to 2 map directly.
            if(nativeAd!=null && position>NATIVE_POSITION){
                // dataset position
                position_in_dataset = position - 1;
            }
            else{
                position_in_dataset = position;
            }

            // Holder type
            final ViewHolderItem viewHolderItem = (ViewHolderItem) holder;

            //Find the elements in the itemHolder layout
            ImageView bgContent = viewHolderItem.mLinearLayout.findViewById(R.id.bg_image);
            final ImageView lockContent = viewHolderItem.mLinearLayout.findViewById(R.id.lockImg);
            final ImageView giftContent = viewHolderItem.mLinearLayout.findViewById(R.id.giftImg);
            final ImageView checkContent = viewHolderItem.mLinearLayout.findViewById(R.id.checkImg);
            ConstraintLayout rootView = viewHolderItem.mLinearLayout.findViewById(R.id.rootView);

            SharedPreferences sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);
            // A missing key reads as true, so a card counts as locked unless its key was stored as
            // false.
            if (sharedPreferences.getBoolean(cardPrefix + position_in_dataset, true)) {

                //the card is locked
                lockContent.setVisibility(View.VISIBLE);
                giftContent.setVisibility(View.INVISIBLE);
                checkContent.setVisibility(View.INVISIBLE);
                // Holders are recycled, so a listener set while an earlier unlocked card was bound
                // here has to be removed.
                rootView.setOnClickListener(null);
                //Set the background image
                try {
                    if (bgContent != null) {
                        // Errors and OutOfMemoryError are only logged, so the view keeps whatever
                        // image it had.
                        GlideApp.with(mContext).load(R.drawable.empty).into(bgContent);
                    }
                } catch (Exception | java.lang.OutOfMemoryError e) {
                    Log.v("TAG", "OOM happened");
                }
            }

            else {

                lockContent.setVisibility(View.INVISIBLE);

                //Find the card drawable
                Resources mResources = mContext.getResources();
                // getIdentifier returns 0 when no drawable has that name.
                final int id = mResources.getIdentifier(cardPrefix + position_in_dataset, "drawable", mContext.getPackageName());

                //Set the background image
                try {
                    if (bgContent != null) {
                        GlideApp.with(mContext).load(id).into(bgContent);
                    }
                } catch (Exception | java.lang.OutOfMemoryError e) {
                    Log.v("TAG", "OOM happened");
                }

                // Gift marker flag, stored under the card key plus "_present" and false when
                // absent.
                final boolean present = sharedPreferences.getBoolean(cardPrefix + position_in_dataset + "_present", false);
                if(present){
                    giftContent.setVisibility(View.VISIBLE);
                }
                else{
                    giftContent.setVisibility(View.INVISIBLE);
                }

                // Both sides are adapter positions, so with an ad the check lands on the row that
                // was clicked, not on the card index.
                if(position==currentChosen){
                    checkContent.setVisibility(View.VISIBLE);
                }
                else{
                    checkContent.setVisibility(View.INVISIBLE);
                }

                // The listener captures position, present and the views as they were at bind time.
                // notifyItemChanged rebinds the row and replaces them.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int actual_position;
                        // Repeats the mapping used at bind time so the gift key and the activity
                        // get the dataset index.
                        if(nativeAd!=null && position>NATIVE_POSITION){
                            // dataset position
                            actual_position = position - 1;
                        }
                        else{
                            actual_position = position;
                        }

                        // The gift is hidden at once and the flag is written asynchronously with
                        // apply, so later binds see no gift.
                        if(present){
                            giftContent.setVisibility(View.INVISIBLE);
                            SharedPreferences.Editor editor = mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE).edit();
                            editor.putBoolean(cardPrefix + actual_position + "_present",false);
                            editor.apply();
                        }

                        // Notifying both the old and new positions rebinds the two rows so the
                        // check moves. Clicking the card that is already chosen only clears its
                        // gift and does not call the activity.
                        if(currentChosen != position){
                            int previousChosen = currentChosen;
                            currentChosen = position;

                            notifyItemChanged(previousChosen);
                            notifyItemChanged(currentChosen);

                            // mContext must be a CardPickActivity, or this cast throws
                            // ClassCastException.
                            CardPickActivity activity = (CardPickActivity) mContext;
                            activity.setCardNumber(actual_position);
                        }

                    }
                 });
            }
        }
    }

    /**
     * Null becomes an empty string, and text longer than n is cut to n characters plus "...". For
     * example, n=15 with 20 characters gives 18 characters.
     */
    private CharSequence reformatText(CharSequence charSequence, int n){
        if(charSequence!=null){
            if(charSequence.length()>n){
                charSequence = charSequence.subSequence(0,n) + "...";
            }
        }
        else{
            return "";
        }
        return charSequence;
    }

    @Override
    public int getItemCount() {
        if(nativeAd!=null){
            // The extra row is the ad.
            return mDataset.size() + 1;
        }
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(nativeAd!=null && position==NATIVE_POSITION){
            return NATIVE_AD_TAG;
        }

        return ITEM_TAG;
    }
}
