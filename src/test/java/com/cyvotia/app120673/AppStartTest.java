package com.cyvotia.app120673;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app120673.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.resetApp();
	}

	@Test
	public void splashOpensMainScreenListingTheHomeFeed() throws Exception {
		final Activity main = AppTestSupport.startApp();
		assertTrue(main instanceof MainActivity);
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		AppTestSupport.waitFor("the home feed list", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.isShown();
			}
		});
		System.out.println(AppTestSupport.texts(main.getWindow().getDecorView()));
		assertEquals(5, list.getAdapter().getCount());
	}
}
