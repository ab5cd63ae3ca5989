/*
 * Sends taps on the four bottom-bar holders to their screens. The constructor keeps a context, and
 * setClickListeners registers this one object as the listener on every holder. onClick then picks
 * the target activity from the tapped view's id and starts it through that context.
 */
package com.example.mytrackerapp.controller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity.CustomizeActivity;
import com.example.mytrackerapp.activity.MainActivity;
import com.example.mytrackerapp.activity.SettingsActivity;
import com.example.mytrackerapp.inapp.ShopActivity;

public class BottomBarController implements View.OnClickListener {
    /**
     * Builds each Intent and starts it, so every screen reached from the bar is launched from
     * whichever context was passed in.
     */
    private Context mContext;

    public BottomBarController(Context context) {
        mContext = context;
    }

    /**
     * onClick only ever receives taps from the holders passed here.
     */
    public void setClickListeners(ConstraintLayout homeButtonHolder, ConstraintLayout customizeHolder, ConstraintLayout shopHolder, ConstraintLayout settingsButtonHolder) {
        homeButtonHolder.setOnClickListener(this);
        customizeHolder.setOnClickListener(this);
        shopHolder.setOnClickListener(this);
        settingsButtonHolder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tapped holder's view id selects the target; an id matching none of the four cases
        // falls through and starts nothing.
        switch (v.getId()) {
            case R.id.homeButtonHolder:
                Intent homeIntent = new Intent(mContext, MainActivity.class);
                // REORDER_TO_FRONT brings an existing instance of the activity in the task forward
                // instead of stacking a new copy; all four cases use it.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(homeIntent);
                break;
            case R.id.shopHolder:
                Intent shopIntent = new Intent(mContext, ShopActivity.class);
                shopIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(shopIntent);
                break;

            case R.id.customizeHolder:
                Intent customizeIntent = new Intent(mContext, CustomizeActivity.class);
                customizeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(customizeIntent);
                break;

            case R.id.settingsButtonHolder:
                Intent settingsIntent = new Intent(mContext, SettingsActivity.class);
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(settingsIntent);
                break;

        }
    }
}
