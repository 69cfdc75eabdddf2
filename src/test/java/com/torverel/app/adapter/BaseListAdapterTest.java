/*
 * Checks that BaseListAdapter.update works when handed the list it already holds, the way the list
 * screens call it. The rows must not be lost, and observers must be told once.
 */
package com.torverel.app.adapter;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.view.View;

import com.torverel.app.AppTestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list screens add a page to their own list and hand that same list to update. */
public class BaseListAdapterTest extends AppTestSupport {

	@Test
	public void updateWithItsOwnListKeepsTheRows() {
		List<String> rows = new ArrayList<String>(Arrays.asList("O0001", "O0002"));
		// A minimal subclass; getItemView is never called here, since no list view is attached.
		BaseListAdapter<String> adapter = new BaseListAdapter<String>(RuntimeEnvironment.getApplication(), rows) {
			@Override
			protected View getItemView(View convertView, int position) {
				return convertView;
			}
		};
		// A one-element array gives the observer a counter it can change.
		final int[] changes = {0};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// The row is added to the adapter's own list before update, as the screens do, so update
		// gets a list it already holds.
		rows.add("O0003");
		adapter.update(rows);
		assertEquals(3, adapter.getCount());
		assertEquals("O0003", adapter.getItem(2));
		// Exactly one onChanged, from update.
		assertEquals(1, changes[0]);
	}
}
