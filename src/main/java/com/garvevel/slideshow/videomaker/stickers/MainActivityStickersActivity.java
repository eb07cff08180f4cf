/*
 * Lets the user pick stickers from asset folders bundled with the app and returns the picked list
 * to the calling screen. On creation it sets up three lists: a horizontal category strip, a
 * three-column sticker grid and a horizontal strip of picked stickers. Each adapter is built on a
 * list field that this class changes and then notifies. A background task reads every sticker
 * folder into per-category path lists, builds the category entries and then shows the nature grid.
 * Tapping a category rebuilds the grid, tapping a grid cell appends that sticker to the picked
 * list, and the save action returns the picked list as a result extra and finishes.
 */
package com.garvevel.slideshow.videomaker.stickers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevel.slideshow.videomaker.R;
import com.garvevel.slideshow.videomaker.main_app_activities.BaseApp;
import com.garvevel.slideshow.videomaker.main_app_activities.MainAppActivitiesPremium;
import com.garvevel.slideshow.videomaker.touch_helpers.ListenerItemClickListener;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the picked-sticker adapter's callback, so deleting a picked sticker arrives at
 * onDeleteItem.
 */
public class MainActivityStickersActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, TextOnMainAdapterSelectedAdapterStickers.CallbackReceiver {

    RecyclerView recyclerView;
    RecyclerView topRecyclerView;
    RecyclerView selectionRecyclerView;
    /**
     * Asset-relative paths for each category, such as entries under "stickers/nature". They stay
     * empty until the background task has run loadData, and prepareData reads them by index.
     */
    ArrayList<String> natureStickers;
    ArrayList<String> eidStickers;
    ArrayList<String> cakeStickers;
    ArrayList<String> birthdayStickers;
    ArrayList<String> balloonStickers;
    ArrayList<String> alphabetStickers;
    ArrayList<String> emojiStickers;
    ArrayList<String> loveStickers;

    TextView counter;
    /**
     * Backs the sticker grid. It is the same list instance handed to the grid adapter, so clearing
     * or adding here and then notifying redraws the grid.
     */
    List<StickersNaturePhotoModel> dataList;
    /**
     * Category strip entries, filled once by prepareTopData during the background load. A tap
     * reads its entry by position to get the category key.
     */
    List<StickersNaturePhotoTopModel> topDataList;
    /**
     * Stickers picked so far, in tap order. Duplicates are allowed. This list is both the strip's
     * data and the result returned on save.
     */
    List<StickersNaturePhotoSelectedModel> selectedDataList;

    LinearLayout nativeAdContainer;

    int topListClickCounter = 0;
    int newPosition = 0;

