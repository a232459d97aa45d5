/*
 * Drives the message screens over three pushed messages: one system message and two for a stored
 * mail module. Before each test, the module and the pushes are written through the
 * MessageReceiverTest helpers. After each test, AppRun.fresh drops the beans so the next test
 * builds its own DAO and executor. Each test opens a screen from its intent, acts on views or
 * listeners, settles, and then reads both the adapter and the database through the same
 * MessageExDao_.
 */
package com.branoro.open.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.helper.IntentBuilder;
import com.branoro.model.MessageInfo;
import com.branoro.open.AppRun;
import com.branoro.open.R;
import com.branoro.open.database.MessageExDao_;
import com.branoro.open.push.MessageReceiverTest;
import com.branoro.open.tools.FinanceIntentBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

	private MessageExDao_ dao;

	@BeforeClass
	public static void freshApp() throws Exception {
		AppRun.fresh();
	}

	@Before
	public void receiveMessages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		dao = MessageExDao_.getInstance_(app);
		MessageReceiverTest.storeModule(app, "com.example.mail", "Mail");
		MessageReceiverTest.push(app, "SYS", "", "Maintenance", "tonight");
		MessageReceiverTest.push(app, "APP", "com.example.mail", "New mail", "from Ann");
		MessageReceiverTest.push(app, "APP", "com.example.mail", "Second mail", "from Bob");
	}

	@After
	public void freshForNext() throws Exception {
		AppRun.fresh();
	}

	/**
	 * Only MessageInfo items are collected, so header rows such as the search header, which are
	 * not messages, are skipped.
	 */
	private static List<String> titles(ListAdapter adapter) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof MessageInfo) {
				titles.add(((MessageInfo) adapter.getItem(i)).getTitle());
			}
		}
		return titles;
	}

	@Test
	public void groupsAreListedNewestFirstWithUnreadCountsAndDeletingAGroupRemovesItsMessages() throws Exception {
		Activity groups = AppRun.open(IntentBuilder.buildNotConnectMessageActivity());
		ListView list = (ListView) groups.findViewById(android.R.id.list);
		// Groups are listed newest first. The mail group appears under its latest message, "Second
		// mail", and the system group under "Maintenance".
		assertEquals(Arrays.asList("Second mail", "Maintenance"), titles(list.getAdapter()));

		// Row 1, below the search header: the mail group.
		View row = list.getAdapter().getView(1, null, list);
		// Binding the row queues its lookup on the background executor. settle lets that lookup
		// finish before the count is read.
		AppRun.settle();
		// Two is the number of unread mail messages in the group.
		assertEquals("2", ((TextView) row.findViewById(R.id.message_item_times)).getText().toString());

		// The right-hand button opens a confirm dialog, and its positive button confirms deleting
		// the whole group.
		row.findViewById(R.id.item_right).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();

		// Both mail messages are gone from the database, and the list keeps only the system group.
		assertEquals(0, dao.queryForApp("com.example.mail").size());
		assertEquals(Arrays.asList("Maintenance"), titles(list.getAdapter()));
	}

	@Test
	public void imagesWaitWhileTheGroupsScrollAndLoadOnceTheyRest() throws Exception {
		Activity groups = AppRun.open(IntentBuilder.buildNotConnectMessageActivity());
		ListView list = (ListView) groups.findViewById(android.R.id.list);
		// The screen's scroll listener is read from the list's private field, and the image
		// loader's pause flag from its engine. This lets the test feed scroll states directly and
		// watch the flag.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		AtomicBoolean paused = ReflectionHelpers.callInstanceMethod(
				ReflectionHelpers.getField(ImageLoader.getInstance(), "engine"), "getPause");

		// A fling is expected to pause image loading, and returning to idle to resume it.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		assertTrue(paused.get());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertFalse(paused.get());
	}

	@Test
	public void aRowBoundAgainBeforeItsLookupEndsShowsOnlyItsNewGroup() throws Exception {
		Activity groups = AppRun.open(IntentBuilder.buildNotConnectMessageActivity());
		ListView list = (ListView) groups.findViewById(android.R.id.list);
		final List<Runnable> lookups = new ArrayList<Runnable>();
		// This executor only records tasks, so the test decides the order in which the row lookups
		// finish. The @After fresh restores a working executor.
		BackgroundExecutor.setExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				lookups.add(command);
			}
		});

		// The row shows the mail group, is scrolled to the system group, and the mail lookup ends last.
		View row = list.getAdapter().getView(1, null, list);
		// The same row view is rebound for position 2, the system group, while the mail lookup is
		// still queued.
		list.getAdapter().getView(2, row, list);
		// Index 1 is the system-group lookup, queued second. It runs first, and the stale mail
		// lookup at index 0 runs after it.
		lookups.get(1).run();
		lookups.get(0).run();

		// The row must show only the system group, with its count of 1, even though the mail
		// lookup ended last.
		assertEquals(groups.getString(R.string.push_sys), ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.message_item_times)).getText().toString());
	}

	@Test
	public void openingAGroupMarksItReadAndEditModeDeletesTheSelected() throws Exception {
		// The first mail message stands for the group that the list screen opens.
		MessageInfo group = dao.queryForApp("com.example.mail").get(0);
		Activity screen = AppRun.open(FinanceIntentBuilder.buildMessageList(group));
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Second mail", "New mail"), titles(list.getAdapter()));
		// Once the group is opened, only the system message is still unread.
		assertEquals(Arrays.asList("Maintenance"), titles(dao.queryForUnread()));

		// Edit mode comes from the menu item. Select-all followed by delete removes every message
		// shown.
		shadowOf(screen).clickMenuItem(R.id.action_edit);
		screen.findViewById(R.id.select_all).performClick();
		screen.findViewById(R.id.delete).performClick();
		AppRun.settle();

		assertEquals(0, dao.queryForApp("com.example.mail").size());
		assertEquals(0, list.getAdapter().getCount());
		// With nothing left, the bottom bar of edit mode is expected to be hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.bottom_layout).getVisibility());
	}

	@Test
	public void pullingTheListDownInSmallStepsReloadsIt() throws Exception {
		MessageInfo group = dao.queryForApp("com.example.mail").get(0);
		Activity screen = AppRun.open(FinanceIntentBuilder.buildMessageList(group));
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// The message whose id the group carries is deleted behind the screen, leaving "New mail".
		// The list shows that change only after it reloads.
		dao.deleteForMessageId(group.getMessage_id());

		// A finger moves a few pixels at a time, from the top of the list down past the threshold.
		View pull = screen.findViewById(R.id.pullToRefreshListView);
		// All events share one time stamp. The moves run from y=14 to y=170 in 4-pixel steps,
		// which is 40 moves and 160 pixels down from the y=10 press.
		long time = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 14; y <= 170; y += 4) {
			pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 50, 170, 0));
		AppRun.settle();
		assertEquals(Arrays.asList("New mail"), titles(list.getAdapter()));
	}

	/**
	 * This overload works on plain lists, such as the result of queryForUnread.
	 */
	private static List<String> titles(List<MessageInfo> messages) {
		List<String> titles = new ArrayList<String>();
		for (MessageInfo m : messages) {
			titles.add(m.getTitle());
		}
		return titles;
	}

	@Test
	public void searchFindsMessagesByTheirTextAndAnEmptySearchClearsTheList() throws Exception {
		Activity search = AppRun.open(FinanceIntentBuilder.buildMessageSearch());
		EditText input = (EditText) search.findViewById(R.id.search);
		ListView list = (ListView) search.findViewById(R.id.listView);

		input.setText("mail");
		// This advances the main looper's clock by one second, so work that the text change posted
		// with a delay runs before settle waits for background queries.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		AppRun.settle();
		// "mail" matches both mail titles. "Maintenance" and its content "tonight" do not contain
		// it.
		assertEquals(Arrays.asList("Second mail", "New mail"), titles(list.getAdapter()));

		input.setText("");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		AppRun.settle();
		// An empty search is expected to leave no rows, not to list every message.
		assertEquals(0, list.getAdapter().getCount());
	}
}
