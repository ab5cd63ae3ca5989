/*
 * Keeps entityActivityList and the adapter on the latest database list, and reloads both after
 * each write through saveActivityDone. ActivitiesAdapter calls back into the public methods to
 * pick, edit or delete. Adding and editing share one editedActivity, which the dialog fills and a
 * colour-picker result completes before it is written. The background comes from
 * SubjectCoreActivity's static background number. On back, the pick and the changed flag are
 * returned before an interstitial may delay finishing.
 */
package com.example.mytrackerapp.activity_entry;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.adapter.ActivitiesAdapter;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.database.DatabaseController;
import com.example.mytrackerapp.database.EntityActivity;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the activities an entry can have. The user picks one, adds, renames, recolours (through
 * ColorPickerActivity) or deletes them. Every exit returns RESULT_OK with the picked uid under
 * "ActivityUid" (-1 when none) and, under "ActivityFlag", whether the list was changed.
 */
public class ActivitiesEntryActivity extends AppCompatActivity implements View.OnClickListener,
        WebelinxAdManager.AdManagerListener, DatabaseController.DatabaseActivityListener {

    /**
     * The request code decides whether the returned colour becomes the background colour or the
     * text colour.
     */
    private static final int COLOR_PICKER = 9140;
    private static final int TEXT_COLOR_PICKER = 9141;

    private RelativeLayout BannerHolder;
    RecyclerView recyclerView;
    ActivitiesAdapter activitiesAdapter;
    DatabaseController databaseController;
    /**
     * This field is replaced by each read, and the positions the adapter passes are indexes into
     * it.
     */
    List<EntityActivity> entityActivityList = new ArrayList<>();

    /**
     * A value of -1 means no activity is picked.
     */
    private int uidPicked;
    /**
     * Set by any completed write, and returned as "ActivityFlag".
     */
    private boolean activitiesChanged = false;
    // The activity being added (uid 0) or edited while its dialog or the colour picker is open.
    private EntityActivity editedActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            setContentView(R.layout.activity_activities_entry);
        }
        catch (Exception | OutOfMemoryError e){
            Toast.makeText(ActivitiesEntryActivity.this,getString(R.string.error),Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if(WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this, false);
        }
        if(WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        // Read before initLayout, which passes it to the adapter.
        uidPicked = getIntent().getIntExtra("ActivityUid", -1);
        initLayout();

        findViewById(R.id.backButtonHolder).setOnClickListener(this);
        findViewById(R.id.addActivityHolder).setOnClickListener(this);
        setActivityBG();

        databaseController = new DatabaseController();
        databaseController.setDatabaseActivityListener(this);
        // The read is asynchronous; readActivitiesDone fills the list.
        databaseController.readAllActivities();
    }

    private void initLayout() {
        recyclerView = findViewById(R.id.activitiesRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        activitiesAdapter = new ActivitiesAdapter(this, entityActivityList, uidPicked);
        recyclerView.setAdapter(activitiesAdapter);
        BannerHolder = findViewById(R.id.BannerHolder);
    }

    private void setActivityBG(){
        CustomizeController customizeController = new CustomizeController(this);
        ImageView bg = findViewById(R.id.app_bg);
        // The static number set by SubjectCoreActivity gives this screen the same background as
        // the subject it came from.
        customizeController.setActivityBackground(bg,SubjectCoreActivity.subjectCoreBgNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButtonHolder:
                onBackPressed();
                break;
            case R.id.addActivityHolder:
                // uid 0 lets Room generate the uid on insert.
                EntityActivity entityActivity = new EntityActivity();
                // A new activity starts with the default colours, which the colour picker then
                // offers as its starting value.
                entityActivity.setBgColor(ContextCompat.getColor(this, R.color.activity_default_bg_color));
                entityActivity.setTextColor(ContextCompat.getColor(this, R.color.activity_default_text_color));
                showActivityDialog(entityActivity);
                break;
        }
    }

    /**
     * Asks for the activity's name. Save stores it; the colour buttons (background, and text under
     * the name) also store it, once ColorPickerActivity returns (see onActivityResult).
     */
    private void showActivityDialog(EntityActivity entityActivity) {
        // The object must outlive the dialog, because the colour result arrives later in
        // onActivityResult. For an existing activity this is the list element itself.
        editedActivity = entityActivity;
        final EditText nameEditText = new EditText(this);
        nameEditText.setHint(R.string.label_activities_entry_name_hint);
        nameEditText.setText(entityActivity.getName());
        Button textColorButton = new Button(this);
        textColorButton.setText(R.string.label_activities_entry_text_color);
        LinearLayout dialogView = new LinearLayout(this);
        dialogView.setOrientation(LinearLayout.VERTICAL);
        dialogView.addView(nameEditText);
        dialogView.addView(textColorButton);

        final AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setView(dialogView);
        // Only Save and the two colour buttons copy the typed name into the entity; Back leaves it
        // unchanged.
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.label_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editedActivity.setName(nameEditText.getText().toString());
                saveEditedActivity();
            }
        });
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.label_activities_entry_color), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editedActivity.setName(nameEditText.getText().toString());
                pickColor(COLOR_PICKER, editedActivity.getBgColor());
            }
        });
        // The cast picks the OnClickListener overload of setButton over the Message one.
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.label_back), (DialogInterface.OnClickListener) null);
        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the dialog's own buttons, this plain Button does not close the dialog, so
                // it dismisses the dialog itself.
                alert.dismiss();
                editedActivity.setName(nameEditText.getText().toString());
                pickColor(TEXT_COLOR_PICKER, editedActivity.getTextColor());
            }
        });
        alert.show();
    }

    private void pickColor(int requestCode, int color) {
        Intent intent = new Intent(ActivitiesEntryActivity.this, ColorPickerActivity.class);
        // The current colour is passed so the picker starts from it.
        intent.putExtra("ColorPicked", color);
        startActivityForResult(intent, requestCode);
    }

    /** Inserts a new activity or updates an existing one; saveActivityDone then reloads the list. */
    private void saveEditedActivity() {
        // uid 0 marks an activity that has not been inserted yet.
        if (editedActivity.getUid() == 0) {
            databaseController.saveActivity(editedActivity);
        } else {
            databaseController.updateActivity(editedActivity);
        }
    }

    /**
     * ColorPickerActivity returns RESULT_OK only when the colour changed. The name typed before
     * opening it is stored either way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COLOR_PICKER || requestCode == TEXT_COLOR_PICKER) {
            if (resultCode == RESULT_OK && requestCode == COLOR_PICKER) {
                editedActivity.setBgColor(data.getIntExtra("ColorPicked", editedActivity.getBgColor()));
            } else if (resultCode == RESULT_OK) {
                editedActivity.setTextColor(data.getIntExtra("ColorPicked", editedActivity.getTextColor()));
            }
            // Runs on cancel too. For example, backing out of the picker for a new activity still
            // inserts it with its default colours.
            saveEditedActivity();
        }
    }

    //============================= called by ActivitiesAdapter ========================================================

    public void startEditActivity(int position) {
        // Edits the list element itself, so the in-memory list reflects the change before the
        // database confirms it.
        showActivityDialog(entityActivityList.get(position));
    }

    public void newActivityPicked(int uid) {
        uidPicked = uid;
    }

    public void deleteActivity(int position, int uid) {
        // Clearing the pick keeps the caller from receiving the uid of a deleted activity.
        if (uid == uidPicked) {
            uidPicked = -1;
        }
        databaseController.deleteActivity(uid);
    }

    //============================= database ===========================================================================

    @Override
    public void readActivitiesDone(List<EntityActivity> list) {
        // Keeping the field and the adapter on the same list keeps the adapter's positions valid
        // for startEditActivity.
        entityActivityList = list;
        activitiesAdapter.setList(list);
    }

    @Override
    public void readActivityDone(EntityActivity activity) {

    }

    /** Every save, update and delete ends here, so the list counts as changed. */
    @Override
    public void saveActivityDone(boolean done) {
        // done is not checked, so even a failed write marks the list as changed and rereads it.
        activitiesChanged = true;
        databaseController.readAllActivities();
    }

    //======================= Banner Ad =======================================================================================
    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        restartAd();
    }

    private void restartAd(){
        SharedPreferences sp = getSharedPreferences(getPackageName()+getString(R.string.inapp_shared_pref_name), Context.MODE_PRIVATE);
        // If no-ads was bought, an existing banner is destroyed and its holder hidden.
        if(sp.getBoolean(getResources().getString(R.string.no_ads_id),false)){
            if(BannerHolder != null){
                if(BannerHolder.getChildCount() > 0){
                    ((AdView)BannerHolder.getChildAt(0)).destroy();
                    BannerHolder.setVisibility(View.GONE);
                }
            }
        }
        else {
            if(WebelinxAdManager.getInstance() != null){
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            }
            if(WebelinxAdManager.getInstance() != null && BannerHolder != null){
                // The old AdView is destroyed before it is replaced, so each resume shows one
                // fresh banner.
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
            else {
                // The holder is looked up again when the field is null.
                BannerHolder = findViewById(R.id.BannerHolder);
                if(WebelinxAdManager.getInstance() != null && BannerHolder != null){
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        // Defaults to "en" when no language was saved.
        String Language = prefs.getString("Language","en");
        super.attachBaseContext(LocaleHelper.wrap(newBase,Language));
    }

    //============================= other ==============================================================================

    @Override
    public void onBackPressed() {
        // EntryEditActivity reads only RESULT_OK, so the pick and the change flag are always
        // returned, before an ad may delay finishing.
        Intent mIntent = getIntent();
        // The launching intent is reused, so its other extras are returned along with these.
        mIntent.putExtra("ActivityUid", uidPicked);
        mIntent.putExtra("ActivityFlag", activitiesChanged);
        setResult(RESULT_OK, mIntent);
        if(WebelinxAdManager.getInstance() != null){
            // A true result means an interstitial is showing; onInterstitialClose finishes the
            // screen afterwards.
            if(WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))){

            }
            else {
                finish();
            }
        }
        else {
            finish();
        }
    }

    @Override
    public void onInterstitialShow(String ad) {

    }

    @Override
    public void onInterstitialLoaded(String ad) {

    }

    @Override
    public void onInterstitialClose(String ad) {
        // Completes the back navigation that waited for the ad.
        ActivitiesEntryActivity.this.finish();
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nad) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is replaced with a new one.
        if(BannerHolder != null && BannerHolder.getChildCount() > 0){
            ((AdView)BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance() != null){
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // The holder is shown once a banner loads and hidden again if loading fails.
        if(BannerHolder != null){
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRewardedVideoEnds(String ad, boolean isVideoCompleted) {

    }

    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder != null){
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Failures while clearing Glide's memory cache are ignored so teardown continues.
            GlideApp.get(ActivitiesEntryActivity.this).clearMemory();
        }
        catch (Exception | OutOfMemoryError e){}
        // Destroys the banner's AdView before the activity goes away.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        super.onDestroy();
    }
}
