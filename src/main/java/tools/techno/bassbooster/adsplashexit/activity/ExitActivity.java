/*
 * Runs a full-screen exit screen that lists other apps in a three-column grid and asks the user to
 * confirm leaving. On confirmation it shows an interstitial followed by a thank-you dialog holding
 * a native ad. When connected, the list comes from requestAppListExit and the OnAppListReceived
 * callback, with Globals.exitAppList kept as a cache; when offline it is rebuilt from JSON stored
 * in preferences under "exit_json". A network-change receiver is registered only while the
 * activity is resumed. The bottom confirm bar starts hidden and is revealed by the back key, by
 * being offline, or when the list is empty.
 */
package tools.techno.bassbooster.adsplashexit.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.techno.bassbooster.R;
import tools.techno.bassbooster.adsplashexit.adapter.AppListAdapterExit;
import tools.techno.bassbooster.adsplashexit.global.Globals;
import tools.techno.bassbooster.adsplashexit.model.AppList;
import tools.techno.bassbooster.adsplashexit.parser.AppListJSONParser;
import tools.techno.bassbooster.adsplashexit.reciever.NetworkChangeReceiver;

public class ExitActivity extends BaseActivity implements AppListJSONParser.AppListListener {

    ArrayList<AppList> appList;
    RecyclerView rvApplist;
    private AppListAdapterExit objAppListAdapter;
    private LinearLayout llYes, llNo;
    AppListJSONParser objAppListJSONParser;
    private TextView txtMoreApps;
    BroadcastReceiver mNetworkBroadcastReceiver;
    private Dialog dialog;
    private LinearLayout llBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which would otherwise throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_exit);

        objAppListJSONParser = new AppListJSONParser();


        // Runs before setRecyclerviewLayout because it assigns rvApplist, and it also builds the
        // thank-you dialog that the Yes button shows.
        bindConfirmExit();
        //init AdMob Interstitial
        initAdmobInterstitial();
        loadAdmobInterstitial();
        setRecyclerviewLayout();
    }

    /**
     * Three columns, scrolling vertically; fixed size tells the RecyclerView that adapter changes
     * will not resize it.
     */
    private void setRecyclerviewLayout() {
        rvApplist.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rvApplist.setLayoutManager(gridLayoutManager);
    }

    private void bindConfirmExit() {

        appList = new ArrayList<AppList>();
        rvApplist = (RecyclerView) findViewById(R.id.rvApplist);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        // Stays hidden until the back key, offline mode or an empty list reveals it.
        llBottom.setVisibility(View.GONE);
        llNo = (LinearLayout) findViewById(R.id.llNo);
        llYes = (LinearLayout) findViewById(R.id.llYes);

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The interstitial is requested first and the dialog is shown straight after;
                // dialog is non-null here because thanksDialog runs at the end of bindConfirmExit.
                showAdmobIntrestitial();
                dialog.show();
            }
        });


        TextView tvprivacy = (TextView) findViewById(R.id.tvprivacyandpolicy);
        Typeface typeF = Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf");
        tvprivacy.setTypeface(typeF);

        TextView tv = (TextView) findViewById(R.id.txt_exit);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf");
        tv.setTypeface(typeFace);


        TextView tvMoreApps = (TextView) findViewById(R.id.txtMoreApps);
        Typeface tf = Typeface.createFromAsset(getAssets(), "teen.ttf");
        tvMoreApps.setTypeface(tf);


        TextView txt = (TextView) findViewById(R.id.txt1);
        Typeface tfc = Typeface.createFromAsset(getAssets(), "teen.ttf");
        txt.setTypeface(tfc);

        TextView txt2 = (TextView) findViewById(R.id.txt2);
        Typeface tf2 = Typeface.createFromAsset(getAssets(), "teen.ttf");
        txt2.setTypeface(tf2);

        txtMoreApps = (TextView) findViewById(R.id.txtMoreApps);

        txtMoreApps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Globals.accountLink may have been replaced by the ac_link value from stored
                // JSON; any failure to start the view intent, not only a missing store, ends in
                // the same toast.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.accountLink));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }

            }
        });


        llNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No leaves without calling setResult, so a caller gets the default cancelled
                // result.
                finish();
            }
        });
        thanksDialog();
    }

    @Override
    public void onBackPressed() {

        // super is not called, so back never closes this screen; it only reveals the bottom bar
        // once, and later presses do nothing.
        if (llBottom.getVisibility() == View.GONE) {
            llBottom.setVisibility(View.VISIBLE);
            llBottom.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.ad_anim_bottom_slide));
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on each resume and unregistered in onPause, keeping
        // registrations paired; unregistering one that was never registered would throw.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    public void setNetworkdetail() {
        // Online, any cached list is shown at once and a fresh request is always made; offline,
        // the bar is revealed and the list is rebuilt from stored JSON.
        if (Globals.CheckNet(ExitActivity.this)) {
            if (Globals.exitAppList.size() > 0) {
                setRecyclerView(Globals.exitAppList);
            }
            requestAppListExit();
        } else {
            if (llBottom.getVisibility() == View.GONE) {
                llBottom.setVisibility(View.VISIBLE);
                llBottom.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.ad_anim_bottom_slide));
            }
            showMoreApps();
        }
    }


    private void showMoreApps() {

        String jsonStr = Globals.getPrefString(this, "exit_json");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {

                JSONObject resObj = new JSONObject(jsonStr);
                // Nothing happens when no JSON is stored. getBoolean throws if status is missing
                // or not a boolean, and that or a missing data array is caught below without
                // touching the grid.
                boolean statusValue = resObj.getBoolean("status");
                if (statusValue) {
                    // Links in Globals are overwritten only by non-empty values, so an empty
                    // string keeps the earlier link.
                    if (resObj.optString("ac_link") != null && !TextUtils.isEmpty(resObj.optString("ac_link"))) {
                        Globals.accountLink = resObj.optString("ac_link");
                    }
                    if (resObj.optString("privacy_link") != null && !TextUtils.isEmpty(resObj.optString("privacy_link"))) {
                        Globals.privacyPolicy = resObj.optString("privacy_link");
                    }
                    JSONArray arrayJson = resObj.getJSONArray("data");
                    // An empty data array leaves the grid and bar untouched.
                    if (arrayJson.length() != 0) {
                        ArrayList<AppList> tempList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(arrayJson);
                        // A null or empty parse result reveals the bottom bar, and setRecyclerView
                        // then does the same again.
                        if (tempList != null && tempList.size() > 0) {
                        } else {
                            llBottom.setVisibility(View.VISIBLE);
                            llBottom.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.ad_anim_bottom_slide));
                        }
                        setRecyclerView(tempList);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void requestAppListExit() {
        // OnAppListReceived is the AppListListener method this activity implements for the
        // returned list.
        objAppListJSONParser.SelectAllApps(ExitActivity.this, Globals.exitstr, true);

    }

    private void setRecyclerView(ArrayList<AppList> tempList) {

        rvApplist.setVisibility(View.VISIBLE);
        // A new adapter replaces the old one on every call, so the grid shows exactly tempList.
        objAppListAdapter = new AppListAdapterExit(ExitActivity.this, tempList);
        rvApplist.setAdapter(objAppListAdapter);

        // Null or empty lists still get an adapter and make the grid visible; the bottom bar is
        // revealed with its slide animation even if it is already showing.
        if (tempList != null && tempList.size() > 0) {

        } else {
            llBottom.setVisibility(View.VISIBLE);
            llBottom.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.ad_anim_bottom_slide));
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> exitAppList, boolean isSuccess) {
        // A null or empty result is stored as a new empty list, so a later setNetworkdetail does
        // not redisplay an older cached list.
        if (exitAppList != null && exitAppList.size() > 0) {
            Globals.exitAppList = exitAppList;
            setRecyclerView(exitAppList);
        } else {
            Globals.exitAppList = new ArrayList<>();
            setRecyclerView(Globals.exitAppList);
        }
    }


    private void thanksDialog() {

        // Built once per activity and reused each time Yes is tapped; it fills the whole screen.
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.ad_dailog_thank_you);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Every key event is consumed except the back key's release, which returns false
                // and is left to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return false;
                    }
                }
                return true;
            }
        });
        Typeface tf = Typeface.createFromAsset(getAssets(), "teen.ttf");
        LinearLayout native_ad_container = (LinearLayout) dialog.findViewById(R.id.native_ad_container);
        TextView exit_msg = (TextView) dialog.findViewById(R.id.exit_msg);
        TextView txt = (TextView) dialog.findViewById(R.id.txt1);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf");
        exit_msg.setTypeface(typeface);
        txt.setTypeface(typeface);
        exit_msg.setText("\u2665" + " For using " + getString(R.string.app_name) + " \u2665");

        TextView exit_dialog = (TextView) dialog.findViewById(R.id.exit_dialog);
        exit_dialog.setTypeface(tf);
        exit_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Dismissed before finish so the dialog window does not outlive the finishing
                // activity; RESULT_OK tells a caller that started this screen for a result that
                // the user chose to exit.
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });

        TextView rate_button = (TextView) dialog.findViewById(R.id.send_feedback);
        rate_button.setTypeface(tf);
        rate_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Rating does not close the dialog or the activity.
                gotoStoreRate();
            }
        });

        // The native ad is requested for the dialog's container while the dialog is still hidden.
        showAdmobAdvanceMedium(native_ad_container);
    }

    public void gotoStoreRate() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }
}
