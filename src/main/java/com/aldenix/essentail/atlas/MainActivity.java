/*
 * Drives the home screen: it fills the chapter list from the database, starts the in-app billing
 * helper and opens a category's content screen when a row is tapped. Billing runs as a chain of
 * callbacks: when setup finishes, an inventory query starts. A purchase started from the buy-all
 * image returns through onActivityResult into the helper and then into the purchase listener. Both
 * listeners store a premium result in the "appInfo1" preferences and call refreshPremiumState,
 * which also runs on every onStart. onDestroy disposes the helper and nulls the field that every
 * callback checks before going on.
 */
package com.aldenix.essentail.atlas;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenix.essentail.atlas.m.ErrorDetail;
import com.aldenix.essentail.atlas.m.IabHelper;
import com.aldenix.essentail.atlas.m.Inventory;
import com.aldenix.essentail.atlas.m.Purchase;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * Rows from loadApps; only the first row is read, in onCreate, for the product id, app name,
     * link and image name.
     */
    ArrayList<ChapterItem> apps = new ArrayList<ChapterItem>();
    ArrayList<ChapterItem> categoryTitles = new ArrayList<ChapterItem>();
    ArrayList<ChapterItem> categoryChapters = new ArrayList<ChapterItem>();

    String categoryDir,url,sku;
    ImageView buyAllView, introView;
    AtlasDatabaseHelper database;
    ChapterButtonAdapter chapterAdapter;
    ListView chapterList;

    IabHelper billingHelper;
    ChapterItem selectedChapter;
    boolean isPremium = false;
    /**
     * Slots 1 to 11 are filled from the keys "isPremium1" through "isPremium11"; slot 0 is never
     * written or read.
     */
    boolean[] premiumFlags = new boolean[12];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        boolean isPortraitOnly = getResources().getBoolean(R.bool.portrait_only);
        if (isPortraitOnly) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        chapterList = findViewById(R.id.lvChapter);

        buyAllView = findViewById(R.id.ivBuyAll);
        introView = findViewById(R.id.ivIntroduction);

        database = new AtlasDatabaseHelper(this);
        categoryTitles = database.loadCategoryTitles();
        chapterAdapter = new ChapterButtonAdapter(this, categoryTitles);
        chapterList.setAdapter(chapterAdapter);
        apps = database.loadApps();

        // Assumes loadApps returns at least one row, since an empty list makes get(0) throw; the
        // first app's video directory also serves as the billing product id.
        selectedChapter = apps.get(0);
        sku = selectedChapter.getVideoDir();
        final String appName = selectedChapter.getAppName();
        url = selectedChapter.getDownloadLink();
        final String imageName = selectedChapter.getImageName();

        Log.d("FMI", "Creating IAB helper.");

        billingHelper = new IabHelper(this, imageName);
        billingHelper.enableDebugLogging(true);

        Log.d("FMI", "Starting setup.");
        billingHelper.startSetup(new IabHelper.SetupListener() {
            @Override
            public void onSetupFinished(ErrorDetail result) {
                Log.d("FMI", "Setup finished.");

                // When setup fails, no inventory query follows, so the premium state rests only on
                // what refreshPremiumState read from preferences.
                if (!result.isSuccess()) {
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) {
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("FMI", "Setup successful. Querying inventory.");
                // The query result goes to queryListener, which updates the premium flag and the
                // buy-all view.
                billingHelper.queryInventoryAsync(queryListener);
            }
        });

        buyAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buyPremium( );
            }
        });

        introView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PreviewActivity.class);
                startActivity(intent);
            }
        });


        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List rows are zero-based while category ids start at 1: tapping the third row
                // (position 2) loads category 3, and that 3 is what ContentActivity and
                // InfoActivity receive.
                int categoryId = position + 1;
                categoryChapters = database.loadCategory(categoryId);
                // Assumes each category has at least one chapter; that first chapter supplies the
                // directory name shown as the content screen's subheading.
                selectedChapter = categoryChapters.get(0);
                categoryDir = selectedChapter.getCategoryDir();
                Intent intent = new Intent(MainActivity.this, ContentActivity.class);
                intent.putExtra("position", categoryId);
                // appName and url were captured from the first app row in onCreate, so every
                // category passes the same two values.
                intent.putExtra("appName", appName);
                intent.putExtra("categoryDir", categoryDir);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
       refreshPremiumState( );
    }

    public void refreshPremiumState() {

        SharedPreferences flags  = getSharedPreferences("appInfo", 0);
        for(int i = 1 ;i<12 ; i++ ){
            premiumFlags[i]=flags.getBoolean("isPremium"+i, false);
        }

        SharedPreferences info  = getSharedPreferences("appInfo1", 0);
        // Replaces the in-memory isPremium with the stored flag, so a query that found no purchase
        // still leaves an earlier stored true in effect.
        isPremium = info.getBoolean("mIsPremium",false);

            // This loop only ever hides the view: isPremium or any true flag in slots 1 to 11 sets
            // it to GONE, otherwise the layout's visibility stays. The parent then copies the
            // image's visibility, so its container disappears along with it.
            for(int i = 1 ;i<12 ; i++ ){
                if (isPremium) {
                    buyAllView.setVisibility(View.GONE);
                }else if(premiumFlags[i]){
                    buyAllView.setVisibility(View.GONE);
                }
            }
            ((View) buyAllView.getParent()).setVisibility(buyAllView.getVisibility());
        }

    public void buyPremium() {
        // Skips the purchase once isPremium is true. Otherwise the flow's outcome arrives in
        // onActivityResult, which passes request code 10001 back to the helper, and the helper
        // then calls purchaseListener.
        if (!isPremium)
            billingHelper.launchPurchaseFlow(this, sku, 10001, purchaseListener, "");
    }

    // The developer payload is read but not checked; every purchase is accepted.
    boolean verifyDeveloperPayload(Purchase p){
        String payload = p.getDeveloperPayload();
        return true;
    }

    IabHelper.QueryInventoryListener queryListener = new IabHelper.QueryInventoryListener() {

        @Override
        public void onQueryInventoryFinished(ErrorDetail result, Inventory inventory) {

            Log.d("FMI", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null)
                return;
            // Is it a failure?
            if (result.isFailure()) {


                return;
            }

            Log.d("FMI", "Query inventory was successful.");


            // Check whether the premium item has been bought.
            Purchase premiumPurchase = inventory.getPurchase(sku);
            // Premium only when the inventory holds a purchase for the same product id that
            // buyPremium uses and the payload check passes.
            isPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            Log.d("FMI", "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));


            Log.d("FMI", "Initial inventory query finished; enabling main UI.");
            // Only a true result is written, so a false query result never clears a stored
            // purchase; refreshPremiumState then reads this same key back.
            if(isPremium){
                SharedPreferences info  = getSharedPreferences("appInfo1", 0);
                SharedPreferences.Editor edit = info.edit();
                edit.putBoolean("mIsPremium",true );
                edit.commit();
            }
            refreshPremiumState( );
        }
    };

    /**
     * One-button dialog; the OK button has no listener, so tapping it just dismisses the dialog.
     */
    void showMessage(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setNeutralButton("OK", null);
        builder.create().show();
    }

    IabHelper.PurchaseListener purchaseListener = new IabHelper.PurchaseListener() {
        @Override
        public void onPurchaseFinished(ErrorDetail result, Purchase purchase) {
            Log.d("FMI", "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            // A failed result returns before any state or view changes.
            if (result.isFailure()) {

                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }

            Log.d("FMI", "Purchase successful.");
            // Only a purchase for the app's product id sets premium, although refreshPremiumState
            // still runs for any other id that passed the checks.
            if (purchase.getSku().equals(sku) ) {
                showMessage("Thank you for purchasing!");
                isPremium = true;
                SharedPreferences info  = getSharedPreferences("appInfo1", 0);
                SharedPreferences.Editor edit = info.edit();
                edit.putBoolean("mIsPremium",true );
                edit.commit();
            }
            refreshPremiumState( );
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after dispose is what makes each pending callback's null check return
        // early.
        if (billingHelper != null) billingHelper.dispose();
        billingHelper = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("FMI", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // With no helper, the method returns without passing the result to super.
        if (billingHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {

            // Only results that the helper does not claim reach the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("FMI", "onActivityResult handled by IABUtil.");
        }
    }
}
