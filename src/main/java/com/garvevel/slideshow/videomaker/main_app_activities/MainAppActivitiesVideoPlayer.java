/*
 * Plays one local video file, passed in the "video" intent extra, with ExoPlayer, and offers
 * share, delete and full-screen actions around it. onCreate wires the toolbar and share buttons,
 * builds the player in init_video_controls, then prepares the file paused in playVideo. Each share
 * or delete tap pauses playback, turns the path into a FileProvider content URI and sends it
 * either to one named app or to a chooser. Full-screen state is kept in the SharedPrefs keys
 * "isFullScreen" and "rotate" and in the static isFullScreenActive flag; showFullScreenMethod,
 * onBackPressed and onRestoreInstanceState read and write these to hide or show the surrounding
 * views and fix the orientation.
 */
package com.garvevel.slideshow.videomaker.main_app_activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.garvevel.slideshow.videomaker.R;
import com.garvevel.slideshow.videomaker.utilities.SharedPrefs;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;

public class MainAppActivitiesVideoPlayer extends AppCompatActivity implements View.OnClickListener {
    PlayerView simpleExoPlayerView;

    ExtractorsFactory extractorsFactory;
    String filePath;
    SimpleExoPlayer simpleExoPlayer;
    SharedPrefs sharedPrefs;
    private Toolbar toolbar;
    ConstraintLayout parent;
    boolean isFullScreen = true;
    /**
     * Set by rotateScreen from the video's aspect (true for a wider-than-tall frame) and written
     * into the saved state under "rotate".
     */
    Boolean isRotated = false;
    /**
     * Width and height of the frame that rotateScreen pulls from the file; they decide landscape
     * versus portrait.
     */
    int videoWidth;
    int videoHeight;
    /**
     * Static, so it keeps its value when the activity is recreated after an orientation change
     * within the same process; onBackPressed checks it to exit full screen instead of closing.
     */
    static boolean isFullScreenActive;
    LinearLayout nativeAdView;
    LinearLayout mainLinear;
    LinearLayout sharingcontainer;
    LinearLayout llshare;
    LinearLayout facebook_share;
    LinearLayout instagram_share;
    LinearLayout lldelete;
    LinearLayout whatsapp_share;
    LinearLayout twitter;

