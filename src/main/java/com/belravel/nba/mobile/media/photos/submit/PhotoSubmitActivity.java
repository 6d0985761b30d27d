/*
 * Lets the user supply a photo from the gallery or the camera, optionally fill in name, email and
 * description fields, and send the photo either through an email app or as a JPEG POST to a
 * server. Its settings come from the first Destination parsed from the loaded XML node; populate
 * does nothing until that exists and relies on the views that populateViews looked up. A
 * three-value state drives which buttons are enabled and whether the thumbnail shows, and
 * populateState redraws from it. Camera and gallery results arrive in onActivityResult, which
 * decodes them with growing sample sizes after OutOfMemoryError. Saving to storage and uploading
 * run on background threads, which hand UI updates back through runOnUiThread.
 */
package com.belravel.nba.mobile.media.photos.submit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.brooklynnets.android.R;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.keepsake.KeepsakeActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 *  Photo upload activity
 *
 */
public class PhotoSubmitActivity extends LoadingActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a camera result
     * (1) from a gallery pick (2).
     */
    private static final int REQUESET_TAKE_USER_PHOTO = 1;
    private static final int REQUESET_PICK_USER_PHOTO = 2;
    /**
     * S0_NEED_PHOTO: only the select button works; S1_WAIT_SUBMIT: a photo is ready and submit is
     * enabled; S2_SUBMITTING: a submit is under way and submit is disabled so it cannot be sent
     * twice.
     */
    private enum State{S0_NEED_PHOTO, S1_WAIT_SUBMIT, S2_SUBMITTING};
    /**
     * Written from the UI thread and also from background threads (the save thread, the upload
     * thread and the disclaimer's cancel action), so a redraw must go through runOnUiThread to
     * reflect it.
     */
    private State state;

    /**
     * First Destination from the loaded node, or null while none was found. Inside
     * onActivityResult a parameter with the same name hides this field.
     */
    private Destination data;

    private EditText inputEmail;
    private EditText inputFirstName;
    private EditText inputLastName;
    private EditText inputComments;

    private View rootView;
    private View inputFrame;
    private ImageView userThumb;
    private Uri userPhotoURI;
    /**
     * Decoded photo shown as the thumbnail; the network path compresses it again to JPEG before
     * upload.
     */
    private Bitmap userPhoto;
    private byte[] resultPhotoBytes;
    /**
     * File URI the camera app writes into. onActivityResult decodes from it and then deletes the
     * file.
     */
    private Uri userPhotoTemporaryPath;
    private Button buttonSelect;
    private Button buttonSubmit;

    private TextView title;
    private TextView text;

    private static final String MSG_TAKE_ERROR = "An error occured while taking a picture.  Please pick a photo from your library or try again";
    private static final String TITLE_TAKE_ERROR = "Unable to take picture";
    private static final String MSG_TAKE_MEM_ERROR = "The picture taken is too large for this app to import. Try reducing your camera's resolution settings and try again.";
    private static final String TITLE_TAKE_MEM_ERROR = "Unable to use picture";
    private static final String MSG_TAKE_RETRIEVE_ERROR = "There was a problem retrieving the photo just taken.  You can retrieve it by choosing \"Pick Image\" and navigating to the photo, or you can try taking another one.";
    private static final String TITLE_TAKE_RETRIEVE_ERROR = "Error Retrieving Photo";


    private static final String MSG_PICK_ERROR = "An error occured while loading your picture.  Please take a photo with your camera or try again";
    private static final String TITLE_PICK_ERROR = "Unable to load picture";
    private static final String MSG_PICK_MEM_ERROR = "The chosen photo is too large for this app to import. Please choose a photo with a smaller file size, or take a picture with your camera on a lower resolution setting.";
    private static final String TITLE_PICK_MEM_ERROR = "Unable to load picture";
    private static final String MSG_PICK_RETRIEVE_ERROR = "Error Retrieving Photo";
    private static final String TITLE_PICK_RETRIEVE_ERROR = "Error Retrieving Photo";

    private static final String MSG_SAVE_ERROR = "An error occured while saving your picture.  Please try again later.";
    private static final String TITLE_SAVE_ERROR = "Unable to save picture";

    /**
     * compressUserPhoto returns picked images narrower than this many pixels unchanged and scales
     * wider ones down to this width.
     */
    private static final int MAX_IMAGE_WIDTH = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so that any populateState call reached during the base class
        // setup switches on a real value; a switch on a null enum throws NullPointerException.
        state = State.S0_NEED_PHOTO;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        // The root stays invisible and both buttons stay disabled until populate has a Destination
        // and populateState enables the right button.
        setContentView(R.layout.photo_submit_activity);

        rootView = findViewById(R.id.feature_root);
        rootView.setVisibility(View.INVISIBLE);

        buttonSelect = (Button) findViewById(R.id.photo_submit_button_select_photo);
        buttonSelect.setOnClickListener(this);
        buttonSelect.setEnabled(false);
        buttonSubmit = (Button) findViewById(R.id.photo_submit_button_submit);
        buttonSubmit.setOnClickListener(this);
        buttonSubmit.setEnabled(false);

        title = (TextView) findViewById(R.id.photo_submit_title);
        text = (TextView) findViewById(R.id.photo_submit_text);

        inputFrame = findViewById(R.id.input_fields_frame);
        inputFrame.setVisibility(View.GONE);

        inputEmail = (EditText) findViewById(R.id.input_email);
        inputFirstName = (EditText) findViewById(R.id.input_first_name);
        inputLastName = (EditText) findViewById(R.id.input_last_name);
        inputComments = (EditText) findViewById(R.id.input_comments);

        userThumb = (ImageView) findViewById(R.id.photo_submit_user_thumb);
        userThumb.setVisibility(View.GONE);
    }

    @Override
    protected void loadWithNode(Node data) {
        // Only the first Destination is kept. An empty list leaves the field unchanged, so
        // populate then returns early.
        Destinations results = new Destinations(data);
        if (results.size() > 0) {
            this.data = results.get(0);
        }
    }

    @Override
    protected void populate() {
        if (data == null) {
            return;
        }

        populateTitlebar();
        rootView.setVisibility(View.VISIBLE);
        title.setText(data.title);
        text.setText(data.description);
        // When the input fields are hidden, inputsValid skips every field check.
        inputFrame.setVisibility(data.showInputFields ? View.VISIBLE : View.GONE);

        populateState();
    }

    @Override
    protected void populateTitlebar() {
        if (data != null) {
            setTitle(data.titlebar);
        }
    }

    /**
     * Must run on the UI thread; background code calls postPopulateState instead. S1 and S2 never
     * change the select button's enabled flag, so it keeps the value S0 gave it.
     */
    private void populateState() {
        switch (state) {
            case S0_NEED_PHOTO:
                buttonSelect.setText(R.string.photo_submit_text_button_select_s0);
                buttonSelect.setEnabled(true);
                buttonSubmit.setText(R.string.photo_submit_text_button_submit_s0);
                buttonSubmit.setEnabled(false);
                userThumb.setVisibility(View.GONE);
                break;
            case S1_WAIT_SUBMIT:
                buttonSelect.setText(R.string.photo_submit_text_button_select_s1);
                buttonSubmit.setText(R.string.photo_submit_text_button_submit_s0);
                buttonSubmit.setEnabled(true);
                userThumb.setImageBitmap(userPhoto);
                // With no bitmap the thumbnail gets a null image and keeps its previous
                // visibility.
                if (userPhoto == null)
                {
                	DLog.v("Just set user thumb to null because userPhoto is null");
                }
                else
                	userThumb.setVisibility(View.VISIBLE);
                break;
            case S2_SUBMITTING:
                buttonSelect.setText(R.string.photo_submit_text_button_select_s1);
                buttonSubmit.setText(R.string.photo_submit_text_button_submit_s0);
                buttonSubmit.setEnabled(false);
                userThumb.setImageBitmap(userPhoto);
                userThumb.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Queues populateState on the UI thread, for callers running on worker threads or inside popup
     * actions.
     */
    private void postPopulateState(){
        runOnUiThread(new Runnable() {
            public void run() {
                populateState();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Select only reacts in S0 and S1. During S2 a tap is ignored, so the photo cannot change
        // mid-upload.
        if (view.equals(buttonSelect)) {
            switch (state) {
                case S0_NEED_PHOTO:
                case S1_WAIT_SUBMIT:
                    askForUserPhoto();
                    break;
            }
        } else if (view.equals(buttonSubmit)) {
            switch (state) {
                case S1_WAIT_SUBMIT:
                    // On invalid input the method returns before super.onClick, and the state
                    // stays S1.
                    if (!inputsValid()) {
                        return;
                    }
                    // Moving to S2 and redrawing before the worker starts disables submit at once,
                    // and this branch only acts in S1, so repeated taps start no second upload.
                    state = State.S2_SUBMITTING;
                    populateState();
                    String actionResource = getResources().getString(R.string.analytics_event_minor_photo_submit);
                    // analyticsKeyRequest is kept by the base class; the event is started here,
                    // before the outcome of the upload is known.
                    analyticsKeyRequest = AnalyticsManager.startRequest(getAnalyticsMajorString(), getAnalyticsMinorString(), actionResource);
                    // The network upload must not run on the UI thread, so both the disclaimer
                    // branch and the direct submit start from a new thread.
                    new Thread() {public void run() {
                        if (data.disclaimer_enabled) {
                            showDisclaimer();
                        } else {
                            submit();
                        }
                    }}.start();
                    break;
            }
        }
        switch (state) {
            case S0_NEED_PHOTO:
            case S1_WAIT_SUBMIT:
                break;
        }
        super.onClick(view);
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one. For example, first name
     * "Ann" with an empty last name gives the "Last Name Required" popup and false, and email is
     * never checked. Only emptiness is tested, so a single space passes. The comments field is
     * sent as the description.
     */
    private boolean inputsValid() {
        if (data.showInputFields == false) {
            return true;
        }
        String firstName = inputFirstName.getText().toString();
        String lastName = inputLastName.getText().toString();
        String email = inputEmail.getText().toString();
        String sport = inputComments.getText().toString();
        if (firstName.length() == 0) {
            Popup.popup(this, "First Name Required", "Please input your first name.");
            return false;
        }
        if (lastName.length() == 0) {
            Popup.popup(this, "Last Name Required", "Please input your last name.");
            return false;
        }
        if (email.length() == 0) {
            Popup.popup(this, "Email Required", "Please input your email address.");
            return false;
        }
        if (sport.length() == 0) {
            Popup.popup(this, "Description Required", "Please input a description.");
            return false;
        }
        return true;
    }

    private void submit() {
        // Without a URI nothing is sent and the state is left as it is.
        if (userPhotoURI == null) {
            return;
        }

        // The email path hands the URI to another app. Any other type shows the spinner and
        // uploads synchronously on the caller's worker thread.
        if (data.type == Destination.Type.EMAIL) {
            submitUserPhotoEmail(userPhotoURI);
        } else {
            postShowSpinner();
            submitUserPhotoNetwork();
        }
    }

    /**
     * Submit starts the upload on a fresh thread. Cancel returns to S1 and redraws through the UI
     * thread, so the photo and fields stay ready to send again.
     */
    private void showDisclaimer() {
        Popup.actionPopup(this, "Submit photo", data.disclaimer,
                new Runnable() {
                    public void run() {
                        new Thread() {public void run() {
                           submit();
                        }}.start();
                    }
                }, "Submit",
                new Runnable() {
                    public void run() {
                        state = State.S1_WAIT_SUBMIT;
                        postPopulateState();
                    }
                }, "Cancel");
    }

    private void askForUserPhoto() {
        // The camera option is offered only when the app is not in canned mode and the device has
        // a camera. Otherwise the user can only pick from the library. Cancel does nothing in both
        // cases.
        if (Config.CANNED || !Config.HAS_CAMERA) {
            Popup.actionPopup(this, "Choose an image", "Select a photo from your phone library.",
                    new Runnable() {
                        public void run() {
                            pickUserPhoto();
                        }
                    }, "Pick Image",
                    new Runnable() {
                        public void run() {}
                    }, "Cancel");
        } else {
            Popup.actionPopup(this, "Choose an image source", "Would you like to take a new picture or select one from your phone library?",
                    new Runnable() {
                        public void run() {
                            pickUserPhoto();
                        }
                    }, "Pick Image",
                    new Runnable() {
                        public void run() {
                            takeUserPhoto();
                        }
                    }, "Take image",
                    new Runnable() {
                        public void run() {}
                    }, "Cancel");
        }
    }

    /**
     * Clears the current photo and drops back to S0 before launching, so a cancelled pick leaves
     * no stale thumbnail. Any app that returns image content can answer the request.
     */
    private void pickUserPhoto() {
        clearUserPhoto();
        Intent loadImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        loadImageIntent.setType("image/*");
        startActivityForResult(loadImageIntent, REQUESET_PICK_USER_PHOTO);
    }

    private void takeUserPhoto() {
        // The file name is the current time in milliseconds plus .jpg, so each capture gets its
        // own temporary file. The field must survive until onActivityResult reads it.
        userPhotoTemporaryPath = KeepsakeActivity.getOutputMediaFileUri(this, String.valueOf(System.currentTimeMillis()) + ".jpg");
        DLog.v("creating temporary filepath: " + userPhotoTemporaryPath.getPath());
        clearUserPhoto();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets the file through this app's file provider, as a platform that
        // refuses file URIs to other apps requires.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".keepsake", new File(userPhotoTemporaryPath.getPath())));
        // Without this flag the camera app could not write to the provider URI passed in
        // EXTRA_OUTPUT.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(takePictureIntent, REQUESET_TAKE_USER_PHOTO);
    }

    /**
     * Drops the bitmap reference and suggests a collection before a new, possibly large, image is
     * decoded. The redraw is posted because popup actions can call this.
     */
    private void clearUserPhoto() {
        userPhoto = null;
        System.gc();
        state = State.S0_NEED_PHOTO;
        postPopulateState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the result intent is null, the previous URI is kept. For camera results this value
        // is overwritten anyway once the image is saved.
        if (data != null) {
            userPhotoURI = data.getData();
        }
        DLog.v("URI retrieved: " + userPhotoURI);

        // Results other than RESULT_OK change nothing here. The state is already S0, because
        // clearUserPhoto ran before the request started.
        switch (requestCode) {
            case REQUESET_TAKE_USER_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                	
                 	// If the temporary path is missing there is no file to decode, so a popup is
                 	// posted one second later on mainHandler and the method returns.
                 	if (userPhotoTemporaryPath == null)
                 	{
                 		final Activity a = this;
                 		mainHandler.postDelayed(new Runnable()
                 		{
							@Override
							public void run() 
							{
								Popup.popup(a,"Problem retrieving image",
                     				"There was a problem retrieving the image.  Try reducing your camera's resolution.");
							}		
                 		}, 1000);
                      		
                 		return;
                 	}
                    File tempFile = new File(userPhotoTemporaryPath.getPath());

                    // Decodes at sample size 1, then 2, then 4 after each OutOfMemoryError. A
                    // sample size of n divides width and height by n, so a 4000x3000 photo at 4
                    // decodes to 1000x750, one sixteenth of the pixels.
                    try {
                        DLog.v("Trying scale 1");
                        userPhoto = decodeFile(userPhotoTemporaryPath.getPath(), 1);
                        state = State.S1_WAIT_SUBMIT;
                        populateState();
                    } catch (OutOfMemoryError e) {
                        try {
                            DLog.v("Trying scale 2");
                            userPhoto = decodeFile(userPhotoTemporaryPath.getPath(), 2);
                            state = State.S1_WAIT_SUBMIT;
                            populateState();
                        } catch (OutOfMemoryError e2) {
                            try {
                                DLog.v("Trying scale 4");
                                userPhoto = decodeFile(userPhotoTemporaryPath.getPath(), 4);
                                state = State.S1_WAIT_SUBMIT;
                                populateState();
                            } catch (OutOfMemoryError e3) {
                                DLog.v("Out of memory loading taken photo");
                                DLog.e("Out of memory loading taken photo", e3);
                                Popup.popup(this, TITLE_TAKE_MEM_ERROR, MSG_TAKE_MEM_ERROR);
                            }
                        }
                    } finally {
                        // Nothing to save when the photo could not be decoded
                        if (userPhoto != null) {
                            // The save runs on its own thread, sets the state again, and replaces
                            // userPhotoURI with the saved file's URI, which the email path later
                            // attaches.
                            saveResultImage(userPhoto);
                        }
                        // The temporary capture is deleted whether or not decoding worked. Only
                        // the saved copy, if any, remains.
                        tempFile.delete();
                        // A null bitmap covers both a file BitmapFactory could not decode and
                        // three memory failures, so after a memory failure this popup follows the
                        // memory popup.
                        if (userPhoto == null) {
                            userPhotoURI = null;
                            Popup.popup(this, TITLE_TAKE_RETRIEVE_ERROR, MSG_TAKE_RETRIEVE_ERROR);
                            state = State.S0_NEED_PHOTO;
                            populateState();
                        }
                        System.gc();
                    }
                }
                break;
            case REQUESET_PICK_USER_PHOTO:
                // Unlike the camera path, nothing is written to storage. The bitmap is only scaled
                // by compressUserPhoto, and userPhotoURI stays the content URI the picker
                // returned.
                if (resultCode == Activity.RESULT_OK) {

                    try
                    {
                        DLog.v("Trying scale 1");
                        userPhoto = compressUserPhoto(decodeFileStream(getContentResolver().openAssetFileDescriptor(data.getData(), "r").createInputStream(), 1));
                    }
                    catch (FileNotFoundException e)
                    {
                        DLog.e("Cannot find picked image", e);
                        Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
                    }
                    catch (IOException e)
                    {
                        DLog.e("Error loading picked image", e);
                        Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
                    }
                    catch (OutOfMemoryError e)
                    {
                        try {
                            DLog.v("Trying scale 2");
                            // Reopens the URI for each attempt, because the earlier stream was
                            // already consumed by the failed decode.
                            userPhoto = compressUserPhoto(decodeFileStream(getContentResolver().openAssetFileDescriptor(data.getData(), "r").createInputStream(), 2));
                        }
                        catch (FileNotFoundException ex)
                        {
                            DLog.e("Cannot find picked image", ex);
                            Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
                        }
                        catch (IOException ex)
                        {
                            DLog.e("Error loading picked image", ex);
                            Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
                        }
                        catch (OutOfMemoryError e2)
                        {
                            try {
                                DLog.v("Trying scale 4");
                                userPhoto = compressUserPhoto(decodeFileStream(getContentResolver().openAssetFileDescriptor(data.getData(), "r").createInputStream(), 4));
                            }
                            catch (FileNotFoundException ex)
                            {
                                DLog.e("Cannot find picked image", ex);
                                Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
                            }
                            catch (IOException ex)
                            {
                                DLog.e("Error loading picked image", ex);
                                Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
                            }
                            catch (OutOfMemoryError e3)
                            {
                                DLog.v("Out of memory loading picked image");
                                DLog.e("Out of memory loading picked image", e3);
                                Popup.popup(this, TITLE_PICK_MEM_ERROR, MSG_PICK_MEM_ERROR);
                            }
                        }
                    }
                    finally
                    {
                        // Runs after every branch above, so the state ends as S1 only if some
                        // attempt produced a bitmap. Otherwise the user gets the retrieve popup
                        // and S0.
                        if (userPhoto == null)
                        {
                            Popup.popup(this, TITLE_PICK_RETRIEVE_ERROR, MSG_PICK_RETRIEVE_ERROR);
                            state = State.S0_NEED_PHOTO;
                        } else {
                            state = State.S1_WAIT_SUBMIT;
                        }
                        populateState();
                        System.gc();
                    }
                }
                break;
        }
    }

    /**
     * BitmapFactory returns null when the file cannot be decoded. The sample size is the divisor
     * applied to both dimensions.
     */
    private Bitmap decodeFile(String pathName, int scaleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scaleSize;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Same as decodeFile but reads from an open stream, which the pick path gets from the content
     * resolver.
     */
    private Bitmap decodeFileStream(FileInputStream input, int scaleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scaleSize;
        return (BitmapFactory.decodeStream(input, null, options));
    }
    /**
     * Decodes the whole array with the given sample size.
     */
    private Bitmap decodeByteArray(byte[] byteArray, int scaleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scaleSize;
        return (BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options));
    }

    /**
     * Opens a chooser so the user picks the mail app. The recipient, subject and body come from
     * the Destination. The state is reset to S0, but no redraw happens here.
     */
    private void submitUserPhotoEmail(Uri user_photo_uri) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{data.email_address});
        email.putExtra(Intent.EXTRA_SUBJECT, data.email_subject);
        email.putExtra(Intent.EXTRA_TEXT, data.email_body);
        email.setType("image/*");
        email.putExtra(Intent.EXTRA_STREAM, user_photo_uri);
        email.putExtra(Intent.EXTRA_TEXT, "");

        startActivity(Intent.createChooser(email, "Email with: "));
        state = State.S0_NEED_PHOTO;
    }

    /**
     * Runs on a worker thread. The four form values travel as request headers next to the JPEG
     * body.
     */
    private void submitUserPhotoNetwork() {
        String fname = inputFirstName.getText().toString();
        String lname = inputLastName.getText().toString();
        String email = inputEmail.getText().toString();
        String sport = inputComments.getText().toString();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 50 trades image detail for a smaller upload.
        if (userPhoto.compress(Bitmap.CompressFormat.JPEG, 50, bos)) {
            byte[] data = bos.toByteArray();
            // Target is image_base_url, then the upload path, then the destination id.
            String url = getResources().getString(R.string.image_base_url) +
                    getResources().getString(R.string.LOADING_PATH_PHOTO_UPLOAD) + this.data.id;

            Map<String, String> header = new HashMap<String, String>();
            header.put("Content-Type", "image/jpeg");
            header.put("FirstName", fname);
            header.put("LastName", lname);
            header.put("Email", email);
            header.put("Description", sport);

            Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.POST, data, header, null, true, true, false);
            // Only HTTP 200 counts as success; every other code shows the server error popup.
            if (connection.code == 200)  {
                runOnUiThread(new Runnable() { public void run() { onSendSuccess(); } });
            } else {
                final int localCode = connection.code;
                runOnUiThread(new Runnable() { public void run() { onSendFailure(); } });
            }
        } else {
            Popup.popup(this, "Error submitting photo", "Unable to send your photo.  Please try another photo or try again later.");
            state = State.S1_WAIT_SUBMIT;
        }
        // Queued after the success or failure runnable, so endSend has already set S0 when this
        // redraw runs and the screen returns to the photo-needed layout.
        postPopulateState();
        super.postHideSpinner();
    }

    /**
     * Runs on the UI thread. It ends the send and leaves the redraw to the populateState call
     * already queued.
     */
    private void onSendSuccess() {
        Popup.popup(this, "Photo sent", "Thank you for submitting your photo!");
        endSend();
    }

    private void onSendFailure() {
        Popup.serverError(this);
        endSend();
    }

    /**
     * Hides the spinner and resets the state to S0. The buttons update through the redraw that
     * submitUserPhotoNetwork queues.
     */
    private void endSend() {
        postHideSpinner();
        state = State.S0_NEED_PHOTO;
    }

    /**
     * Keeps the aspect ratio and truncates the height. A 3000x2000 image gives ratio 0.6667, width
     * 1000, and height 666 instead of 666.67. A 999-pixel-wide image is returned as is, while
     * exactly 1000 is rescaled to the same size. A null input yields null.
     */
    private static Bitmap compressUserPhoto(Bitmap image) {
        if (image == null) {
            return null;
        }
        // Resize Bitmap
        if (image.getWidth() < MAX_IMAGE_WIDTH) {
            return image;
        }
        float aspectRatio = (float)image.getHeight() / (float)image.getWidth();
        int newWidth = Math.min(image.getWidth(), MAX_IMAGE_WIDTH);
        int newHeight = (int)(newWidth * aspectRatio);
        return Bitmap.createScaledBitmap(image, newWidth, newHeight, false);
    }

    /**
     * Shows the spinner on the calling thread, then writes the file on a worker thread;
     * saveResultImageSync hides the spinner when done.
     */
    private void saveResultImage(final Bitmap bitmap) {
        super.showSpinner();

        new Thread() {
            @Override
            public void run() {
                saveResultImageSync(bitmap);
            }
        }.start();
    }

    /**
     * Compresses to JPEG quality 50 and writes it only when external storage is mounted
     * read-write. A read-only mount is treated the same as no storage. On success it points
     * userPhotoURI at the new file, runs a media scan and sets S1. A failed write, missing storage
     * or a failed compress each set S0.
     */
    private void saveResultImageSync(Bitmap bitmap) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos)) {

            String externalStorageState = Environment.getExternalStorageState();
            DLog.v("...External Storage state: " + externalStorageState);
            boolean mExternalStorageAvailable;
            boolean mExternalStorageWriteable;

            if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
                // We can read and write the media
                mExternalStorageAvailable = mExternalStorageWriteable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState)) {
                // We can only read the media
                mExternalStorageAvailable = true;
                mExternalStorageWriteable = false;
            } else {
                // Something else is wrong. It may be one of many other states, but all we need
                // to know is we can neither read nor write
                mExternalStorageAvailable = mExternalStorageWriteable = false;
            }

            if (mExternalStorageAvailable && mExternalStorageWriteable) {
                // The file name carries the current milliseconds, so successive saves do not
                // overwrite each other.
                File image_file = KeepsakeActivity.getOutputMediaFile(this, "image_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                try {
                    DLog.v("...Attempting to save file to : " + image_file.getAbsolutePath());
                    OutputStream out = new FileOutputStream(image_file);
                    out.write(bos.toByteArray());
                    out.close();
                    DLog.v("Setting uri for saved image: file://" + image_file.getAbsolutePath());
                    // The email path attaches this file URI instead of the camera's provider URI.
                    this.userPhotoURI = Uri.parse("file://" + image_file.getAbsolutePath());
                    (new MediaFileScanner(this, image_file)).scanFile();
                    state = State.S1_WAIT_SUBMIT;
                } catch (IOException e) {
                    DLog.v("ExternalStorage Error writing " + image_file + ": " + e.getMessage());
                    state = State.S0_NEED_PHOTO;
                }
            } else {
                DLog.v("Device storage media unavailable: state:" + externalStorageState);
                Popup.popup(this, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
                state = State.S0_NEED_PHOTO;
            }
        } else {
            DLog.v("Compress not successful:");
            Popup.popup(this, "Unable to Save Image", "There was a problem saving the image.");
            state = State.S0_NEED_PHOTO;
        }
        // Hides the spinner, then redraws on the UI thread so the state set above takes effect on
        // screen.
        super.postHideSpinner();
        runOnUiThread(new Runnable() { public void run() { populateState(); }});
    }

    /**
     * Formats the calendar's time with the given SimpleDateFormat pattern in the default locale.
     */
    private String getDateString(Calendar calendar, String formatString) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatString);
        return formatter.format(calendar.getTime());
    }

    @Override
    protected int getLoadingPath() {
        // Resource id of the loading path given to the base class. It is a different resource from
        // the upload path used to build the POST URL.
        return R.string.LOADING_PATH_PHOTO_UPLOADS;
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_photo_submit;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }
}
