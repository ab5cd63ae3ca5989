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

/**
 * Routes taps from the four bottom-bar holders to their screens; one instance serves as the
 * listener for all of them.
 */
public class BottomBarController implements View.OnClickListener {
    private Context mContext;

    public BottomBarController(Context context) {
        mContext = context;
    }

    /**
     * Registers this controller on all four holders; each must carry the matching id that onClick
     * switches on.
     */
    public void onClickListener(ConstraintLayout homeButtonHolder, ConstraintLayout shopHolder, ConstraintLayout customizeHolder, ConstraintLayout settingsButtonHolder) {
        homeButtonHolder.setOnClickListener(this);
        shopHolder.setOnClickListener(this);
        customizeHolder.setOnClickListener(this);
        settingsButtonHolder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through with no action. Constant case labels like these need the
        // resource ids to be final, as in an app module.
        switch (v.getId()) {
            case R.id.homeButtonHolder:
                Intent intent = new Intent(mContext, MainActivity.class);
                // REORDER_TO_FRONT brings an already running instance forward instead of stacking
                // a new copy on each tap.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // A non-Activity context would need FLAG_ACTIVITY_NEW_TASK here, so callers pass
                // an Activity.
                mContext.startActivity(intent);
                break;
            case R.id.shopHolder:
                Intent intent1 = new Intent(mContext, ShopActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent1);
                break;

            case R.id.customizeHolder:
                Intent intent2 = new Intent(mContext, CustomizeActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent2);
                break;

            case R.id.settingsButtonHolder:
                Intent intent3 = new Intent(mContext, SettingsActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent3);
                break;

        }
    }
}
