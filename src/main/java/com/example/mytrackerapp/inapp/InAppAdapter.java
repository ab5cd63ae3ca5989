/*
 * Shows the in-app products as a RecyclerView list with one row per id in the in_app_ids array,
 * taking each row's title, description and icon from parallel resources at the same index. The
 * price text comes from the SKU details list shared with InAppManager. An owned flag per id in the
 * in-app SharedPreferences decides the price button: if the flag is not set, the button starts a
 * purchase through InAppManager; if it is set, the button is hidden. The row at the configured
 * best-deal position uses a larger layout.
 */
package com.example.mytrackerapp.inapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.helpers.GlideApp;

import java.util.ArrayList;

public class InAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any two
     * distinct ints work.
     */
    private final int TOP_SELLER_ITEM_TAG = 541;
    private final int ITEM_TAG = 137;

    private SharedPreferences inAppSharedPreferences;
    private Context mContext;
    private String inAppTitleArray[];
    private String inAppDescArray[];
    private String in_app_ids[];
    /**
     * Index of the single row drawn with the best-seller layout, read from an integer resource; a
     * value outside the row range gives no row that layout.
     */
    private int topSellerPosition;

    private ArrayList<SkuDetails> skuDetailsArrayList;

    public InAppAdapter(Context context) {
        mContext = context;

        inAppTitleArray = mContext.getResources().getStringArray(R.array.inApp_titles);
        inAppDescArray = mContext.getResources().getStringArray(R.array.inApp_desc);
        in_app_ids = mContext.getResources().getStringArray(R.array.in_app_ids);

        inAppSharedPreferences = mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.inapp_shared_pref_name), Context.MODE_PRIVATE);
        skuDetailsArrayList = new ArrayList<>();

        topSellerPosition = mContext.getResources().getInteger(R.integer.position_best_deal);

        // Keeps the manager's own list, not a copy, so SKU details that arrive asynchronously
        // after this adapter is built show up on the next bind; requires InAppManager to be
        // constructed first.
        skuDetailsArrayList = InAppManager.getInstance().getSkuDetailsArrayList();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TOP_SELLER_ITEM_TAG:
                view = layoutInflater.inflate(R.layout.inapp_best_item, parent, false);
                return new ViewHolderItem(view);
            case ITEM_TAG:
            default:
                view = layoutInflater.inflate(R.layout.inapp_small_item, parent, false);
                return new ViewHolderItem(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem viewHolderItem = (ViewHolderItem) holder;

        // The title, description and id arrays are all indexed by this position, so the title and
        // description arrays must be at least as long as in_app_ids.
        final int pos = viewHolderItem.getAdapterPosition();

        TextView inAppTitle, inAppDesc, priceTextView;
        ImageView iconImg;
        ConstraintLayout priceHolder;

        inAppTitle = viewHolderItem.mLinearLayout.findViewById(R.id.inAppTitle);
        inAppTitle.setText(inAppTitleArray[pos]);

        inAppDesc = viewHolderItem.mLinearLayout.findViewById(R.id.inAppDesc);
        inAppDesc.setText(inAppDescArray[pos]);

        iconImg = viewHolderItem.mLinearLayout.findViewById(R.id.iconImg);
        priceTextView = viewHolderItem.mLinearLayout.findViewById(R.id.priceTextView);
        priceHolder = viewHolderItem.mLinearLayout.findViewById(R.id.priceHolder);

        try {
            // The icon is looked up by drawable name, prefix plus row index, e.g. prefix + "2" for
            // the third row; a load that throws leaves the icon blank instead of failing the bind.
            int drawableResourceId = mContext.getResources().getIdentifier(mContext.getResources().getString(R.string.inapp_icon_prefix) +
                            String.valueOf(pos),
                    "drawable", mContext.getPackageName());

            GlideApp.with(mContext).load(drawableResourceId).into(iconImg);
        } catch (Exception | OutOfMemoryError e) {
            // the icon stays empty if it can't be loaded
        }

        // A true flag under the row's id means owned, so the price button is hidden. Otherwise the
        // price is filled only once SKU details exist for this index; until then the layout's own
        // text stays.
        if (!inAppSharedPreferences.getBoolean(in_app_ids[pos], false)) {
            if (skuDetailsArrayList != null && pos < skuDetailsArrayList.size()) {
                priceTextView.setText(skuDetailsArrayList.get(pos).getPrice());
            }

            priceHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (InAppManager.getInstance() != null) {
                        InAppManager.getInstance().beginPurchase(pos);
                        // Rebinds the row so it re-reads the owned flag; the flag itself is
                        // written later by InAppManager when the billing result arrives.
                        notifyItemChanged(pos);
                    }
                }
            });
        } else {
            priceHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return in_app_ids.length;
    }

    @Override
    public int getItemViewType(int position) {
        /*Only one best seller is selected*/

        if (position == topSellerPosition) {
            return TOP_SELLER_ITEM_TAG;
        } else {
            return ITEM_TAG;
        }
    }

    /*Holders*/

    class ViewHolderItem extends RecyclerView.ViewHolder {
        public ConstraintLayout mLinearLayout;

        public ViewHolderItem(View view) {
            super(view);

            mLinearLayout = (ConstraintLayout) view;
        }
    }
}
