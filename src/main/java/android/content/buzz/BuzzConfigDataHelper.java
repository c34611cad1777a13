/*
 * Answers four broadcast actions on behalf of a registered ConfigDataListener and turns each into
 * an asynchronous reply. processIntent routes by action. Each handler validates the widget id and
 * its payload on the calling thread, then calls goAsync and does the listener work on a new
 * background thread. Config export streams the listener's output to the intent's data Uri while
 * counting bytes, and import reads that Uri back into the listener. Every reply passes through
 * pandingResultFinishWithExtras, which stamps the protocol version and finishes the pending
 * result, so each goAsync is finished once on every path.
 */
package android.content.buzz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BuzzConfigDataHelper {
	private static final String TAG = BuzzConfigDataHelper.class.getSimpleName();
	protected static final boolean DEBUG = false;
	
	/**
	 * Zero is also the getIntExtra default, so an intent without the extra and one carrying 0 are
	 * both rejected.
	 */
	public static final int INVALID_APP_ID = 0;
	public static final String EXTRA_APP_ID = "appWidgetId";
	
	public static final int RESULT_CONFIG_COMPLETE = 100;
	public static final int RESULT_CONFIG_NEEDED = 200;
	public static final int RESULT_SUCCESS = 300;
	public static final int RESULT_FAIL = 400;
	public static final int RESULT_ERROR_OVER_SIZE = 500;

	public static final String ACTION_GET_VERSION = "com.quabevik.aqua.appwidget.GET_VERSION"; 
	public static final String EXTRA_VERSION = "EXTRA_VERSION";
	public static final String ACTION_GET_CONFIG_DATA = "com.quabevik.aqua.appwidget.GET_CONFIG_DATA";
	public static final String ACTION_SET_CONFIG_DATA = "com.quabevik.aqua.appwidget.SET_CONFIG_DATA";
	public static final String ACTION_CHANGE_SOURCE_BOUNDS = "com.quabevik.aqua.appwidget.CHANGE_SOURCE_BOUNDS";
	
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes; the check runs after the data has already been written to
	 * the Uri.
	 */
	public static final int CONFIG_MAX_SIZE = 1024*1024*5; 
	
    // Protocol version reported back to the caller in every result.
    private static final int VERSION = 4160;
    /**
     * Every handler except the version request returns without replying while this is null.
     */
    private ConfigDataListener listener;
    
    public ConfigDataListener getListener() {
		return listener;
	}

	public void setListener(ConfigDataListener listener) {
		this.listener = listener;
	}

	/**
	 * Accepts exactly the four actions that processIntent dispatches; a null action is rejected.
	 */
	public static boolean isProcessableIntent(Intent intent) {
		String action;
		return ((action=intent.getAction()) != null) &&
				(ACTION_GET_VERSION.equals(action) ||
				ACTION_GET_CONFIG_DATA.equals(action) ||
				ACTION_SET_CONFIG_DATA.equals(action) ||
				ACTION_CHANGE_SOURCE_BOUNDS.equals(action));
	}
	
	/**
	 * Unknown or null actions fall through without goAsync, so the broadcast completes with no
	 * reply set here.
	 */
	public void processIntent(Context context, BroadcastReceiver receiver, Intent intent) {
		String action;
		if ((action=intent.getAction()) != null) {
			if( ACTION_GET_VERSION.equals(action) ) {
				onReceiveGetVersion(context, receiver, intent);
			} else if( ACTION_GET_CONFIG_DATA.equals(action) ) {
				onReceiveGetConfigData(context, receiver, intent);
			} else if( ACTION_SET_CONFIG_DATA.equals(action) ) {
				onReceiveSetConfigData(context, receiver, intent);
			} else if( ACTION_CHANGE_SOURCE_BOUNDS.equals(action) ) {
				onReceiveChangeSourceBounds(context, receiver, intent);
			}
		}
	}
	
	/**
	 * Call this once per goAsync result, because finish ends the broadcast. A null bundle is
	 * replaced with an empty one so the version extra is always present.
	 */
	private void pandingResultFinishWithExtras(BroadcastReceiver.PendingResult pendingResult, Bundle extras) {
		if( extras == null ) {
			extras = new Bundle();
		}
		extras.putInt(EXTRA_VERSION, VERSION);
		pendingResult.setResultExtras(extras);
		pendingResult.finish();
	}
	
	private void onReceiveGetVersion(Context context, BroadcastReceiver receiver, Intent intent) {
		// goAsync keeps the broadcast alive past onReceive so the worker thread can finish it.
		final BroadcastReceiver.PendingResult pendingResult = receiver.goAsync();
		new Thread( new Runnable() {

			@Override
			public void run() {
				// The reply carries only the version; no result code is set.
				Bundle resultExtras = new Bundle();
				pandingResultFinishWithExtras(pendingResult, resultExtras);
			}
		}).start();
	}
	
	/**
	 * Derives the result code from the byte count the listener wrote: 0 bytes gives RESULT_FAIL,
	 * 6,000,000 gives RESULT_ERROR_OVER_SIZE, and 2,048 gives RESULT_SUCCESS.
	 */
	private void onReceiveGetConfigData(final Context context, BroadcastReceiver receiver, Intent intent) {
		if (listener == null) {
			return;
		}
		
		final int appWidgetId;
		// Validation happens before goAsync, so rejected intents need no finish call.
		if ((appWidgetId=intent.getIntExtra(EXTRA_APP_ID, INVALID_APP_ID)) == INVALID_APP_ID) {
			return;
		}
		
		final Uri configFileUri;
		if((configFileUri=intent.getData()) == null) {
			return;
		}
		
		final BroadcastReceiver.PendingResult pendingResult = receiver.goAsync();
		
		new Thread( new Runnable() {
			@Override
			public void run() {
				if (configFileUri.getPath() == null) {
					pendingResult.setResultCode(RESULT_FAIL);
					// This early reply omits the app id extra.
					pandingResultFinishWithExtras(pendingResult, null);
					return;
				}
				
				WriteSizeCountBufferedOutputStream output = null;
				int outputSize = 0;
				
				try {
					// If opening the stream throws, output stays null and the size stays 0, which
					// yields RESULT_FAIL.
					output = new WriteSizeCountBufferedOutputStream(getOutputStream(context, configFileUri));
					listener.onGetConfigData(context, appWidgetId, output);
					
					// Reached only if the listener returns normally, so any exception thrown after
					// partial writes still leaves outputSize at 0.
					outputSize = output.getWriteSize();
				} catch(Exception e) {
					// nothing written; reported as RESULT_FAIL below
				} finally {
					// Closing flushes the buffered bytes to the Uri; without it the tail of the
					// data may never arrive.
					if( output != null ) {
						try {
							output.close();
						} catch (IOException e) {
							// incomplete data; reported as RESULT_FAIL below
							outputSize = 0;
						}
					}
				}
				
				final Bundle resultExtras = new Bundle();
				resultExtras.putInt(EXTRA_APP_ID, appWidgetId);
				
				if( outputSize == 0 ) {
					pendingResult.setResultCode(RESULT_FAIL);
				} else if( outputSize >= CONFIG_MAX_SIZE ) {
					listener.onErrorOverSize(context, appWidgetId);
					pendingResult.setResultCode(RESULT_ERROR_OVER_SIZE);
				} else {
					pendingResult.setResultCode(RESULT_SUCCESS);
				}
				
				pandingResultFinishWithExtras(pendingResult, resultExtras);
			}
		}).start();
	}
	
	/**
	 * Replies RESULT_CONFIG_COMPLETE only when the listener returns true; an unopenable Uri, a
	 * listener exception or a false return all give RESULT_CONFIG_NEEDED.
	 */
	private void onReceiveSetConfigData(final Context context, BroadcastReceiver receiver, Intent intent) {
		if (listener == null) {
			return;
		}
		
		final int appWidgetId;
		if ((appWidgetId=intent.getIntExtra(EXTRA_APP_ID, INVALID_APP_ID)) == INVALID_APP_ID) {
			return;
		}
		
		final Uri configFileUri;
		if((configFileUri=intent.getData()) == null) {
			return;
		}
		
		final BroadcastReceiver.PendingResult pendingResult = receiver.goAsync();
		
		new Thread( new Runnable() {
			@Override
			public void run() {
				if (configFileUri.getPath() == null) {
					pendingResult.setResultCode(RESULT_CONFIG_NEEDED);
					// This early reply omits the app id extra.
					pandingResultFinishWithExtras(pendingResult, null);
					return;
				}
				
				InputStream input = null;
				boolean result = false;
				
				try {
					input = new BufferedInputStream(getInputStream(context, configFileUri));
					// The helper closes this stream afterwards, so the listener does not need to.
					result = listener.onSetConfigData(context, appWidgetId, input);
				} catch(Exception e) {
					// config file missing or unreadable; reported as RESULT_CONFIG_NEEDED below
				} finally {
					if( input != null ) {
						try {
							input.close();
						} catch (IOException e) {
							// ignored
						}
					}
				}
				
				final Bundle resultExtras = new Bundle();
				resultExtras.putInt(EXTRA_APP_ID, appWidgetId);
				
				if( result ) {
					pendingResult.setResultCode(RESULT_CONFIG_COMPLETE);
				} else {
					pendingResult.setResultCode(RESULT_CONFIG_NEEDED);
				}
				
				pandingResultFinishWithExtras(pendingResult, resultExtras);
			}
		}).start();
	}
	
	/**
	 * Only the "content" scheme goes through the ContentResolver; any other scheme, or none, is
	 * treated as a filesystem path.
	 */
	private InputStream getInputStream(Context context, Uri uri) throws FileNotFoundException {
		final InputStream is;
		if( "content".equals(uri.getScheme()) ) {
			is = context.getContentResolver().openInputStream(uri);
		} else {
			is = new FileInputStream(new File(uri.getPath()));
		}
		
		return is; 
	}

	private OutputStream getOutputStream(Context context, Uri uri) throws IOException {
		final OutputStream os;
		if( "content".equals(uri.getScheme()) ) {
			os = context.getContentResolver().openOutputStream(uri);
		} else {
			// FileOutputStream truncates an existing file before the listener writes.
			os = new FileOutputStream(new File(uri.getPath()));
		}
		
		return os;
	}
	
	/**
	 * No result code is set here, so the caller receives whatever code the broadcast already
	 * carried, along with the app id and version extras.
	 */
	private void onReceiveChangeSourceBounds(final Context context, BroadcastReceiver receiver, Intent intent) {
		if (listener == null) {
			return;
		}
		
		final int appWidgetId;
		if ((appWidgetId=intent.getIntExtra(EXTRA_APP_ID, INVALID_APP_ID)) == INVALID_APP_ID) {
			return;
		}
		
		final Rect boundary;
		if((boundary=intent.getSourceBounds()) == null) {
			return;
		}
				
		final BroadcastReceiver.PendingResult pendingResult = receiver.goAsync();
		
		new Thread( new Runnable() {
			@Override
			public void run() {
				try {
					listener.onChangeSourceBounds(context, appWidgetId, boundary);
				} catch (Exception e) {
					// listener failures are ignored; the result is still delivered
				}
				
				final Bundle resultExtras = new Bundle();
				resultExtras.putInt(EXTRA_APP_ID, appWidgetId);

				pandingResultFinishWithExtras(pendingResult, resultExtras);
			}
		}).start();
	}
	
	/**
	 * Each callback runs on a background thread created per intent, not on the thread that
	 * delivered the broadcast.
	 */
	public interface ConfigDataListener {
		public void onGetConfigData(Context context, int appWidgetId, OutputStream outputStream);
		public boolean onSetConfigData(Context context, int appWidgetId, InputStream inputStream);
		public void onErrorOverSize(Context context, int appWidgetId);
		public void onChangeSourceBounds(Context context, int appWidgetId, Rect boundary);
	}
	
	/**
	 * Counts bytes handed to write, not bytes flushed. write(byte[]) inherited from
	 * FilterOutputStream routes through the three-argument overload, so each byte is counted once.
	 */
	protected static class WriteSizeCountBufferedOutputStream extends BufferedOutputStream {
		private int writeSize = 0;
		
		public WriteSizeCountBufferedOutputStream(OutputStream out) {
			super(out);
		}
		
		@Override
		public synchronized void write(byte[] buffer, int offset, int length) throws IOException {
			super.write(buffer, offset, length);
			// Adds the requested length even when the bytes are still sitting in the buffer.
			writeSize += length;
		}
		
		@Override
		public synchronized void write(int oneByte) throws IOException {
			super.write(oneByte);
			writeSize++;
		}
		
		public int getWriteSize() {
			return writeSize;
		}
	}
}
