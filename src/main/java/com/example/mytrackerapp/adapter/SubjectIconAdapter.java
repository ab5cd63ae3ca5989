/*
 * Shows the subject icons to pick from in SubjectPickerActivity, one per entry of the Constants
 * singleton's subjects collection, icon i drawn from the subject prefix plus i. A flag in a
 * private SharedPreferences file marks an icon as an egg. An egg shows a lock image, and tapping
 * it opens the activity's extra image dialog. Any other icon shows its own image, gets a
 * transition name, and on tap passes its ImageView and position to subjectClick. The context must
 * be a SubjectPickerActivity, since both listeners cast to it.
 */
package com.example.mytrackerapp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity.SubjectPickerActivity;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.GlideApp;

public class SubjectIconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    private String subjectPrefix;

    public SubjectIconAdapter(Context context){
        this.mContext = context;
        subjectPrefix = mContext.getString(R.string.subject_prefix);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This method is called when we need to create a new ViewHolder
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout itemView = (ConstraintLayout) layoutInflater.inflate(R.layout.subject_item,parent,false);
        // Return a new ViewHolderItem object with the inflated layout
        return new ViewHolderItem(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // pos drives the drawable name, the transition name and both click handlers.
        final int pos = ((ViewHolderItem) holder).getAdapterPosition();
        final ConstraintLayout linearLayout = ((ViewHolderItem)holder).mLinearLayout;
        final ImageView subjectIcon = linearLayout.findViewById(R.id.subjectIcon);
        // get the icon resource id
        int resId = mContext.getResources().getIdentifier(subjectPrefix + pos, "drawable", mContext.getPackageName());

        // The egg flag for position 5 is stored under the subject prefix followed by "5" and
        // defaults to false, so icons show normally unless flagged.
        final SharedPreferences subjectEggPref = mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.subject_eggs_shared_pref_name), Context.MODE_PRIVATE);
        boolean subjectEgg = subjectEggPref.getBoolean(subjectPrefix + position,false);

        try {
            // A fresh signature on each bind stops Glide from reusing a cached image, so a
            // recycled view switching between lock and icon always reloads.
            ObjectKey signature = new ObjectKey(new Object());

            if (subjectEgg){

                GlideApp.with(mContext).load(R.drawable.subject_lock).signature(signature).into(subjectIcon);

                // on image click open dialog
                subjectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((SubjectPickerActivity)mContext).openExtraImageDialog(pos);
                    }
                });
            }else {
                GlideApp.with(mContext).load(resId).signature(signature).into(subjectIcon);

                // Each icon gets a distinct transition name, the prefix plus its position, before
                // subjectClick receives the view.
                ViewCompat.setTransitionName(subjectIcon, subjectPrefix + pos);

                subjectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((SubjectPickerActivity)mContext).subjectClick(subjectIcon,pos);
                    }
                });
            }
        }catch (Exception | OutOfMemoryError e){
            // do nothing
        }
    }

    @Override
    public int getItemCount() {
        // Row count comes from the Constants singleton, so every position needs a matching subject
        // drawable.
        return Constants.getInstance().subjects.size();
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout mLinearLayout;
        public ViewHolderItem(ConstraintLayout layout) {
            super(layout);
            mLinearLayout = layout;
        }
    }
}
