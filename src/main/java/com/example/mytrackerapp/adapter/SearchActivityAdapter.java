/*
 * Lists activities as selectable cards in a RecyclerView, each showing the activity's name in its
 * own text and background colors, with a check mark when selected. The adapter works on the
 * caller's list of SearchActivityModel wrappers directly. Tapping a row's check holder flips that
 * wrapper's selected flag and rebinds the row. getAllActivityList returns the same list, so the
 * caller can read which items are selected.
 */
package com.example.mytrackerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.database.EntityActivity;
import com.example.mytrackerapp.helpers.SearchActivityModel;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SearchActivityModel> allActivityList;

    public SearchActivityAdapter(Context mContext, List<SearchActivityModel> allActivityList){
        this.mContext = mContext;
        this.allActivityList = new ArrayList<>();
        // The caller's list is kept by reference, so selection changes made here show through the
        // caller's reference, and changes the caller makes need a notify call before they appear.
        this.allActivityList = allActivityList;
    }

    public List<SearchActivityModel> getAllActivityList() {
        return allActivityList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This method is called when we need to create a new ViewHolder
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout itemView = (ConstraintLayout) layoutInflater.inflate(R.layout.search_activity_item,parent,false);
        // Return a new ViewHolderItem object with the inflated layout
        return new SearchActivityAdapter.ViewHolderItem(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // pos is the row index used both for reading the model and inside the click listener
        // below.
        int pos = ((SearchActivityAdapter.ViewHolderItem)holder).getAdapterPosition();
        ConstraintLayout linearLayout = ((SearchActivityAdapter.ViewHolderItem)holder).mLinearLayout;

        TextView text = linearLayout.findViewById(R.id.activityText);
        ImageView checked = linearLayout.findViewById(R.id.checkBtn);
        CardView cardView = linearLayout.findViewById(R.id.activityCardView);

        ConstraintLayout btnHolder = linearLayout.findViewById(R.id.checkImgHolder);

        // The entity supplies the name and colors; the selected flag lives on the wrapper, not on
        // the entity.
        EntityActivity entityActivity = allActivityList.get(pos).entityActivity;

        try {
            text.setText(entityActivity.getName());

            // set the colors
            text.setTextColor(entityActivity.getTextColor());
            cardView.setCardBackgroundColor(entityActivity.getBgColor());

            btnHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flipping the flag alone does not redraw the row; notifyItemChanged makes
                    // RecyclerView rebind it, and that rebind sets the check visibility from the
                    // flag, e.g. false becomes true and the check shows.
                    allActivityList.get(pos).selected = !allActivityList.get(pos).selected;
                    notifyItemChanged(pos);
                }
            });

            if (allActivityList.get(pos).selected){
                checked.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the check's space, so the card layout does not
                // shift when selection changes.
                checked.setVisibility(View.INVISIBLE);
            }
        }
        catch (final Exception | OutOfMemoryError ignored){

        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list, so items the caller adds or removes change it after a
        // notify.
        return allActivityList.size();
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout mLinearLayout;
        public ViewHolderItem(ConstraintLayout layout) {
            super(layout);
            mLinearLayout = layout;
        }
    }
}
