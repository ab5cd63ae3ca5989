/*
 * Lists the language names from the languages string array, each with a flag drawable named by the
 * language prefix plus its index. A check mark marks the row equal to currentLanguage. A click
 * calls LanguagesActivity.setLanguage with the row's index and moves the check mark by rebinding
 * the old and new rows.
 */
package com.example.mytrackerapp.adapter;

import android.content.Context;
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
import com.example.mytrackerapp.activity_settings.LanguagesActivity;
import com.example.mytrackerapp.helpers.GlideApp;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int ITEM_TAG = 69;

    private Context mContext;
    private String[] languages;
    /**
     * Index into the languages array of the checked row.
     */
    public int currentLanguage;
    private String langPrefix;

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

    public LanguageAdapter(Context c, int currentLanguage) {
        mContext = c;
        languages = mContext.getResources().getStringArray(R.array.languages);
        this.currentLanguage = currentLanguage;
        this.langPrefix = this.mContext.getString(R.string.language_prefix);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.language_item, parent, false);
        viewHolder = new ViewHolderItem(layout);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // item position
        final int position_holder = position;

        // Holder type
        final ViewHolderItem viewHolderItem = (ViewHolderItem) holder;

        // The name and flag use the bound position, while the check mark and click use this
        // adapter position; the two agree while the row is bound in place.
        final int currentPosition = viewHolderItem.getAdapterPosition();

        //Set the name of the language
        ((TextView) viewHolderItem.mLinearLayout.findViewById(R.id.textViewLanguage)).setText(languages[position_holder]);

        //Find the ImgViews
        final ImageView flagContent = viewHolderItem.mLinearLayout.findViewById(R.id.imageViewLanguage);
        final ImageView checkContent = viewHolderItem.mLinearLayout.findViewById(R.id.imageViewLanguageCheck);

        if(currentLanguage==currentPosition){
            if(checkContent!=null) {
                checkContent.setVisibility(View.VISIBLE);
            }
        }
        else{
            if(checkContent!=null) {
                checkContent.setVisibility(View.INVISIBLE);
            }
        }

        //Set the flag itself
        try {
            Resources mResources = mContext.getResources();
            // For the third language this looks up the prefix plus "2"; a missing drawable gives
            // id 0.
            final int id = mResources.getIdentifier(langPrefix + position_holder, "drawable", mContext.getPackageName());

            GlideApp.with(mContext).load(id).into(flagContent);
        } catch (Exception | java.lang.OutOfMemoryError e) {
            Log.v("TAG","OOM happened");
        }

        viewHolderItem.mLinearLayout.findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LanguagesActivity activity = (LanguagesActivity) mContext;
                // setLanguage runs on every click, even on the current language. Only a change
                // rebinds the new and the previous row.
                activity.setLanguage(currentPosition);
                if(currentLanguage != currentPosition){
                    int previousLanguage = currentLanguage;
                    currentLanguage = currentPosition;
                    notifyItemChanged(currentLanguage);
                    notifyItemChanged(previousLanguage);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return languages.length;
    }
}
