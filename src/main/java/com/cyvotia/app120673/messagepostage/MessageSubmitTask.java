/*
 * Posts the message as a multipart HTTP request off the UI thread and reports the outcome to a
 * Callback on the UI thread. The constructor rejects a blank URL or message. The background step
 * builds the form from config fields, the text and an optional photo. It turns the response status
 * or a thrown exception into a boolean plus an errorCode, and onPostExecute hands that code to
 * onFailure. setHttpClient has to be called before execute to replace the default client.
 */
package com.cyvotia.app120673.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app120673.Callback;
import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.config.AppConfig;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.text.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public final class MessageSubmitTask extends AsyncTask<Void, Void, Boolean> {
	
	// error codes reported to the callback on failure
	static final int ERROR_SERVER = 1;
	
	static final int ERROR_SECURE = 2;
	
	static final int ERROR_NETWORK = 3;
	
	static final int ERROR_ATTACHMENT_PICTURE_ABSENSE = 4;
	
  /**
   * Default client, used unless setHttpClient replaces it before execution.
   */
  private HttpClient httpClient = new DefaultHttpClient();
	
	private final String url;
	
	private final String message;
	
	private final File attachment;
	
	private final Callback callback;
	
	/**
	 * Written on the background thread and read in onPostExecute; it only has meaning when the
	 * result is false.
	 */
	private int errorCode;
	
  @Override
  protected final Boolean doInBackground(Void... params) {
  	
  	return submitMessage();
  	
  }
	
	@Override
	protected final void onPostExecute(Boolean result) {
		
		// With a null callback the outcome is not reported anywhere.
		if (callback != null) {
		
			if (result) {
		
				callback.onSuccess();
			
			} else {
	
				callback.onFailure(errorCode);
				
			}
			
		}
		 
	}
	
	public MessageSubmitTask(String url, String message, File attachment, Callback callback) {
		
		// A message of only whitespace is rejected here, the same test MessageTextWatcher uses for
		// the button; the attachment may be null.
		if(url == null || url.trim().length() == 0
			|| message == null || message.trim().length() == 0) {
			
			throw new InvalidParameterException();
			
		}	
			
		this.url = url;
		this.message = message;
		this.attachment = attachment;
		this.callback = callback;
		
	}
	
	private Boolean submitMessage() {
		
		// Starts as true; each failure branch sets errorCode and clears it.
		Boolean success = true;
   
   try {
   	
   	AppConfig appConfig = ModuleRegistry.getInstance().getConfigManager().getConfig();
   	
		String deviceId = appConfig.getDeviceId();
		String applicationName = appConfig.getDisplayName();
		String applicationId = Integer.toString(appConfig.getAppId());
   	
  	HttpPost httppost = new HttpPost(url);
  	  	
  	MultipartEntity entity = new MultipartEntity();
  
  	// String.valueOf turns a null deviceId into the text "null" instead of failing.
  	entity.addPart("device_id", new StringBody(String.valueOf(deviceId)));
  	entity.addPart("application_id", new StringBody(applicationId));
  	// Only the application name and the message are given an explicit UTF-8 text content type; the
  	// two parts above use StringBody's plain constructor.
  	entity.addPart("application_name", new StringBody(applicationName, ContentType.create("text/plain", Consts.UTF_8)));
  	entity.addPart("message", new StringBody(message, ContentType.create("text/plain", Consts.UTF_8)));
  	 			   	
  	// Without an attachment the photo part is left out entirely. A path whose file is gone
  	// surfaces as FileNotFoundException, which is handled below.
  	if (attachment != null) {
  		
  	  entity.addPart("photo", new FileBody(attachment));
  	  
  	}
  	
  	httppost.setEntity(entity);
  	
  	LoggerModule.getLogger().info(String.format("started submitting a message through HTTP POST (URL=%s)", url));
  	
  	HttpResponse response = httpClient.execute(httppost);
  		 
  	int statusCode = response.getStatusLine().getStatusCode();
  		
   	// Any status that NetworkUtil does not treat as success, for example 500, becomes
   	// ERROR_SERVER; the response body is never read.
   	if (NetworkUtil.isSuccessStatusCode(statusCode)) {
   		
     	LoggerModule.getLogger().info(String.format("a message was successfully delivered (StatusCode=%s)",
   			statusCode));
    	
   	} else {
   		
   		errorCode = ERROR_SERVER;
   		
   		LoggerModule.getLogger().info(String.format("message delivery failed because of a non-success" +
   				" HTTP status code received from the server (StatusCode=%s)", statusCode));
  
   		success = false;
  	
   	}
   
  } catch (UnsupportedEncodingException uee) {
 	
  	// An encoding failure is not mapped to an error code; it is rethrown unchecked.
  	throw new RuntimeException(uee);
 		    
  } catch (ClientProtocolException cpe) {
  	
  	errorCode = ERROR_NETWORK;
  	
    LoggerModule.getLogger().info(String.format("a ClientProtocolException occurred while sending a message: %s",
    	cpe.getMessage()));
   		
    success = false;

  } catch (IOException ioe) {
  	
		// SSLException and FileNotFoundException are both IOException subtypes, so they are told
		// apart here. Anything else, such as a refused connection, counts as a network error.
		if(ioe instanceof SSLException) {
  	
			errorCode = ERROR_SECURE;
  	
			LoggerModule.getLogger().info(String.format("an SSLException occurred while sending a message: %s",
   			ioe.getMessage()));
  	
			success = false;
 	
		} else if (ioe instanceof FileNotFoundException) {
		
			errorCode = ERROR_ATTACHMENT_PICTURE_ABSENSE;
  	
			LoggerModule.getLogger().info(String.format("a FileNotFoundException occurred while reading an attachment picture from the device during message submission: %s",
   			ioe.getMessage()));
  	
   		success = false;
		
		} else {
		
   		errorCode = ERROR_NETWORK;
  	
   		LoggerModule.getLogger().info(String.format("an IOException occurred while sending a message: %s",
   			ioe.getMessage()));
   		
   		success = false;
   		
		}
   	
  }
   
   return success;
    	
	}
	
	/**
	 * Must be called before execute, because doInBackground reads the field on the worker thread.
	 */
	public final void setHttpClient(HttpClient client) {
		
		httpClient = client;
		
	}
	
}
