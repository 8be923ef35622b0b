/*
 * Robolectric tests for the message form that the main screen's drawer starts as
 * MessagePostageActivity. Text and an optional picture from the gallery or camera are attached,
 * and the post is checked against StandInServer's recorded messages and the outcome dialog. setUp
 * registers MediaStoreStandIn under the media store authority, so the form's lookups and scan call
 * are answered from the test data directory. Outcomes are read by polling for the latest
 * non-progress alert and pressing its neutral button.
 */
package com.cyvotia.app120673;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app120673.config.ModuleConfig;
import com.cyvotia.app120673.messagepostage.MessagePostageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import standin.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The message section posts text and a photo to its module URL. */
@RunWith(RobolectricTestRunner.class)
public class SectionMessageTest {

	/**
	 * Data directory; photo.png in it is the expected upload, and one test edits config/1.json in
	 * place.
	 */
	private File data;

	@Before
	public void setUp() throws Exception {
		data = AppTestSupport.startServer();
		AppTestSupport.setProperty("splash.min.ms", "0");
		// Registered before any launch, so every query to MediaStore.AUTHORITY during the test
		// reaches this provider.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	/** The device's media store as far as the form uses it: every image is media/photo.png, item 0 is gone and
	 * item 9 has no file; a scan is noted. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Argument of the last call() to the provider; the camera tests write or delete the file
		 * at this path before the form uses it.
		 */
		static String scanned;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor uses the caller's projection, so the single value lands in the first
			// requested column: item 0 gives no row, item 9 a null path, and any other item the
			// photo's absolute path.
			MatrixCursor cursor = new MatrixCursor(projection);
			String item = uri.getLastPathSegment();
			if (!"0".equals(item)) {
				cursor.addRow(new Object[] {"9".equals(item) ? null : new File(StandInServer.getDataDir(), "media/photo.png").getAbsolutePath()});
			}
			return cursor;
		}

