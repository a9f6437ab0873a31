/*
 * Runs the issue kiosk screen: two cursor loaders read the same issue rows from the content
 * provider. One feeds a pager of covers; the other collects each issue's purchase bundle SKU into
 * a list and a SKU-to-id map, and that starts billing setup. The billing inventory result writes
 * prices and the _is_payed flag back into the issues table. Paging calls updateViews, which fills
 * the date, title, button label and blurred background and records the current issue's id, SKU and
 * paid flag. The button and pager clicks read those fields to either launch a purchase flow or
 * open the issue.
 */
package com.renreria.coredps.activities;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renreria.coredps.R;
import com.renreria.coredps.adapters.AdapterConstants;
import com.renreria.coredps.adapters.KioskPagerAdapter;
import com.renreria.coredps.analytics.Tracking;
import com.renreria.coredps.api.data.Issue;
import com.renreria.coredps.configs.MainConfig;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.db.QueryHelper;
import com.renreria.coredps.db.tables.IssuesTable;
import com.renreria.coredps.db.tables.NodesTable;
import com.renreria.coredps.service.ApiServiceClient;
import com.renreria.coredps.service.Events;
import com.renreria.coredps.ui.Interactions;
import com.renreria.coredps.ui.utils.ViewUtils;
import com.renreria.coredps.ui.widget.AspectRatioAdjacentViewPager;
import com.renreria.coredps.utils.FileUtils;
import com.renreria.coredps.utils.ToastUtils;
import com.renreria.coredps.utils.Utils;
import com.renreria.coredps.utils.billing.IabHelper;
import com.renreria.coredps.utils.billing.IabResult;
import com.renreria.coredps.utils.billing.Inventory;
import com.renreria.coredps.utils.billing.Purchase;
import com.renreria.coredps.utils.image.ImageBlurrer;
import com.facebook.AppEventsLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shows the issues kiosk
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	public static final String TAG = MainActivity.class.getSimpleName();

	private ApiServiceClient mApiServiceClient;

	private KioskPagerAdapter mPagerAdapter;

	private AspectRatioAdjacentViewPager mViewPager;
	private ImageView mBackground;

	private ImageBlurrer mImageBlurrer;

	/**
	 * Cleared after the first issues cursor arrives, so updateContent asks the API for issues only
	 * once per activity instance rather than on every loader reload.
	 */
	private boolean mFirstLoad = true;

	private TextView mDate;
	private TextView mTitle;
	private Button mReadBuyBtn;
	private View mPropContainer;

	private int mAnimDuration;

	/**
	 * Id and title of the issue last passed to updateViews; the click handlers and purchase flow
	 * read them.
	 */
	private long mCurrentIssueId;
	private String mCurrentIssueTitle;
	
	/**
	 * Mirrors the selected issue's _is_payed flag; when true the button offers a purchase instead
	 * of opening the issue.
	 */
	public boolean mIsPaid;
	public String mIssueSKU;

	/**
	 * Shared by both loaders; LOADER_BUNDLE reads _purchase_bundle and _id from it by column name.
	 */
	private String[] mProjection = { "_id",
			"_date", "_title",
			"_image_path",
			"_image_newsstand_path",
			"_is_payed",
			"_purchase_bundle",
			"_purchase_price" };
	
	/**
	 * SKUs for the inventory query: every non-empty issue bundle plus adv_off and subscribe_year,
	 * which setConnection adds.
	 */
	private ArrayList<String> mSKUlist;

	/**
	 * Maps a bundle SKU to its issue _id; a duplicate SKU keeps the last id put, and iteration
	 * runs in ascending SKU order.
	 */
	private TreeMap<String,Integer> mIssuesPaidMap;

	private IabHelper mIabHelper;
	
	/**
	 * Public static results of the inventory query; the two Done flags start true in onCreate and
	 * are cleared only when the inventory has details for that SKU but no purchase.
	 */
	public static String advOffPrice;
	public static String subscribePrice;
	public static boolean isSubscribeDone;
	public static boolean isAdvOffDone;

	private QueryInventoryFinishedListener mQueryInventoryFinishedListener;
	private OnPurchaseListener mOnPurchaseListener;

	/**
	 * When true, onResume here and in MapActivity redirect through the banner activity; this file
	 * never assigns it.
	 */
	public static boolean showBanner = false;

	/**
	 * Registered in onResume and unregistered in onPause, so API failure messages are toasted only
	 * while this screen is in the foreground.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					Events.EVENT_API_FAILED)) {
				Toast.makeText(
						MainActivity.this,
						intent.getStringExtra(Events.EXTRA_API_FAILED_MESSAGE),
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The language is chosen once: the configured default locale, else the device locale. It
		// is then applied before super.onCreate so the views inflate with it.
		if (!Preferences.isLanguageSettled(this)) {
			Locale loc = MainConfig.getInstance().getDefaultLocale();
			if (loc == null) {
				loc = getBaseContext().getResources().getConfiguration().locale;
			}
			Preferences.setLanguage(this, loc.getLanguage());
		}
		Utils.changeLang(this, Preferences.getLanguage(this));
		super.onCreate(savedInstanceState);

		mSKUlist = new ArrayList<String>();
		mIssuesPaidMap = new TreeMap<String,Integer>();
		// Until the inventory answers, readers of these flags see both items as bought.
		isSubscribeDone = true;
		isAdvOffDone = true;
		mQueryInventoryFinishedListener = new QueryInventoryFinishedListener();
		mOnPurchaseListener = new OnPurchaseListener();
		
		Log.i(TAG, "onCreate starts");
		setContentView(R.layout.activity_main);

		startActivityTracking();

		mApiServiceClient = new ApiServiceClient(this);

		mBackground = findViewById(R.id.img_background);
		mViewPager = findViewById(R.id.kiosk_pager);
		mDate = findViewById(R.id.date);
		mTitle = findViewById(R.id.title);

		mReadBuyBtn = findViewById(R.id.btn_read_buy_issue);
		mPropContainer = findViewById(R.id.prop_container);

		mReadBuyBtn.setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_settings).setOnClickListener(mOnClickListener);
		findViewById(R.id.img_proteplo_kiosk).setOnClickListener(
				mOnClickListener);

		mPagerAdapter = new KioskPagerAdapter(this);
		mPagerAdapter.setOnItemClickListener(mOnPagerItemClickListener);
		mPagerAdapter
				.registerFirstPageLoadedListener(mFirstPageLoadedListener);
		mPagerAdapter.setViewPager(mViewPager);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.addOnPageChangeListener(mPageChangeListener);

		mAnimDuration = getResources().getInteger(
				android.R.integer.config_shortAnimTime);

		// Both loaders run the same query; the ids route their cursors in onLoadFinished, one to
		// the pager and one to billing.
		getLoaderManager().initLoader(AdapterConstants.LOADER_ISSUES, null, this);
		getLoaderManager().initLoader(AdapterConstants.LOADER_BUNDLE, null, this);

		// The token is sent only while the preference says it has not been sent.
		if (!Preferences.getFirebaseTokenSent(this)) {
			mApiServiceClient.sendFirebaseToken(
					Utils.getDeviceId(this),
					Preferences.getFirebaseToken(this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Nulling the helper lets onActivityResult and the setup callback see that billing is
		// gone.
		if (mIabHelper != null)
			mIabHelper.dispose();
		mIabHelper = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
				
		AppEventsLogger.activateApp(this);
		if (showBanner) {
			Interactions.startBannerActivityRedirect(this, new Intent(this, MainActivity.class));
		}
		register();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
		AppEventsLogger.deactivateApp(this);
		unregister();
	}

	private void register() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Events.EVENT_API_FAILED);
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
				intentFilter);
	}

	private void unregister() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

	/**
	 * Builds a comma list of id:version pairs from the cursor; for example rows (5, version 2) and
	 * (7, version 1) give "5:2,7:1". With a null or empty cursor ids stays null. Secret mode
	 * ignores ids and fetches with fetchIssuesVsSecrets instead.
	 */
	private void updateContent(final boolean secretMode, final Cursor cursor) {

		String ids = null;

		if (cursor != null && cursor.getCount() > 0) {
			ids = "";
			String separator = "";
			while (cursor.moveToNext()) {

				ids += separator + NodesTable.getId(cursor) + ":"
						+ NodesTable.getVersion(cursor);
				separator = ",";
			}
		}

		final String locale = Preferences.getLanguage(this);

		if (secretMode) {
			mApiServiceClient.fetchIssuesVsSecrets(locale);
		} else {
			mApiServiceClient.fetchIssues(locale, ids);
		}
	}

	/**
	 * Both branches return the same loader: secret mode shows issues in every state, otherwise
	 * only _state=0, newest date first. Unknown ids get null.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		if (id == AdapterConstants.LOADER_ISSUES) {

			final String selection = Preferences.getSecretMode(this) ? null
					: "_state=0";

			return new CursorLoader(this,
					DpsContract.instance().issuesUri(), mProjection, selection,
					null, "_date DESC");
			
		} else if (id == AdapterConstants.LOADER_BUNDLE) {

			final String selection = Preferences.getSecretMode(this) ? null
					: "_state=0";

			return new CursorLoader(this,
					DpsContract.instance().issuesUri(), mProjection, selection,
					null, "_date DESC");
			
		} else {
			return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
		case AdapterConstants.LOADER_ISSUES:
			if (mFirstLoad) {
				updateContent(Preferences.getSecretMode(this), cursor);
				mFirstLoad = false;
			}
			// Re-registering before the cursor swap makes the info views refresh from the new
			// first page; the listener unregisters itself after one call.
			mPagerAdapter.registerFirstPageLoadedListener(mFirstPageLoadedListener);
			mPagerAdapter.setCursor(cursor);
			mPagerAdapter.notifyDataSetChanged();
			break;
		case AdapterConstants.LOADER_BUNDLE:
			// The list is built only while empty, and setConnection always adds two fixed SKUs.
			// Later reloads of this loader therefore never rerun billing setup. Rows with an empty
			// bundle are skipped, but setup still runs if the cursor had any rows.
			if (mSKUlist.isEmpty() && cursor.getCount()!=0){
				while (cursor.moveToNext()) {
					String purchaseBundle = cursor.getString(cursor.getColumnIndex("_purchase_bundle"));
					Integer currentID = cursor.getInt(cursor.getColumnIndex("_id"));
					if (!TextUtils.isEmpty(purchaseBundle)) {
						mSKUlist.add(purchaseBundle);
						mIssuesPaidMap.put(purchaseBundle, currentID);
						}
					}
				setConnection();
				}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The loader contract requires dropping the old cursor here so the adapter does not hold a
		// closed one.
		mPagerAdapter.setCursor(null);
	}

	/**
	 * Updates views corresponding to the issue
	 */
	public void updateViews(Issue issue) {

		// /Date
		mDate.setText(Utils.getDate(this, issue.getDate()));

		// /Title
		mTitle.setText(issue.getTitle());

		// A set _is_payed flag shows the buy label followed by the stored price; otherwise the
		// read label.
		String currentPrice = issue.getPurchasePrice();
		if (issue.isPayed()) {
			new Locale("ru", "RU");
			mReadBuyBtn.setText(getResources().getString(R.string.buy_issue)
					+ " " + currentPrice);
		} else {
			mReadBuyBtn.setText(R.string.read_issue);
		}

		// /Images
		mImageBlurrer = new ImageBlurrer(this) {

			@Override
			public void onImageBlurred(Bitmap bitmap) {
				if (bitmap != null) {
					ViewUtils.imageViewAnimatedChange(MainActivity.this,
							mBackground, bitmap);
				} else {
					mBackground
							.setImageResource(R.color.kiosk_default_background);
				}
			}
		};
		mImageBlurrer.checkOrExecute(FileUtils.getUrl(issue.getImagePath(),
				getApplicationContext()));

		mCurrentIssueId = issue.getId();
		mCurrentIssueTitle = issue.getTitle();
		mIsPaid = issue.isPayed();
		// Finds the SKU whose mapped id equals the current issue; the Integer is unboxed and
		// widened to long for the comparison. With several matches, the last in ascending SKU
		// order wins.
		Iterator<Map.Entry<String, Integer>> iter = mIssuesPaidMap.entrySet().iterator();
		Map.Entry<String, Integer> entry = null;
		while (iter.hasNext()) {
			entry = iter.next();
			if (entry.getValue() == mCurrentIssueId)
				mIssueSKU = entry.getKey();
		}
		
	}

	/**
	 * Tracks current activity. Starts tracking.
	 */
	private void startActivityTracking() {

		// Analytics is initialised and the open event sent only when the config enables it.
		if (MainConfig.getInstance().useAnalytics()) {
			Tracking.init(getApplicationContext());
			Tracking.simpleEvent(Tracking.Action.APP_OPEN);
		}
	}

	/**
	 * Tracks current issue opening.
	 * 
	 * @param issueTitle
	 *            - title of current issue according to single selected issue
	 *            model.
	 */
	private void openIssueTracking(final String issueTitle, final long issueId) {

		if (MainConfig.getInstance().useAnalytics()) {
			Tracking.fullEvent(Tracking.Action.APP_OPEN,
					Tracking.Category.ISSUE, issueTitle, issueId);
		}
	}

	// /////////////LISTENERS
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// In secret mode the purchase branch is bypassed. Otherwise a paid issue launches the
			// purchase flow with the current SKU and with the issue id cast to int as the request
			// code.
			if (view.getId() == R.id.btn_read_buy_issue) {
				openIssueTracking(mCurrentIssueTitle, mCurrentIssueId);
				if (mIsPaid && !Preferences.getSecretMode(MainActivity.this)) {
					mIabHelper.launchPurchaseFlow(MainActivity.this, mIssueSKU, (int)mCurrentIssueId, mOnPurchaseListener, "");
				} else {
					Interactions.startNodesActivity(MainActivity.this,
							mCurrentIssueId);
				}
			} else if (view.getId() == R.id.img_proteplo_kiosk) {
				// The logo click toggles secret mode. Leaving it deletes the secret issues;
				// entering it is allowed only for admins, otherwise nothing changes. The app then
				// refetches with null ids and restarts the issues loader so its selection follows
				// the new mode.
				if (Preferences.getSecretMode(MainActivity.this)) {
					Preferences.setSecretMode(MainActivity.this, false);
					Toast.makeText(MainActivity.this,
							R.string.inactive_secret_mode, Toast.LENGTH_SHORT)
							.show();
					QueryHelper.deleteSecretIssues(MainActivity.this);
				} else {
					if (Preferences.getIsAdmin(MainActivity.this)) {
						Preferences.setSecretMode(MainActivity.this, true);
						Toast.makeText(MainActivity.this,
								R.string.active_secret_mode, Toast.LENGTH_SHORT)
								.show();
					}
				}

				updateContent(Preferences.getSecretMode(MainActivity.this),
						null);
				getLoaderManager().restartLoader(AdapterConstants.LOADER_ISSUES, null,
						MainActivity.this);

			} else if (view.getId() == R.id.btn_settings) {
				Interactions.startSettingsActivity(MainActivity.this);
			}
		}
	};

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			// The adapter returns a cursor positioned at that page, or null, in which case the
			// views keep their values.
			Cursor c = mPagerAdapter.getItem(position);

			if (c != null) {
				updateViews(
						IssuesTable.mapToIssue(c));
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The issue info is hidden while dragging and shown again once the pager settles.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				ViewUtils.hideViewWithAnim(mPropContainer, mAnimDuration);
			} else if (state == ViewPager.SCROLL_STATE_IDLE) {
				ViewUtils.showViewWithAnim(mPropContainer, mAnimDuration);
			}
		}

	};

	private KioskPagerAdapter.OnPagerItemClickListener mOnPagerItemClickListener = new KioskPagerAdapter.OnPagerItemClickListener() {

		@Override
		public void onItemClick(View view, Issue item, int number) {
			openIssueTracking(item.getTitle(), item.getId());
			// The purchase branch uses mIsPaid, mIssueSKU and mCurrentIssueId from the last
			// updateViews call, while the open branch uses the clicked item's id.
			if (mIsPaid && !Preferences.getSecretMode(MainActivity.this)) {
				mIabHelper.launchPurchaseFlow(MainActivity.this, mIssueSKU, (int)mCurrentIssueId, mOnPurchaseListener, "");
			} else {
				Interactions.startNodesActivity(MainActivity.this,
						item.getId());
			}
		}
	};

	private KioskPagerAdapter.OnFirstPageLoadedListener mFirstPageLoadedListener = new KioskPagerAdapter.OnFirstPageLoadedListener() {

		@Override
		public void onFirstPageLoaded(Issue issue) {
			// One-shot: the views are filled from the first page only if the pager is still at or
			// before position 0, so a page the user already swiped to is not overwritten.
			mPagerAdapter.unregisterFirstPageLoadedListener();
			if (mViewPager.getCurrentItem() <= 0) {
				updateViews(issue);
			}
		}
	};

	
	/**
	 * In-App billing stuff starts here!
	 */
	

	private void setConnection() {
		// The helper key is the four configured parts joined in order. The inventory query with
		// details runs only after setup succeeds and while the helper has not been disposed by
		// onDestroy.
		mIabHelper = IabHelper
				.getInstance(
						MainActivity.this,
						MainConfig.getInstance().getSecretKeyPart1()
								+ MainConfig.getInstance().getSecretKeyPart2()
								+ MainConfig.getInstance().getSecretKeyPart3()
								+ MainConfig.getInstance().getSecretKeyPart4());
		
		mSKUlist.add("adv_off");
		mSKUlist.add("subscribe_year");
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.d(TAG, "Problem setting up In-app Billing: " + result);
					return;
				}
				if (mIabHelper == null) {
					Log.d(TAG, "mIabHelper is null");
					return;
				}
				Log.i(TAG, "Connection done");
				mIabHelper.queryInventoryAsync(true, mSKUlist,
						mQueryInventoryFinishedListener);
			}
		});
	}

	private class QueryInventoryFinishedListener implements
			IabHelper.QueryInventoryFinishedListener {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (result.isFailure()) {
				Log.d(TAG, "result error : " + result.getMessage());
				return;
			}
			
			// Stores the ad-removal price and whether it is owned; ownership also turns off the
			// banner preference.
			if (inventory.hasDetails("adv_off")) {
				advOffPrice = inventory.getSkuDetails("adv_off").getPrice();
				Log.i(TAG, "Turn off advertising price = " + advOffPrice);
				isAdvOffDone = (inventory.getPurchase("adv_off") != null);
				if (isAdvOffDone)
					Preferences.setShowBanner(MainActivity.this, false);
				Log.i(TAG, "User turned off adv = " + isAdvOffDone);
			}
			
			if (inventory.hasDetails("subscribe_year")) {
				subscribePrice = inventory.getSkuDetails("subscribe_year").getPrice();
				Purchase allVerFetched = inventory.getPurchase("subscribe_year");
				isSubscribeDone = (allVerFetched != null);
				Log.i(TAG, "User subscribed = " + isSubscribeDone);
			
				// An owned subscription clears _is_payed for every issue whose _date is at or
				// after the purchase time. For purchase time T, an issue dated T+1 becomes
				// readable and one dated T-1 is unchanged.
				if (isSubscribeDone) {
					long subscriptionTime = allVerFetched.getPurchaseTime();
					ContentValues purchasePriceValues = new ContentValues();
					purchasePriceValues.put("_is_payed", 0);
					String expression = "_date >= ?";
					String[] args = new String[] { String
							.valueOf(subscriptionTime) };
					getContentResolver().update(
							DpsContract.instance().issuesUri(),
							purchasePriceValues, expression, args);
				}
			}
			
			if (mIssuesPaidMap.size()==0) {
				ContentValues purchasePriceValues = new ContentValues();
				purchasePriceValues.put("_is_payed", false);
				getContentResolver().update(
						DpsContract.instance().issuesUri(),
						purchasePriceValues, "_id = ?",
						null);
			}
			
			// For each issue SKU the store knows, this stores its price and sets _is_payed to the
			// opposite of ownership: owned means readable, unowned means buy. This runs after the
			// subscription update, so for those issues this value is the one left in the table.
			Iterator<Map.Entry<String, Integer>> iter = mIssuesPaidMap.entrySet().iterator();
			Map.Entry<String, Integer> entry = null;			
			while (iter.hasNext()) {
				entry = iter.next();
				String currentIssueSKU = entry.getKey();
				int currentIssueID = entry.getValue();
				if (inventory.hasDetails(currentIssueSKU)) {
					String purchasePrice = inventory.getSkuDetails(currentIssueSKU).getPrice();
					boolean allVerFetched = (inventory.getPurchase(currentIssueSKU) != null);
					ContentValues purchasePriceValues = new ContentValues();
					purchasePriceValues.put("_is_payed", !allVerFetched);
					purchasePriceValues.put("_purchase_price", purchasePrice);
					String expression = "_id = ?";
					String[] args = new String[] { String
							.valueOf(currentIssueID) };
					getContentResolver().update(
							DpsContract.instance().issuesUri(),
							purchasePriceValues, expression, args);
				}
			}
		}
	}

	private class OnPurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {				
				Log.d(TAG, "Error purchasing: " + result);				
				return;
			}
			Log.i(TAG, "purchase successfully done");
			
			// Clears _is_payed and toasts for every issue mapped to the bought SKU. Purchases of
			// adv_off or subscribe_year match no entry and change no rows.
			Iterator<Map.Entry<String, Integer>> iter = mIssuesPaidMap.entrySet().iterator();

			Map.Entry<String, Integer> entry = null;

			while (iter.hasNext()) {
				entry = iter.next();
				String currentIssueSKU = entry.getKey();
				int currentIssueID = entry.getValue();
				if (purchase.getSku().equals(currentIssueSKU)) {
					ContentValues cv = new ContentValues();
					cv.put("_is_payed", 0);
					String[] ids = new String[] { String.valueOf(currentIssueID) };
					getContentResolver().update(DpsContract.instance().issuesUri(),
							cv, "_id = ?", ids);
					ToastUtils.showToast(MainActivity.this, getResources().getString(R.string.billing_purchase_issue_successful),Toast.LENGTH_SHORT);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// With no helper the result is dropped. Otherwise the helper consumes its purchase-flow
		// results and passes everything else to super.
		if (mIabHelper == null)
			return;

		if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
	
}
