/*
 * Shows one subject's profile card and its list of entries, and lets the user search, filter and
 * sort those entries. onCreate starts two database reads for the subject id passed in the intent.
 * readEntriesDone wraps the entries and then asks for all activities. readActivitiesDone rebuilds
 * the activity filter list, attaches each entry's activity and hands the list to the adapter,
 * while readOneDone fills the header and background. Search text, date bounds, sort order and the
 * activity selection live in fields that querySearch passes together to
 * DatabaseController.searchEntries. Child screens report changes through onActivityResult, which
 * triggers a new search or a subject reload.
 */
package com.example.mytrackerapp.activity_entry;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity.AddSubjectActivity;
import com.example.mytrackerapp.adapter.EntryAdapter;
import com.example.mytrackerapp.adapter.SearchActivityAdapter;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.database.DatabaseController;
import com.example.mytrackerapp.database.EntityActivity;
import com.example.mytrackerapp.database.EntityEntry;
import com.example.mytrackerapp.database.EntitySubject;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.EntryStruct;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.example.mytrackerapp.helpers.SearchActivityModel;
import com.example.mytrackerapp.notification.AlarmReceiver;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen that receives every database and ad callback itself, so DatabaseController results arrive
 * as method calls on this instance.
 */
public class SubjectCoreActivity extends AppCompatActivity implements DatabaseController.DatabaseEntryListener, DatabaseController.DatabaseActivityListener, View.OnClickListener, DatabaseController.DatabaseSubjectListener, WebelinxAdManager.AdManagerListener {
    /**
     * Static so other classes can read the current background number; it is reset to -1 in
     * onCreate, so the first readOneDone always applies the stored background.
     */
    public static int subjectCoreBgNum;
    /**
     * Request codes that tell onActivityResult whether the returning screen edited an entry or the
     * subject.
     */
    private final int ENTRY_EDIT_CODE = 8363;
    private final int ADD_SUBJECT_CODE = 3647;
    RecyclerView.LayoutManager layoutManager;
    DatabaseController databaseController;
    RecyclerView recyclerView;
    EntryAdapter entryAdapter;
    List<EntryStruct> entryStructList;

    /**
     * Launch intent; its "Uid" extra is the subject whose entries and profile are shown, or 0 when
     * the extra is absent.
     */
    Intent mIntent;
    int uidSubject;

    ImageView addNewEntryBtn;
    ImageView photosBtn;
    ImageView editImageBtn;
    ImageView cardImg;
    ImageView profile_image;

    TextView nameTV;
    TextView genderTV;
    TextView ageTV;

    MotionLayout motionLayout;

    EditText mSearchView;
    ImageView closeSearchViewBtn;

    private ImageView dateSearch;
    private ImageView activitySearch;
    private ImageView resetSearchBtn;

    /**
     * Sort order sent to searchEntries; false is shown as descending and true as ascending in the
     * date dialog.
     */
    boolean ascDescOrderSort;


    /**
     * Day, month and year bounds sent to searchEntries; the reset methods set each pair to the
     * widest range, and the date dialog narrows a pair when the user types a value.
     */
    private int dayStart;
    private int dayEnd;
    private int monthStart;
    private int monthEnd;
    private int yearStart;
    private int yearEnd;

    private ConstraintLayout noItemHolder;
    private ImageView arrowImg;

    private String title;

    /**
     * Filter list: a built-in default activity with uid -1, followed by every stored activity,
     * each carrying a selected flag.
     */
    private List<SearchActivityModel> allActivityList;
    EntitySubject entitySubject;

    /**
     * Sort choice held while the date dialog is open; it is copied into ascDescOrderSort only when
     * the dialog's search button is tapped.
     */
    boolean tempOrder;
    private CustomizeController customizeController;
    /**
     * Set by updateEntry so that the next saveEntryDone redraws the list once.
     */
    boolean updateImage;

    /**
     * Set when an edited entry reports an activity change; the next readActivitiesDone then runs
     * one extra querySearch and clears the flag.
     */
    boolean updateActivityFlag;

