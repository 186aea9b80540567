/*
 * Shows one of several screens in a container that slides up from the bottom, over a background
 * that closes the activity when tapped. A string extra picks the screen. onCreate reads the
 * extras, wires the views, adds the fragment only on a fresh start, then runs the enter animation.
 * finish is overridden so that closing first plays a slide-out and calls the real finish when it
 * ends. The activity also serves the hosted fragment for profile pictures: action sheets offer
 * camera, library or delete, permission results retry the chosen action, and results go to the
 * fragment if it implements IProfilePictureOperationHandler.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.about.LegalFragment;
import de.ralbeto.cleverlotto.app.ui.common.actionsheet.ActionSheetAnimation;
import de.ralbeto.cleverlotto.app.ui.debug.DebugFragment;
import de.ralbeto.cleverlotto.app.ui.settings.account.profile.IProfilePictureOperationHandler;
import de.ralbeto.cleverlotto.app.ui.settings.account.settings.AccountFragment;
import de.ralbeto.cleverlotto.app.ui.settings.overview.SettingsOverviewFragment;
import de.ralbeto.cleverlotto.app.ui.statistics.details.StatisticsDetailsFragment;
import de.ralbeto.cleverlotto.app.ui.support.SupportFragment;

import eu.ralbeto.cleverlotto.de.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdaptiveSizeActivity extends CLActivity{

    /**
     * Key of the intent extra whose value should be one of the EXTRA_FRAGMENT_* constants below; a
     * missing or unmatched value leaves the container empty.
     */
    public static final String EXTRA_FRAGMENT = "EXTRA_FRAGMENT";

    public static final String EXTRA_FRAGMENT_SUPPORT = "EXTRA_FRAGMENT_SUPPORT";
    public static final String EXTRA_FRAGMENT_ABOUT = "EXTRA_FRAGMENT_ABOUT";
    public static final String EXTRA_FRAGMENT_DEBUG = "EXTRA_FRAGMENT_DEBUG";
    public static final String EXTRA_FRAGMENT_STATISTICS_DETAILS = "EXTRA_FRAGMENT_STATISTICS_DETAILS";
    public static final String EXTRA_FRAGMENT_ACCOUNT = "EXTRA_FRAGMENT_ACCOUNT";
    public static final String EXTRA_FRAGMENT_SETTINGS_OVERVIEW = "EXTRA_FRAGMENT_SETTINGS_OVERVIEW";

    // Views
    private View background;
    private View fragmentContainer;

    // State
    private boolean exitAnimationRunning;
    /**
     * Set only through setUIBlocked; while true, onBackPressed returns at once.
     */
    private boolean isUIBlocked;

    // Support
    private CLFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a camera result that arrives after recreation still
        // finds the URI of the file created in createImageFile.
        if(savedInstanceState != null) userPhotoUri = savedInstanceState.getParcelable(STATE_USER_PHOTO_URI);
        setContentView(R.layout.screen_adaptive_size_activity);

        readExtras();
        initViewRefs();
        initViews(savedInstanceState);

        CLHelper.setStatusBar(this, true, CLHelper.currentLayoutMode() == CLHelper.LayoutMode.SMALL);
        doEnterAnimation();
        initProfilePictureActionSheets();
    }

    /**
     * Throws when the intent carries no extras at all, yet an absent or unknown EXTRA_FRAGMENT
     * value just leaves fragment null. The statistics details screen receives the whole extras
     * bundle as its input.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if(extras == null) throw new RuntimeException("Cannot start AdaptiveSizeActivity! Extras are null.");

        String fragmentType = extras.getString(EXTRA_FRAGMENT);
        if(fragmentType == null) return;

        switch(fragmentType) {
            case EXTRA_FRAGMENT_ACCOUNT: fragment = AccountFragment.newInstance(ToolBarWithFilter.ButtonType.CLOSE); break;
            case EXTRA_FRAGMENT_STATISTICS_DETAILS: fragment = StatisticsDetailsFragment.newInstance(extras); break;
            case EXTRA_FRAGMENT_SETTINGS_OVERVIEW: fragment = SettingsOverviewFragment.newInstance(); break;
            case EXTRA_FRAGMENT_DEBUG: fragment = DebugFragment.newInstance(); break;
            case EXTRA_FRAGMENT_ABOUT: fragment = LegalFragment.newInstance(); break;
            case EXTRA_FRAGMENT_SUPPORT: fragment = SupportFragment.newInstance(); break;
        }
    }

    private void initViewRefs() {
        background = findViewById(R.id.background);
        fragmentContainer = findViewById(R.id.fragment_container);
    }

    private void initViews(Bundle savedInstanceState) {
        background.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AdaptiveSizeActivity.this.finish();
            }
        });

        // The empty listener makes the container clickable, so taps inside it are consumed there
        // rather than reaching views beneath it, such as the background that finishes the
        // activity.
        fragmentContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });

        // After recreation the fragment manager restores the earlier fragment itself; adding the
        // freshly built one again would place a second copy in the container.
        if(savedInstanceState == null && fragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }

        // Both views start hidden, and doEnterAnimation, called next in onCreate, makes them
        // visible as it animates them in.
        background.setVisibility(View.INVISIBLE);
        fragmentContainer.setVisibility(View.INVISIBLE);
        exitAnimationRunning = false;
    }

    private void doEnterAnimation() {
        fragmentContainer.setVisibility(View.VISIBLE);
        Animation anim1 = AnimationUtils.loadAnimation(AdaptiveSizeActivity.this, R.anim.slide_in_bottom_top);
        fragmentContainer.startAnimation(anim1);

        background.setVisibility(View.VISIBLE);
        // In SMALL layout mode the background is made fully transparent with no fade, matching the
        // status bar setup in onCreate; in other modes it fades in behind the sliding container.
        if(CLHelper.currentLayoutMode() == CLHelper.LayoutMode.SMALL) {
            background.setBackgroundColor(Color.argb(0, 0, 0, 0));
        } else {
            Animation anim2 = AnimationUtils.loadAnimation(AdaptiveSizeActivity.this, R.anim.fade_in);
            background.startAnimation(anim2);
        }

        // Zero for both resources turns off the system window transition, so only the view
        // animations above are seen.
        overridePendingTransition(0, 0);
    }

    /**
     * setFillAfter keeps the container at its slid-out position until the window closes, so it
     * does not jump back. onAnimationEnd calls super.finish because this class's finish would do
     * nothing once exitAnimationRunning is true.
     */
    private void doExitAnimation() {
        Animation exitAnim = AnimationUtils.loadAnimation(AdaptiveSizeActivity.this, R.anim.slide_out_bottom);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationEnd(Animation animation) {
                AdaptiveSizeActivity.super.finish();
                AdaptiveSizeActivity.this.overridePendingTransition(0, 0);
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });

        exitAnim.setFillAfter(true);
        fragmentContainer.startAnimation(exitAnim);
        // Guards finish against starting a second exit animation while this one runs.
        exitAnimationRunning = true;
    }


    @Override public void onBackPressed() {
        if(isUIBlocked) return;

        // When the superclass handling ends in a call to finish, the override below plays the
        // slide-out instead of closing at once.
        super.onBackPressed();

        // Close software keyboard
        if(fragment instanceof SettingsOverviewFragment) {
            // The keyboard is hidden only while hosting the settings overview; the focused view
            // supplies the window token, and without focus nothing is done.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View view = getCurrentFocus();
            if(inputMethodManager != null && view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }


    }

    /**
     * Background taps and any other call to finish go through the slide-out; calls made while it
     * runs are ignored, and the activity actually closes in onAnimationEnd.
     */
    @Override public void finish() {
        if(!exitAnimationRunning) doExitAnimation();
    }

    //-----------------------------------------------------------------------
    //                 Supporting Results from Permission Request
    //-----------------------------------------------------------------------
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array means the request was interrupted and counts as denied. One
        // denied permission is enough to skip the follow-up action.
        boolean permissionGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                permissionGranted = false;
                break;
            }
        }

        // The request code names the action that asked for permission, so it is retried now that
        // the permission is granted; other codes are ignored.
        if(permissionGranted) {
            switch(requestCode) {
                case REQUEST_PERMISSIONS_CAPTURE_PICTURE: captureProfilePicture(); break;
                case REQUEST_PERMISSIONS_CHOOSE_PICTURE: chooseProfilePicture(); break;
            }
        }
    }

    //-----------------------------------------------------------------------
    //                           Blocking UI
    //-----------------------------------------------------------------------

    public void setUIBlocked(boolean uiBlocked) {
        // The overlay view is shown while blocked and removed from layout (GONE) when unblocked.
        isUIBlocked = uiBlocked;
        findViewById(R.id.ui_blocking_view).setVisibility(isUIBlocked ? View.VISIBLE : View.GONE);
    }

    //-----------------------------------------------------------------------
    //                        Changing Profile Picture
    //-----------------------------------------------------------------------

    private static final int REQUEST_CAPTURE_PICTURE = 0;
    /**
     * Codes 0 and 1 come back in onActivityResult, while 2 and 3 come back in
     * onRequestPermissionsResult to retry choose or capture respectively.
     */
    private static final int REQUEST_CHOOSE_PICTURE = 1;
    private static final int REQUEST_PERMISSIONS_CHOOSE_PICTURE = 2;
    private static final int REQUEST_PERMISSIONS_CAPTURE_PICTURE = 3;

    private static final String STATE_USER_PHOTO_URI = "STATE_USER_PHOTO_URI";

    /**
     * Written by createImageFile before the camera starts and read in onActivityResult. It is
     * saved in onSaveInstanceState because the activity can be recreated while the camera app is
     * in front.
     */
    private Uri userPhotoUri;

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_USER_PHOTO_URI, userPhotoUri);
    }
    private ActionSheetAnimation profilePictureWithDeleteActionSheetAnimation;
    private ActionSheetAnimation profilePictureWithoutDeleteActionSheetAnimation;

    /**
     * Both sheets, one with and one without a delete button, lead to the same capture and choose
     * actions, and each button first hides whichever sheet is visible. The cancel buttons stay
     * visible only in SMALL layout mode.
     */
    private void initProfilePictureActionSheets() {
        profilePictureWithoutDeleteActionSheetAnimation = new ActionSheetAnimation(findViewById(R.id.profile_picture_without_delete_action_sheet));
        findViewById(R.id.without_delete_capture_picture).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideActionSheets();
                captureProfilePicture();
            }
        });
        findViewById(R.id.without_delete_choose_picture).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideActionSheets();
                chooseProfilePicture();
            }
        });

        profilePictureWithDeleteActionSheetAnimation = new ActionSheetAnimation(findViewById(R.id.profile_picture_with_delete_action_sheet));
        findViewById(R.id.with_delete_capture_picture).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideActionSheets();
                captureProfilePicture();
            }
        });
        findViewById(R.id.with_delete_choose_picture).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideActionSheets();
                chooseProfilePicture();
            }
        });
        findViewById(R.id.delete_picture).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideActionSheets();
                // Deleting is passed to the fragment as updateProfilePicture(null, null); a
                // fragment without the interface gets nothing.
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if(currentFragment instanceof IProfilePictureOperationHandler) {
                    ((IProfilePictureOperationHandler) currentFragment).updateProfilePicture(null, null);
                }
            }
        });

        View cancelWithDelete = findViewById(R.id.with_delete_cancel);
        cancelWithDelete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideActionSheets();
            }
        });

        View cancelWithoutDelete = findViewById(R.id.without_delete_cancel);
        cancelWithoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideActionSheets();
            }
        });

        if(CLHelper.currentLayoutMode() != CLHelper.LayoutMode.SMALL) {
            cancelWithDelete.setVisibility(View.GONE);
            cancelWithoutDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Callers choose the sheet: true shows the one that also offers deleting.
     */
    public void showProfilePictureActionSheet(boolean showDeleteButton) {
        if(showDeleteButton) profilePictureWithDeleteActionSheetAnimation.animateIn();
        else profilePictureWithoutDeleteActionSheetAnimation.animateIn();
    }

    /**
     * Only a sheet that is currently visible is animated out, so calling this with nothing shown
     * does nothing.
     */
    private void hideActionSheets() {
        if(profilePictureWithDeleteActionSheetAnimation.isVisible()) profilePictureWithDeleteActionSheetAnimation.animateOut();
        if(profilePictureWithoutDeleteActionSheetAnimation.isVisible()) profilePictureWithoutDeleteActionSheetAnimation.animateOut();
    }

    private void chooseProfilePicture() {
        // The Runnable builds a pick intent for the shared image collection, with extras asking
        // for a square crop. It starts only if some activity can handle it; otherwise nothing
        // happens and no message is shown.
        CLHelper.callWithPermissions(this, REQUEST_PERMISSIONS_CHOOSE_PICTURE, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CLHelper.getString(R.string.missing_read_external_storage_permission_dialog_message), new Runnable() {
            @Override public void run() {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickPhoto.putExtra("crop", true);
                pickPhoto.putExtra("scale", true);
                pickPhoto.putExtra("aspectX", 1);
                pickPhoto.putExtra("aspectY", 1);
                if(pickPhoto.resolveActivity(getPackageManager()) != null) startActivityForResult(pickPhoto, REQUEST_CHOOSE_PICTURE);
            }
        });
    }

    private void captureProfilePicture() {
        CLHelper.callWithPermissions(this, REQUEST_PERMISSIONS_CAPTURE_PICTURE, new String[]{Manifest.permission.CAMERA}, CLHelper.getString(R.string.missing_camera_permission_dialog_message), new Runnable() {
            @Override public void run() {
                // Create an Intent
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With no app able to take the capture intent, nothing happens.
                if (takePicture.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    try {
                        // Must run before the EXTRA_OUTPUT line, since it sets userPhotoUri; an
                        // IOException here shows a toast instead of starting the camera.
                        createImageFile();
                        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, userPhotoUri);
                        startActivityForResult(takePicture, REQUEST_CAPTURE_PICTURE);
                    } catch (IOException e) {
                        Toast.makeText(AdaptiveSizeActivity.this, R.string.accounts_profile_picture_update_error, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The prefix embeds a yyyyMMdd_HHmmss timestamp in the default locale, and createTempFile adds
     * its own unique part before ".jpg", so two photos in the same second still get different
     * files in the app's external pictures directory. FileProvider.getUriForFile needs a provider
     * registered under the package name plus ".provider".
     */
    private void createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "UserPhoto_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // Content URI the camera app writes the photo to
        userPhotoUri = FileProvider.getUriForFile(this,
            getPackageName() + ".provider",
                image);
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave the fragment's picture unchanged.
        if(resultCode != RESULT_OK) return;

        Uri profilePictureUri = null;
        String profilePictureSource = null;


        if(requestCode == REQUEST_CHOOSE_PICTURE) {
            // A library pick returns its URI in the result intent, while the camera writes to the
            // URI handed over in EXTRA_OUTPUT, so the stored userPhotoUri is used for it.
            profilePictureUri = data.getData();
            profilePictureSource = "Photo Library";
        } else if(requestCode == REQUEST_CAPTURE_PICTURE) {
            profilePictureUri = userPhotoUri;
            profilePictureSource = "Camera";
        }

        // Check if current fragment implements profile picture operation handler
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The result goes to whatever fragment currently occupies the container, with the source
        // label naming the library or the camera.
        if(currentFragment instanceof IProfilePictureOperationHandler) {
            ((IProfilePictureOperationHandler) currentFragment).updateProfilePicture(profilePictureUri, profilePictureSource);
        }
    }
}
