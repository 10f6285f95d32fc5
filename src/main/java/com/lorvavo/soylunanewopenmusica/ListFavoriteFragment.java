/*
 * Shows the favorites returned by DatabaseHandler in a ListView, with arrow icons cycling over
 * four drawables, and swaps between an empty-state message and the list. onCreateView and onResume
 * both reload the data and rebuild the adapter, so changes made while the fragment was hidden
 * appear when it returns. The DatabaseManager singleton is closed on pause and when the view is
 * destroyed, each time only if it is still open. A click goes through
 * MainActivity.actionItemClicked and opens ViewContentActivity with the chosen entry and the whole
 * favorites list.
 */
package com.lorvavo.soylunanewopenmusica;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavo.soylunanewopenmusica.adapter.ListContentAdapter;
import com.lorvavo.soylunanewopenmusica.entity.ContentEntity;
import com.lorvavo.soylunanewopenmusica.util.Constant;
import com.lorvavo.soylunanewopenmusica.util.DatabaseHandler;
import com.lorvavo.soylunanewopenmusica.util.FilterAction;

import java.util.ArrayList;

public class ListFavoriteFragment extends Fragment implements FilterAction {

	private int textlength = 0;

	private ContentEntity selectedContent;

	private int[] resContentIcon = new int[] { R.drawable.arrow1,
			R.drawable.arrow2, R.drawable.arrow3, R.drawable.arrow4 };
	private ArrayList<ContentEntity> allContents;

	private ListView lvFavorite;
	private TextView txtNoFavorite;
	private LinearLayout linearFavorite;
	private ListContentAdapter adapter;

	/**
	 * Never assigned here, so the adapter receives 0.
	 */
	private int columnWidth;

	private DatabaseHandler db;
	private DatabaseHandler.DatabaseManager dbManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_favorite, container,
				false);
		setHasOptionsMenu(true);

		lvFavorite = (ListView) rootView.findViewById(R.id.lsv_fav);
		txtNoFavorite = (TextView) rootView.findViewById(R.id.textView1);
		linearFavorite = (LinearLayout) rootView.findViewById(R.id.linear);
		db = new DatabaseHandler(getActivity());

		dbManager = DatabaseHandler.DatabaseManager.INSTANCE;
        dbManager.init(getActivity());

        allContents = db.getAllData();

		setResIconContent();

		adapter = new ListContentAdapter(getActivity(),
				R.layout.listcontent_item, allContents, columnWidth, true,
				allContents, this);

		lvFavorite.setAdapter(adapter);

		// With no favorites, the message shows and the list container stays invisible.
		if (allContents.size() == 0) {
			txtNoFavorite.setVisibility(View.VISIBLE);
			linearFavorite.setVisibility(View.INVISIBLE);
		} else {
			txtNoFavorite.setVisibility(View.INVISIBLE);
			linearFavorite.setVisibility(View.VISIBLE);
		}

		// click this list event
		lvFavorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				final MainActivity act = (MainActivity) getActivity();
				act.actionItemClicked(new ActionClickItem() {

					@Override
					public void runClick() {

						// Reads allContents at click time, and onResume may have replaced it since
						// the listener was set.
						selectedContent = allContents.get(position);

						Intent in = new Intent(getActivity(),
								ViewContentActivity.class);
						in.putExtra(Constant.INSTANCE.getKEY_CONTENT_TITLE(),
								selectedContent);
						in.putParcelableArrayListExtra(
								Constant.INSTANCE.getKEY_LIST_ALLCONTENT(),
								allContents);
						startActivity(in);

					}

				});
			}
		});

		return rootView;
	}

	private void setResIconContent() {

		// A local counter, so the icon cycle restarts at arrow1 on every reload.
		int resIdPosition = 0;

		for (ContentEntity ent : allContents) {

			if (resIdPosition > 3) {
				resIdPosition = 0;
			}

			ent.setResIcon(resContentIcon[resIdPosition]);
			resIdPosition++;
		}
	}

	@Override
	public void onDestroyView() {
		// Closing is guarded by an open check because onPause has usually closed it already.
		if (!dbManager.isDatabaseClosed())
			dbManager.closeDatabase();
		super.onDestroyView();

	}

	@Override
	public void onPause() {
		super.onPause();
		if (!dbManager.isDatabaseClosed())
			dbManager.closeDatabase();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads on every resume, including the first one that follows onCreateView.
		allContents = db.getAllData();
		setResIconContent();

		adapter = new ListContentAdapter(getActivity(),
				R.layout.listcontent_item, allContents, columnWidth, true,
				allContents, this);

		lvFavorite.setAdapter(adapter);

		if (allContents.size() == 0) {
			txtNoFavorite.setVisibility(View.VISIBLE);
			linearFavorite.setVisibility(View.INVISIBLE);
		} else {
			txtNoFavorite.setVisibility(View.INVISIBLE);
			linearFavorite.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Filtering does nothing in this fragment.
	 */
	@Override
	public void doFilter(int modeFilter) {
	}

	@Override
	public void setCurrentListContent(ArrayList<ContentEntity> list) {
	}

}
