/*
 * Renders the main list of subjects as cards in a RecyclerView. For each EntitySubject it builds
 * drawable names from string prefixes and stored numbers to find the card background, placeholder
 * icon and four stickers. It parses two JSON strings from the entity, one of sticker numbers and
 * one of numbered info fields, and shows three fields picked by integer resources. Tapping a card
 * reads the subject's pin JSON and asks MainActivity either to ask for a pin or to open the
 * subject. The context must be a MainActivity, since getItemCount and the click handler cast to
 * it.
 */
package com.example.mytrackerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity.MainActivity;
import com.example.mytrackerapp.database.EntitySubject;
import com.example.mytrackerapp.helpers.GlideApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    /**
     * Starts empty so getItemCount returns 0 before setList is called.
     */
    private List<EntitySubject> entitySubjectList;

    public SubjectAdapter(Context context){
        this.mContext = context;
        entitySubjectList = new ArrayList<>();
    }

    public void setList(List<EntitySubject> entitySubjectList) {
        this.entitySubjectList = entitySubjectList;
        // The list reference replaces the old one without copying, and notifyDataSetChanged
        // rebinds every visible row.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This method is called when we need to create a new ViewHolder
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout itemView = (ConstraintLayout) layoutInflater.inflate(R.layout.subject_main_item,parent,false);
        // Return a new ViewHolderItem object with the inflated layout
        return new ViewHolderItem(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        int position = ((ViewHolderItem)holder).getAdapterPosition();
        ConstraintLayout linearLayout = ((ViewHolderItem)holder).mLinearLayout;

        TextView nameTV = linearLayout.findViewById(R.id.nameTV);
        TextView genderTV = linearLayout.findViewById(R.id.genderTV);
        TextView ageTV = linearLayout.findViewById(R.id.ageTV);


        final EntitySubject entitySubject = entitySubjectList.get(position);

        // Get the back-ground view
        ConstraintLayout rootView = linearLayout.findViewById(R.id.rootView);
        // Get the back-ground imageView
        ImageView cardImg = linearLayout.findViewById(R.id.cardImg);
        // get the profile image
        ImageView profile_image = linearLayout.findViewById(R.id.profile_image);
        // get the sticker imageView
        ImageView sticker0 = linearLayout.findViewById(R.id.sticker_0);
        ImageView sticker1 = linearLayout.findViewById(R.id.sticker_1);
        ImageView sticker2 = linearLayout.findViewById(R.id.sticker_2);
        ImageView sticker3 = linearLayout.findViewById(R.id.sticker_3);

        // Build the image String
        String mDrawableCardName = mContext.getString(R.string.card_prefix)+ entitySubject.getCardNumber();
        // For card number 4 the name is the card prefix followed by "4"; getIdentifier gives 0
        // when no such drawable exists.
        int cardResourceId = mContext.getResources().getIdentifier(mDrawableCardName, "drawable", mContext.getPackageName());

        // get the placeholder resource id
        String mDrawableName = mContext.getString(R.string.subject_prefix)+ entitySubject.getSubjectIconNumber();
        int placeHolder = mContext.getResources().getIdentifier(mDrawableName, "drawable", mContext.getPackageName());

        // get the stickers
        try {
            // The stickers JSON needs integer keys Sticker_0 to Sticker_3; bad JSON or a missing
            // key throws, is caught at the end, and skips the rest of the binding, including the
            // texts and the click listener.
            JSONObject stickers = new JSONObject(entitySubject.getStickers());
            // return the id for this sticker
            int s0Id = mContext.getResources().getIdentifier(mContext.getString(R.string.sticker_prefix)+stickers.getInt("Sticker_0"),"drawable",mContext.getPackageName());
            GlideApp.with(mContext).load(s0Id).into(sticker0);

            int s1Id = mContext.getResources().getIdentifier(mContext.getString(R.string.sticker_prefix)+stickers.getInt("Sticker_1"),"drawable",mContext.getPackageName());
            GlideApp.with(mContext).load(s1Id).into(sticker1);

            int s2Id = mContext.getResources().getIdentifier(mContext.getString(R.string.sticker_prefix)+stickers.getInt("Sticker_2"),"drawable",mContext.getPackageName());
            GlideApp.with(mContext).load(s2Id).into(sticker2);

            int s3Id = mContext.getResources().getIdentifier(mContext.getString(R.string.sticker_prefix)+stickers.getInt("Sticker_3"),"drawable",mContext.getPackageName());
            GlideApp.with(mContext).load(s3Id).into(sticker3);

            // A new Object makes this signature different on every bind, so Glide treats each load
            // as a new cache key and reloads the card and profile images instead of reusing cached
            // ones.
            ObjectKey signature = new ObjectKey(new Object());

            // load the card image into the background image view
            GlideApp.with(mContext).load(cardResourceId).signature(signature).into(cardImg);

            // The image flag chooses between the built-in placeholder drawable and the stored
            // image path for the profile picture.
            if (!entitySubject.isImageFlag()){
                GlideApp.with(mContext).load(placeHolder).signature(signature).into(profile_image);
            }else {
                GlideApp.with(mContext).load(entitySubject.getImagePath()).signature(signature).into(profile_image);
            }

            // get the text from the un-serialized data
            JSONObject subjectData = new JSONObject(entitySubject.getSubjectInfoData());

            // now get the length of the info data
            int infoLength = subjectData.getInt("SubjectInfoLength");

            // With SubjectInfoLength 3, the loop reads SubjectInfoData_0 to SubjectInfoData_2 into
            // slots 0 to 2.
            String[] subjectInfoData = new String[infoLength];

            // loop through and get the data
            for (int j = 0; j < infoLength; j++){
                subjectInfoData[j] = subjectData.getString("SubjectInfoData_"+j);
            }

            // Integer resources pick which info slot goes to each TextView; an index at or above
            // infoLength throws and is caught below, leaving the texts and click listener unset.
            String mCharName = subjectInfoData[mContext.getResources().getInteger(R.integer.info_to_show_0)];

            String mCharClass = subjectInfoData[mContext.getResources().getInteger(R.integer.info_to_show_1)];

            String mCharAge = subjectInfoData[mContext.getResources().getInteger(R.integer.info_to_show_2)];

            // now set the text views
            nameTV.setText(mCharName);
            genderTV.setText(mCharClass);
            ageTV.setText(mCharAge);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The pin number string is itself JSON with a boolean PinFlag; when it is
                        // true, the whole pin string and the uid go to startPin, otherwise the uid
                        // goes straight to openSubject. A parse failure makes the tap do nothing.
                        JSONObject pin = new JSONObject(entitySubject.getPinNumber());
                        boolean pinFlag = pin.getBoolean("PinFlag");
                        if (pinFlag){
                            // ask for the pin first
                            ((MainActivity)mContext).startPin(entitySubject.getPinNumber(),entitySubject.getUid());

                        }else {
                            // open the subject directly
                            ((MainActivity)mContext).openSubject(entitySubject.getUid());
                        }
                    }catch (Exception e){

                    }
                }
            });


        }
        catch (final Exception | OutOfMemoryError ignored){

        }
    }

    /**
     * Each time RecyclerView asks for the count, MainActivity is also told whether the list has
     * any items (true when the size is above 0), so its empty-state holder follows the data.
     */
    @Override
    public int getItemCount() {
        ((MainActivity)mContext).setNoItemHolder(entitySubjectList.size() > 0);
        return entitySubjectList.size();
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout mLinearLayout;
        public ViewHolderItem(ConstraintLayout itemView) {
            super(itemView);
            mLinearLayout = itemView;
        }
    }
}
