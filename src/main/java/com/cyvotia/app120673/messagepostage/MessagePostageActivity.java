/*
 * Screen for writing a text message with an optional picture and posting it to a URL taken from
 * the launching intent. onCreate resolves the URL and restores any chosen attachment path. It
 * wires the editor and buttons to helper listeners, which share this activity's package-private
 * fields. Attaching goes from the dialog to the gallery or camera, then to onActivityResult, which
 * sets attachmentFile. Submitting runs MessageSubmitTask and reports through SubmitCallback, which
 * sets errorType before showing the error dialog built here. The camera file is deleted once the
 * activity finishes.
 */
package com.cyvotia.app120673.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.R;
import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.cachedir.ExternalDirSupport;
import com.cyvotia.app120673.config.AppConfig;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {
	
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	static final int ATTACH_FROM_CAMERA_ACTION = 0;
	
	static final int ATTACH_FROM_GALLERY_ACTION = 1;
	
	/**
	 * Dialog IDs passed to showDialog and removeDialog and resolved in onCreateDialog.
	 */
	static final int ATTACHMENT_SELECTION_DIALOG_ID = 2;
	
	static final int PROGRESS_DIALOG_ID = 3;
	
	static final int SUCCESS_DIALOG_ID = 4;
	
	static final int ERROR_DIALOG_ID = 5;
	
	private static final String CAMERA_PICTURE_FILE_NAME = "camera_picture.jpg";
	
	static {
		  //force the external dir initialization
		  ExternalDirSupport.initialize();
	};
	
  private Button attachmentButton;
  
  /**
   * Set by SubmitCallback.onFailure before the error dialog is rebuilt; it is read only in
   * onCreateDialog to choose the error text.
   */
  int errorType;
  
  String url;
  
  boolean allowUntrustedSsl;
  
  /**
   * One fixed path that the camera app writes to; it is reused for every capture, so a new photo
   * overwrites the previous one.
   */
  File cameraFile;
  
  /**
   * Null when no picture is chosen. Otherwise it points at a gallery file path or at cameraFile,
   * and SubmitClickListener reads it at submit time.
   */
  File attachmentFile;
  
  ImageView attachmentIndicator;
  
  EditText messageEditor;
  
  Button submitButton;
  
  @Override
	protected void onCreate(Bundle savedInstanceState) {
		
	  super.onCreate(savedInstanceState);
	  
	  // Only a fresh launch reads the intent. After recreation, the URL and attachment path come
	  // from the bundle written in onSaveInstanceState.
	  if(savedInstanceState == null) {
	 
		  final Intent intent = getIntent();
	  	
		  if(intent.hasExtra("com.cyvotia.app120673.UiExtra.URL")) {
	
			  url = intent.getStringExtra("com.cyvotia.app120673.UiExtra.URL");
			  
		  } else {
	  		
			  throw new InvalidParameterException();
			  
	  	}
				
	  } else {
		  
		  url = savedInstanceState.getString("com.cyvotia.app120673.UiExtra.URL");
		  
		  final String p = savedInstanceState.getString("attachment_picture_file_path");
		  
		  if (p != null) {

			  attachmentFile = new File(p);
			  
		  }
	  
	  }
	  
	  // Covers both a restored null and a blank URL. For example, "   " trims to length 0 and
	  // aborts creation.
	  if (url == null || url.trim().length() == 0) {
	  	
		  throw new InvalidParameterException();
	
	  }
	  
	  AppConfig appConfig = ModuleRegistry.getInstance().getConfigManager().getConfig();
	  
	  allowUntrustedSsl = appConfig.getAllowUntrustedSsl();
	  
	  // Uses the app's pictures directory when the helper reports it available. Otherwise it
	  // builds a path under external storage by hand, giving <external
	  // root>/Android/data/<package>/files/camera_picture.jpg.
	  if (ExternalDirSupport.isExternalFilesDirAvailable()) {

		  cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), CAMERA_PICTURE_FILE_NAME);
		  
	  } else {
		  
		  String extPicturesDir = String.format("/Android/data/%s/files/", getPackageName());
		  cameraFile = new File(new File(Environment.getExternalStorageDirectory(), extPicturesDir), CAMERA_PICTURE_FILE_NAME);
		  
	  }
	  
		setContentView(R.layout.message_postage_activity);
		
		messageEditor = (EditText) findViewById(R.id.message_postage_activity_text_editor);
		
		attachmentButton = (Button) findViewById(R.id.message_postage_activity_attachment_button);
		
		attachmentIndicator = (ImageView) findViewById(R.id.message_postage_activity_attachment_indicator);
		
		// The indicator is made visible here only when a restored attachment path exists.
		if (attachmentFile != null) {
			
			attachmentIndicator.setVisibility(View.VISIBLE);
			
		}
		
		submitButton = (Button) findViewById(R.id.message_postage_activity_submission_button);
		
		// The submit button's enabled state follows the editor text on every change.
		messageEditor.addTextChangedListener(new MessageTextWatcher(this));
		
		attachmentButton.setOnClickListener(new AttachmentClickListener(this));
		
		submitButton.setOnClickListener(new SubmitClickListener(this));
	
	}
  
  @Override
	protected void onSaveInstanceState(Bundle outState) {
	
	  super.onSaveInstanceState(outState);
	  
	  // Always saved, so the restore branch in onCreate gets the URL back and passes the blank-URL
	  // check.
	  outState.putString("com.cyvotia.app120673.UiExtra.URL", url);
	  
	  // Only a chosen attachment is saved; cameraFile is recomputed in every onCreate.
	  if (attachmentFile != null) {

	  	outState.putString("attachment_picture_file_path", attachmentFile.getPath());
		  
	  }
	
	}
  
  @Override
  public void onBackPressed() {
  	
  	super.onBackPressed();
  	
  	// Suppresses the exit transition animation.
  	overridePendingTransition(0, 0);
  
  }
	
	/**
	 * The framework caches each dialog by ID after its first creation. SubmitCallback therefore
	 * removes the error dialog before showing it again, so the text reflects the latest errorType.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		
		switch (id) {

		case ATTACHMENT_SELECTION_DIALOG_ID:
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
			String galleryItem =
				getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
			
			String cameraItem =
				getString(R.string.message_postage_activity_attachment_dialog_camera_item_name);
			
			CharSequence[] items = {
				galleryItem, cameraItem	
			};
			
			// The listener gets the same items array and gallery label, so it can tell the two
			// choices apart by text.
			builder.setCancelable(true)
			
				.setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
				.setItems(items, new AttachmentChoiceListener(this, items, galleryItem));
			
			dialog = builder.create();
		
			break;
   
		case PROGRESS_DIALOG_ID:
			
			ProgressDialog progressDialog = new ProgressDialog(this);
			
			dialog = progressDialog;
			
			progressDialog.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
			
			// Not cancelable: it stays until SubmitCallback removes it after the task finishes.
			progressDialog.setCancelable(false);
			
			progressDialog.setIndeterminate(true);
		
			break;
   
		case SUCCESS_DIALOG_ID:
			
			String text = getString(R.string.message_postage_activity_success_notification);
			
			dialog = buildNoticeDialog(text);
			
			break;
   
		case ERROR_DIALOG_ID:
			
			String errorText = null;
			
			// Maps MessageSubmitTask codes to messages. Any other value, including the field's
			// initial 0, falls through to the general error text.
			switch (errorType) {

			case MessageSubmitTask.ERROR_SERVER:
				
				errorText = getString(R.string.message_postage_activity_server_error_notification);
				
				break;
	
			case MessageSubmitTask.ERROR_NETWORK:
				
				errorText = getString(R.string.message_postage_activity_network_error_notification);
				
				break;

			case MessageSubmitTask.ERROR_SECURE:	
				
				errorText = getString(R.string.message_postage_activity_secure_connection_error_notification);
				
				break;	
				
			case MessageSubmitTask.ERROR_ATTACHMENT_PICTURE_ABSENSE:	
				
				errorText = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
				
				break;	
							
			default:
			
				errorText = getString(R.string.message_postage_activity_general_error_notification);
			
				break;
				
			}

			dialog = buildNoticeDialog(errorText);
			
			break;

		default:
		 
		 dialog = null;	
			
		}
		 
		return dialog;
	 
	}
	
	/**
	 * Builds a non-cancelable notice with one button that only dismisses it.
	 */
	private AlertDialog buildNoticeDialog(String text) {
		
		AlertDialog.Builder noticeBuilder = new AlertDialog.Builder(this);
	
		noticeBuilder.setCancelable(false)
			
			.setMessage(text)
			
			.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption),
				new DialogDismissListener(this));
		
		return noticeBuilder.create();
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancelled picker or camera leaves the current attachment and indicator unchanged.
		if (resultCode == RESULT_OK) {
	
			switch (requestCode) {
	
			case ATTACH_FROM_GALLERY_ACTION:
	
				String[] projection = { MediaColumns.DATA };
				
				// Resolves the picked content URI to a file path through the DATA column. An empty
				// cursor or a null path returns early, leaving the previous attachment in place.
				Cursor cursor = managedQuery(data.getData(), projection, null, null, null);
	
				if (!cursor.moveToFirst()) {
					
					return;
					
				}
	
				int columnIndex = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
				
				String filePath = cursor.getString(columnIndex);
				
				if (filePath == null) {
					
					return;
					
				}
	
        attachmentFile = new File(filePath);
	
				break;
	
			case ATTACH_FROM_CAMERA_ACTION:
	
				// The camera wrote to cameraFile through EXTRA_OUTPUT, so the attachment simply
				// points there.
				attachmentFile = cameraFile;
				
				break;
					
			}
	
			attachmentIndicator.setVisibility(View.VISIBLE);
			
		}
	
	}
	
	@Override
	protected void onDestroy() {
		
		// Deletes the camera file only when the activity is leaving for good, not when it is
		// recreated. A restored attachment that points at the file therefore still exists.
		if (isFinishing()) {
			
			cameraFile.delete();
			
		}
		
		super.onDestroy();
		
	}

}
