/*
 * Robolectric tests for the video player screen, run against a real MP4 copied from test resources
 * onto shadowed external storage. They cover player setup, sharing, deletion, full-screen toggling
 * and the home action. Before each test, copyVideo restores the file and resets the static
 * full-screen flag. Each test then launches its own activity through launch or launchWithFrame.
 * Share intents, dialogs, toasts and media-scanner calls are read back from Robolectric shadows
 * rather than from real apps.
 */
package com.garvevel.slideshow.videomaker.main_app_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.garvevel.slideshow.videomaker.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class MainAppActivitiesVideoPlayerTest {
    /** One folder for every test, as FileProvider keeps the first root that it sees. */
    private static final File STORAGE = new File("target/external-storage").getAbsoluteFile();
    /**
     * Same order as the package names and toast texts in the sharing tests, so index i pairs a
     * button with its expected app.
     */
    private static final int[] SHARE_BUTTONS = {R.id.whatsapp_sharee, R.id.facebook_share, R.id.instagram_share, R.id.twitter};
    /**
     * Views that assertBars expects hidden in full screen and shown otherwise.
     */
    private static final int[] BARS = {R.id.nativeAdView, R.id.sharingcontainer, R.id.toolbar, R.id.linear};

    private File video;
    private MainAppActivitiesVideoPlayer activity;

    @Before
    public void copyVideo() throws Exception {
        // Points the external storage directory at STORAGE, so the activity and FileProvider
        // resolve paths under the folder this test controls.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        // mkdirs returns false when the folder already exists, which is expected from the second
        // test on.
        STORAGE.mkdirs();
        video = new File(STORAGE, "video.mp4");
        try (InputStream in = getClass().getResourceAsStream("/video.mp4")) {
            // REPLACE_EXISTING lets the copy succeed whether an earlier test left the file in
            // place or deleted it.
            Files.copy(in, video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The flag is static, so without this reset a test that left full screen on would start
        // the next one in full screen.
        MainAppActivitiesVideoPlayer.isFullScreenActive = false;
    }

    private void launch(String path) {
        // setup drives the activity through create, start and resume, so views exist and are laid
        // out; passing null gives the activity a null "video" string.
        activity = Robolectric.buildActivity(MainAppActivitiesVideoPlayer.class, new Intent().putExtra("video", path)).setup().get();
    }

    /** Opens the video, whose first frame Robolectric's retriever gives with this size. */
    private void launchWithFrame(int width, int height) {
        launch(video.getPath());
        // The frame is registered after launch, so only code that reads it later sees it, such as
        // the full-screen toggle choosing landscape or portrait.
        ShadowMediaMetadataRetriever.addFrame(activity, Uri.fromFile(video), 1, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    private void assertBars(int visibility, int background, int orientation) {
        for (int id : BARS) {
            assertEquals(visibility, activity.findViewById(id).getVisibility());
        }
        // The parent's background must be a ColorDrawable, or this cast throws.
        assertEquals(background, ((ColorDrawable) activity.findViewById(R.id.parent).getBackground()).getColor());
        assertEquals(orientation, activity.getRequestedOrientation());
    }

    @Test
    public void playerIsPreparedWithTheVideoAndWaitsForPlay() throws Exception {
        launch(video.getPath());

        Player player = ((PlayerView) activity.findViewById(R.id.videoPlay)).getPlayer();
        assertEquals(Uri.fromFile(video), player.getCurrentMediaItem().playbackProperties.uri);
        // The player prepares on its own thread, so the test sleeps and drains the main looper up
        // to 200 times of 25 ms, about five seconds, until it reports ready.
        for (int i = 0; i < 200 && player.getPlaybackState() != Player.STATE_READY; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        // playWhenReady false means the video is prepared but waits for the user to press play.
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void withoutTheExtraTheScreenOpensAndButtonsDoNothing() {
        launch(null);

        // Without a path the activity attaches no player to the view.
        assertNull(((PlayerView) activity.findViewById(R.id.videoPlay)).getPlayer());
        activity.findViewById(R.id.whatsapp_sharee).performClick();
        activity.findViewById(R.id.lldelete).performClick();
        // Neither a share intent nor a confirmation dialog appears, and the screen stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareButtonsSendTheVideoToTheirApp() {
        launch(video.getPath());
        // Index-aligned with SHARE_BUTTONS.
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.twitter.android"};

        for (int i = 0; i < SHARE_BUTTONS.length; i++) {
            activity.findViewById(SHARE_BUTTONS[i]).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.garvevel.slideshow.videomaker"));
            // The receiving app needs this flag to read the content URI.
            assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // With the file at the storage root, the shared URI is the FileProvider authority plus
            // "videos/video.mp4", so the raw file path is not sent.
            assertEquals(Uri.parse("content://com.garvevel.slideshow.videomaker.FileProvider/videos/video.mp4"), uri);
        }

        // The generic share button wraps a SEND intent in a chooser instead of naming a package.
        activity.findViewById(R.id.llshare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.garvevel.slideshow.videomaker.FileProvider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void shareToAMissingAppToasts() {
        launch(video.getPath());
        // With activity checking on, startActivity throws when no installed activity matches,
        // which is how a missing app is simulated.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Toast texts are compared exactly, including the quotes and wording of the Twitter one.
        String[] toasts = {"WhatsApp is not installed.", "Facebook is not installed.", "Instagram is not installed.",
                "\"Twitter have not been installed.\""};

        for (int i = 0; i < SHARE_BUTTONS.length; i++) {
            activity.findViewById(SHARE_BUTTONS[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFileAndCloses() {
        launch(video.getPath());

        activity.findViewById(R.id.lldelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing no closes the dialog and keeps the file.
        dialog.findViewById(R.id.nobutton).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(video.exists());

        activity.findViewById(R.id.lldelete).performClick();
        // Choosing yes deletes the file, hands its path to the media scanner and finishes the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbutton).performClick();
        assertFalse(video.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenTurnsToAWideVideoAndBackRestores() {
        // A 64 by 48 frame is wider than tall, so full screen should turn to landscape.
        launchWithFrame(64, 48);

        // The same menu item switches full screen on and, clicked again, off.
        shadowOf(activity).clickMenuItem(R.id.fullScreen);
        assertBars(View.GONE, Color.BLACK, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        shadowOf(activity).clickMenuItem(R.id.fullScreen);
        assertBars(View.VISIBLE, Color.WHITE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        shadowOf(activity).clickMenuItem(R.id.fullScreen);
        assertBars(View.GONE, Color.BLACK, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Back first leaves full screen; only a second back finishes the screen.
        activity.onBackPressed();
        assertBars(View.VISIBLE, Color.WHITE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenKeepsPortraitForATallVideo() {
        // A 48 by 64 frame is taller than wide, so full screen stays in portrait.
        launchWithFrame(48, 64);

        shadowOf(activity).clickMenuItem(R.id.fullScreen);
        assertBars(View.GONE, Color.BLACK, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Test
    public void homeReturnsToTheCallerWithoutAnAd() {
        launch(video.getPath());

        // Home finishes with RESULT_OK and an isFromHome extra and starts no other activity, so
        // the caller handles what comes next.
        shadowOf(activity).clickMenuItem(R.id.action_home);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isFromHome", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