    /**
     * Order matters: init_video_controls must run before playVideo, because playVideo hands the
     * file to the player and extractor factory it creates. The banner is skipped while the
     * "rotate" pref is true, so an activity recreated in landscape full screen does not load it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout_video_player_layout);
        parent = findViewById(R.id.parent);
        sharedPrefs = new SharedPrefs(MainAppActivitiesVideoPlayer.this);
        toolbar = findViewById(R.id.toolbar);
        sharingcontainer = findViewById(R.id.sharingcontainer);
        mainLinear = findViewById(R.id.linear);
        initcomponents();
        nativeAdView = findViewById(R.id.nativeAdView);
        if (!sharedPrefs.getBooleanFalse("rotate")) {
            BaseApp.showNativeBanner(nativeAdView);
        }
        Intent intent = getIntent();
        // If the extra is absent this is null, and playVideo's new File(null) throws; its catch
        // swallows the error and the player is left unprepared.
        filePath = intent.getStringExtra("video");
        simpleExoPlayerView = findViewById(R.id.videoPlay);
        init_video_controls();
        playVideo(filePath);
    }

    /**
     * Stops playback before the layout toggles; does nothing when no player exists.
     */
    public void fullScreenExoplayer() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
            showFullScreenMethod();
        }
    }

    /**
     * Builds the player with adaptive track selection and a default bandwidth meter, and keeps the
     * extractor factory in a field for playVideo to reuse.
     */
    private void init_video_controls() {
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory());
        simpleExoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(defaultTrackSelector).setBandwidthMeter(defaultBandwidthMeter).build();
        extractorsFactory = new DefaultExtractorsFactory();
    }

    private void playVideo(String fullpath) {
        try {
            String userAgent = Util.getUserAgent(this, "VEditor");
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.fromFile(new File(fullpath))));
            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(mediaSource);
            simpleExoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the up arrow through onBackPressed, so from full screen it first leaves full screen
     * rather than closing the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Shows the up arrow on the toolbar and registers this activity as the click listener for all
     * six share and delete views; onClick tells them apart by view id.
     */
    private void initcomponents() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        llshare = findViewById(R.id.llshare);
        lldelete = findViewById(R.id.lldelete);
        whatsapp_share = findViewById(R.id.whatsapp_sharee);
        twitter = findViewById(R.id.twitter);
        facebook_share = findViewById(R.id.facebook_share);
        instagram_share = findViewById(R.id.instagram_share);
        twitter.setOnClickListener(this);
        whatsapp_share.setOnClickListener(this);
        facebook_share.setOnClickListener(this);
        instagram_share.setOnClickListener(this);
        llshare.setOnClickListener(this);
        lldelete.setOnClickListener(this);
    }

    /**
     * Targets the Twitter package only; the text carries a store link for this app and the video
     * goes as EXTRA_STREAM with read permission granted on the URI. If that package is not
     * installed, startActivity throws and a toast is shown instead.
     */
    void shareOnTwitter(Uri uri) {
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.setType("text/plain");
        tweetIntent.setPackage("com.twitter.android");
        tweetIntent.putExtra(
                Intent.EXTRA_TEXT,
                "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        tweetIntent.putExtra(Intent.EXTRA_STREAM, uri);
        tweetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(tweetIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MainAppActivitiesVideoPlayer.this,
                    "\"Twitter have not been installed.\"", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the path again from the intent and returns silently when it is missing. getUriForFile
     * needs the authority string to match a provider declared in the manifest and throws when the
     * file lies outside the provider's configured paths.
     */
    @Override
    public void onClick(View view) {
        String value = getIntent().getStringExtra("video");

        if (value == null) return;
        Uri videoUri = FileProvider.getUriForFile(
                MainAppActivitiesVideoPlayer.this,
                "com.garvevel.slideshow.videomaker.FileProvider",
                new File(value));

        if (videoUri == null) return;

        switch (view.getId()) {
            case R.id.facebook_share:
                pauseVideo();
                // The shared text is "Video created using <app name>" followed by a newline and
                // the store URL built from this package name.
                String facebookshareText = "Video created using " + this.getResources().getString(R.string.app_name) + "\n";
                facebookshareText = facebookshareText + "http://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intentFb = new Intent();
                intentFb.setAction(Intent.ACTION_SEND);
                intentFb.setType("video/*");
                intentFb.putExtra(Intent.EXTRA_STREAM, videoUri);
                intentFb.putExtra(Intent.EXTRA_TEXT, facebookshareText);
                // Pinning the package skips the chooser; when that app is absent, startActivity
                // throws ActivityNotFoundException, which the catch turns into a toast.
                intentFb.setPackage("com.facebook.katana");
                intentFb.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intentFb);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainAppActivitiesVideoPlayer.this, "Facebook is not installed.", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.instagram_share:
                pauseVideo();
                String instagramsharetext = "Video created using " + this.getResources().getString(R.string.app_name) + "\n";
                instagramsharetext = instagramsharetext + "http://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intentInstagram = new Intent();
                intentInstagram.setAction(Intent.ACTION_SEND);
                intentInstagram.setType("video/*");
                intentInstagram.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentInstagram.putExtra(Intent.EXTRA_STREAM, videoUri);
                intentInstagram.putExtra(Intent.EXTRA_TEXT, instagramsharetext);
                intentInstagram.setPackage("com.instagram.android");
                try {
                    startActivity(intentInstagram);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainAppActivitiesVideoPlayer.this, "Instagram is not installed.", Toast.LENGTH_SHORT).show();
                }
                return;

            // Deletion uses the filePath field, which onCreate read from the same intent extra.
            case R.id.lldelete:
                pauseVideo();
                deleteDialog(filePath);
                return;
            case R.id.llshare:
                pauseVideo();
                sharesimple(videoUri);
                return;

            case R.id.twitter:
                pauseVideo();
                shareOnTwitter(videoUri);
                return;

            case R.id.whatsapp_sharee:
                pauseVideo();
                String whatsappsharetext = "Video created using " + this.getResources().getString(R.string.app_name) + "\n";
                whatsappsharetext = whatsappsharetext + "http://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intentWhatsApp = new Intent();
                intentWhatsApp.setAction(Intent.ACTION_SEND);
                intentWhatsApp.setType("video/*");
                intentWhatsApp.putExtra(Intent.EXTRA_STREAM, videoUri);
                intentWhatsApp.putExtra(Intent.EXTRA_TEXT, whatsappsharetext);
                intentWhatsApp.setPackage("com.whatsapp");
                intentWhatsApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intentWhatsApp);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainAppActivitiesVideoPlayer.this, "WhatsApp is not installed.", Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }

    /**
     * Only sets play-when-ready to false, so the position is kept and the play control resumes
     * from it.
     */
    public void pauseVideo() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }
    }
    private void sharesimple(Uri videoUri) {
        String shareText = "Video created using " + this.getResources().getString(R.string.app_name) + "\n";
        shareText = shareText
                + "http://play.google.com/store/apps/details?id="
                + getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(intent, "Share Video using"));
        } catch (Exception e) {
            Toast.makeText(MainAppActivitiesVideoPlayer.this, "No application found to open this file.", Toast.LENGTH_LONG).show();
        }
    }

    

    /**
     * Frees the player's decoders and buffers; only done when the player was built.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }

    }

    /**
     * The first back press in full screen restores the views, the portrait orientation and the
     * white background, and sets "isFullScreen" back to true so the next full-screen tap enters
     * again. A back press outside full screen closes the screen.
     */
    @Override
    public void onBackPressed() {

        if (isFullScreenActive) {
            isFullScreen = true;
            sharedPrefs.setBoolean("isFullScreen", true);
            sharedPrefs.setBoolean("rotate", false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            nativeAdView.setVisibility(View.VISIBLE);
            sharingcontainer.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            mainLinear.setVisibility(View.VISIBLE);
            parent.setBackgroundColor(getResources().getColor(R.color.white));
            isFullScreenActive = false;
        } else {
            finish();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_button_menu, menu);
        return true;
    }

    /**
     * Home returns RESULT_OK with isFromHome=true to the caller and finishes, then opens the ad
     * waiting screen when an interstitial is ready. The full-screen item toggles through
     * fullScreenExoplayer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_home) {
            Intent intent = new Intent();
            intent.putExtra("isFromHome", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
            if(BaseApp.isInterstitialAvailable(MainAppActivitiesVideoPlayer.this)) {

                startActivity(new Intent(MainAppActivitiesVideoPlayer.this, AdPleaseWaitActivity.class));
            }
        }else if (item.getItemId() == R.id.fullScreen) {
            fullScreenExoplayer();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Stores isRotated under "rotate" in the outgoing state bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState,
                                    PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putBoolean("rotate", isRotated);
    }

    /**
     * The layout after recreation is chosen from the "rotate" pref that rotateScreen wrote, not
     * from the restored bundle. When it is true (for example after a wide video forced landscape),
     * the views around the player stay hidden on a black background.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Boolean rotated =
                sharedPrefs.getBooleanFalse("rotate");

        if (rotated != null) {
            if (rotated) {
                nativeAdView.setVisibility(View.GONE);
                sharingcontainer.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                mainLinear.setVisibility(View.GONE);
                parent.setBackgroundColor(getResources().getColor(R.color.blackColor));
            } else {
                nativeAdView.setVisibility(View.VISIBLE);
                sharingcontainer.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                mainLinear.setVisibility(View.VISIBLE);
                parent.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }


    /**
     * A true "isFullScreen" pref means the next call enters full screen. Entering clears it, asks
     * rotateScreen to fix the orientation, raises the static flag, hides the ad, sharing row,
     * toolbar and list, and paints the background black. Otherwise the else branch undoes all of
     * this exactly as onBackPressed does.
     */
    void showFullScreenMethod() {

        if (sharedPrefs.getBoolean("isFullScreen")) {
            sharedPrefs.setBoolean("isFullScreen", false);
            rotateScreen();
            isFullScreenActive = true;
            nativeAdView.setVisibility(View.GONE);
            sharingcontainer.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            mainLinear.setVisibility(View.GONE);
            parent.setBackgroundColor(getResources().getColor(R.color.blackColor));

        } else {
            isFullScreen = true;
            sharedPrefs.setBoolean("isFullScreen", true);
            sharedPrefs.setBoolean("rotate", false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            nativeAdView.setVisibility(View.VISIBLE);
            sharingcontainer.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            mainLinear.setVisibility(View.VISIBLE);
            parent.setBackgroundColor(getResources().getColor(R.color.white));
            isFullScreenActive = false;
        }

    }

    /**
     * Reads the first available frame to learn the video's real dimensions. For example a
     * 1920x1080 frame gives width > height, so "rotate" becomes true and the screen turns
     * landscape; 1080x1920 gives portrait. A square frame matches neither test and leaves the
     * orientation unchanged.
     */
    private void rotateScreen() {

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, Uri.fromFile(new File(filePath)));
            Bitmap thumbnail = retriever.getFrameAtTime();
            retriever.release();

            videoWidth = thumbnail.getWidth();
            videoHeight = thumbnail.getHeight();

            if (videoWidth > videoHeight) {
                isRotated = true;
                sharedPrefs.setBoolean("rotate", true);
                setRequestedOrientation(ActivityInfo
                        .SCREEN_ORIENTATION_LANDSCAPE);
            }

            if (videoWidth < videoHeight) {
                isRotated = false;
                sharedPrefs.setBoolean("rotate", false);
                setRequestedOrientation(ActivityInfo
                        .SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException | IOException ex) {
            Log.e(MediaMetadataRetriever.class.getSimpleName(), "- Failed to rotate the video");
        }
    }

    /**
     * Only a successful delete triggers the media scan and closes the screen; on failure nothing
     * changes and the dialog stays open.
     */
    private void delete(String selected_path) {
        File file = new File(selected_path);
        boolean deleted = file.delete();
        file.delete();
        if (deleted) {
            // Scanning the removed path lets the media store drop its entry, so galleries stop
            // listing the video.
            MediaScannerConnection.scanFile(MainAppActivitiesVideoPlayer.this, new String[]{selected_path, selected_path}, new String[]{"image/jpg", "video/mp4"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                public void onMediaScannerConnected() {
                }

                public void onScanCompleted(String path, Uri uri) {
                    Log.d("Video path: ", path);
                }
            });
            // Nothing is left to play once the file is gone, so the screen closes. The dialog's
            // yes button then dismisses the dialog.
            finish();
        }
    }

    /**
     * Shows a custom yes/no layout inside an AlertDialog. The yes handler deletes the file and
     * dismisses only once the activity is finishing, which happens only after a successful delete.
     * The no handler just dismisses.
     */
    public void deleteDialog(final String selected_path) {

        View promptView = LayoutInflater.from(MainAppActivitiesVideoPlayer.this).inflate(R.layout.dialog_main_layout_delete, null);
        AlertDialog alertDialog = new AlertDialog.Builder(MainAppActivitiesVideoPlayer.this).create();


        final Button yes = promptView.findViewById(R.id.yesbutton);
        final Button no = promptView.findViewById(R.id.nobutton);

        yes.setOnClickListener(view -> {
            delete(selected_path);
            // Dismissing before the activity is torn down avoids a leaked dialog window.
            if (isFinishing()) alertDialog.dismiss();
        });

        no.setOnClickListener(view -> alertDialog.dismiss());
        alertDialog.setView(promptView);
        alertDialog.show();

    }
}
