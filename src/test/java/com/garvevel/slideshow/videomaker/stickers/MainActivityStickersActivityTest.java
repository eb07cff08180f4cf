/*
 * Robolectric tests for the sticker picker. They cover loading of categories and grid, category
 * switching, selecting and deleting stickers, returning the selection, leaving without a result,
 * and the reward dialog. Each test launches the activity with AsyncTask work held in a paused
 * executor, so the loading dialog stays up until the test calls finishLoading. Taps are sent as
 * real touch events, so the lists' own touch handling decides what was hit.
 */
package com.garvevel.slideshow.videomaker.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevel.slideshow.videomaker.R;
import com.garvevel.slideshow.videomaker.main_app_activities.MainAppActivitiesPremium;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStickersActivityTest {
    private PausedExecutorService loader;
    private MainActivityStickersActivity activity;

    @Before
    public void launch() {
        // AsyncTask work queues here instead of running, so a test can observe the loading state
        // before releasing it.
        loader = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loader);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(MainActivityStickersActivity.class, intent).setup().get();
    }

    private void finishLoading() {
        // Runs the queued background work, then idles the main looper so the results posted back
        // reach the UI.
        loader.runAll();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item at a position, as a finger would, through the list's touch listener. */
    private void tap(RecyclerView list, int position) {
        // Scrolling and idling lay the item out, so findViewHolderForAdapterPosition finds a
        // holder even for a position that started off-screen.
        list.scrollToPosition(position);
        idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // The item's centre in the list's own coordinates, which is the space findChildViewUnder
        // searches.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and then up 50 ms later at the same spot, far inside the long-press timeout, reads
        // as a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private List<String> grid() {
        List<String> paths = new ArrayList<>();
        // Reads the activity's grid data directly: the same list the grid adapter shows.
        for (StickersNaturePhotoModel model : activity.dataList) {
            paths.add(model.getFilePath());
        }
        return paths;
    }

    private View saveButton() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Save is shown as an action view, so the test clicks that view itself.
        return toolbar.getMenu().findItem(R.id.action_save).getActionView();
    }

    @Test
    public void opensWithCategoriesAndNatureGridAfterLoading() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Choose Sticker", toolbar.getTitle().toString());
        // The navigation icon has been tinted with a colour filter.
        assertNotNull(toolbar.getNavigationIcon().getColorFilter());
        Dialog loading = ShadowDialog.getLatestDialog();
        // The progress dialog is showing because the paused executor has run nothing yet.
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());

        finishLoading();

        assertFalse(loading.isShowing());
        RecyclerView top = activity.findViewById(R.id.topRecyclerView);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Eight categories load; nature is the starting category, and its grid holds 36 stickers
        // including st_36.
        assertEquals(8, top.getAdapter().getItemCount());
        assertEquals(36, grid.getAdapter().getItemCount());
        assertTrue(grid().contains("file:///android_asset/stickers/nature/st_36.png"));
    }

    @Test
    public void tappingACategoryFillsTheGridWithIt() {
        finishLoading();

        // Position 2 in the category strip is the "love" category.
        tap(activity.findViewById(R.id.topRecyclerView), 2);

        assertEquals("love", activity.category);
        // The love grid holds the two love stickers followed by one flags sticker, in this order.
        assertEquals(List.of("file:///android_asset/stickers/love/8.png",
                "file:///android_asset/stickers/love/9.png",
                "file:///android_asset/stickers/flags/1.png"), grid());
    }

    @Test
    public void tappingStickersSelectsThemAndCyclesTheCount() {
        finishLoading();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        TextView counter = activity.findViewById(R.id.counter);
        // The counter stays hidden until something is selected.
        assertEquals(View.GONE, counter.getVisibility());

        // The stored count wraps to 0 on the third pick while the text keeps counting, so the
        // saved value goes 1, 2, 0 and the text reads 1, 2, 3.
        int[] counts = {1, 2, 0};
        String[] texts = {"1 sticker selected", "2 stickers selected", "3 stickers selected"};
        for (int i = 0; i < 3; i++) {
            tap(grid, i);
            assertEquals(counts[i], activity.getSharedPreferences("Stickers", Activity.MODE_PRIVATE).getInt("count", -1));
            assertEquals(texts[i], counter.getText().toString());
        }
        assertEquals(View.VISIBLE, counter.getVisibility());
        // The third selected entry is the third grid item, showing that selections are appended in
        // tap order.
        assertEquals(grid().get(2), activity.selectedDataList.get(2).getFilePath());
    }

    @Test
    public void deleteControlRemovesTheSelectedSticker() {
        finishLoading();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        RecyclerView selection = activity.findViewById(R.id.selectionRecyclerView);
        TextView counter = activity.findViewById(R.id.counter);
        tap(grid, 0);
        tap(grid, 1);
        String kept = grid().get(0);

        // Deleting position 1 removes the second pick and keeps the first.
        selection.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteSticker).performClick();
        // Idling lets the selection list rebind, so position 0 below refers to the remaining item.
        idle();
        assertEquals(1, activity.selectedDataList.size());
        assertEquals(kept, activity.selectedDataList.get(0).getFilePath());
        assertEquals("1 sticker selected", counter.getText().toString());

        selection.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteSticker).performClick();
        assertEquals(0, activity.selectedDataList.size());
        // With the selection empty the counter is hidden again.
        assertEquals(View.GONE, counter.getVisibility());
    }

    @Test
    public void saveReturnsTheSelectionOnlyWhenThereIsOneAndIgnoresQuickRepeats() {
        finishLoading();
        // Advances the clock one second so the first save click is not treated as a quick repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        saveButton().performClick();
        assertEquals("Please select sticker", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        tap(activity.findViewById(R.id.recyclerView), 4);
        // A save click soon after the previous one is ignored, even though a sticker is now
        // selected.
        saveButton().performClick();
        assertFalse(activity.isFinishing());

        // Once 1000 ms have passed, a save click is accepted again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        saveButton().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the selection as a Serializable list under "selectedDataList".
        List<?> selected = (List<?>) shadowOf(activity).getResultIntent().getSerializableExtra("selectedDataList");
        assertEquals(grid().get(4), ((StickersNaturePhotoSelectedModel) selected.get(0)).getFilePath());
    }

    @Test
    public void backAndUpArrowLeaveWithoutResult() {
        // Back finishes with RESULT_CANCELED and no result data.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // A second activity is built, since the first is already finishing, and it is launched
        // with no intent extras at all.
        MainActivityStickersActivity other = Robolectric.buildActivity(MainActivityStickersActivity.class).setup().get();
        other.onSupportNavigateUp();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    @Test
    public void rewardDialogOpensPremiumOrJustCloses() {
        // Each of the three controls closes the dialog; only premiumButton also starts another
        // screen.
        for (int id : new int[]{R.id.propackButton, R.id.txtclose, R.id.premiumButton}) {
            // The dialog is opened again each round because the previous click closed it.
            activity.showRewardedMessage();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
            // getNextStartedActivity consumes the intent, so each round sees only what its own
            // click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (id == R.id.premiumButton) {
                assertEquals(MainAppActivitiesPremium.class.getName(), started.getComponent().getClassName());
            } else {
                assertNull(started);
            }
        }
    }
}
