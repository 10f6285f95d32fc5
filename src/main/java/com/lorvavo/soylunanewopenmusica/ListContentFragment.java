/*
 * Loads a JSON list of content entries and shows it in a RecyclerView, either as the entries
 * themselves or, when they span more than one category, as one card per category. fetchData clears
 * the shared lists and starts LoadJsonTask. The task reads the JSON from an asset file or through
 * JsonUtils, builds ContentEntity objects and calls setAdapterToListview. setAdapterToListview
 * snapshots the full list, may interleave NativeExpressAdView items and loads those ads one after
 * another, then picks an adapter. Clicks go through MainActivity.actionItemClicked and open
 * ViewContentActivity or SubListContentActivity with the snapshot.
 */
package com.lorvavo.soylunanewopenmusica;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorvavo.soylunanewopenmusica.adapter.RecyclerViewAdapterVer1;
import com.lorvavo.soylunanewopenmusica.adapter.RecyclerViewAdapterVer2;
import com.lorvavo.soylunanewopenmusica.entity.ContentEntity;
import com.lorvavo.soylunanewopenmusica.util.AlertDialogManager;
import com.lorvavo.soylunanewopenmusica.util.Constant;
import com.lorvavo.soylunanewopenmusica.util.FilterActionVer2;
import com.lorvavo.soylunanewopenmusica.util.JsonUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListContentFragment extends Fragment implements FilterActionVer2, View.OnClickListener {
	private RecyclerView mRecyclerView;
	private RecyclerViewAdapterVer1 adapterVer1;
	private RecyclerViewAdapterVer2 adapterVer2;

	/**
	 * Parsed entries; setAdapterToListview replaces its contents with category cards when there is
	 * more than one category.
	 */
	private ArrayList<ContentEntity> arrayOfAllContent;
	/**
	 * Copies taken before arrayOfAllContent is overwritten; the ContentEntity copy is what gets
	 * passed to the next activities.
	 */
	private ArrayList<Object> backUpArrayOfContent;
	private ArrayList<ContentEntity> backUpArrayOfContentV1;

	/**
	 * Index into the four-icon arrays, wrapped back to 0 once it passes 3; refreshList does not
	 * reset it, so after a refresh the parsed icons continue from where the last loop stopped.
	 */
	private int resIdPosition = 0;
	private int[] resContentIcon = new int[] { R.drawable.arrow1,
			R.drawable.arrow2, R.drawable.arrow3, R.drawable.arrow4 };
	private int[] resCategoryIcon = new int[] { R.drawable.menu1,
			R.drawable.menu2, R.drawable.menu3, R.drawable.menu4 };

	private ArrayList<String> allListFile;
	private ArrayList<String> allListName;
	/**
	 * Distinct categories in first-seen order, filled by addCategoryList; its size decides between
	 * category cards and a flat list.
	 */
	private ArrayList<String> allListCategory;
	private ArrayList<String> allListResId;

	private SwipeRefreshLayout swipeContainer;
	private MainActivity mainActivity;

	private int columnWidth;
	/**
	 * Set through doFilter and read in onClick to decide whether rows are content or categories.
	 */
	private int modeFilter;

	private AlertDialogManager alert = new AlertDialogManager();

	/**
	 * Mixes ContentEntity rows and NativeExpressAdView rows; positions from the RecyclerView index
	 * straight into it.
	 */
	private List<Object> mRecyclerViewItems = new ArrayList<Object>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_listcontent,
				container, false);

		setHasOptionsMenu(true);

		// The host activity must be MainActivity or this cast throws.
		mainActivity = (MainActivity) ListContentFragment.this.getActivity();

		swipeContainer = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeContainer);
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				fetchData();
			}
		});
		swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		mRecyclerView.setHasFixedSize(true);
		
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		
		
		// The lists must exist before fetchData, because refreshList clears them.
		arrayOfAllContent = new ArrayList<ContentEntity>();
		allListName = new ArrayList<String>();
		allListCategory = new ArrayList<String>();
		allListFile = new ArrayList<String>();
		allListResId = new ArrayList<String>();
		
		fetchData();
		
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		
		// Layout position counts ad rows too, so it matches indexes in mRecyclerViewItems.
		final int position = mRecyclerView.getChildLayoutPosition(v);
		
		final MainActivity act = (MainActivity) getActivity();
		act.actionItemClicked(new ActionClickItem(){

			@Override
			public void runClick() {
				// With a single category the rows are content entries; otherwise they are content
				// only in the any-query filter mode, and category cards in any other mode.
				if(allListCategory.size() == 1){
					showViewContentActivity(position);
				}else{
					if(modeFilter == Constant.INSTANCE.getMODE_FILTER_ANYQUERY()){
						showViewContentActivity(position);
					}else{
						// A category card stores its category in the name field.
						String categoryName = ((ContentEntity)mRecyclerViewItems.get(position)).getName();
						
						Intent in = new Intent(getActivity(), SubListContentActivity.class);
						in.putExtra(Constant.INSTANCE.getKEY_TITLE_CATEGORY(), categoryName);
						in.putParcelableArrayListExtra(Constant.INSTANCE.getKEY_LIST_ALLCONTENT(), backUpArrayOfContentV1);
						startActivity(in);
					}
				}
			
			}
			
		});
		
	}
	
	private void showViewContentActivity(int position){
		// The row must be a ContentEntity; an ad row here would throw ClassCastException.
		ContentEntity currentViewContent = (ContentEntity)mRecyclerViewItems.get(position);
		
		Intent in = new Intent(getActivity(), ViewContentActivity.class);
		in.putExtra(Constant.INSTANCE.getKEY_CONTENT_TITLE(), currentViewContent);
		in.putParcelableArrayListExtra(Constant.INSTANCE.getKEY_LIST_ALLCONTENT(), backUpArrayOfContentV1);
		startActivity(in);
	}

	private void refreshList() {

		mRecyclerViewItems.clear();
		arrayOfAllContent.clear();
		allListName.clear();
		allListCategory.clear();
		allListFile.clear();
		allListResId.clear();
	}

	private void fetchData() {
		refreshList();

		// Online mode needs a network; in offline mode doInBackground ignores the URL and reads
		// the asset file.
		if (Constant.INSTANCE.getHTML_TYPE() == Constant.INSTANCE.getHTML_ONLINE()) {
			if (JsonUtils.isNetworkAvailable(getActivity())) {
				new LoadJsonTask().execute(Constant.INSTANCE.getHTML_URL_ONLINE());
			} else {
				showToast("No Network Connection!!!");
			}
		} else {
			new LoadJsonTask().execute(Constant.INSTANCE.getHTML_URL_ONLINE());
		}

		// The load is asynchronous, so the swipe spinner is stopped at once and the progress
		// dialog shows loading instead.
		swipeContainer.setRefreshing(false);
	}

	public void setAdapterToListview() {
		// Snapshot before the category branch clears arrayOfAllContent. Example: categories A, B,
		// A give allListCategory [A, B], which becomes two cards with icons menu1 and menu2.
		backUpArrayOfContent = new ArrayList<Object>(arrayOfAllContent);
		backUpArrayOfContentV1 = new ArrayList<ContentEntity>(arrayOfAllContent);

		if(allListCategory.size() > 1){
			arrayOfAllContent.clear();
			
			resIdPosition = 0;

			for (int i = 0; i < allListCategory.size(); i++) {
				if (resIdPosition > 3) {
					resIdPosition = 0;
				}

				String category = allListCategory.get(i);

				ContentEntity contentEnt = new ContentEntity();
				contentEnt.setName(category);
				// An empty path and the app name as category mark an entry as a category card.
				contentEnt.setPath("");
				contentEnt.setCategory(getString(R.string.app_name));
				contentEnt.setResIcon(resCategoryIcon[resIdPosition]);

				resIdPosition++;
				arrayOfAllContent.add(contentEnt);
				mRecyclerViewItems.add(contentEnt);
			}
			
			
		}else{
			
			for (int i = 0; i < arrayOfAllContent.size(); i++) {
				
				ContentEntity contentEnt = arrayOfAllContent.get(i);
				mRecyclerViewItems.add(contentEnt);
			}
		}
		
		
		
		if(Constant.INSTANCE.getADS_TYPE() == Constant.INSTANCE.getADS_NATIVE()){
			// After the category branch this compares the category count, not the entry count.
			if(arrayOfAllContent.size() > Constant.INSTANCE.getMAX_ITEM_SHOW_LISTNATIVE()){
				
				// The list grows on each insert, so the bound is re-read. Example with
				// ITEMS_PER_AD 4 and 5 items: an ad goes in at 0 (size 6), then at 4 (size 7), and
				// 8 ends the loop, leaving three items between ads. ITEMS_PER_AD must be positive
				// or the loop never ends.
				for (int i = 0; i <= mRecyclerViewItems.size(); i += Constant.INSTANCE.getITEMS_PER_AD()) {
					NativeExpressAdView adView = new NativeExpressAdView(mainActivity);
					mRecyclerViewItems.add(i, adView);
		        }
				
				// Ads shown inside the list replace the bottom ad.
				mainActivity.hideAdsBottom();
				setUpAndLoadNativeExpressAds();
			}else{
				mainActivity.showAdsBottom();
				mainActivity.showNativeOnBottom();
			}
		}else{
			mainActivity.showBannerOnBottom();
		}
		
		
		
		// Same test as above, so the adapter built for ad rows is used only when ad views were
		// inserted.
		if(Constant.INSTANCE.getADS_TYPE() == Constant.INSTANCE.getADS_NATIVE() && arrayOfAllContent.size() > Constant.INSTANCE.getMAX_ITEM_SHOW_LISTNATIVE()){
			adapterVer1 = new RecyclerViewAdapterVer1(mainActivity, mRecyclerViewItems, this);
			mRecyclerView.setAdapter(adapterVer1);
		}else{
			adapterVer2 = new RecyclerViewAdapterVer2(mainActivity, mRecyclerViewItems, this);
			mRecyclerView.setAdapter(adapterVer2);
		}
	}
	
	/**
	   * Sets up and loads the Native Express ads.
	   */
	  private void setUpAndLoadNativeExpressAds() {
	    // Use a Runnable to ensure that the RecyclerView has been laid out before setting the
	    // ad size for the Native Express ad. This allows us to set the Native Express ad's
	    // width to match the width of the ad card view.
	    mRecyclerView.post(new Runnable() {
	      @Override
	      public void run() {
	        // Converts the card's pixel width to the density-independent units AdSize takes.
	        final float scale = mainActivity.getResources().getDisplayMetrics().density;
	        // Uses the same stride as the insertion loop so that each index lands on an ad view.
	        for (int i = 0; i <= mRecyclerViewItems.size(); i += Constant.INSTANCE.getITEMS_PER_AD()) {
	          final NativeExpressAdView adView = (NativeExpressAdView) mRecyclerViewItems.get(i);
	          // The card's width is known only after layout, which is why this runs in a posted
	          // Runnable.
	          final CardView cardView = (CardView) mainActivity.findViewById(R.id.ad_card_view);
	          final int adWidth = cardView.getWidth() - cardView.getPaddingLeft()
	              - cardView.getPaddingRight();
	          
	          adView.setAdSize(new AdSize((int) (adWidth / scale), Constant.INSTANCE.getNATIVE_EXPRESS_AD_HEIGHT()));
	          
	          adView.setAdUnitId(getString(R.string.admob_native_mainmenu));
	        }

	        // Load the first Native Express ad in the items list.
	        loadNativeExpressAd(0);
	      }
	    });
	  }
	  
	  /**
	   * Loads the Native Express ads in the items list.
	   */
	  private void loadNativeExpressAd(final int index) {

	    // Ends the chain once the stride passes the end of the list.
	    if (index >= mRecyclerViewItems.size()) {
	      return;
	    }

	    Object item = mRecyclerViewItems.get(index);
	    // Callers must pass an index that holds an ad view.
	    if (!(item instanceof NativeExpressAdView)) {
	      throw new ClassCastException("Expected item at index " + index + " to be a Native"
	          + " Express ad.");
	    }

	    final NativeExpressAdView adView = (NativeExpressAdView) item;

	    // Set an AdListener on the NativeExpressAdView to wait for the previous Native Express ad
	    // to finish loading before loading the next ad in the items list.
	    adView.setAdListener(new AdListener() {
	      @Override
	      public void onAdLoaded() {
	        // Success and failure both move on by ITEMS_PER_AD, so only one ad loads at a time and
	        // a failure does not stop later ads.
	        super.onAdLoaded();
	        // The previous Native Express ad loaded successfully, call this method again to
	        // load the next ad in the items list.
	        loadNativeExpressAd(index + Constant.INSTANCE.getITEMS_PER_AD());
	      }

	      @Override
	      public void onAdFailedToLoad(int errorCode) {
	        // The previous Native Express ad failed to load. Call this method again to load
	        // the next ad in the items list.
	        Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
	            + " load the next Native Express ad in the items list.");
	        loadNativeExpressAd(index + Constant.INSTANCE.getITEMS_PER_AD());
	      }
	    });

	    // Load the Native Express ad.
	    adView.loadAd(new AdRequest.Builder().build());
	  }

	private class LoadJsonTask extends AsyncTask<String, Void, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading...");
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String jsonString;

			if (Constant.INSTANCE.getHTML_TYPE() == Constant.INSTANCE.getHTML_OFFLINE()) {
				try {
					AssetManager am = getActivity().getAssets();
					InputStream stream = am.open(Constant.INSTANCE
							.getFILE_JSON_NAME());
					// Sizes the buffer from available() and fills it with a single read.
					int size = stream.available();
					byte[] readBuffer = new byte[size];
					stream.read(readBuffer);
					stream.close();

					jsonString = new String(readBuffer, "UTF-8");
				} catch (IOException e) {
					e.printStackTrace();
					// A null result makes onPostExecute show the connection error.
					return null;
				}
			} else {
				jsonString = JsonUtils.getJSONString(params[0]);
			}

			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}

			// A null or empty string counts as a failed load.
			if (result != null && result.length() != 0) {

				try {
					JSONObject jsonResult = new JSONObject(result);
					JSONArray jsonArray = jsonResult.getJSONArray(Constant.INSTANCE
							.getJSONARRAY_NAME());

					// Assigns a new list, so the backup lists from an earlier load keep the old
					// entries.
					arrayOfAllContent = new ArrayList<ContentEntity>();

					for (int i = 0; i < jsonArray.length(); i++) {

						if (resIdPosition > 3) {
							resIdPosition = 0;
						}

						JSONObject jsObj = jsonArray.getJSONObject(i);

						String name = jsObj.getString(Constant.INSTANCE
								.getJSONARRAY_CONTENTNAME());
						String path = jsObj.getString(Constant.INSTANCE
								.getJSONARRAY_CONTENTPATH());
						String category = jsObj.getString(Constant.INSTANCE
								.getJSONARRAY_CONTENTCATEGORY());

						String contentType;
						String pathMp3 = "";

						// A missing or null type defaults to article and leaves pathMp3 empty; a
						// present type also requires the mp3 path key, otherwise getString throws
						// JSONException.
						if (jsObj.isNull(Constant.INSTANCE
								.getJSONARRAY_CONTENTTYPE())) {
							contentType = Constant.INSTANCE
									.getCONTENTTYPE_ARTICLE();
						} else {
							contentType = jsObj
									.getString(Constant.INSTANCE
											.getJSONARRAY_CONTENTTYPE());

							pathMp3 = jsObj
									.getString(Constant.INSTANCE
											.getJSONARRAY_CONTENTPATHMP3());
						}

						ContentEntity contentEnt = new ContentEntity();
						contentEnt.setName(name);
						contentEnt.setPath(path);
						contentEnt.setCategory(category);
						contentEnt.setResIcon(resContentIcon[resIdPosition]);
						contentEnt.setType(contentType);
						contentEnt.setPathMp3(pathMp3);

						resIdPosition++;

						// Registers the category so that setAdapterToListview can count distinct
						// categories.
						addCategoryList(contentEnt.getCategory());
						arrayOfAllContent.add(contentEnt);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				setAdapterToListview();
			} else {
				showToast("Server Connection Error");
				alert.showAlertDialog(getActivity(),
						"Server Connection Error",
						"May Server Under Maintaines Or Low Network", false);
			}

		}
	}

	public void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Walks the asset tree recursively. A path with children is treated as a folder, and the walk
	 * returns false on the first IOException. A path that contains ".html" becomes an entry, so
	 * "html/song.html" is named "htmlsong".
	 */
	private boolean listAssetFiles(String path) {

		String[] list;
		try {
			list = getActivity().getAssets().list(path);
			if (list.length > 0) {
				// This is a folder
				for (String file : list) {
					if (!listAssetFiles(path + "/" + file))
						return false;
				}
			} else {
				// This is a file
				if (path.contains(".html")) {

					if (resIdPosition > 3) {
						resIdPosition = 0;
					}

					ContentEntity contentEnt = new ContentEntity();
					contentEnt.setPath(path);
					contentEnt
							.setName(path.replace("/", "").replace(".html", ""));
					contentEnt.setResIcon(resContentIcon[resIdPosition]);
					contentEnt.setCategory(getString(R.string.app_name));

					resIdPosition++;
					arrayOfAllContent.add(contentEnt);
				}
			}
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	/**
	 * Linear search keeps categories unique in first-seen order. The empty-list branch gives the
	 * same result as the search.
	 */
	private void addCategoryList(String category) {

		boolean isExists = false;

		if (allListCategory.size() != 0) {

			for (int j = 0; j < allListCategory.size(); j++) {

				if (allListCategory.get(j).equals(category)) {
					isExists = true;
					break;
				}
			}

			if (!isExists)
				allListCategory.add(category);

		} else {

			allListCategory.add(category);
		}
	}

	@Override
	public void doFilter(int modeFilter) {
		// Only records the mode; onClick uses it on the next click.
		this.modeFilter = modeFilter;
	}

	@Override
	public void setCurrentListContent(List<Object> list) {
		// Replaces the field with a copy, so onClick resolves positions against this list, while
		// the adapter keeps the list object it was built with.
		mRecyclerViewItems = new ArrayList<Object>(list);
	}
}
