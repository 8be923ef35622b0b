/*
 * Handles a tap in the attachment-source list. A tap on the gallery label starts an image picker;
 * any other item starts the camera, which writes into the activity's cameraFile. The activity's
 * onActivityResult then picks up either result by its request code.
 */
package com.cyvotia.app120673.messagepostage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachmentChoiceListener implements DialogInterface.OnClickListener {

	final MessagePostageActivity activity;
	
	final CharSequence[] choices;
	
	final String galleryLabel;
	
	AttachmentChoiceListener(MessagePostageActivity a, CharSequence[] cs, String sl) {
		
		activity = a;
		
		choices = cs;
		
		galleryLabel = sl;
		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		// Items are matched by label text, not by index, so the gallery branch needs choices to
		// hold the same string that was passed as galleryLabel.
		if(choices[which].equals(galleryLabel)) {
			
			Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			
			activity.startActivityForResult(i, MessagePostageActivity.ATTACH_FROM_GALLERY_ACTION);
		
		} else {
		
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraFile));
			
			activity.startActivityForResult(i, MessagePostageActivity.ATTACH_FROM_CAMERA_ACTION);
			
		}
			
	}

}
