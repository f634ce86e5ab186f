/*
 * Loads the TreeComponent plug-in through PluginManager, sets its root, builds its view and feeds
 * it JSON items with call("load", json), then checks the ListView's adapter rows. Items without a
 * pid sit under the root; an item whose pid names a group sits in that group. Tapping a group
 * opens it and adds a breadcrumb, the filter box searches members, and the enter icon returns to
 * the root.
 */
package com.zenvinex.TreeComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.plugin.Component;
import com.welmerex.gaea.client.core.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tree plug-in as a page's nativecomponent reaches it: PluginManager loads it by name, the
 * host wrapper builds its view, and call("load", json) fills the list with the root's items.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeComponentTest {

	/**
	 * Sales (g1) and Anna have no pid and so are the two root rows; Bob's pid g1 puts him inside
	 * Sales.
	 */
	private static final String DATA = "[{\"id\":\"g1\",\"name\":\"Sales\",\"iscollapse\":true},"
			+ "{\"id\":\"u1\",\"name\":\"Anna\",\"phone\":\"13800000001\"},"
			+ "{\"id\":\"u2\",\"pid\":\"g1\",\"name\":\"Bob\",\"phone\":\"13900000002\"}]";

	@Test
	public void loadedPluginListsTheRootItems() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PluginManager plugins = new PluginManager();
		plugins.loadNativeComponents("app1", "TreeComponent");
		// The null argument and the activity are passed as they stand; the test only needs a
		// non-null component back.
		Component tree = plugins.createComponentByType("TreeComponent", null, activity);
		assertNotNull(tree);
		tree.set("rootid", "root");
		tree.set("roottitle", "Company");
		View view = tree.getView();
		assertNotNull(view);
		// Loading returns null to the caller.
		assertNull(tree.call(new String[] { "load", DATA }));

		ListView list = (ListView) view.findViewById(R.id.tree_country_lvcountry);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("Sales", title(adapter.getView(0, null, list)));
		View member = adapter.getView(1, null, list);
		assertEquals("Anna", title(member));
		assertEquals("13800000001",
				((TextView) member.findViewById(R.id.tree_phone)).getText().toString());
		// The roottitle set before getView appears as the group title.
		assertEquals("Company",
				((TextView) view.findViewById(R.id.tree_group_title)).getText().toString());
	}

	@Test
	public void groupsOpenOnTapAndSearchFindsMembers() {
		View view = loadedTree(DATA);
		ListView list = (ListView) view.findViewById(R.id.tree_country_lvcountry);

		// Row 0 is Sales; opening it lists its one member, Bob, and adds Sales as the first
		// breadcrumb.
		list.performItemClick(null, 0, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Bob", title(list.getAdapter().getView(0, null, list)));
		LinearLayout crumbs = (LinearLayout) view.findViewById(R.id.tree_group_navi_layout);
		assertEquals("Sales", ((TextView) crumbs.getChildAt(0)).getText().toString());

		EditText search = (EditText) view.findViewById(R.id.tree_filter_edit);
		// "1380" is the start of Anna's phone number, and Anna is found although she is outside
		// the opened group, so the search runs over all members.
		search.setText("1380");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Anna", title(list.getAdapter().getView(0, null, list)));
		// "Sal" only matches the group name, and groups are not search results, so no rows remain.
		search.setText("Sal");
		assertEquals(0, list.getAdapter().getCount());

		// The enter icon goes back to the root: the breadcrumbs are emptied and both root rows
		// show again.
		view.findViewById(R.id.tree_enter_icon).performClick();
		assertEquals(0, crumbs.getChildCount());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void anEntryWithAnEmptyNameIsListedWithTheOthers() {
		View view = loadedTree("[{\"id\":\"u1\",\"name\":\"Anna\"},{\"id\":\"u2\",\"name\":\"\"}]");

		ListView list = (ListView) view.findViewById(R.id.tree_country_lvcountry);
		// The entry with an empty name still makes a row, giving two.
		assertEquals(2, list.getAdapter().getCount());
	}

	/** The plug-in's view, loaded with the items under root "root". */
	private static View loadedTree(String data) {
		// Unlike the first test, no roottitle is set here.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PluginManager plugins = new PluginManager();
		plugins.loadNativeComponents("app1", "TreeComponent");
		Component tree = plugins.createComponentByType("TreeComponent", null, activity);
		tree.set("rootid", "root");
		View view = tree.getView();
		tree.call(new String[] { "load", data });
		return view;
	}

	private static String title(View row) {
		// Every row layout holds its name in tree_title.
		return ((TextView) row.findViewById(R.id.tree_title)).getText().toString();
	}
}