    /**
     * Inflates the layout, registers this screen with the ad manager and the database controller,
     * then starts the entries and subject reads. If inflation fails, including running out of
     * memory, it shows an error toast and closes before any field is used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_subject_core);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mIntent = getIntent();

        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this, false);
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        allActivityList = new ArrayList<>();
        uidSubject = mIntent.getIntExtra("Uid", 0);
        // Publishes this instance through Constants so other code can reach the open screen;
        // onDestroy clears it again.
        Constants.getInstance().subjectCoreActivity = this;

        customizeController = new CustomizeController(this);

        databaseController = new DatabaseController();
        databaseController.setDatabaseActivityListener(this);
        databaseController.setDatabaseEntryListener(this);
        databaseController.setDatabaseListener(this);

        // -1 forces readOneDone to treat any stored background number as a change and apply it.
        subjectCoreBgNum = -1;

        // initLayout must run before initListener, because initListener attaches listeners to the
        // buttons that initLayout looks up.
        initLayout();

        initListener();

        findViewById(R.id.backButtonHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        resetSearchParams();

        // Entries are read before the subject; readEntriesDone in turn requests the activities, so
        // entryStructList is filled before readActivitiesDone uses it.
        databaseController.readSubjectEntries(uidSubject);
        databaseController.readSubject(uidSubject);
        // The default result tells the caller nothing changed; a successful subject edit later
        // replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        // These views are looked up after the database reads have started, which is why
        // setNoItemHolder checks them for null.
        noItemHolder = findViewById(R.id.noItemHolder);
        arrowImg = findViewById(R.id.arrowImg);

        setSearchView();
    }

    /**
     * Restores every filter to its widest value: newest-first order, all days, months and years,
     * every activity selected and an empty title.
     */
    private void resetSearchParams() {
        ascDescOrderSort = false;
        resetDays();
        resetMonths();
        resetYears();
        resetActivityList();
        title = "";
    }

    /**
     * The end bound is one past the last possible day, for example 0 to 32 covers days 1 through
     * 31. The date dialog treats this range as "no day filter"; a chosen day spans one.
     */
    private void resetDays() {
        dayStart = 0;
        dayEnd = 32;
    }

    /**
     * Months use zero-based numbers, so 0 to 12 matches the unfiltered state that the date dialog
     * checks through monthEnd != 12.
     */
    private void resetMonths() {
        monthStart = 0;
        monthEnd = 12;
    }

    /**
     * Year 5000 is the unfiltered marker; the date dialog pre-fills the year field only when
     * yearEnd differs from it.
     */
    private void resetYears() {
        yearStart = 0;
        yearEnd = 5000;
    }

    /**
     * Marks every activity as selected again; the list object itself is kept, so any dialog
     * adapter built on it sees the change.
     */
    private void resetActivityList() {
        for (int i = 0; i < allActivityList.size(); i++) {
            allActivityList.get(i).selected = true;
        }
    }

    /**
     * Sends every current filter together in one call; each filter change in this screen,
     * including each typed character, calls this method.
     */
    private void querySearch() {
        databaseController.searchEntries(title,
                dayStart,
                dayEnd,
                monthStart,
                monthEnd,
                yearStart,
                yearEnd,
                ascDescOrderSort,
                uidSubject,
                allActivityList);
    }

