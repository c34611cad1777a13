/*
 * Sets up shared app state when each process starts and hands it out through static accessors and
 * lazy getters. onCreate records this instance and context, then only in the process named after
 * the package starts crash reporting, registers the time, battery and music receivers and opens
 * the config database. Analytics, the placeholder weather list, installation info and GCM
 * registration (outside the China build) run in every process. The dynamic receivers turn system
 * and player broadcasts into explicit broadcasts for TimeReceiver, and checkAllReceiverRegister
 * switches them on or off by widget count. After GCM registration, installation info is sent on a
 * network executor, and a successful send is stored so registration is skipped while the default
 * launcher stays the same.
 */
package com.quabevik.aqua.appwidget.clock;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.quabevik.aqua.appwidget.clock.controller.ControllerLoader;
import com.quabevik.aqua.appwidget.clock.controller.impl.DefaultControllerLoader;
import com.quabevik.aqua.appwidget.clock.database.ConfigDataBase;
import com.quabevik.aqua.appwidget.clock.font.FontManager;
import com.quabevik.aqua.appwidget.clock.model.SharedPreferencesManager;
import com.quabevik.aqua.appwidget.clock.pushservice.PushService;
import com.quabevik.aqua.appwidget.clock.pushservice.PushServiceImpl;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;
import com.quabevik.aqua.appwidget.clock.util.ThreadPoolManager;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import libcore.dynamodb.DynamoDBTransferHelper;
import libcore.dynamodb.LauncherInstallationInfo;

public class ClockApplication extends Application {

	private static final boolean DEBUG = false;
    private static final String TAG = ClockApplication.class.getSimpleName();

    /**
     * Static guard so setupCrashlytics runs at most once per process, however many times onCreate
     * is reached.
     */
    private static boolean CRASHLYTICS_INITED = false;
    
	/**
	 * Both static references stay null until onCreate assigns them, so callers of getAppContext or
	 * getInstance must run after process start.
	 */
	private static Context context;
	public static ClockApplication instance;
	
	public static ClockApplication getInstance() {
		return instance;
	}
	public static Context getAppContext() {
		return ClockApplication.context;
	}

    private ControllerLoader controllerLoader;
    private PushService pushService;
    private ConfigDataBase configDataBase = null;
    private GoogleCloudMessaging gcm;
    private LauncherInstallationInfo installationInfo;
    private FontManager fontManager = null;
    /**
     * Filled with eight empty models by initWeatherDataModelList, then replaced wholesale by the
     * list parsed in updateWeatherData.
     */
    private ArrayList<SerializedForecastWeatherDataModel> dataModelList = new ArrayList<SerializedForecastWeatherDataModel>();
    public static final String WIDGET_WEATHER_WEATHER_UPDATE = "com.quabevik.widgetweather.update";
    public static final String WIDGET_WEATHER_LOCATION_UPDATE = "com.quabevik.widgetlocation.update";
    private int versionCode;
    private String versionName;
    /**
     * Static and set to true by the updateWeatherData callback once parsed data has replaced the
     * list; nothing in this class sets it back to false.
     */
    public static boolean isNoData;
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Assigned first so that static getAppContext and getInstance calls made from the later
		// setup steps already see this instance.
		context = this;
		instance = this;
		
		initResourceUtil();
		PreferenceHelper.setContext(context);
    	
    	// onCreate runs once in every process of the app, so the process name is looked up by
    	// matching this pid against the running processes.
    	int pid = android.os.Process.myPid();
    	
    	String processName = null;
    	
    	for(ActivityManager.RunningAppProcessInfo info :  ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
    		if(info.pid == pid) {
    			processName = info.processName;
    			break;
    		}
    	}
    	
    	// Only the main process sets up crash reporting, receivers and the database
    	if(processName.equals(getApplicationInfo().packageName) == true) {
    		if(CRASHLYTICS_INITED == false) {
    			CRASHLYTICS_INITED = true;
    			setupCrashlytics();
    		}
    		SharedPreferencesManager.getInstance(this);
    		initTimeReceiver();
    		initBatteryReceiver();
    		// Called for its side effect: it fills the configDataBase field, which
    		// checkAllReceiverRegister later reads directly instead of through the getter.
    		getConfigDataBase();
    	}

