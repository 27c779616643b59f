/*
 * Shows a home screen that pages through sticker packs fetched as JSON from a remote endpoint, can
 * search them, and links out to rating, sharing, help and other screens. onCreate wires the views
 * and listeners, may show an update dialog, a rating dialog, a review prompt and a banner ad, then
 * calls loadStickers for the first page. Each response appends one entry per pack to six parallel
 * lists that StickerPackAdapter reads, while offset, loadingMore and reachedEnd track paging.
 * onRefresh and search submit reset those lists and paging fields before reloading. onResume runs
 * a background task that updates each stored pack's whitelisted flag, and onPause and onDestroy
 * save PackStore.packs.
 */
package com.bradavik.wastickerapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import app.stickers.BackNavigationActivity;
import app.stickers.StickerPackAdapter;
import app.stickers.PrefsStore;
import app.stickers.Placeholder;
import app.stickers.PackStore;
import app.stickers.StickerPack;
import app.stickers.LoadMoreScrollListener;
import app.stickers.AppUtils;
import app.stickers.StickerStore;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerPackListActivity extends BackNavigationActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * After onCreate this refers to the same list object as PackStore.packs, so changes made
     * through either name are seen by both.
     */
    public ArrayList<StickerPack> stickerPacks;
    /**
     * A new task is made on every onResume and cancelled in onPause if it is still running.
     */
    public StickerPackListActivity.StickerPackLoaderTask loaderTask;
    public RecyclerView recyclerView;
    public ImageView actionIcon, rateUsIcon ,rateAppIcon,menuIcon,myStickersIcon,homeIcon;
    public EditText searchText;
    public LinearLayout stickersWrapper,bodyHome,createStickerLayout,searchNoResult;
    public LinearLayout tabStickers,tabAudioClips,tabStatusSaver;
    /**
     * Both the request and its queue are replaced on each loadStickers call, so they describe only
     * the latest page load.
     */
    public JsonArrayRequest stickerRequest;
    public RequestQueue requestQueue;

    /**
     * Holds the application context set in onCreate; it is used for the Volley queue, the adapter,
     * toasts and some intents, so none of those keep this activity alive.
     */
    public static Context appContext;
    public Placeholder urlBuilder;
    public ShimmerFrameLayout shimmerLoader;
    public StickerPackAdapter adapter;

    /**
     * Paging state: offset is the number of packs received so far and is sent as the next
     * request's offset, reachedEnd is set once a page comes back empty, and loadingMore is reset
     * to false after each non-empty page.
     */
    public boolean loadingMore = false;
    public int offset = 0;
    public boolean reachedEnd = false;
    /**
     * Set to true when the user submits a search from the keyboard.
     */
    public boolean searching;

    public JSONArray stickerChildArray = new JSONArray();

    /**
     * Parallel lists: index i in each list describes the same pack, because onResponse adds one
     * value to every list in the same loop pass. They must be cleared together and are shared by
     * reference with the adapter.
     */
    public ArrayList<String> packNames = new ArrayList<String>();
    public ArrayList<String> packIdentifiers = new ArrayList<String>();
    public ArrayList<String> packNewFlags = new ArrayList<String>();
    public ArrayList<String> packDownloads = new ArrayList<String>();
    public ArrayList<String> packPublishers = new ArrayList<String>();
    public ArrayList<JSONArray> packStickerArrays = new ArrayList<JSONArray>();

    public SwipeRefreshLayout swipeRefresh;

    public TextView searchMessageText,privacyPolicyText,howItWorksText;

    public AppUtils appUtils;
    public PrefsStore prefsHelper;

    @Override
    public void onRefresh(){
        // Requests tagged LOAD_STICKERS are cancelled first, so a page still in flight cannot
        // append to the lists after they are cleared.
        requestQueue.cancelAll("LOAD_STICKERS");
        packNames.clear();
        packIdentifiers.clear();
        packNewFlags.clear();
        packPublishers.clear();
        packDownloads.clear();
        packStickerArrays.clear();
        // loadStickers reads the search box when it builds its URL, so clearing the box makes the
        // refresh fetch the list with no search filter.
        searchText.setText("");
        loadingMore = false;
        reachedEnd = false;
        // With offset at 0, loadStickers shows the shimmer loader and onResponse builds a new
        // adapter instead of just notifying the old one.
        offset = 0;
        loadStickers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker_pack_list);

        urlBuilder = new Placeholder();
        Context context = getApplicationContext();

        prefsHelper = new PrefsStore(context);
        appUtils = new AppUtils();
        // Must run before PackStore.packs is read into stickerPacks further down.
        PackStore.loadPacks(this);

        appContext = getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.headerGrey));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // An update dialog is shown only when the stored available version code is higher than
        // this build's version code.
        if(appUtils.versionCode<prefsHelper.getAvailableVersionCode()){
            final Dialog openDialog = new Dialog(StickerPackListActivity.this);
            openDialog.setContentView(R.layout.alert_pos_neg);
            openDialog.setTitle(R.string.update_available);

            final TextView posButton = openDialog.findViewById(R.id.pos_button);
            final TextView negButton = openDialog.findViewById(R.id.neg_button);
            final TextView popupTitle = openDialog.findViewById(R.id.popupTitle);
            final TextView popupDesc = openDialog.findViewById(R.id.popupDesc);

            popupTitle.setText(R.string.update_available);
            popupDesc.setText(R.string.update_desc);

            posButton.setText(R.string.update);
            negButton.setText(R.string.cancel);

            // a forced update cannot be dismissed
            if(prefsHelper.getAvailableUpdateType()==1){
                negButton.setVisibility(View.GONE);
                openDialog.setCancelable(false);
            }

            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String appPackageName = getPackageName();
                    try {
                        // The store app's market scheme is tried first, and the web page is opened
                        // only if no installed app can handle that scheme.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                + appPackageName)));
                    } catch (ActivityNotFoundException e1) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                                + appPackageName)));
                    }
                    // For a forced update (type 1) the dialog stays open after the store opens, so
                    // the user returns to the same blocking prompt.
                    if(prefsHelper.getAvailableUpdateType()!=1) {
                        openDialog.dismiss();
                    }

                }
            });
            negButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDialog.dismiss();
                }
            });

            openDialog.show();
        }
        // The in-app review is requested once the stored ad-open count exceeds 19, that is from 20
        // onward.
        if(prefsHelper.getIntAdOpens()>19) {
            appUtils.showInAppReview(getApplicationContext(), StickerPackListActivity.this);
        }
        List<String> testDeviceIds  = Arrays.asList("2244F50F2D1461E890F4B1A77C79782C");
        RequestConfiguration.Builder configurationBuilder =  new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds);

        RequestConfiguration configuration =configurationBuilder.build();

        // The banner is created, added to adLayout and loaded only when getShowAds returns 1.
        // MobileAds is initialized before the ad is requested.
        if (prefsHelper.getShowAds()==1) {
            AdRequest adRequest;
            MobileAds.initialize(this, prefsHelper.getAppId(this));
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(prefsHelper.getBannerAdId(this));

            LinearLayout layout = findViewById(R.id.adLayout);
            layout.addView(adView);

            if(prefsHelper.getUseTestAds()) {
                adRequest = new AdRequest.Builder().build();
            }else{
                adRequest = new AdRequest.Builder().addTestDevice("2244F50F2D1461E890F4B1A77C79782C").build();
            }
            adView.loadAd(adRequest);

        }

        recyclerView = findViewById(R.id.sticker_pack_list);
        stickerPacks = PackStore.packs;

        swipeRefresh = findViewById(R.id.swipe_layout);
        swipeRefresh.setOnRefreshListener(this);
        rateUsIcon = findViewById(R.id.rate_us);
        privacyPolicyText = findViewById(R.id.privacy_policy);
        howItWorksText = findViewById(R.id.how_it_works);
        homeIcon = findViewById(R.id.home_icon);
        myStickersIcon = findViewById(R.id.my_stickers);
        stickersWrapper = findViewById(R.id.stickers_wrapper);
        shimmerLoader = findViewById(R.id.shimmer_loader);
        bodyHome = findViewById(R.id.body_home);
        createStickerLayout = findViewById(R.id.create_sticker);
        actionIcon = findViewById(R.id.action_icon);
        searchText = findViewById(R.id.search_text);
        menuIcon = findViewById(R.id.menu);
        searchNoResult = findViewById(R.id.search_no_result);
        searchMessageText = findViewById(R.id.msg_sticker_search);
        rateAppIcon = findViewById(R.id.rate_app_icon);
        tabStickers = findViewById(R.id.tab_stickers);
        tabAudioClips = findViewById(R.id.tab_audio_clips);
        tabStatusSaver = findViewById(R.id.tab_status_saver);

        // search is only offered in some flavors
        if (appUtils.getFlavor(appContext).equals("WS_ML2")||appUtils.getFlavor(appContext).equals("WS_MAL")) {

        }else{
            searchText.setVisibility(View.GONE);
        }

        // These three flavors hide the audio clips tab, while the other tabs keep their listeners.
        if(appUtils.getFlavor(appContext).equals("PUN_SLB")||appUtils.getFlavor(appContext).equals("KAN_SLB")||appUtils.getFlavor(appContext).equals("WS_KN2")) {
            tabAudioClips.setVisibility(View.GONE);
        }

        tabStickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stickers tab reuses onRefresh, so tapping it clears any search and reloads
                // from the first page.
                onRefresh();
            }
        });

        tabAudioClips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StickerPackListActivity.this, AudioActivity.class);
                startActivity(intent);
            }
        });

        tabStatusSaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StickerPackListActivity.this, StatusActivity.class);
                startActivity(intent);
            }
        });
        // The rating prompt appears while the rate flag is true and the open count is a multiple
        // of 5. For example, counts 5, 10 and 15 show it and 6 does not; a count of 0 also passes
        // the check.
        if(prefsHelper.getRateAppState()&&prefsHelper.getAppOpenCount()%5==0){
            final Dialog openDialog = new Dialog(StickerPackListActivity.this);
            openDialog.setContentView(R.layout.alert_3_buttons);
            openDialog.setTitle(R.string.show_some_love);

            final TextView posButton = openDialog.findViewById(R.id.pos_button);
            final TextView posButton0 = openDialog.findViewById(R.id.pos_button_0);
            final TextView negButton = openDialog.findViewById(R.id.neg_button);
            final TextView popupTitle = openDialog.findViewById(R.id.popupTitle);
            final TextView popupDesc = openDialog.findViewById(R.id.popupDesc);

            popupTitle.setText(R.string.raete_us);
            popupDesc.setText(R.string.raete_us_desc);

            posButton.setText(R.string.rate_now);

            posButton0.setText("Remind Me Later");
            posButton0.setVisibility(View.VISIBLE);

            negButton.setText("No Thanks");

            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Rate Now and No Thanks both clear the flag, which stops this prompt while
                    // the flag stays false. Remind Me Later only dismisses, so the prompt comes
                    // back at the next multiple of 5.
                    prefsHelper.setRateAppState(false);

                    String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                + appPackageName)));
                    } catch (ActivityNotFoundException e1) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                                + appPackageName)));
                    }
                    openDialog.dismiss();

                }
            });
            posButton0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDialog.dismiss();
                }
            });
            negButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prefsHelper.setRateAppState(false);
                    openDialog.dismiss();
                }
            });

            openDialog.show();
        }

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Does the same reset as onRefresh but keeps the typed text, so loadStickers sends
                // it as the search parameter.
                AppUtils.hideKeyboard(StickerPackListActivity.this);
                searching = true;
                requestQueue.cancelAll("LOAD_STICKERS");
                packNames.clear();
                packIdentifiers.clear();
                packNewFlags.clear();
                packPublishers.clear();
                packDownloads.clear();
                packStickerArrays.clear();
                loadingMore = false;
                reachedEnd = false;
                offset = 0;
                loadStickers();

                // Returning false leaves the editor action unconsumed, so the default handling for
                // the key still runs.
                return false;
            }
        });

        // Opens a small dialog of links: the privacy page in a browser, the help screen, or
        // cancel. Each link also closes the dialog.
        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog openDialog = new Dialog(StickerPackListActivity.this);
                openDialog.setContentView(R.layout.alert_action_links);
                openDialog.setTitle(R.string.show_some_love);

                final TextView privacyLink = openDialog.findViewById(R.id.privacy_link);
                final TextView helpLink = openDialog.findViewById(R.id.help_link);
                final TextView cancelLink = openDialog.findViewById(R.id.cancel_link);

                privacyLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://info-host.example/privacy-policy.html"));
                        startActivity(browserIntent);
                        openDialog.dismiss();
                    }
                });

                helpLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(appContext, HelpActivity.class);
                        startActivity(intent);
                        openDialog.dismiss();
                    }
                });

                cancelLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDialog.dismiss();
                    }
                });

                openDialog.show();
            }
        });

        // Unlike the automatic rating prompt, this dialog and the one on rateAppIcon leave the
        // stored rate flag unchanged.
        rateUsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog openDialog = new Dialog(StickerPackListActivity.this);
                openDialog.setContentView(R.layout.alert_pos_neg);
                openDialog.setTitle(R.string.show_some_love);

                final TextView posButton = openDialog.findViewById(R.id.pos_button);
                final TextView negButton = openDialog.findViewById(R.id.neg_button);
                final TextView popupTitle = openDialog.findViewById(R.id.popupTitle);
                final TextView popupDesc = openDialog.findViewById(R.id.popupDesc);

                popupTitle.setText(R.string.raete_us);
                popupDesc.setText(R.string.raete_us_desc);

                posButton.setText(R.string.rate_now);
                negButton.setText(R.string.cancel);



                posButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                    + appPackageName)));
                        } catch (ActivityNotFoundException e1) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                        }
                        openDialog.dismiss();

                    }
                });
                negButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDialog.dismiss();
                    }
                });

                openDialog.show();

            }
        });

        rateAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog openDialog = new Dialog(StickerPackListActivity.this);
                openDialog.setContentView(R.layout.alert_pos_neg);
                openDialog.setTitle(R.string.show_some_love);

                final TextView posButton = openDialog.findViewById(R.id.pos_button);
                final TextView negButton = openDialog.findViewById(R.id.neg_button);
                final TextView popupTitle = openDialog.findViewById(R.id.popupTitle);
                final TextView popupDesc = openDialog.findViewById(R.id.popupDesc);

                popupTitle.setText(R.string.raete_us);
                popupDesc.setText(R.string.raete_us_desc);

                posButton.setText(R.string.rate_now);
                negButton.setText(R.string.cancel);

                posButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                    + appPackageName)));
                        } catch (ActivityNotFoundException e1) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                        }
                        openDialog.dismiss();

                    }
                });
                negButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDialog.dismiss();
                    }
                });

                openDialog.show();

            }
        });

        ImageView shareMe = findViewById(R.id.share_me1);
        shareMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a plain-text share of the app name and share text and lets the user pick
                // the target app from a chooser.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));

            }
        });

        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 Intent intent = new Intent(getApplicationContext(), DrawerActivity.class);
                 startActivity(intent);
            }
        });

        howItWorksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        createStickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, StickerMakerActivity.class);
                // The type extra tells StickerMakerActivity to open in sticker-creation mode.
                intent.putExtra("type", "create_sticker");
                startActivity(intent);
            }
        });

        myStickersIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MyStickersActivity.class);
                startActivity(intent);

            }
        });

        TextView helpText = findViewById(R.id.help);
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StickerPackListActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });

        TextView rateUsTxt = findViewById(R.id.rate_us_txt);
        rateUsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + appPackageName)));
                } catch (ActivityNotFoundException e1) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + appPackageName)));
                }

            }
        });

        TextView moreStickersTxt = findViewById(R.id.more_stickers_txt);
        moreStickersTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));

            }
        });

        setupViews();

        if (getSupportActionBar() != null) {
            // The title uses a plural resource chosen by how many packs PackStore held after
            // loadPacks.
            getSupportActionBar().setTitle(getResources().getQuantityString(R.plurals.title_activity_sticker_packs_list, stickerPacks.size()));
        }

        // The first page is requested here, with offset still 0.
        loadStickers();

        // The scroll listener is given this activity, so it can reach the public paging fields and
        // loadStickers.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new instance of this activity with an intent that has no action, so
                // that instance goes through the relaunch check in onResume.
                Intent intent = new Intent(StickerPackListActivity.this, StickerPackListActivity.class);
                startActivity(intent);
            }
        });



    }

    @Override
    public void onDestroy() {
        // Packs are saved before super.onDestroy so the context passed to the store is still a
        // live activity.
        StickerStore.saveStickers(PackStore.packs,this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause keeps the stored packs current even if the process is later killed
        // without onDestroy.
        StickerStore.saveStickers(PackStore.packs,this);
        // Cancelling with interruption stops the whitelist check from running on while the
        // activity is in the background.
        if (loaderTask != null && !loaderTask.isCancelled()) {
            loaderTask.cancel(true);
        }
    }

    public StickerPackListActivity() {
    }

    public final void setupViews() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // relaunch once with an action set so the activity starts from a known state
        if (this.getIntent().getAction() == null) {
            Log.v("Example", "Force restart");
            Intent i = new Intent(this, StickerPackListActivity.class);
            i.setAction("Already created");
            this.startActivity(i);
            finish();
        }

        // A fresh task is needed on each resume because an AsyncTask can only be executed once.
        loaderTask = new StickerPackListActivity.StickerPackLoaderTask(this);
        loaderTask.execute(stickerPacks);

    }

    public void loadStickers() {

        // Only the first page swaps the body for the shimmer loader, so later pages load while the
        // current list stays on screen.
        if(offset == 0) {
            bodyHome.setVisibility(View.GONE);
            shimmerLoader.setVisibility(View.VISIBLE);
            shimmerLoader.startShimmer();
        }

        urlBuilder = new Placeholder();
        // The search text is captured once and used both in the URL and, when the response
        // arrives, to decide whether to show the no-result message.
        final String searchValue = searchText.getText().toString();
        // The query sends the type resource string, the current offset, the URI-encoded search
        // text (empty when not searching) and this build's version code.
        String url = "http://packs-host.example/stickers-gen.php?key=YOUR_API_KEY" + "&type=" + getString(R.string.type) + "&offset=" + offset + "&sh=" + Uri.encode(searchValue)+"&v="+appUtils.versionCode;
        // the previous load's queue is stopped, whether its request succeeded, failed or was cancelled
        if (requestQueue != null) requestQueue.stop();
        // Every call builds a new queue, and onResponse stops it again once the page has been
        // handled.
        requestQueue = Volley.newRequestQueue(appContext);
        stickerRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
        public void onResponse(JSONArray jsonArray) {
            int index;
            // Loading is hidden before parsing, so even an empty page or a parse failure ends the
            // shimmer and the pull-to-refresh spinner.
            hideLoading();
            try {

                for (index = 0; index < jsonArray.length(); index++) {

                    JSONObject child = jsonArray.getJSONObject(index);
                    // Every key read here must be present. getString throws on a missing key and
                    // control jumps to the catch block below.
                    packNames.add(child.getString("name"));
                    packIdentifiers.add(child.getString("identifier"));
                    packPublishers.add(child.getString("publisher"));
                    packDownloads.add(child.getString("downloads"));
                    packNewFlags.add(child.getString("new_flag"));

                    JSONArray stickersArray = new JSONArray();

                    // sticker files are numbered from 1 to count
                    for (int i = 1; i <= child.getInt("count"); i++) {
                        JSONObject stickerItem = new JSONObject();
                        // For a pack with count 3, this loop builds three items at array positions
                        // 0 to 2, named 1, 2 and 3, with icons ending in /1.webp, /2.webp and
                        // /3.webp under the pack's identifier.
                        String stickerIndex = "" + i;

                        stickerItem.put("name", i);

                        String stickerPath;
                        // This one identifier gets .gif sticker files, and every other pack gets
                        // .webp files.
                        if(child.getString("identifier").equals("malanm23092020sqxcsixo0000000001")){
                            stickerPath = "http://packs-host.example/stickers/"+ child.getString("identifier") + "/" + stickerIndex + ".gif";
                        }else {
                            stickerPath = "http://packs-host.example/stickers/"+ child.getString("identifier") + "/" + stickerIndex + ".webp";
                        }
                        stickerItem.put("icon", stickerPath);

                        // Position i - 1 shifts the 1-based sticker number to the 0-based array
                        // index.
                        stickersArray.put(i - 1, stickerItem);
                    }

                    packStickerArrays.add(stickersArray);
                }

                if(jsonArray.length()>0) {

                    searchNoResult.setVisibility(View.GONE);

                    // The first page creates the layout manager and an adapter over the shared
                    // lists. Later pages have already appended to those same lists, so they only
                    // need a data-changed notification.
                    if (offset == 0) {

                        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, RecyclerView.VERTICAL, false));
                        adapter = new StickerPackAdapter(appContext, StickerPackListActivity.this, packNames, packIdentifiers, packNewFlags, packPublishers, packDownloads, packStickerArrays,findViewById(R.id.loader_sticker_download));

                        recyclerView.setAdapter(adapter);

                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    // For example, if the first page returns 20 packs, offset goes from 0 to 20
                    // and the next request asks for offset=20.
                    offset = offset + jsonArray.length();
                    loadingMore = false;

                }else{

                    // On an empty page offset stays the same and reachedEnd is set, marking that
                    // there are no more packs to fetch.
                    reachedEnd = true;
                }

                // The no-result message is shown only during a search and only when no pack at all
                // has been received.
                if(searchValue.length()>0){
                    if(packNames.size()==0){
                        searchMessageText.setText("No Stickers found for '"+searchValue+"'");
                        searchNoResult.setVisibility(View.VISIBLE);
                    }
                }

                requestQueue.stop();

            } catch (Throwable tx) {
                // Any failure while parsing or updating the views is shown to the user as a toast
                // with the exception text.
                Toast.makeText(appContext, tx.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the lists and offset are left as they were, so a
                        // later load asks again for the same offset.
                        hideLoading();
                        Toast.makeText(appContext, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        // Each attempt waits up to 10000 ms before timing out, then Volley's default retry count
        // and backoff multiplier apply.
        int socketTimeout = 10000;
        stickerRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag is what onRefresh and search submit use to cancel a request that is still in
        // flight.
        stickerRequest.setTag("LOAD_STICKERS");
        requestQueue.add(stickerRequest);
    }

    /**
     * Runs the whitelist check off the main thread for every pack in the list passed to execute.
     */
    public static class StickerPackLoaderTask extends AsyncTask<List<StickerPack>, Void, List<StickerPack>> {

        /**
         * The weak reference lets the activity be collected while the task is still running. The
         * task then skips its work instead of using a destroyed activity.
         */
        public final WeakReference<StickerPackListActivity> activityRef;

        public StickerPackLoaderTask(StickerPackListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @SafeVarargs
        @Override
        public final List<StickerPack> doInBackground(List<StickerPack>... lists) {
            // Only the first argument is used. onResume passes stickerPacks, which is
            // PackStore.packs, so the flags are set on the stored pack objects themselves.
            List<StickerPack> stickerPackList = lists[0];
            StickerPackListActivity activity = activityRef.get();
            // If the activity has already been collected, the list is returned with its flags
            // unchanged.
            if (activity != null) {
                for (StickerPack stickerPack : stickerPackList) {
                    stickerPack.whitelisted = d.d.c.p.StickerHelper.isWhitelisted(activity, stickerPack.identifier);
                }
            }
            return stickerPackList;
        }

        @Override
        public void onPostExecute(List<StickerPack> stickerPackList) {
            StickerPackListActivity activity = activityRef.get();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 21:
                if(resultCode==Activity.RESULT_OK){
                    // For request 21, any response text containing "success" in any letter case,
                    // such as "Payment Success", marks the user premium and stores today's date as
                    // yyyy-MM-dd. Any other text counts as FAIL.
                    String responseStatus = data.getStringExtra("response");

                    if(responseStatus.toLowerCase().contains("success")){
                        responseStatus = "SUCCESS";

                        prefsHelper.setPremiumStatus(1);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                        prefsHelper.setPremiumDate(simpleDateFormat.format(new Date()));
                    }else{
                        responseStatus = "FAIL";
                    }
                    // The result screen is opened for both outcomes and receives SUCCESS or FAIL.
                    Intent fetchIntentPS=new Intent(this, PaymentStatusActivity.class);
                    fetchIntentPS.putExtra("paymentStatus", responseStatus);
                    startActivity(fetchIntentPS);
                }
                break;
            case 200:
                if (resultCode == RESULT_CANCELED && data != null) {
                    final String validationError = data.getStringExtra("validation_error");

                }
                break;
            case 2319:
                // For request 2319, a read permission on the returned Uri is made persistable so
                // the pack can still read it after a restart. requireNonNull throws if the result
                // carries no Uri.
                if (data != null) {
                    final Uri uri = data.getData();
                    getContentResolver().takePersistableUriPermission(Objects.requireNonNull(uri), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // A random UUID gives the new pack an identifier that is unique in practice,
                    // and the details screen uses that identifier to find the pack it was just
                    // given.
                    String identifier = UUID.randomUUID().toString();

                    StickerPack tempStickerPack = new StickerPack(
                            identifier,
                            null,
                            null,
                            uri,
                            "",
                            this
                    );
                    // The pack is appended to the shared store before the details screen starts,
                    // so that screen can find it by identifier.
                    PackStore.packs.add(tempStickerPack);
                    Intent intent = new Intent(this,StickerPackDetailsActivity.class);
                    intent.putExtra("show_up_button", true);
                    intent.putExtra("sticker_pack", identifier);
                    intent.putExtra("isNewlyCreated", true);
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * Reverses the first-page loading state and stops the pull-to-refresh spinner. It is called on
     * both success and error, so a refresh never leaves the spinner running.
     */
    void hideLoading(){

        shimmerLoader.stopShimmer();
        shimmerLoader.setVisibility(View.GONE);
        bodyHome.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);

    }
}
