package com.cyvotia.app120673;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvotia.app120673.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the host's part of starting the app as the launcher does. It starts
 * the stand-in server, opens SplashActivity, follows it to the main screen, prints each screen's
 * texts and writes a PNG of each to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() throws Exception {
		AppTestSupport.startServer();
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			show("splash", splash);
			// nextStarted waits up to 15 s for the splash to start its next screen, and launch
			// runs that intent through setup.
			final Activity main = AppTestSupport.launch(AppTestSupport.nextStarted(15000));
			final ListView list = (ListView) main.findViewById(R.id.feedview);
			AppTestSupport.waitFor("the home feed", 15000, new AppTestSupport.Condition() {
				public boolean holds() {
					return list.getAdapter() != null && list.getAdapter().getCount() > 0;
				}
			});
			// Index 1 is the second child row; the wait passes only once that row's icon is shown
			// and holds a drawable.
			AppTestSupport.waitFor("the second row's thumbnail", 15000, new AppTestSupport.Condition() {
				public boolean holds() {
					View row = list.getChildAt(1);
					ImageView icon = row == null ? null : (ImageView) row.findViewById(R.id.entryIcon);
					return icon != null && icon.isShown() && icon.getDrawable() != null;
				}
			});
			show("main", main);
		} finally {
			AppTestSupport.resetApp();
		}
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		for (Object text : AppTestSupport.texts(root)) {
			System.out.println("   " + text);
		}
		// Math.max keeps both sizes at least 1, since createBitmap rejects a zero size when the
		// view was never laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", "screen-" + name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screenshot: " + file.getPath());
	}
}
