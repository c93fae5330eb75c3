/*
 * Lists the games stored in the DownloadManager's local database through CollectionAdapter, and
 * hides the list view when the query finds nothing or fails.
 */
package org.fendelix.game.lobby.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.fendelix.game.download.DownloadManager;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.adapter.CollectionAdapter;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.bean.GameDetailsData;
import org.fendelix.game.lobby.custom.CustomTopHead;

public class GameCollectionAty extends BaseActivity {
	/**
	 * Starts as an empty list, so a query that throws leaves it empty and the list view is hidden
	 * below.
	 */
	private List<GameDetailsData> collectionList = new ArrayList<GameDetailsData>();
	private DbManager db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_collection);
		CustomTopHead customTopHead = (CustomTopHead) findViewById(R.id.cutom_top_head);
		customTopHead.setTitle("游戏收藏");

		ListView collectionListView = (ListView) findViewById(R.id.collection_list);
		db = DownloadManager.getInstance().getFileDb();
		try {
			// Reads every GameDetailsData row matching apk_id != null; a DbException is only
			// printed and the previous empty list stays in place.
			collectionList = db.selector(GameDetailsData.class).where("apk_id", "!=", null).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A null result and an empty result are handled the same way: the list view is set to GONE
		// and no adapter is attached.
		if (collectionList != null && collectionList.size() != 0) {
			CollectionAdapter collectionAdapter = new CollectionAdapter(this, collectionList, collectionListView);
			collectionListView.setAdapter(collectionAdapter);
		} else {
			collectionListView.setVisibility(View.GONE);
		}
	}

}