        FlurryAgent.setLogEnabled(true);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.setReportLocation(false);
        initWeatherDataModelList();
        createInstallationInfoIfNeeded();
        // When Util.CHINA_BUILD is set, GCM is not used and sendInstallationInfoChina lets a
        // caller supply the registration id instead.
        if(!Util.CHINA_BUILD){
            registGCM();
        }
	}
	
	/**
	 * Kills every other running process whose name contains the package name, then its own pid
	 * last, because killing itself first would end the loop before the others are stopped.
	 */
	public void kill() {
		ActivityManager localActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningList = localActivityManager.getRunningAppProcesses();
		String currentProcessName = getPackageName();
		if (runningList != null) {
			for(ActivityManager.RunningAppProcessInfo e : runningList) {
				if(e.processName.contains(currentProcessName) && e.pid != android.os.Process.myPid()) {
					android.os.Process.killProcess(e.pid);
				}
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Always builds a new empty object; its fields are filled later by
	 * sendInstallationInfoIfNeeded.
	 */
	private void createInstallationInfoIfNeeded() {
		installationInfo = new LauncherInstallationInfo();
	}
	public LauncherInstallationInfo getInstallationInfo() {
		return installationInfo;
	}
    /**
     * True only when an active network exists and reports connected; with no active network at all
     * the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnected();
    }
	/**
	 * Double-checked locking on the application instance so concurrent first calls create only one
	 * loader through onCreateControllerLoader.
	 */
	public final ControllerLoader getControllerLoader() {
		if (controllerLoader == null) {
			synchronized (this) {
				if (controllerLoader == null) {
					controllerLoader = onCreateControllerLoader();
				}
			}
		}
		
		return controllerLoader;
	}
	
	/**
	 * Override point for a different loader; getControllerLoader calls it at most once, under its
	 * lock.
	 */
	protected ControllerLoader onCreateControllerLoader() {
		return new DefaultControllerLoader();
	}

	/**
	 * Same double-checked pattern as getControllerLoader, creating a single PushServiceImpl on
	 * first use.
	 */
	public PushService getPushService() {
		if (pushService == null) {
			synchronized (this) {
				if (pushService == null) {
					pushService = new PushServiceImpl();
				}
			}
		}
		
		return pushService;
	}

    /**
     * Starts the fetch, then registers a callback that replaces the shared list with the parsed
     * array, broadcasts WIDGET_WEATHER_WEATHER_UPDATE so listeners can redraw, and sets isNoData.
     */
    public void updateWeatherData(){

        ParseWeatherData parseWeatherData = ParseWeatherData.getInstance(getAppContext());
        parseWeatherData.getWeatherData();
        parseWeatherData.setCallback(new ParseWeatherData.CompleteCallback() {
            @Override
            public void onComplete(ParseWeatherData parseWeatherData) {

                if (!dataModelList.isEmpty()) dataModelList.clear();
                dataModelList = parseWeatherData.getDataModelArr();
                sendBroadcast(new Intent(WIDGET_WEATHER_WEATHER_UPDATE));
                isNoData = true;
            }
        });

    }

    /**
     * Adds eight empty models so readers of getDataModelList get entries before any parsed weather
     * data arrives.
     */
    private void initWeatherDataModelList() {

        if (dataModelList == null) {
            dataModelList = new ArrayList<SerializedForecastWeatherDataModel>();
        }

        for (int i = 0; i < 8; i++) {
            dataModelList.add(new SerializedForecastWeatherDataModel());
        }

    }

    public ArrayList<SerializedForecastWeatherDataModel> getDataModelList(){
        return dataModelList;
    }

    public void setDataModelList(ArrayList<SerializedForecastWeatherDataModel> list){
        dataModelList = list;
    }

	/**
	 * Lazily takes the ConfigDataBase singleton and caches it in the field on first call.
	 */
	public ConfigDataBase getConfigDataBase() {
		if(configDataBase == null) {
			configDataBase = ConfigDataBase.getInstance(this);
		}
		
		return configDataBase;
	}
	
	
	private void initResourceUtil() {
		ResourceUtil.setContext(this);
	}
	
    /**
     * Any exception from TimeReceiver.init is swallowed so startup continues.
     */
    private void initTimeReceiver() {
        try {
            TimeReceiver.init();
        } catch (Exception e) {
        }
    }
    
    /**
     * Relays time tick, time set and time zone broadcasts as a TIME_CHANGE intent addressed
     * explicitly to TimeReceiver.
     */
    private final BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Intent i = new Intent("com.quabevik.aqua.appwidget.clock.TIME_CHANGE");
            i.setComponent(new ComponentName(ClockApplication.this, TimeReceiver.class));
            sendBroadcast(i);
        }
    };

    /**
     * Static, so one flag per process; it stops a second registration that would deliver each
     * broadcast twice.
     */
    private static boolean isAllReceiverRegistered = false;
    public void registerAllReceiver() {
    	if(isAllReceiverRegistered) {
    		return;
    	}
    	
        try {
        	registerReceiver(timeChangeReceiver, timeActionFilter);
        	registerReceiver(batteryChangeReceiver, batteryFilter);
        	registerReceiver(musicChangeReceiver, musicFilter);
            TimeReceiver.setAlarm();

            // Set only after every registration and setAlarm succeed; if any step throws, the
            // exception is swallowed and the flag stays false.
            isAllReceiverRegistered = true;
        } catch (Exception e) {
        }
    }
    
    /**
     * Returns early when nothing is registered, since unregistering a receiver that is not
     * registered throws.
     */
    public void unregisterAllReceiver() {
    	if(isAllReceiverRegistered == false) {
    		return;
    	}
    	
		try {
			unregisterReceiver(timeChangeReceiver);
			unregisterReceiver(batteryChangeReceiver);
			unregisterReceiver(musicChangeReceiver);
            TimeReceiver.cancelAlarm();

			isAllReceiverRegistered = false;
		} catch (Exception e) {
		}        
    }
    
	/**
	 * Registers the receivers while at least one widget exists and drops them at zero; requires
	 * configDataBase to be set already, as getConfigDataBase does in the main process.
	 */
	public void checkAllReceiverRegister() {
		if (configDataBase.countWidget() == 0) {
			unregisterAllReceiver();
		} else {
			registerAllReceiver();
		}
	}
    
    /**
     * ACTION_TIME_TICK is delivered only to receivers registered at runtime, which is why this
     * filter is used with registerReceiver rather than the manifest.
     */
    private static final IntentFilter timeActionFilter = new IntentFilter();
    static {
        timeActionFilter.addAction(Intent.ACTION_TIME_TICK);
        timeActionFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeActionFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    }

	public FontManager getFontManager() {
		if(fontManager == null) {
			fontManager = FontManager.getInstance(this);
		}
		
		return fontManager;
	}
	
	/**
	 * Registers the battery receiver through registerAllReceiver, which also registers the time
	 * and music receivers and sets the TimeReceiver alarm.
	 */
	private void initBatteryReceiver() {
		registerAllReceiver();
	}
	
	/**
	 * Zero means no level known yet; getBatteryLevelPercent falls back to the stored value while
	 * it is zero.
	 */
	private int batteryLevelPercent = 0;
	
	/**
	 * Example: before any battery broadcast the field is 0, so a stored 57 is loaded and returned;
	 * if loading throws, 0 is returned and the next call tries again.
	 */
	public int getBatteryLevelPercent() {
		if(batteryLevelPercent == 0) {
			try {
				batteryLevelPercent = getConfigDataBase().loadBatteryLevel();
			} catch (Exception e) {
			}
		}
		
		return batteryLevelPercent;
	}
	
	public void setBatteryLevelPercent(int percent) {
		this.batteryLevelPercent = percent;
	}
	
    /**
     * ACTION_BATTERY_CHANGED can only be received by a runtime-registered receiver; this one
     * computes a percent, stores it and notifies TimeReceiver.
     */
    private final BroadcastReceiver batteryChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
			try {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
		        // Example: level 45 on scale 50 gives 4500 / 50 = 90. A missing scale extra
		        // defaults to 0, and the division error is swallowed by the catch.
		        int percent = (level * 100) / scale;
		        // A result of 0, or the same value as last time, is ignored, so the database write
		        // and BATTERY_CHANGE broadcast happen only on a real change.
		        if(percent > 0 && batteryLevelPercent != percent) {
		        	batteryLevelPercent = percent;

		        	getConfigDataBase().saveBatteryLevel(batteryLevelPercent);
		        	Intent i = new Intent("com.quabevik.aqua.appwidget.clock.BATTERY_CHANGE");
		            i.setComponent(new ComponentName(ClockApplication.this, TimeReceiver.class));
		            sendBroadcast(i);
		        }
			} catch (Exception e) {
			}
        }
    };

    private static final IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    /**
     * Forwards player broadcasts to TimeReceiver, copying all extras and adding the original
     * action under MUSIC_ACTION_TYPE so the receiver can tell which event occurred.
     */
    private final BroadcastReceiver musicChangeReceiver = new BroadcastReceiver() {
    	public void onReceive(Context context, Intent intent) {
			try {
	        	Intent i = new Intent("com.quabevik.aqua.appwidget.clock.MUSIC_CHANGE");
				if (intent.getExtras() != null) {
					i.putExtras(intent.getExtras());
				}
				i.putExtra("com.quabevik.aqua.appwidget.clock.MUSIC_ACTION_TYPE", intent.getAction());
			    i.setComponent(new ComponentName(ClockApplication.this, TimeReceiver.class));
				sendBroadcast(i);
			} catch (Exception e) {
			}
    	}
    };

    /**
     * Play-state, metadata and playback-complete actions from several music players, all handled
     * the same way by musicChangeReceiver.
     */
    static final private IntentFilter musicFilter = new IntentFilter();
    
    static {
        musicFilter.addAction("com.android.music.playstatechanged");
        musicFilter.addAction("com.android.music.metachanged");
        musicFilter.addAction("com.samsung.sec.android.MusicPlayer.playstatechanged");
        musicFilter.addAction("com.samsung.sec.android.MusicPlayer.playbackcomplete");
        musicFilter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
        musicFilter.addAction("com.sec.android.app.music.playstatechanged");
        musicFilter.addAction("com.sec.android.app.music.playbackcomplete");
        musicFilter.addAction("com.sec.android.app.music.metachanged");
        musicFilter.addAction("com.lge.music.metachanged");
        musicFilter.addAction("com.lge.music.playstatechanged");
        musicFilter.addAction("com.htc.music.playstatechanged");
        musicFilter.addAction("com.htc.music.playbackcomplete");
        musicFilter.addAction("com.htc.music.metachanged");
        musicFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");
        musicFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED");
        musicFilter.addAction("com.sonyericsson.music.TRACK_COMPLETED");
        musicFilter.addAction("com.sonyericsson.music.metachanged");
        musicFilter.addAction("com.maxmpz.audioplayer.AA_CHANGED");
        musicFilter.addAction("com.pantech.app.music.playstatechanged");
        musicFilter.addAction("com.pantech.app.music.metachanged");
        musicFilter.addAction("com.doubleTwist.androidPlayer.playstatechanged");
        musicFilter.addAction("com.doubleTwist.androidPlayer.metachanged");
    }
    
	private void setupCrashlytics() {
        Fabric.with(this, new Crashlytics());
	}
	
    /**
     * Wraps the message and cause in ErrorReportException and logs it to Crashlytics as a
     * non-fatal exception.
     */
    public void sendErrorReport(String msg, Throwable e) {
    	Crashlytics.logException(new ErrorReportException(msg, e));
    }
    
    /**
     * Keeps the message and cause in its own fields rather than passing them to Exception, so the
     * inherited getMessage and getCause return null; toString appends msg and
     * printStackTrace(PrintWriter) prints the wrapped throwable's trace.
     */
    public static class ErrorReportException extends Exception {
        private static final long serialVersionUID = 1L;
        
        private Throwable e;
        private String msg;
        
        public ErrorReportException(String msg, Throwable e) {
            this.e = e;
            this.msg = msg;
        }
        
        public String toString() {
            String s = super.toString();
            
            if (this.msg != null) {
                s += " : " + this.msg;
            }
            return s;
        }
        
        public void printStackTrace(PrintWriter err) {
            err.println(this.toString());
            e.printStackTrace(err);
        }
    }
	/**
	 * versionName null means not loaded yet; a successful lookup caches both values, while a
	 * failed one leaves versionCode at 0 and is retried on the next call.
	 */
	private void updateVersionInfo() {
		if(versionName == null){
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				if(packageInfo != null) {
					versionName = packageInfo.versionName;
					versionCode = packageInfo.versionCode;
				}
			} catch (NameNotFoundException e) {
			}
		}
	}

	public String getVersionName() {
		updateVersionInfo();
		return versionName;
	}
	
	public int getVersionCode() {
		updateVersionInfo();
		return versionCode;
	}

	/**
	 * regid is filled by gcm.register or by sendInstallationInfoChina, and read when installation
	 * info is sent.
	 */
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	@SuppressWarnings("unused")
	String regid;
	String defaultLauncherPackageName;
	/**
	 * If the stored default launcher matches the current one, registration and sending are both
	 * skipped; otherwise registration runs in the background.
	 */
	private void registGCM() {


            defaultLauncherPackageName = getDefaultSetLauncherPackageName();

            SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(getApplicationContext());
            if(sharedPreferencesManager != null) {
                if (sharedPreferencesManager.getDefaultLauncherPackageName().equals(defaultLauncherPackageName)) {
                    return;
                }
            }

            gcm = GoogleCloudMessaging.getInstance(this);
            registerInBackground();


	}

	/**
	 * The blocking register call runs off the main thread; on IOException regid keeps its earlier
	 * value, and onPostExecute still sends the installation info either way.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
			    try {
			        if (gcm == null) {
			            gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
			        }
			        regid = gcm.register(SENDER_ID);
			        msg = "Device registered, registration ID=" + regid;

			    } catch (IOException ex) {
			        msg = "Error :" + ex.getMessage();
			    }
			    return msg;
			}
			@Override
			protected void onPostExecute(String result) {
				sendInstallationInfoIfNeeded();
				
			}
	
		}.execute(null,null,null) ;
	}

    /**
     * Resolves the HOME intent to find the launcher package; returns null when nothing resolves.
     */
    private String getDefaultSetLauncherPackageName() {
        String defaultHomeLauncherPackageName = null;
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveActivity = pm.resolveActivity(intent, 0);
        if (resolveActivity != null) {
            defaultHomeLauncherPackageName = resolveActivity.activityInfo.packageName;
        }

        return defaultHomeLauncherPackageName;
    }

	/**
	 * Returns "0" when the named package is not installed.
	 */
	private String getDefaultLauncherVersionName(String string) {
		String versionName = "0";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(string, 0);
			if(packageInfo != null) {
				versionName = packageInfo.versionName;
			}
		} catch (NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * Launcher name, launcher version and widget version code are filled on the calling thread;
	 * the GCM id, JSON building and sending happen on the network executor.
	 */
	private void sendInstallationInfoIfNeeded() {
		final LauncherInstallationInfo installationInfo = ClockApplication.getInstance().getInstallationInfo();
		if( installationInfo == null ) return;
		
		final String launchrePackageName = defaultLauncherPackageName;
		installationInfo.setLauncherPackageName(launchrePackageName);
		installationInfo.setLauncherVersionName(getDefaultLauncherVersionName(launchrePackageName));
		installationInfo.setWidgetVersion(ClockApplication.getInstance().getVersionCode());
		
        ThreadPoolManager.getNetworkExecutor().execute(new Runnable() {
            public void run() {
            	// An id already set on the object is kept; only an empty one is replaced by regid.
            	if(TextUtils.isEmpty(installationInfo.getGcmId())) {
            		installationInfo.setGcmId(regid);
            	}
            	String jsonStr = installationInfo.toJson();

            	int code = DynamoDBTransferHelper.send(jsonStr);

            	// Only a returned code of 200 stores the send time, GCM id and launcher package;
            	// the stored launcher name is what registGCM compares on the next start, so a
            	// failed send is repeated then.
            	if(code == 200) {
            		SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(getApplicationContext());
            		if(sharedPreferencesManager != null) {
            			sharedPreferencesManager.setLauncherInstallationInfoSendTime(Calendar.getInstance());
            			sharedPreferencesManager.setGcmId(regid);
            			sharedPreferencesManager.setDefaultLauncherPackageName(launchrePackageName);
            		}
            		installationInfo.setAlreadySended(true);
            	}
            }
        });	}

    /**
     * Takes a registration id from the caller instead of GCM, then runs the same send path.
     */
    public void sendInstallationInfoChina(String regId) {
        this.regid = regId;
        sendInstallationInfoIfNeeded();
    }
}
