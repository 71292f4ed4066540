package com.tormetra.android.pos.connect.base.bluetooth.app;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A ListActivity for AppCompat: the content view must hold a ListView with the id
 * android:id/list, whose item clicks reach onListItemClick.
 */
public abstract class AppCompatListActivity extends AppCompatActivity {

	private ListView listView;

	public ListView getListView() {
		if (listView == null) {
			listView = findViewById(android.R.id.list);
			listView.setOnItemClickListener((parent, view, position, id) -> onListItemClick(listView, view, position, id));
		}
		return listView;
	}

	public void setListAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}

	public ListAdapter getListAdapter() {
		return getListView().getAdapter();
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
	}
}