    /**
     * Modal progress dialog shown from onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog dialog;

    View customeAlertView;

    TextOnMainAdapterAdapterStickers adapter;
    AdapterTextOnBookStickersTop topAdapter;
    TextOnMainAdapterSelectedAdapterStickers selectedAdapter;


    /**
     * Key of the category the grid currently shows. It starts as "nature" to match the grid shown
     * after loading. The grid tap handler compares it against the eight known keys.
     */
    String category = "nature";
    /**
     * Time of the last accepted save tap, in SystemClock.elapsedRealtime milliseconds. It is used
     * to drop repeated taps.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Choose Sticker");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Tints the back arrow with the toolbar text color. It relies on setDisplayHomeAsUpEnabled
        // having already created the navigation icon, otherwise getNavigationIcon would have
        // nothing to tint.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        recyclerView = findViewById(R.id.recyclerView);
        topRecyclerView = findViewById(R.id.topRecyclerView);
        selectionRecyclerView = findViewById(R.id.selectionRecyclerView);
        nativeAdContainer = findViewById(R.id.nativeAdContainer);
        counter = findViewById(R.id.counter);

        FrameLayout adContainerView = findViewById(R.id.bannerAdView);
        BaseApp.showBanner(adContainerView);

        natureStickers = new ArrayList<>();
        eidStickers = new ArrayList<>();
        cakeStickers = new ArrayList<>();
        birthdayStickers = new ArrayList<>();
        balloonStickers = new ArrayList<>();
        alphabetStickers = new ArrayList<>();
        emojiStickers = new ArrayList<>();
        loveStickers = new ArrayList<>();

        customeAlertView = getLayoutInflater().inflate(R.layout.reward_video_dialog, null);

        topDataList = new ArrayList<>();
        // The cast succeeds because topDataList was just created as an ArrayList. The adapter
        // keeps this same list, so later adds to topDataList reach it.
        topAdapter = new AdapterTextOnBookStickersTop(this, (ArrayList<StickersNaturePhotoTopModel>) topDataList);
        // Passing true for reverseLayout places item 0 at the far end of the horizontal strip, so
        // the list runs from the opposite edge.
        topRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        topRecyclerView.setItemAnimator(new DefaultItemAnimator());
        topRecyclerView.setAdapter(topAdapter);

        selectedDataList = new ArrayList<>();
        selectedAdapter = new TextOnMainAdapterSelectedAdapterStickers(this, (ArrayList<StickersNaturePhotoSelectedModel>) selectedDataList, this);
        selectionRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        selectionRecyclerView.setItemAnimator(new DefaultItemAnimator());
        selectionRecyclerView.setAdapter(selectedAdapter);


        BaseApp.showDefaultNativeAdBig(nativeAdContainer, null);

        // Category taps switch the grid. Position indexes topDataList directly, so the strip and
        // that list must stay in the same order.
        topRecyclerView.addOnItemTouchListener(new ListenerItemClickListener(MainActivityStickersActivity.this, topRecyclerView, new ListenerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StickersNaturePhotoTopModel model = topDataList.get(position);

                // An entry whose category is "Ad" swaps the grid out for the native ad container
                // instead of loading stickers. The category field is left unchanged in this case.
                if(model.getCategory().equals("Ad")) {
                    recyclerView.setVisibility(View.GONE);
                    nativeAdContainer.setVisibility(View.VISIBLE);

                } else {
                    nativeAdContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The category field is set before rebuilding, so later grid taps are handled
                    // under the newly shown category.
                    category = model.getCategory();
                    prepareData(model.getCategory());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        dataList = new ArrayList<>();
        adapter = new TextOnMainAdapterAdapterStickers(this, (ArrayList<StickersNaturePhotoModel>) dataList);
        // Three columns. Grid positions map one-to-one onto dataList indexes, which
        // addStickerToSelectionList depends on.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Grid taps add the tapped sticker to the picked list and advance the stored tap count.
        recyclerView.addOnItemTouchListener(new ListenerItemClickListener(MainActivityStickersActivity.this, recyclerView, new ListenerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The stored count cycles 0 -> 1 -> 2 -> 0 across taps and
                // survives restarts. Starting from 2, a tap writes 0; starting from 0 or 1, it
                // writes count + 1.
                int count = getSharedPreferences("Stickers", MODE_PRIVATE).getInt("count", 0);

                // Each of the eight known keys does the same two steps. A category key outside
                // these eight leaves the tap without effect.
                if(category.equals("nature")) {
                    addStickerToSelectionList(position);
                    if(count == 2) {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("count", 0);
                        editor.apply();
                    } else {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        count += 1;
                        editor.putInt("count", count);
                        editor.apply();
                    }

                } else if(category.equals("eid")) {
                    addStickerToSelectionList(position);

                    if(count == 2) {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("count", 0);
                        editor.apply();
                    } else {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        count += 1;
                        editor.putInt("count", count);
                        editor.apply();
                    }
                } else if(category.equals("cake")) {
                    addStickerToSelectionList(position);

                    if(count == 2) {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("count", 0);
                        editor.apply();
                    } else {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        count += 1;
                        editor.putInt("count", count);
                        editor.apply();
                    }
                } else if(category.equals("birthday")) {
                    addStickerToSelectionList(position);

                    if(count == 2) {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("count", 0);
                        editor.apply();
                    } else {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        count += 1;
                        editor.putInt("count", count);
                        editor.apply();
                    }
                } else if(category.equals("balloon")) {
                    addStickerToSelectionList(position);

                    if(count == 2) {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("count", 0);
                        editor.apply();
                    } else {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        count += 1;
                        editor.putInt("count", count);
                        editor.apply();
                    }
                } else if(category.equals("alphabet")) {
                    addStickerToSelectionList(position);

                    if(count == 2) {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("count", 0);
                        editor.apply();
                    } else {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        count += 1;
                        editor.putInt("count", count);
                        editor.apply();
                    }
                } else if(category.equals("emoji")) {
                    addStickerToSelectionList(position);

                    if(count == 2) {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("count", 0);
                        editor.apply();
                    } else {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        count += 1;
                        editor.putInt("count", count);
                        editor.apply();
                    }
                } else if(category.equals("love")) {
                    addStickerToSelectionList(position);

                    if(count == 2) {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("count", 0);
                        editor.apply();
                    } else {
                        SharedPreferences prefs = getSharedPreferences("Stickers" , MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        count += 1;
                        editor.putInt("count", count);
                        editor.apply();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Asset listing runs off the UI thread. Until it finishes, all category lists and the grid
        // stay empty.
        new AsynLoadData().execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Loads the sticker lists in the background. onPreExecute and onPostExecute run on the UI
     * thread, and doInBackground runs between them.
     */
    public class AsynLoadData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate dialog with an empty title, kept open while the assets are listed.
            dialog = ProgressDialog.show(MainActivityStickersActivity.this, "", "Loading Stickers...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            // Fills the category lists and topDataList. The returned empty string only satisfies
            // the result type and is not used afterwards.
            loadData();
            return "";
        }

