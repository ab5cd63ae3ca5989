/*
 * Binds a list of activity entities to rows that show each name in its own text and background
 * colours, a check mark on the picked entity, and a delete button. The pick is tracked by uid in
 * uidPicked rather than by position, so the check mark follows the entity when the list changes.
 * Taps are forwarded to the hosting ActivitiesEntryActivity: the card starts editing, the check
 * area picks, and the delete button deletes. The activity can push a new list through setList.
 */
package com.example.mytrackerapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity_entry.ActivitiesEntryActivity;
import com.example.mytrackerapp.database.EntityActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private Context mContext;
    /**
     * Holds the list passed in by reference, not a copy; setList swaps it for another.
     */
    private List<EntityActivity> entityActivityList;
    private int uidPicked;

    /**
     * The context must be an ActivitiesEntryActivity, because every click listener casts it to
     * that type when tapped.
     */
    public ActivitiesAdapter(Context context, List<EntityActivity> entityActivities, int chosenUid)
    {
        mContext = context;
        entityActivityList = new ArrayList<>();
        entityActivityList = entityActivities;
        uidPicked = chosenUid;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout v = (ConstraintLayout) layoutInflater.inflate(R.layout.activity_item, parent, false);
        return new ViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i)
    {
        ViewHolderItem holderItem = (ViewHolderItem) holder;
        // The row's current adapter position indexes the list and is captured by the edit and
        // delete listeners.
        final int pos = holderItem.getAdapterPosition();

        TextView activityText = holderItem.mLinearLayout.findViewById(R.id.activityText);
        ImageView deleteBtn = holderItem.mLinearLayout.findViewById(R.id.deleteBtn);
        // Check mark to see which activity is chosen
        ImageView checkBtn = holderItem.mLinearLayout.findViewById(R.id.checkBtn);
        CardView activityCardView = holderItem.mLinearLayout.findViewById(R.id.activityCardView);
        ConstraintLayout checkImgHolder = holderItem.mLinearLayout.findViewById(R.id.checkImgHolder);

        final EntityActivity entityActivity = entityActivityList.get(pos);

        // Any exception or OutOfMemoryError while binding is caught and dropped, leaving the row
        // with whatever had been set before it.
        try
        {
            activityText.setText(entityActivity.getName());
            // Change color
            activityText.setTextColor(entityActivity.getTextColor());
            activityCardView.setCardBackgroundColor(entityActivity.getBgColor());
            // Listener
            activityCardView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ((ActivitiesEntryActivity) mContext).startEditActivity(pos);
                }
            });

            // Check Click
            checkImgHolder.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.e("AdapterClick", "checkImgHolder");
                    // Only a change of pick does anything: the uid is stored, the activity is
                    // told, and the whole list is redrawn so the old row hides its check and the
                    // new one shows it. Tapping the row that is already picked changes nothing.
                    if (uidPicked != entityActivity.getUid())
                    {
                        uidPicked = entityActivity.getUid();
                        // Inform activity
                        ((ActivitiesEntryActivity) mContext).newActivityPicked(entityActivity.getUid());
                        // Update the view
                        ActivitiesAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            // Check current state
            if (uidPicked == entityActivity.getUid())
            {
                checkBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                checkBtn.setVisibility(View.INVISIBLE);
            }
            // Delete Click
            deleteBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ((ActivitiesEntryActivity) mContext).deleteActivity(pos, entityActivity.getUid());
                }
            });

        }
        catch (Exception | OutOfMemoryError e){}

    }

    @Override
    public int getItemCount()
    {
        return entityActivityList.size();
    }

    /**
     * The new list is used as given and every row is rebound; uidPicked is kept, so the same
     * entity stays checked if it is still in the list.
     */
    public void setList(List<EntityActivity> entityActivities)
    {
        entityActivityList = entityActivities;
        notifyDataSetChanged();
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
}