		/**
		 * Any method name is accepted; arg is recorded, and the reply always carries item 8's
		 * content URI under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.resetApp();
	}

	@Test
	public void messageSectionPostsTextAndPhoto() throws Exception {
		// A display name with non-ASCII letters checks that application_name reaches the server
		// intact.
		AppTestSupport.useLiveConfig(data, new String[] {"application.display_name"}, new Object[] {"Cyvo Tiä"});
		Activity main = AppTestSupport.startApp();
		final MessagePostageActivity form = openForm(main, "Messages");
		View submit = form.findViewById(R.id.message_postage_activity_submission_button);
		EditText editor = (EditText) form.findViewById(R.id.message_postage_activity_text_editor);
		assertFalse(submit.isEnabled());
		// Whitespace alone keeps submit disabled, so only non-blank text enables sending.
		editor.setText("  ");
		assertFalse(submit.isEnabled());
		editor.setText("Grüße aus Köln");
		assertTrue(submit.isEnabled());

		// The gallery hands back a media store item; its file is what gets sent.
		byte[] photo = Files.readAllBytes(new File(data, "media/photo.png").toPath());
		Intent pick = chooseAttachment(form, "Gallery");
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// An item gone from the store, or one without a file, attaches nothing.
		final View indicator = form.findViewById(R.id.message_postage_activity_attachment_indicator);
		// Item 0 returns no row and item 9 a null path; neither shows the attachment indicator,
		// which only item 7 turns visible.
		Shadows.shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/0")));
		Shadows.shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		assertEquals(View.GONE, indicator.getVisibility());
		Shadows.shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(View.VISIBLE, indicator.getVisibility());

		// Sending finishes asynchronously, so awaitNotice polls until the result dialog shows.
		submit.performClick();
		assertEquals("Message sent", awaitNotice());
		StandInServer.Message m = (StandInServer.Message) StandInServer.getMessages().get(0);
		assertEquals("Grüße aus Köln", m.fields.get("message"));
		assertEquals("Cyvo Tiä", m.fields.get("application_name"));
		// The application id and the config manager's device id are filled in by the form, not
		// typed by the user.
		assertEquals("120673", m.fields.get("application_id"));
		assertEquals(String.valueOf(ModuleRegistry.getInstance().getConfigManager().getConfig().getDeviceId()),
				m.fields.get("device_id"));
		assertArrayEquals(photo, m.photo);
		// After a successful send the form resets: the text is cleared, the indicator hidden and
		// submit disabled again.
		assertEquals("", editor.getText().toString());
		assertEquals(View.GONE, indicator.getVisibility());
		assertFalse(submit.isEnabled());
	}

	@Test
	public void cameraPhotoIsSentAfterTheFormTurns() throws Exception {
		Activity main = AppTestSupport.startApp();
		ActivityController controller = Robolectric.buildActivity(MessagePostageActivity.class,
				openForm(main, "Messages").getIntent()).setup();
		Intent capture = chooseAttachment((Activity) controller.get(), "Camera");
		byte[] photo = Files.readAllBytes(new File(data, "media/photo.png").toPath());
		// The photo bytes are written to the path last passed to the provider's call() before the
		// capture result is delivered, so a file exists there when the form sends.
		Files.write(new File(MediaStoreStandIn.scanned).toPath(), photo);
		Shadows.shadowOf((Activity) controller.get()).receiveResult(capture, Activity.RESULT_OK, null);
		// recreate destroys and rebuilds the form, so the captured picture must survive the
		// rebuild for its bytes to reach the server.
		controller.recreate();
		assertEquals("Message sent", post((Activity) controller.get(), "turned"));
		assertArrayEquals(photo, ((StandInServer.Message) StandInServer.getMessages().get(0)).photo);
	}

	@Test
	public void failedPostsShowTheirOwnMessage() throws Exception {
		// One more message section, at a URL the server does not know. (An https one would need the
		// host's SSLSocketFactory to be httpclient's: android-all's own one breaks the request.)
		File file = new File(data, "config/1.json");
		// Module 3 is copied with its name and path replaced, adding a Broken section that posts
		// to a path the server does not serve.
		JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		JSONArray modules = root.getJSONArray("modules");
		String messages = modules.getJSONObject(3).toString();
		modules.put(new JSONObject(messages.replace("Messages", "Broken").replace("/messages", "/no-such-box")));
		Files.write(file.toPath(), root.toString().getBytes("UTF-8"));
		// Empty key lists apply the edited file as the live config without overriding any value.
		AppTestSupport.useLiveConfig(data, new String[0], new Object[0]);
		Activity main = AppTestSupport.startApp();

		// A server reply with an error gives Server error, which differs from the Network error
		// that comes once the server is stopped.
		assertEquals("Server error", post(openForm(main, "Broken"), "hello"));

		// One form: a photo that is gone by the time of sending, then the server gone as well.
		MessagePostageActivity form = openForm(main, "Messages");
		Intent capture = chooseAttachment(form, "Camera");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Deleting the captured file before the result arrives leaves the form a path without a
		// file, which is reported only when sending.
		assertTrue(new File(MediaStoreStandIn.scanned).delete());
		Shadows.shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals("The attached picture cannot be found", post(form, "with photo"));
		// With the server stopped the request cannot connect; none of the three failed posts
		// leaves a recorded message.
		StandInServer.stop();
		assertEquals("Network error", post(form, "hello"));
		assertTrue(StandInServer.getMessages().isEmpty());
	}

	/** Taps the named section in the main screen's drawer and starts the form it asks for. */
	private static MessagePostageActivity openForm(Activity main, String name) throws Exception {
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		for (int i = 0; i < sections.getAdapter().getCount(); i++) {
			if (name.equals(((ModuleConfig) sections.getAdapter().getItem(i)).getName())) {
				sections.performItemClick(null, i, i);
				return (MessagePostageActivity) AppTestSupport.launch(AppTestSupport.nextStarted(5000));
			}
		}
		throw new AssertionError("no section " + name);
	}

	/** Taps attach, picks the named item and returns the intent it starts. */
	private static Intent chooseAttachment(Activity form, String item) throws Exception {
		form.findViewById(R.id.message_postage_activity_attachment_button).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Attach a picture", Shadows.shadowOf(chooser).getTitle().toString());
		// The item is located by its label, so the order of the chooser's entries does not matter.
		Shadows.shadowOf(chooser).clickOnItem(java.util.Arrays.asList(Shadows.shadowOf(chooser).getItems()).indexOf(item));
		// Only the intent is returned; receiveResult later uses this intent to match the pending
		// request.
		return Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
	}

	/** Types the text, taps send and returns the notice shown when the post ends. */
	private static String post(Activity form, String text) throws Exception {
		((EditText) form.findViewById(R.id.message_postage_activity_text_editor)).setText(text);
		form.findViewById(R.id.message_postage_activity_submission_button).performClick();
		return awaitNotice();
	}

	private static String awaitNotice() throws Exception {
		// The one-element array lets the anonymous condition pass the message out.
		final String[] text = new String[1];
		AppTestSupport.waitFor("the outcome dialog", 20000, new AppTestSupport.Condition() {
			public boolean holds() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// Progress dialogs shown while sending are skipped, as is any dialog that is not
				// showing.
				if (d == null || !d.isShowing() || d instanceof android.app.ProgressDialog) {
					return false;
				}
				text[0] = Shadows.shadowOf(d).getMessage().toString();
				// Dismissing the notice here makes isShowing false, so a later awaitNotice skips
				// it and waits for the next post's dialog.
				d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
				return true;
			}
		});
		return text[0];
	}
}