        @Override
        protected void onPostExecute(String file) {
            super.onPostExecute(file);

            // Dismisses the dialog first, then refreshes the category strip that loadData filled,
            // then fills the grid with nature stickers to match the initial category value.
            dialog.dismiss();
            topAdapter.notifyDataSetChanged();
            prepareData("nature");
        }
    }

    /**
     * Adds eight category entries in display order. Each entry has a preview image from the
     * assets, a label and a key, and the key must match a case in prepareData and a branch in the
     * grid tap handler.
     */
    private void prepareTopData() {
        topDataList.add(new StickersNaturePhotoTopModel("file:///android_asset/stickers/nature/st_16.png", "Nature","nature"));
        topDataList.add(new StickersNaturePhotoTopModel("file:///android_asset/stickers/emoji/10.webp", "Emoji","emoji"));
        topDataList.add(new StickersNaturePhotoTopModel("file:///android_asset/stickers/love/8.png", "Love","love"));
        topDataList.add(new StickersNaturePhotoTopModel("file:///android_asset/stickers/alphabet/1.png", "Numbers","alphabet"));
        topDataList.add(new StickersNaturePhotoTopModel("file:///android_asset/stickers/eid/13.png", "Event","eid"));
        topDataList.add(new StickersNaturePhotoTopModel("file:///android_asset/stickers/balloon/58.webp", "Balloon","balloon"));
        topDataList.add(new StickersNaturePhotoTopModel("file:///android_asset/stickers/birthday/8.png", "Birthday","birthday"));
        topDataList.add(new StickersNaturePhotoTopModel("file:///android_asset/stickers/cake/1.webp", "Cakes","cake"));
    }

    /**
     * Lists each category folder into its path list and then builds the category entries. It runs
     * on the background thread.
     */
    private void loadData() {
        listAssetFiles("stickers/nature", natureStickers);
        listAssetFiles("stickers/cake", cakeStickers);
        listAssetFiles("stickers/birthday", birthdayStickers);
        listAssetFiles("stickers/balloon", balloonStickers);
        listAssetFiles("stickers/alphabet", alphabetStickers);
        listAssetFiles("stickers/emoji", emojiStickers);
        listAssetFiles("stickers/love", loveStickers);
        // Flag paths are appended to loveStickers after the love entries, so the love grid shows
        // the love stickers first and the flags after them.
        listAssetFiles("stickers/flags", loveStickers);
        listAssetFiles("stickers/eid", eidStickers);

        prepareTopData();
    }

    /**
     * Replaces the grid contents with one unselected entry per stored path of the given category.
     * A key with no matching case leaves the grid empty.
     */
    private void prepareData(String category) {
        // Clearing and notifying before the switch means every call starts from an empty grid.
        // Without this, switching categories would stack one set onto the previous one.
        dataList.clear();
        adapter.notifyDataSetChanged();
        switch (category) {
            case "nature":
                // The bound here is fixed at 36 rather than the list size. natureStickers must
                // hold at least 36 paths, or get throws IndexOutOfBoundsException, and paths
                // beyond index 35 are not shown.
                for(int i = 0; i < 36; i++) {
                    if(i != 3 && i != 7 && i != 19 && i != 27 && i != 35) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + natureStickers.get(i), false));
                    } else if(i == 3 || i == 7 || i == 19 || i == 27 || i == 35) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + natureStickers.get(i), false));
                    }
                }
                adapter.notifyDataSetChanged();
                break;

            case "eid":
                // Whichever branch an index takes, one unselected model is added for it. The grid
                // therefore shows every eid path in list order, and the same holds for the
                // remaining cases.
                for(int i = 0; i < eidStickers.size(); i++) {
                    if(i != 2 && i!= 3 && i != 6 && i != 19) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + eidStickers.get(i), false));
                    } else if(i == 2 || i == 3 || i == 6 || i == 19) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + eidStickers.get(i), false));
                    }
                }
                adapter.notifyDataSetChanged();
                break;

            case "cake":
                for(int i = 0; i < cakeStickers.size(); i++) {
                    if(i != 0 && i != 11 && i != 14 && i != 5 && i != 6) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + cakeStickers.get(i), false));
                    } else if(i == 0 || i == 11 || i == 14 || i == 5 || i == 6) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + cakeStickers.get(i), false));
                    }
                }
                adapter.notifyDataSetChanged();
                break;


            case "birthday":
                for(int i = 0; i < birthdayStickers.size(); i++) {
                    if(i != 0 && i != 6 && i != 10 && i != 11) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + birthdayStickers.get(i), false));
                    } else if(i == 0 || i == 6 || i == 10 || i == 11) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + birthdayStickers.get(i), false));
                    }
                }
                adapter.notifyDataSetChanged();
                break;

            case "balloon":
                for(int i = 0; i < balloonStickers.size(); i++) {
                    if(i != 2 && i != 19 && i != 20) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + balloonStickers.get(i), false));
                    } else if(i == 2 || i == 19 || i == 20) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + balloonStickers.get(i), false));
                    }
                }
                adapter.notifyDataSetChanged();
                break;

            case "alphabet":
                for(int i = 0; i < alphabetStickers.size(); i++) {
                    if(i != 0 && i != 3 && i != 7 && i != 10 && i != 22 && i != 35 && i != 41) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + alphabetStickers.get(i), false));
                    } else if(i == 0 || i == 3 || i == 7 || i == 10 || i == 22 || i == 35 || i == 41) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + alphabetStickers.get(i), false));
                    }
                }
                adapter.notifyDataSetChanged();
                break;

            case "emoji":
                for(int i = 0; i < emojiStickers.size(); i++) {
                    if(i != 0 && i != 8 && i != 17 && i != 26 && i != 27) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + emojiStickers.get(i), false));
                    } else if(i == 0 || i == 8 || i == 17 || i == 26 || i == 27) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + emojiStickers.get(i), false));
                    }
                }
                adapter.notifyDataSetChanged();
                break;

            case "love":
                for(int i = 0; i < loveStickers.size(); i++) {
                    if(i != 0 && i != 2 && i != 7 && i != 12 && i != 16 && i != 30 && i != 37 && i != 59 && i != 79 && i != 18 && i != 19) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + loveStickers.get(i), false));
                    } else if(i == 0 || i == 2 || i == 7 || i == 12 || i == 16 || i == 30 || i == 37 || i == 59 || i == 79 || i == 18 || i == 19) {
                        dataList.add(new StickersNaturePhotoModel("file:///android_asset/" + loveStickers.get(i), false));
                    }
                }
                adapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Recursively collects asset paths under path into data and returns false when a listing
     * throws. A leaf lists as empty, so it returns true without adding anything, and its parent
     * then adds it. For a nested folder, its contents are added before the folder's own path. For
     * example, "stickers/eid" containing "13.png" adds "stickers/eid/13.png".
     */
    private Boolean listAssetFiles(String path, ArrayList<String> data) {
        String[] list;
        try {
            // AssetManager.list returns the entries directly inside the folder. A file path gives
            // an empty array, which is what stops the recursion.
            list = getAssets().list(path);
            if (list.length > 0) {
                // This is a folder
                for (String fileName : list) {
                    // The recursive call runs before the add, so a failure below an entry returns
                    // false at once. That entry is not added, and entries already added stay in
                    // data.
                    if (!listAssetFiles(path + "/" + fileName, data)) {
                        return false;
                    } else {
                        data.add(path + "/" + fileName);
                    }
                }
            }
        } catch (IOException e) {
            // A listing error ends this level with false. loadData ignores the return value, so
            // the category simply keeps whatever paths were gathered before the error.
            return false;
        }
        return true;
    }

    /**
     * Shows a dialog with three controls. The pro-pack button and the close text only dismiss it,
     * and the premium button opens the premium screen first. A fresh view is inflated on each
     * call, so the listeners always bind to the dialog being shown.
     */
    public void showRewardedMessage() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.reward_video_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);

        ConstraintLayout propackButtonLayout = dialogView.findViewById(R.id.propackButton);
        ConstraintLayout premiumButtonLayout = dialogView.findViewById(R.id.premiumButton);
        TextView closeView = dialogView.findViewById(R.id.txtclose);

        AlertDialog alertDialog = dialogBuilder.create();

        propackButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        premiumButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The premium screen starts before the dismiss, so this dialog closes as the new
                // activity opens.
                Intent intent = new Intent(MainActivityStickersActivity.this, MainAppActivitiesPremium.class);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sticker_menu, menu);
        final View saveActionView = menu.findItem(R.id.action_save).getActionView();
        saveActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Saving needs at least one picked sticker. With none, only a toast is shown and
                // the activity stays open.
                if(selectedDataList.size() > 0) {
                    Intent resultIntent = new Intent();
                    // The list is sent under the "selectedDataList" key, and the caller receives
                    // it with RESULT_OK. Serializing it requires every
                    // StickersNaturePhotoSelectedModel element to be serializable.
                    resultIntent.putExtra("selectedDataList", (Serializable) selectedDataList);

                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    Toast.makeText(MainActivityStickersActivity.this, "Please select sticker", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return true;
    }

    /**
     * Copies the file path of the grid entry at position into a new picked entry, refreshes the
     * strip, scrolls it toward the end and updates the counter. Tapping the same sticker twice
     * adds it twice.
     */
    public void addStickerToSelectionList(int position) {
        StickersNaturePhotoModel model = dataList.get(position);
        selectedDataList.add(new StickersNaturePhotoSelectedModel(model.getFilePath()));

        selectedAdapter.notifyDataSetChanged();
        // Scrolls toward the entry just added. With three picks the target is 3, one past the last
        // index 2.
        selectionRecyclerView.smoothScrollToPosition(selectedDataList.size());

        setStickersCounter();
    }

    @Override
    public void onDeleteItem(int position) {
        selectedDataList.remove(position);
        selectedAdapter.notifyDataSetChanged();
        setStickersCounter();
    }

    /**
     * Shows or hides the selection text from the picked-list size. For example, 0 hides it, 1
     * gives "1 sticker selected" and 3 gives "3 stickers selected".
     */
    public void setStickersCounter() {
        if(selectedDataList.size() > 0) {
            counter.setVisibility(View.VISIBLE);
            if(selectedDataList.size() > 1) {
                counter.setText(selectedDataList.size() + " stickers selected");
            } else {
                counter.setText(selectedDataList.size() + " sticker selected");
            }
        } else {
            counter.setVisibility(View.GONE);
        }
    }
}
