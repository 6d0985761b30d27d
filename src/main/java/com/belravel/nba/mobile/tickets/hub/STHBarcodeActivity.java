/*
 * Shows a ticket barcode image full-bright on screen and lets the user drag it around. The start
 * intent supplies the title, an optional barcode URL and an optional background URL; when no
 * barcode URL is given, one is built from string resources plus fixed query parameters. The
 * barcode is fetched through Picasso over an OkHttp client that attaches the cached access ticket
 * as a header, while Glide loads the background. On success a timestamp label is shown; on failure
 * a dialog closes the activity. The touch handler moves the barcode frame by rewriting its
 * RelativeLayout margins, using root-layout sizes captured after layout.
 */
package com.belravel.nba.mobile.tickets.hub;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brooklynnets.android.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class STHBarcodeActivity extends YinzMenuActivity implements ImageCache.ImageCacheListener, View.OnTouchListener
{

    /**
     * Intent extra keys; callers must use these exact strings when starting the activity.
     */
    public static final String BARCODE_URL = "barcode url for item";
    static final public String BARCODE_DESCRIPTION = "description of barcode";
    public static final String BARCODE_BACKGROUND_URL = "background for barcode";
    String barCodeBaseUrl;
    String barCodeBackgroundUrl;
    private String title;
    private ViewGroup mRrootLayout;
    private TextView barcodeGenerated;
    private int windowwidth;
    private int windowheight;
    private ImageView barcode;
    private FrameLayout barcodeContainer;



    /**
     * Forces the window to full brightness (1.0 is the maximum screenBrightness) and keeps the
     * screen awake so the barcode stays readable while displayed.
     */
    private void setBrightness100() {
        Window mywindow = getWindow();
        mywindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams lp = mywindow.getAttributes();
        lp.screenBrightness = (float) 1.0;
       getWindow().setAttributes(lp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {   setBrightness100();
        // The extras are read into fields here because populateViews reads barCodeBaseUrl and
        // barCodeBackgroundUrl, so they must be set before it runs.
        title=getIntent().getStringExtra("Ticket hub home activity title");
        if(getIntent().hasExtra(BARCODE_URL))
            barCodeBaseUrl=getIntent().getStringExtra(BARCODE_URL);
        barCodeBackgroundUrl= getIntent().getStringExtra(BARCODE_BACKGROUND_URL);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        // A missing title extra shows an empty title rather than a null one.
        setTitle((title==null)?"":title);
        DLog.v("SET PAGE TITLE: Discount Barcode");

    }

    @Override
    public void onImageRetreived(String url, Bitmap bitmap, Object tag)
    {
        // Only a tag that is an ImageView receives the bitmap; with any other tag the image is
        // dropped, but the spinner is still hidden either way.
        if(tag instanceof ImageView){
            ImageView imageView= (ImageView) tag;
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            DLog.v("SSO|Ticketmaster", "returned with barcode, setting now");
        }
        hideSpinner();
    }

    @Override
    protected void populateViews()
    {
        super.populateViews();
        setContentView(R.layout.activity_sthbarcode);
        barcode=(ImageView)findViewById(R.id.barcode);
        mRrootLayout=(ViewGroup)findViewById(R.id.barcode_root);
        barcodeContainer=(FrameLayout)findViewById(R.id.barcode_frame);
        barcodeGenerated=(TextView)findViewById(R.id.barcode_generated);
        // The background is optional; with a null or empty URL its view keeps its layout
        // visibility and nothing is loaded.
        if(!(TextUtils.isEmpty(barCodeBackgroundUrl))){
            ImageView barcodeLockBackground= (ImageView)findViewById(R.id.barcode_background_img);
            barcodeLockBackground.setVisibility(View.VISIBLE);
            RequestManager glide = Glide.with(barcodeLockBackground);
            // Any URL containing ".gif" anywhere, including in its query, is decoded as an
            // animated GIF; everything else goes through Glide's default loading.
            if(barCodeBackgroundUrl.contains(".gif")){
                glide.asGif()
                        .load(Uri.parse(barCodeBackgroundUrl))
                        .into(barcodeLockBackground);
            }else{
                glide.load(Uri.parse(barCodeBackgroundUrl))
                        .into(barcodeLockBackground);
            }
        }
        barcodeContainer.setOnTouchListener(this);
        // Width and height are only known after layout, so they are read in a posted runnable;
        // until it runs both stay 0, which onTouch uses for the right and bottom margins.
        mRrootLayout.post(()->{
            windowwidth=mRrootLayout.getWidth();
            windowheight=mRrootLayout.getHeight();
        });


        String barcodeUrl = barCodeBaseUrl;
        // With no barcode URL extra, the base is the sign-on server URL plus the barcode path,
        // e.g. base + path becomes base + path + "?application=" + APP_ID +
        // "&height=300&width=300". barCodeBaseUrl keeps the form without query parameters.
        if (barcodeUrl == null){
            barcodeUrl = resources.getString(ResourceCache.retrieveStringResourceId(this, "signon_server_url"));
            barcodeUrl += resources.getString(R.string.LOADING_PATH_BARCODE);
            barCodeBaseUrl = barcodeUrl;
            Uri barcodeUri = Uri.parse(barcodeUrl);

            Uri.Builder builder = barcodeUri.buildUpon();
            builder.appendQueryParameter("application", Config.APP_ID);
            builder.appendQueryParameter("height", "300");
            builder.appendQueryParameter("width", "300");

            barcodeUrl = builder.build().toString();
        }

        final String fbarcodeUrl = barcodeUrl;
        DLog.v("SSO|BARCODE", "requesting bar code from: " + fbarcodeUrl);
        //add the auth header
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor()
        {

            // Runs for each request this client makes, reading the cached access ticket at request
            // time so the header carries whatever ticket is current then.
            @Override
            public Response intercept(Chain chain) throws IOException
            {
                Request originalRequest = chain.request();
                Request request = originalRequest.newBuilder()
                        .addHeader("X-BelraVel-Ticket", BelravelAccountManager.getCachedAccessTicket())
                        .build();
                return chain.proceed(request);
            }
        }).build();

        // A Picasso instance is built just for this load so its downloader uses the header-adding
        // client instead of the default one.
        Picasso mpicasso=new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(client))
                .build();
        mpicasso.load(fbarcodeUrl).into(barcode, new Callback() {
        @Override
        public void onSuccess() {
            barcode.setVisibility(View.VISIBLE);
            // The pattern prints month/day/two-digit year, a comma with no space, then hour:minute
            // and the AM/PM marker, in the device locale.
            SimpleDateFormat bc_date=new SimpleDateFormat("M'/'d'/'yy','h':'mm a", Locale.getDefault());
            String date = bc_date.format(new Date());
            barcodeGenerated.setText("Generate "+date);
            barcodeGenerated.setVisibility(View.VISIBLE);
            hideSpinner();
        }

        @Override
        public void onError(Exception e) {
            // The label is hidden so no timestamp is shown for a barcode that never loaded.
            barcodeGenerated.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(STHBarcodeActivity.this)
                    .setTitle(R.string.error)
                    .setMessage("There was an issue retrieving your card. Please try again later.")
                    .setPositiveButton(com.freewheel.ads.R.string.ok, new DialogInterface.OnClickListener() {
                        // Pressing OK both dismisses the dialog and finishes the activity,
                        // returning the user to the previous screen.
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            hideSpinner();
        }
    });}



    @Override
    public String getAnalyticsMajorString(){
        return "STH_CARD";
    }
    //allows barcode to be moved
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Raw screen coordinates are used so the finger offset stays stable while the view itself
        // moves under the finger.
        final int X = (int) ev.getRawX();
        final int Y = (int) ev.getRawY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Stores the finger's offset from the view's top-left corner; e.g. a touch at raw
                // X 500 on a view whose left is 100 gives _dX 400.
                _dX = X - v.getLeft();
                _dY = Y - v.getTop();
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                // Centering rules must be cleared or they would override the margins; removeRule
                // exists from API 17, and older releases clear a rule by adding it with 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                }
                else
                {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                }
                // Continuing the example, moving the finger to raw X 620 sets leftMargin to 620 -
                // 400 = 220, so the view shifts by the same 120 pixels as the finger.
                layoutParams.leftMargin = X - _dX;
                layoutParams.topMargin = Y - _dY;
                layoutParams.rightMargin = v.getWidth() - layoutParams.leftMargin - windowwidth;
                layoutParams.bottomMargin = v.getHeight() - layoutParams.topMargin - windowheight;
                v.setLayoutParams(layoutParams);
        }
        // Consuming every event keeps the move events coming to this listener after the initial
        // down.
        return true;
    }
    /**
     * Offsets set on ACTION_DOWN and read on each following ACTION_MOVE, so a move depends on its
     * preceding down.
     */
    int _dX;
    int _dY;

}
