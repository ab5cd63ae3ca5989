/*
 * Binds EntryStruct rows, each an entry with its activity, into cards showing date, title,
 * sticker, reminder icon, the activity's colours, and either a stored photo or a subject icon. The
 * list starts empty and is replaced only through setList. The context must be a
 * SubjectCoreActivity: clicks and missing photo files are reported to it, and getItemCount tells
 * it whether any rows exist.
 */
package com.example.mytrackerapp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity_entry.SubjectCoreActivity;
import com.example.mytrackerapp.helpers.CountDownTimer;
import com.example.mytrackerapp.helpers.EntryStruct;
import com.example.mytrackerapp.helpers.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context mContext;
    private List<EntryStruct> entryStructList;

    // Provide a reference to the views for each data item
    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout mLinearLayout;

        public ViewHolderItem(ConstraintLayout constraintLayout) {
            super(constraintLayout);
            mLinearLayout = constraintLayout;
        }
    }

    public EntryAdapter(Context context) {
        mContext = context;
        entryStructList = new ArrayList<>();
    }

    /**
     * The refresh is delayed by a 50 ms timer rather than posted at once. The list is swapped
     * together with notifyDataSetChanged, so a layout in between still binds the old list.
     */
    public void setList(final List<EntryStruct> list){
        CountDownTimer mCountDownTimer = new CountDownTimer(50,50) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // The caller's list object is stored by reference, so later changes to it show up
                // on the next bind.
                entryStructList = list;
                notifyDataSetChanged();
            }
        };
        mCountDownTimer.start();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout layout;
        layout = (ConstraintLayout) inflater.inflate(R.layout.entry_item, parent, false);

        return new ViewHolderItem(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Holder type
        final ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
        // The adapter position is captured for the click listener, which looks the entry up again
        // when clicked.
        final int pos = viewHolderItem.getAdapterPosition();

        // Find the item according to position
        final EntryStruct item = entryStructList.get(pos);

        //Calendar date
        Calendar cal = Calendar.getInstance();

        //Find the elements in the itemHolder layout
        final TextView dateTV = viewHolderItem.mLinearLayout.findViewById(R.id.nameHintTV);
        TextView nameTV = viewHolderItem.mLinearLayout.findViewById(R.id.nameTV);
        final ImageView stickerImg = viewHolderItem.mLinearLayout.findViewById(R.id.sticker_2);
        ImageView reminderImg = viewHolderItem.mLinearLayout.findViewById(R.id.reminderImg);
        ImageView entryImage = viewHolderItem.mLinearLayout.findViewById(R.id.profile_image);
        ImageView bgContent = viewHolderItem.mLinearLayout.findViewById(R.id.cardImg);

        // Any exception or OutOfMemoryError below is swallowed, so a failing row stays partly
        // bound with no log.
        try {
            //Update the fields
            cal.setTime(item.entityEntry.getDateCreated());
            dateTV.setText(createDateFormat(cal));
            nameTV.setText(item.entityEntry.getTitle());
            // A signature built on a fresh Object never equals an earlier one, so Glide does not
            // reuse results cached for earlier binds and loads each image again.
            ObjectKey signature = new ObjectKey(new Object());

            //Set the stickers
            Resources mResources = mContext.getResources();
            // The sticker drawable is looked up by name as the sticker prefix plus its number;
            // getIdentifier gives 0 when none exists.
            final int stickerId = mResources.getIdentifier(mContext.getString(R.string.sticker_prefix) + item.entityEntry.getStickerNum(), "drawable", mContext.getPackageName());
            GlideApp.with(mContext).load(stickerId).signature(signature).into(stickerImg);

            //Set the reminders
            if (item.entityEntry.getDateReminder() != null) {
                reminderImg.setVisibility(View.VISIBLE);
            } else {
                reminderImg.setVisibility(View.GONE);
            }

            nameTV.setTextColor(item.entityActivity.getTextColor());
            dateTV.setTextColor(item.entityActivity.getTextColor());
            bgContent.setBackgroundColor(item.entityActivity.getBgColor());

            //Item click listener
            bgContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the list at click time, so if setList has swapped it, pos indexes the
                    // new list.
                    int uid = entryStructList.get(pos).entityEntry.getUid();
                    int activityUid = entryStructList.get(pos).entityActivity.getUid();

                    SubjectCoreActivity activity = (SubjectCoreActivity) mContext;
                    activity.entryClick(uid, activityUid, pos);
                }
            });

            //Load the image
            if (item.entityEntry.isImageFlag()) {

                //Load image from file if it exists
                File fileToLoad = new File(item.entityEntry.getProfileImageUrl());
                // For a missing file, the host is asked to update the entry, and no image is
                // loaded into this view.
                if(!fileToLoad.exists()) {
                    SubjectCoreActivity activity = (SubjectCoreActivity) mContext;
                    activity.updateEntry(item.entityEntry);
                }
                else {
                    GlideApp.with(mContext).load(item.entityEntry.getProfileImageUrl()).signature(signature).into(entryImage);
                }
            } else {

                //Set the subject image
                Resources mResources2 = mContext.getResources();
                final int subjectIconId = mResources2.getIdentifier(mContext.getString(R.string.subject_prefix) + item.entityEntry.getSubjectIconNumber(), "drawable", mContext.getPackageName());
                GlideApp.with(mContext).load(subjectIconId).signature(signature).into(entryImage);
            }
        }
        catch (Exception | java.lang.OutOfMemoryError e){

        }
    }

    /**
     * Uses month.day.year when the dateFormatKey setting is true, and day.month.year otherwise.
     * Each part is zero-padded to at least two digits and a dot is added at the end. Day 5 with
     * Calendar month 2 gives "05.03." followed by the year and a dot.
     */
    private String createDateFormat(Calendar cal) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.settings_shared_pref_name), Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean(mContext.getString(R.string.dateFormatKey),false)){
            return String.format(Locale.getDefault(),"%02d.%02d.%02d.", cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR));
        }
        else{
            return String.format(Locale.getDefault(),"%02d.%02d.%02d.", cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH)+1, cal.get(Calendar.YEAR));
        }
    }

    @Override
    public int getItemCount() {
        ((SubjectCoreActivity) mContext).setNoItemHolder(entryStructList.size() > 0);
        return entryStructList.size();
    }
}
