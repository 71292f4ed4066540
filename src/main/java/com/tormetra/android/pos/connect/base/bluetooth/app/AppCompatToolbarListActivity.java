/*
 * A list activity base whose key-up handler swallows the menu key whenever a support action bar is
 * present.
 */
package com.tormetra.android.pos.connect.base.bluetooth.app;

import android.view.KeyEvent;

import androidx.appcompat.app.ActionBar;

/**
 * An implementation of ListActivity that provides a toolbar
 */
public abstract class AppCompatToolbarListActivity extends AppCompatListActivity {

	@Override
	public boolean onKeyUp(int keycode, KeyEvent e) {
		switch(keycode) {
		case KeyEvent.KEYCODE_MENU:
			ActionBar ab = getSupportActionBar();
			// Returning true marks the event as handled, so super never sees it; without an action
			// bar, the menu key falls through to super.
			if (ab != null) {
				return true;
			}
		}

		return super.onKeyUp(keycode, e);
	}
}
