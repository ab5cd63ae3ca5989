/*
 * Edits a subject's info fields, one row per label in the subject_info_data string array. Each row
 * shows its label and a MyEditTextView whose text is stored in the subjectInfoData array. Every
 * view holder owns a TextWatcher created with it. Binding points that watcher at the row's
 * position, so each text change is written straight into subjectInfoData[position], which the
 * caller reads back with getSubjectInfoData. The card color comes from a saved button color
 * preference.
 */
package com.example.mytrackerapp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.customView.MyEditTextView;

public class SubjectInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private String[] subjectInfoArray;
    /**
     * Must have at least as many slots as there are labels, since binding and the watcher index it
     * by row position.
     */
    private String[] subjectInfoData;

    private SharedPreferences customizeSp;

    public SubjectInfoAdapter(Context mContext, String[] subjectInfoData) {
        this.mContext = mContext;
        subjectInfoArray = mContext.getResources().getStringArray(R.array.subject_info_data);
        this.subjectInfoData = subjectInfoData;
        // The preferences file name is the package name joined with a string resource; it is read
        // again on every bind.
        customizeSp = this.mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.new_subject_shared_pref_name), Context.MODE_PRIVATE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout itemView = (ConstraintLayout) layoutInflater.inflate(R.layout.subject_info_item,parent,false);
        // Return a new ViewHolderItem object with the inflated layout
        return new SubjectInfoAdapter.ViewHolderItem(itemView, new MyCustomEditTextListener());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Order matters: the watcher's position is updated before setText below, because setText
        // fires onTextChanged; without that, this row's value would be written into the slot of
        // the row this holder showed before.
        int position = ((SubjectInfoAdapter.ViewHolderItem)holder).getAdapterPosition();

        ((ViewHolderItem)holder).myCustomEditTextListener.updatePosition(position);

        ConstraintLayout linearLayout = ((SubjectInfoAdapter.ViewHolderItem)holder).mLinearLayout;

        TextView nameTextView = linearLayout.findViewById(R.id.subject_info_text_input_layout);
        nameTextView.setText(subjectInfoArray[((ViewHolderItem) holder).getAdapterPosition()]);

        // Every slot is set, an empty one too, so the field always shows the stored value.
        ((ViewHolderItem)holder).mEditText.setText(subjectInfoData[position]);

        CardView cardView = linearLayout.findViewById(R.id.infoCardView);
        // Falls back to the buttonBackground color when no color has been saved.
        cardView.setCardBackgroundColor(customizeSp.getInt(mContext.getString(R.string.new_subject_button_color_key),
                ContextCompat.getColor(mContext,R.color.buttonBackground)));
    }

    public String[] getSubjectInfoData() {
        return subjectInfoData;
    }

    public void setSubjectInfoData(String[] subjectInfoData) {
        // Replaces the array reference, so later edits write into the new array and the old one
        // stops changing.
        this.subjectInfoData = subjectInfoData;
        // because there is a change in data set so lets notify
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subjectInfoArray.length;
    }

    @Override
    public long getItemId(int position) {
        // Row positions double as stable ids; the rows are fixed by the label array.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // row, e.g. row 2 only gets holders made for type 2.
        return position;
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout mLinearLayout;
        public MyEditTextView mEditText;
        public MyCustomEditTextListener myCustomEditTextListener;

        public ViewHolderItem(ConstraintLayout layout, MyCustomEditTextListener myCustomEditTextListener) {
            super(layout);
            mLinearLayout = layout;
            mEditText = mLinearLayout.findViewById(R.id.subject_info_edit_text);
            this.myCustomEditTextListener = myCustomEditTextListener;
            mEditText.addTextChangedListener(myCustomEditTextListener);
        }
    }

    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position){
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Writes on every change, so typing "Al" stores "A" and then "Al" in the current slot.
            subjectInfoData[position] = String.valueOf(charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }
    }
}