    /**
     * Wires the title search box and its clear button; each text change updates title and searches
     * again at once.
     */
    private void setSearchView() {
        mSearchView = findViewById(R.id.searchViewHolder);
        closeSearchViewBtn = findViewById(R.id.closeSearchView);

        // The box cannot take focus until it is touched, so the keyboard does not open when the
        // screen starts.
        mSearchView.setFocusable(false);

        mSearchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the normal touch handling continue, so the same tap that
                // enables focus also focuses the field.
                mSearchView.setFocusableInTouchMode(true);
                return false;
            }
        });

        closeSearchViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which hides this button again and runs a
                // search with the empty title.
                title = "";
                mSearchView.setText(title);
                mSearchView.setFocusable(false);
                closeSearchViewBtn.setVisibility(View.GONE);
            }
        });
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                title = String.valueOf(s);
                // The clear button is shown only while some title text is present.
                if (!title.equalsIgnoreCase("")) {
                    closeSearchViewBtn.setVisibility(View.VISIBLE);
                } else {
                    closeSearchViewBtn.setVisibility(View.GONE);
                }
                querySearch();
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
            }

        });
    }

    /**
     * True means there are items, so the collapsing transition is enabled and the empty-state
     * hint is hidden; false shows the hint and locks the transition.
     */
    public void setNoItemHolder(boolean hasItems) {
        // Returns without change when called before onCreate has looked these views up.
        if (noItemHolder == null || arrowImg == null) return;
        if (hasItems) {
            // With entries present the collapsing header transition is allowed; with none it is
            // disabled so the empty hint stays in place.
            motionLayout.getTransition(R.id.subjectTransition).setEnable(true);
            noItemHolder.setVisibility(View.INVISIBLE);
            arrowImg.setVisibility(View.INVISIBLE);
        } else {
            motionLayout.getTransition(R.id.subjectTransition).setEnable(false);
            noItemHolder.setVisibility(View.VISIBLE);
            arrowImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All six buttons share this activity's onClick, which dispatches on the view id.
     */
    private void initListener() {
        editImageBtn.setOnClickListener(this);
        addNewEntryBtn.setOnClickListener(this);
        photosBtn.setOnClickListener(this);
        dateSearch.setOnClickListener(this);
        activitySearch.setOnClickListener(this);
        resetSearchBtn.setOnClickListener(this);
    }

    private void initLayout() {
        recyclerView = findViewById(R.id.entryRV);
        // Reusing the updated view holder makes item changes redraw in place rather than
        // cross-fade between two copies.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };
        recyclerView.setItemAnimator(itemAnimator);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        entryAdapter = new EntryAdapter(this);
        // setHasFixedSize tells RecyclerView that adapter changes do not change the list's own
        // size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(entryAdapter);

        addNewEntryBtn = findViewById(R.id.addNewEntryBtn);
        photosBtn = findViewById(R.id.photosBtn);
        motionLayout = findViewById(R.id.motionLayout);
        nameTV = findViewById(R.id.nameTV);
        genderTV = findViewById(R.id.genderTV);
        ageTV = findViewById(R.id.ageTV);
        profile_image = findViewById(R.id.profile_image);
        editImageBtn = findViewById(R.id.editImageBtn);
        cardImg = findViewById(R.id.cardImg);
        dateSearch = findViewById(R.id.dateSearch);
        activitySearch = findViewById(R.id.activitySearch);
        resetSearchBtn = findViewById(R.id.resetSearch);

        // Both flags start false, so no refresh or extra search is pending when the screen opens.
        updateImage = false;

        updateActivityFlag = false;
    }


    /**
     * Applies the background numbered subjectCoreBgNum to the root view; readOneDone calls it only
     * when the number changes.
     */
    private void setActivityBG() {
        customizeController.setActivityBackground(findViewById(R.id.app_bg), subjectCoreBgNum);
    }

    /**
     * Opens the entry viewer for a tapped entry with its ids and this subject's id; the result
     * comes back under ENTRY_EDIT_CODE.
     */
    public void entryClick(int uidEntry, int uidActivity, int position) {
        Intent intent = new Intent(SubjectCoreActivity.this, EntryViewActivity.class);
        intent.putExtra("EditMode", true);
        intent.putExtra("uidEntry", uidEntry);
        intent.putExtra("uidActivity", uidActivity);
        intent.putExtra("UidSubject", uidSubject);
        intent.putExtra("EditBtn", true);
        startActivityForResult(intent, ENTRY_EDIT_CODE);
    }

    /**
     * Handles only successful returns. An entry result may schedule a reminder and always searches
     * again; a subject result marks this screen's own result as changed and reloads the subject.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ENTRY_EDIT_CODE:
                    try {
                        // AlarmReturnFlag defaults to true, so a reminder is looked up only when
                        // the caller sends false and AlarmFlag is true; the entry is found by its
                        // stored time and handled in readEntryDone.
                        boolean returnAlarm = data.getBooleanExtra("AlarmReturnFlag", true);
                        if (!returnAlarm) {
                            if (data.getBooleanExtra("AlarmFlag", false)) {
                                long timeMillis = data.getLongExtra("TimeMillis", 0);
                                databaseController.readEntryTimeMilis(timeMillis);
                            }
                        }
                        // Saved before searching so that the next readActivitiesDone can search
                        // again with the refreshed activity list.
                        updateActivityFlag = data.getBooleanExtra("ActivityFlag", false);
                        querySearch();
                    } catch (Exception e) {
                    }
                    break;
                case ADD_SUBJECT_CODE:
                    try {
                        // Tells whatever opened this screen that the subject changed, then reloads
                        // the header from the database.
                        setResult(RESULT_OK);
                        databaseController.readSubject(uidSubject);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    /**
     * Wraps each entry in an EntryStruct without its activity, then requests the activities, whose
     * callback attaches them and fills the adapter.
     */
    @Override
    public void readEntriesDone(List<EntityEntry> list) {
        entryStructList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            EntryStruct entryStruct = new EntryStruct(this);
            entryStruct.entityEntry = list.get(i);
            entryStructList.add(entryStruct);
        }
        databaseController.readAllActivities();
    }

    /**
     * Refreshes the list only after a save started by updateEntry; other entry saves leave the
     * list unchanged.
     */
    @Override
    public void saveEntryDone(boolean saveDone) {
        if (updateImage) {
            entryAdapter.notifyDataSetChanged();
            updateImage = false;
        }
    }

    /**
     * Schedules a reminder only when the reminder's year, month and day match today. For example,
     * a reminder later today is scheduled, while one tomorrow is left unscheduled by this screen.
     */
    @Override
    public void readEntryDone(EntityEntry entityEntry) {
        if (entityEntry != null) {
            Calendar reminderDate = Calendar.getInstance();
            Calendar currentDate = Calendar.getInstance();
            reminderDate.setTime(entityEntry.getDateReminder());
            if (currentDate.get(Calendar.YEAR) == reminderDate.get(Calendar.YEAR) &&
                    currentDate.get(Calendar.MONTH) == reminderDate.get(Calendar.MONTH) &&
                    currentDate.get(Calendar.DAY_OF_MONTH) == reminderDate.get(Calendar.DAY_OF_MONTH)) {
                setUpAlarm(entityEntry.getTitle(), entityEntry.getUid(), reminderDate);
            }
        }
    }

    /**
     * Builds a broadcast to AlarmReceiver carrying the app name, the entry title and the entry uid
     * as notification id. The uid is also the PendingIntent request code, so each entry owns one
     * alarm slot.
     */
    private void setUpAlarm(String entryTitle, int id, Calendar calendar) {
        Uri webpage = Uri.parse(getString(R.string.rateLink));
        // The intent action, the data Uri from a string resource and the receiver class together
        // identify the PendingIntent, so a later call with the same uid matches this one.
        Intent intent = new Intent("notification", webpage, this, AlarmReceiver.class);
        String appName = getString(R.string.app_name);
        intent.putExtra("app_name", appName);
        intent.putExtra("alarm_message", entryTitle);

        intent.putExtra("idNotification", id);
        PendingIntent pendingIntent;
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getBroadcast(SubjectCoreActivity.this, id, intent, 0);
        if (alarmManager != null) {
            // Cancels any alarm already held by this entry's PendingIntent before setting the new
            // time, so rescheduling never leaves two alarms for one entry.
            alarmManager.cancel(pendingIntent);
            final AlarmManager alarmManager2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            int version = Build.VERSION.SDK_INT;
            // Uses the most exact wake-up call each platform offers: plain set before KitKat,
            // setExact up to Lollipop, and setExactAndAllowWhileIdle from Marshmallow so the alarm
            // also fires in Doze.
            if (version < Build.VERSION_CODES.KITKAT) {
                alarmManager2.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (version >= Build.VERSION_CODES.M) {
                alarmManager2.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager2.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }

    @Override
    public void saveDone(boolean saveDone) {

    }

    @Override
    public void readAllDone(List<EntitySubject> entitySubjects) {

    }

    /**
     * Rebuilds the filter list, attaches each entry's activity, then gives the entries to the
     * adapter.
     */
    @Override
    public void readActivitiesDone(List<EntityActivity> entityActivities) {
        // Each activity keeps the selection the user made; one not listed before starts selected.
        List<SearchActivityModel> oldList = allActivityList;
        allActivityList = new ArrayList<>();
        // The first model is a built-in default activity with uid -1, named and coloured from
        // resources, so its selection is kept like any stored activity.
        SearchActivityModel searchActivityModel = new SearchActivityModel();
        searchActivityModel.selected = wasSelected(oldList, -1);
        EntityActivity entityActivity = new EntityActivity();
        entityActivity.setUid(-1);
        entityActivity.setName(getString(R.string.defaultText));
        entityActivity.setBgColor(ContextCompat.getColor(this, R.color.activity_default_bg_color));
        entityActivity.setTextColor(ContextCompat.getColor(this, R.color.activity_default_text_color));
        searchActivityModel.entityActivity = entityActivity;
        allActivityList.add(searchActivityModel);
        for (int i = 0; i < entityActivities.size(); i++) {
            searchActivityModel = new SearchActivityModel();
            searchActivityModel.selected = wasSelected(oldList, entityActivities.get(i).getUid());
            searchActivityModel.entityActivity = entityActivities.get(i);
            allActivityList.add(searchActivityModel);
        }
        if (updateActivityFlag) {
            updateActivityFlag = false;
            querySearch();
        }
        // Each entry whose activity uid matches a stored activity is replaced by a new struct
        // holding both. An entry whose uid matches none, such as -1, keeps its original struct
        // with no activity attached.
        for (int i = 0; i < entryStructList.size(); i++) {
            EntryStruct compareStruct = new EntryStruct(this);
            compareStruct.entityEntry = entryStructList.get(i).entityEntry;
            for (int j = 0; j < entityActivities.size(); j++) {
                if (compareStruct.entityEntry.getUidActivity() == entityActivities.get(j).getUid()) {
                    compareStruct.entityActivity = entityActivities.get(j);
                    entryStructList.set(i, compareStruct);
                    break;
                }
            }
        }
        entryAdapter.setList(entryStructList);
    }

    /**
     * Returns the earlier selection for this uid, or true when the uid is new. On the first load
     * the old list is empty, so every activity starts selected.
     */
    private boolean wasSelected(List<SearchActivityModel> oldList, int uid) {
        for (SearchActivityModel model : oldList) {
            if (model.entityActivity.getUid() == uid) {
                return model.selected;
            }
        }
        return true;
    }

    @Override
    public void saveActivityDone(boolean saveDone) {

    }

    @Override
    public void readActivityDone(EntityActivity entityActivity) {

    }

    /**
     * Dispatches the shared button clicks by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addNewEntryBtn:
                //open new entry view
                SharedPreferences sp = getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), Context.MODE_PRIVATE);
                // The crop preferences are cleared and then seeded with the current background
                // number before the editor opens, so the editor starts from this subject's
                // background and no earlier crop values.
                sp.edit().clear().apply();
                sp.edit().putInt(getString(R.string.bg_gallery_crop), subjectCoreBgNum).apply();
                Intent intent = new Intent(this, EntryEditActivity.class);
                intent.putExtra("EditMode", false);
                intent.putExtra("UidSubject", uidSubject);
                startActivityForResult(intent, ENTRY_EDIT_CODE);

                break;
            case R.id.photosBtn:
                // Photos open without a result code, so returning from them triggers no reload
                // here.
                Intent photosIntent = new Intent(this, PhotosActivity.class);
                photosIntent.putExtra("Uid", uidSubject);
                photosIntent.putExtra("BgNum", subjectCoreBgNum);
                startActivity(photosIntent);
                break;
            case R.id.editImageBtn:
                //open subject edit view
                SharedPreferences sp2 = getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), Context.MODE_PRIVATE);
                sp2.edit().clear().apply();
                sp2.edit().putInt(getString(R.string.bg_gallery_crop), subjectCoreBgNum).apply();
                Intent editSubjectIntent = new Intent(this, AddSubjectActivity.class);
                editSubjectIntent.putExtra("EditMode", true);
                // The uid this screen was opened with, so a tap before readOneDone works too.
                editSubjectIntent.putExtra("Uid", uidSubject);
                startActivityForResult(editSubjectIntent, ADD_SUBJECT_CODE);
                break;
            case R.id.dateSearch:
                showDateSearchDialog();
                break;
            case R.id.activitySearch:
                showActivitiesSearchDialog();
                break;
            case R.id.resetSearch:
                // Clears every filter and searches at once, so the full list returns without
                // opening a dialog.
                resetSearchParams();
                querySearch();
                break;
        }
    }

    /**
     * Shows the activity filter list in a dialog. The adapter works on allActivityList, and the
     * search button takes the adapter's list back before searching; closing the dialog any other
     * way runs no search.
     */
    private void showActivitiesSearchDialog() {
        final Dialog dialogActivitySearch = new Dialog(this, R.style.CustomDialogTheme);
        dialogActivitySearch.setContentView(R.layout.search_activity_dialog);
        ConstraintLayout searchButtonHolder = dialogActivitySearch.findViewById(R.id.searchButtonHolder);
        RecyclerView activitiesView = dialogActivitySearch.findViewById(R.id.activitiesRV);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };
        activitiesView.setItemAnimator(itemAnimator);
        RecyclerView.LayoutManager activitiesLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        activitiesView.setLayoutManager(activitiesLayoutManager);
        final SearchActivityAdapter searchActivityAdapter = new SearchActivityAdapter(this, allActivityList);
        activitiesView.setAdapter(searchActivityAdapter);
        searchButtonHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allActivityList = searchActivityAdapter.getAllActivityList();
                querySearch();
                dialogActivitySearch.dismiss();
            }
        });
        dialogActivitySearch.show();
    }

    /**
     * Date dialog that pre-fills the last chosen values, lets the user pick a sort order, and
     * applies all of it only when search is tapped.
     */
    private void showDateSearchDialog() {
        final Dialog dialogDateSearch = new Dialog(this, R.style.CustomDialogTheme);
        dialogDateSearch.setContentView(R.layout.search_date_dialog);
        ConstraintLayout searchButtonHolder = dialogDateSearch.findViewById(R.id.searchButtonHolder);
        ConstraintLayout dateDescendingHolder = dialogDateSearch.findViewById(R.id.dateDescendingHolder);
        ConstraintLayout dateAscendingHolder = dialogDateSearch.findViewById(R.id.dateAscendingHolder);
        CircleImageView descImage = dialogDateSearch.findViewById(R.id.descImg);
        CircleImageView ascImage = dialogDateSearch.findViewById(R.id.ascImg);
        EditText dayET = dialogDateSearch.findViewById(R.id.dayEditText);
        EditText monthET = dialogDateSearch.findViewById(R.id.monthEditText);
        EditText yearET = dialogDateSearch.findViewById(R.id.yearEditText);

        // show the values the user entered last time, not the internal range bounds
        if (dayEnd - dayStart == 1) {
            dayET.setText(String.valueOf(dayStart));
        }
        if (monthEnd != 12) {
            // The stored month is zero-based, so monthStart 2 is shown as 3.
            monthET.setText(String.valueOf(monthStart + 1));
        }
        if (yearEnd != 5000) {
            yearET.setText(String.valueOf(yearEnd));
        }

        tempOrder = ascDescOrderSort;

        // The chosen order gets the selected image; the other circle keeps the layout's default
        // until the user switches.
        if (tempOrder) {
            GlideApp.with(this).load(R.drawable.select_sort_date).into(ascImage);
        } else {
            GlideApp.with(this).load(R.drawable.select_sort_date).into(descImage);
        }

        dateDescendingHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each holder acts only when it changes the choice. It clears the other circle to
                // the unselected colour and loads the selected image into its own.
                if (tempOrder) {
                    tempOrder = false;
                    ascImage.setImageDrawable(null);
                    ascImage.setImageResource(R.color.date_sort_unselected);
                    GlideApp.with(SubjectCoreActivity.this).load(R.drawable.select_sort_date).into(descImage);
                }
            }
        });
        dateAscendingHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tempOrder) {
                    tempOrder = true;
                    descImage.setImageDrawable(null);
                    descImage.setImageResource(R.color.date_sort_unselected);
                    GlideApp.with(SubjectCoreActivity.this).load(R.drawable.select_sort_date).into(ascImage);
                }
            }
        });

        searchButtonHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields reset their bound to the full range; filled fields narrow it. For
                // example, day 5, month 3 and year Y give days 5 to 6, months 2 to 2 and years Y
                // to Y.
                ascDescOrderSort = tempOrder;
                String dayString = String.valueOf(dayET.getText());
                if ("".equalsIgnoreCase(dayString)) {
                    resetDays();
                } else {
                    dayStart = Integer.valueOf(dayString);
                    dayEnd = Integer.valueOf(dayString) + 1;
                }
                String monthString = String.valueOf(monthET.getText());
                if ("".equalsIgnoreCase(monthString)) {
                    resetMonths();
                } else {
                    monthStart = Integer.valueOf(monthString) - 1;
                    monthEnd = Integer.valueOf(monthString) - 1;
                }
                String yearString = String.valueOf(yearET.getText());
                if ("".equalsIgnoreCase(yearString)) {
                    resetYears();
                } else {
                    yearStart = Integer.valueOf(yearString);
                    yearEnd = Integer.valueOf(yearString);
                }
                querySearch();
                dialogDateSearch.dismiss();
            }
        });

        dialogDateSearch.show();
    }

    /**
     * Fills the header from the subject record, or closes the screen when the subject no longer
     * exists.
     */
    @Override
    public void readOneDone(EntitySubject subject) {
        if(subject== null){
            finish();
            return;
        }
        entitySubject = new EntitySubject();
        entitySubject = subject;
        //setting profile image
        String subjectIconImage;
        int imageResource;

        //setting image
        try {
            // A subject either has its own image path or uses a numbered built-in icon.
            if (entitySubject.isImageFlag()) {
                try {
                    // A new Object as the Glide signature gives every load a unique cache key, so
                    // an image changed at the same path is fetched again and not served from
                    // cache.
                    ObjectKey key = new ObjectKey(new Object());
                    GlideApp.with(this).load(entitySubject.getImagePath()).signature(key).into(profile_image);
                } catch (Exception | OutOfMemoryError e) {
                }
            } else {
                //getting icon name from icon number in database
                subjectIconImage = getString(R.string.subject_prefix) + entitySubject.getSubjectIconNumber();
                //getting id from icon name
                imageResource = getResources().getIdentifier(subjectIconImage, "drawable", getPackageName());
                //setting resource to image view
                try {
                    ObjectKey key = new ObjectKey(new Object());
                    GlideApp.with(this).load(imageResource).signature(key).into(profile_image);
                } catch (Exception | OutOfMemoryError e) {
                }
            }
            //getting subject card image
            String cardImageName = getString(R.string.card_prefix)
                    + entitySubject.getCardNumber();
            int cardRes = getResources().getIdentifier(cardImageName, "drawable", getPackageName());
            try {
                ObjectKey key = new ObjectKey(new Object());
                GlideApp.with(this).load(cardRes).signature(key).into(cardImg);

            } catch (Exception | OutOfMemoryError e) {
            }

            //getting info data
            String infoData = entitySubject.getSubjectInfoData();
            //setting subject profile info from info data
            JSONObject jsonObject = new JSONObject(infoData);
            int length = jsonObject.getInt("SubjectInfoLength");
            String[] infoStrings = new String[length];
            for (int i = 0; i < length; i++) {
                String infoString = jsonObject.getString("SubjectInfoData_" + i);
                infoStrings[i] = infoString;
            }

            // Integer resources choose which three info slots fill the name, gender and age
            // fields.
            nameTV.setText(infoStrings[getResources().getInteger(R.integer.info_to_show_0)]);
            genderTV.setText(infoStrings[getResources().getInteger(R.integer.info_to_show_1)]);
            ageTV.setText(infoStrings[getResources().getInteger(R.integer.info_to_show_2)]);

            // Re-applies the background only when the stored number differs from the current one,
            // which after onCreate's reset to -1 is always true on the first load.
            if (subjectCoreBgNum != entitySubject.getBgdNumber()) {
                subjectCoreBgNum = entitySubject.getBgdNumber();
                setActivityBG();
            }
        } catch (Exception e) {
        }
    }

    /**
     * When showAd reports an interstitial, the screen stays open until onInterstitialClose
     * finishes it; otherwise it closes at once.
     */
    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() != null &&
                WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
        } else {
            finish();
        }
    }

    @Override
    public void onInterstitialClose(String adUnit) {
        finish();
    }

    @Override
    public void onInterstitialLoaded(String adUnit) {

    }

    @Override
    public void onInterstitialShow(String adUnit) {

    }

    /**
     * Releases Glide's memory cache, then clears the shared Constants reference only if it still
     * points to this instance, so a newer screen that registered itself is not removed.
     */
    @Override
    protected void onDestroy() {
        try{
            GlideApp.get(this).clearMemory();
        }catch (Exception | OutOfMemoryError e) { }
        if (Constants.getInstance().subjectCoreActivity == this) Constants.getInstance().subjectCoreActivity = null;
        super.onDestroy();
    }

    /**
     * Saves the entry with its image flag cleared and marks the list for one refresh when the save
     * callback arrives.
     */
    public void updateEntry(EntityEntry entityEntry) {
        updateImage = true;
        entityEntry.setImageFlag(false);
        databaseController.updateEntry(entityEntry);
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onRewardedVideoEnds(String adName, boolean isComplete) {

    }

    /**
     * inApp tells the ad manager whether this screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        // Registers again on resume, so ad callbacks come back to this screen even after another
        // screen has set itself as the listener.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    /**
     * Wraps the base context in the saved language, "en" when none is stored, before any resources
     * are loaded.
     */
    @Override
    protected void attachBaseContext(Context context) {
        String language = context.getSharedPreferences("Locale", Context.MODE_PRIVATE).getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(context, language));
    }
}
