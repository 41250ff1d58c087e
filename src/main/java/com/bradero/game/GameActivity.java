/*
 * Runs a native game engine (the "game" library) inside an Android activity and gives that engine
 * a set of static entry points for audio, local notifications, device facts, dialogs and bitmap
 * export. Creation takes a one-time memory snapshot, hands the asset manager to native code and
 * picks a storage directory. It then stacks a text field, a GL surface and a splash image in one
 * frame. The splash stays until the engine calls engineReadyStatic. The static fields (players,
 * memory snapshot, transfer bitmap and buffer) are shared by every static method, so they must be
 * set before the native side calls in. Most forwarders reach the instance through mainActivity.
 */
package com.bradero.game;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.PermissionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.bradero.lib.DialogMessage;
import org.bradero.lib.GF2Activity;
import org.bradero.lib.GF2Bitmap;
import org.bradero.lib.GF2EditText;
import org.bradero.lib.GF2GLSurfaceView;
import org.bradero.lib.GF2Music;
import org.bradero.lib.GF2Renderer;
import org.bradero.lib.GF2Sound;

public class GameActivity extends GF2Activity {
    private static final String TAG = "GameActivity";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * With a delay of zero the re-hide still runs on a later pass of the handler's looper, not
     * inside the visibility listener callback itself.
     */
    private static final int HIDE_SYSTEM_UI_DELAY_MILLI = 0;

    static {
        // Load native library
        System.loadLibrary("game");
    }

    /**
     * Kept static so finishAssetManager can pass it to nativeOnCreate; it is assigned from
     * getAssets() just before that call.
     */
    static private AssetManager assetManager;
    /**
     * The direct buffer the native side fills; bufferTransferAllocate sets it together with
     * mBitmap, and bufferTransferCleanup clears it.
     */
    static private ByteBuffer mByteBuffer;
    /**
     * Target of bufferTransferToBitmap and source for saveTransferredBitmap and
     * facebookShareScreenshotStatic. It is null before the first allocation and after cleanup, so
     * those calls only work between the two.
     */
    static private Bitmap mBitmap;
    /**
     * Filled once in OnCreateGeneric and never refreshed, so the memory getters report values from
     * activity creation, not current ones.
     */
    static private ActivityManager.MemoryInfo minfo;
    /**
     * Overwritten on every resume from the launch intent's extra. It becomes null when the extra
     * is absent, a case isOpenedFromPushNotification allows for.
     */
    static public String isOpenedFromPush = "";
    /**
     * Both players are created in OnCreateGeneric; the static audio methods dereference them
     * without checks, so they need creation to have run first.
     */
    protected static GF2Music backgroundMusicPlayer = null;
    protected static GF2Sound soundPlayer = null;

    public String m_RequestType = "diamonds";
    private FrameLayout m_MainView;
    /**
     * Stays null when the device reports no GL ES support, which is why onResume and onPause test
     * it.
     */
    private GF2GLSurfaceView mGLView = null;

    @Override
    protected void OnCreateGeneric() {
        // Makes the hardware volume keys act on the music stream while this activity is in front,
        // matching the stream dispatchKeyEvent adjusts.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Stored in the inherited audio field so dispatchKeyEvent can change the volume later.
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        backgroundMusicPlayer = new GF2Music(this);
        soundPlayer = new GF2Sound(this);
        assetManager = this.getAssets();
        // Must follow the assignment above, because finishAssetManager passes the static field,
        // not a local, to native code.
        finishAssetManager();
        minfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The snapshot of available memory, total memory, threshold and the low-memory flag that
        // the static getters return.
        activityManager.getMemoryInfo(minfo);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        GF2Bitmap.setContext(this);

        // Keeps the display awake for as long as this window is visible, so the device does not
        // sleep during play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hideSystemUI();

        // May return null when shared storage is not available. The fallback to the internal files
        // directory keeps externalFilesDir non-null for getAvailableStorageSpace and
        // getExternalFilesDir.
        File externalFilesDir = getBaseContext().getExternalFilesDir(null);
        if (externalFilesDir != null) {
            GameActivity.externalFilesDir = externalFilesDir.getAbsolutePath();
        }else{
            Log.w(TAG, "getExternalFilesDir(null) returned null -- using internal storage fallback");
            GameActivity.externalFilesDir = getFilesDir().getAbsolutePath();
        }

        // View construction comes last, after native init, the audio players and the storage path
        // are ready.
        finishOnCreate();
    }

    @Override
    protected void finishOnCreate() {
        // Views are added to the FrameLayout in order, and later children draw above earlier ones.
        // The splash therefore covers the GL surface until engineReady removes it, and the edit
        // text lies beneath both.
        if (detectOpenGLESSupport()) {
            setPackageName(getApplication().getPackageName());
            /*
             * Create our ContentView.
             */
            m_MainView = new FrameLayout(this);
            m_MainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                GF2EditText m_EditText = new GF2EditText(this);
                m_EditText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            m_MainView.addView(m_EditText);

                GF2GLSurfaceView m_GLSFV = new GF2GLSurfaceView(this);
                    GF2Renderer m_GL2R = new GF2Renderer(this);
                // The renderer and text field are given to the surface view before it is attached
                // to the layout.
                m_GLSFV.setGF2Renderer(m_GL2R);
                m_GLSFV.setTextField(m_EditText);
            m_MainView.addView(m_GLSFV);

                ImageView m_SplashScreen = new ImageView(this);
                // engineReady finds the splash by this same id, so the two values must stay equal.
                m_SplashScreen.setId(101010);
                m_SplashScreen.setScaleType(ImageView.ScaleType.CENTER_CROP);
                m_SplashScreen.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                m_SplashScreen.setImageResource(R.drawable.splash_screen);
                m_MainView.addView(m_SplashScreen);
            setContentView(m_MainView);

            // The only place mGLView gets a value, so it is non-null only when GL ES is supported.
            mGLView = m_GLSFV;
        } else {
            Log.d("activity", "don't support opengles");
            // Without GL ES the activity closes right after creation, and no content view is set.
            finish();
        }
    }

    /**
     * The OK listener does nothing, so tapping it only closes the dialog through AlertDialog's
     * default dismiss.
     */
    public void showDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create()
                .show();
    }

    /**
     * Reads the app's own target SDK. If the package lookup fails, targetSdkVersion stays 0 and
     * the PermissionChecker branch is used.
     */
    @SuppressWarnings("deprecation")
    protected boolean selfPermissionGranted(String permission) {
        boolean result = true;

        int targetSdkVersion = 0;
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // For targets of M or above, the runtime grant state decides the result directly.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            // Target SDK M or higher
            result = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            // Target SDK below M
            int permissionResult = PermissionChecker.checkSelfPermission(this, permission);
            // PermissionChecker can also report a denial through app ops; any result other than
            // GRANTED, including that one, makes the method return false.
            if (permissionResult != PermissionChecker.PERMISSION_GRANTED) {
                result = false;
            }
        }

        return result;
    }


    // Detect openGL es support - call this before setContentView()
    private boolean detectOpenGLESSupport() {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion encodes the major version in its upper 16 bits, so 2.0 reads as 0x20000;
        // any nonzero value passes, and 0 means no GL ES.
        return info.reqGlEsVersion > 0;
    }

    /**
     * This and the other forwarders of the same shape cast the stored activity to GameActivity and
     * call it directly, with no null check.
     */
    public static void facebookPost(final String name, final String caption, final String description, final String link,
                                    final String picture, final String type) {
        ((GameActivity) mainActivity.get()).postMessage(name, caption, description, link, picture, type);
    }

    public static String getDefaultUserAgentString() {
        // Returns whatever the runtime stored in the http.agent property, or null if that property
        // is unset.
        return System.getProperty("http.agent");
    }

    public static void unscheduleAllLocalNotificationsStatic() {
        ((GameActivity) mainActivity.get()).unscheduleAllLocalNotifications();
    }

    /**
     * Rebuilds the PendingIntents scheduleLocalNotification would have made, using request codes 0
     * through 29. Matching ignores extras, so the same component and request code is enough. An
     * alarm scheduled with an id outside that range is not cancelled here.
     */
    public void unscheduleAllLocalNotifications() {
        Log.d(TAG, "unscheduleAllLocalNotifications init");

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < 30; i++) {
            Intent myIntent = new Intent(GameActivity.this, AlarmReceiver.class);
            // With FLAG_UPDATE_CURRENT, getBroadcast creates a PendingIntent when none exists,
            // which is why each one is cancelled afterward rather than only looked up.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(GameActivity.this,
                    i,
                    myIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // A failure for one id is logged and the loop goes on to the remaining ids.
            try{
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            } catch (Exception e) {
                Log.e(TAG, "AlarmManager update was not canceled. " + e.toString());
            }
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Alarms cover notifications not yet posted; cancelAll also clears the ones already
        // showing in the status bar.
        notificationManager.cancelAll();

        Log.d(TAG, "unscheduleAllLocalNotifications end");
    }

    public static void scheduleLocalNotificationStatic(int id, float secFromNow, String message) {
        ((GameActivity) mainActivity.get()).scheduleLocalNotification(id, secFromNow,message);
    }

    /**
     * Builds the Notification now and packs it into the broadcast intent for AlarmReceiver to post
     * when the alarm fires.
     */
    public void scheduleLocalNotification(int id, float secFromNow, String message) {
        Intent notificationIntent = new Intent(GameActivity.this, AlarmReceiver.class);
        Notification notification = getNotification(message);

        notificationIntent.putExtra(AlarmReceiver.NOTIFICATION_ID, id);
        notificationIntent.putExtra(AlarmReceiver.NOTIFICATION_BUNDLEID, "com.bradero.delicious16");
        notificationIntent.putExtra(AlarmReceiver.NOTIFICATION, notification);
        // The id doubles as the request code, so scheduling the same id again replaces the earlier
        // alarm's intent. FLAG_UPDATE_CURRENT updates the extras in place.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(GameActivity.this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The cast happens before the multiply, so fractions are dropped. For example, 2.7 seconds
        // becomes 2, then 2000 ms, added to time since boot.
        long futureInMillis = SystemClock.elapsedRealtime() + ((long)secFromNow * 1000);
        // ELAPSED_REALTIME_WAKEUP counts time since boot including deep sleep and wakes the
        // device. Since API 19, set() is inexact, so the system may deliver the alarm later.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);

        Log.v(TAG, "scheduleLocalNotification -> Alarm already set!!!");
    }

    private Notification getNotification(String content) {
        Notification.Builder builder = new Notification.Builder(this);

        builder.setContentTitle("Delicious");
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.notification_icon);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);

        return builder.build();
    }

    public static void askDiamondStatic(String requestType, String message) {
        ((GameActivity) mainActivity.get()).askDiamond(requestType, message);
    }

    public static void sendDiamondStatic(String sendTo, String message, String requestId) {
        ((GameActivity) mainActivity.get()).sendDiamond(sendTo, message, requestId);
    }

    public static void requestUserEmailStatic() {
        ((GameActivity) mainActivity.get()).requestUserEmail();
    }

    /**
     * Passes the email straight to native code, which reads it through nativeGetUserEmail.
     */
    private void handleGetUserEmail(String email) {
        nativeGetUserEmail(email);
    }

    /**
     * Returns false when no activity is held or no network is active. A network still connecting
     * counts as connected.
     */
    public static boolean isConnected() {
        GF2Activity mainActivityRef = mainActivity.get();
        if (mainActivityRef != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mainActivityRef.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if ( networkInfo != null && networkInfo.isConnectedOrConnecting() ) {
                return true;
            }
        }

        return false;
    }

    /**
     * The proxy counts as enabled whenever the joined text is not "null:null". A host with no port
     * gives "host:null", which is true. If reading the host throws, proxyData stays "", which is
     * also true.
     */
    public static boolean isHttpProxyEnabledJNI() {

        // If http.proxyHost has not been defined, this will return null.
        String proxyData = "";
        try {
            proxyData = System.getProperty("http.proxyHost");
            proxyData = proxyData + ":" + System.getProperty("http.proxyPort");
        } catch (Exception ex) {
            // There's a security exception, or something else going on.
        }

        // Without proxy properties the concatenation yields "null:null".
        if ((proxyData != null) && (proxyData.equals("null:null") == false)) {
            return true;
        } else {
            return false;
        }
    }

    public static void facebookLoginStatic() {
        ((GameActivity) mainActivity.get()).facebookLogin();
    }

    public static void facebookLogoutStatic() {
        ((GameActivity) mainActivity.get()).facebookLogout();
    }

    public static boolean hasValidFacebookAccessTokenStatic() {
        return false;
    }

    public static String getFacebookAccessTokenStatic() {
        return ((GameActivity) mainActivity.get()).getFacebookAccessToken();
    }

    public String getFacebookAccessToken() {
        return "";
    }

    public static String getFacebookUserIdStatic() {
        return ((GameActivity) mainActivity.get()).getFacebookUserId();
    }

    public String getFacebookUserId() {
        return "";
    }

    public static boolean hasFacebookAppInstalled() {
        return false;
    }

    public static void facebookShareLinkStatic(String imageURL) {
        ((GameActivity) mainActivity.get()).facebookShareLink(imageURL);
    }

    public static void facebookSharePhotoStatic(String path, String URL, String text, String caption) {
    }

    public static void facebookRequestFriends(String title, String message) {
    }

    public static void facebookInviteFriends(String title, String message) {
    }

    /**
     * Four bytes per ARGB_8888 pixel; for example, 320 by 240 gives 320 × 240 × 4 = 307200 bytes.
     * The size is computed in int arithmetic.
     */
    public static ByteBuffer bufferTransferAllocate(int width, int height) {
        int bytes = width * height * 4;
        final Bitmap.Config config = Bitmap.Config.ARGB_8888;
        mBitmap = Bitmap.createBitmap(width, height, config);
        // A direct buffer, so native code can write pixels into its memory; the returned reference
        // is what the engine fills.
        mByteBuffer = ByteBuffer.allocateDirect(bytes);
        Log.d("GF2Activity", "Allocated " + bytes + " bytes");
        return mByteBuffer;
    }

    public static void bufferTransferToBitmap() {
        try {
            // The copy starts at the buffer's current position and advances it. Any exception,
            // such as a buffer too short for the bitmap, is only logged and leaves the bitmap as
            // it was.
            mBitmap.copyPixelsFromBuffer(mByteBuffer);
        } catch (Exception e) {
            Log.e("GF2Activity", "unable to pixels from buffer: " + e.toString());
        }
    }

    public static void bufferTransferCleanup() {
        // Frees the bitmap's pixel memory. Both fields are cleared afterward, so a transfer, save
        // or share that follows needs a new allocate.
        mBitmap.recycle();
        mBitmap = null;
        mByteBuffer = null;
    }

    public static void saveTransferredBitmap(String filename) {
        // Written to the held activity's external cache directory under the given name.
        File file = new File(mainActivity.get().getExternalCacheDir(), filename);
        FileOutputStream out = null;
        try {
            // Any earlier file with that name is deleted before the new PNG is written.
            if (file.exists()) {
                file.delete();
            }
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The false argument makes the file readable by every user, not only its owner, so
            // other apps opened on the path can read it.
            file.setReadable(true, false);
            Log.d("GF2Activity", "Save bitmap to file: " + file.toString());
        } catch (Exception e) {
            Log.e("GF2Activity", "unable to save bitmap to file: " + file.toString() + ": " + e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // Nothing more can be done with the stream; a failed save was logged above.
                }
            }
        }
    }

    /**
     * Passes whatever mBitmap holds at call time; it is null unless a transfer buffer was
     * allocated and not yet cleaned up.
     */
    public static void facebookShareScreenshotStatic() {
        ((GameActivity) mainActivity.get()).facebookShareScreenshot(mBitmap);
    }

    public static void facebookInitiateAppInviteStatic(String title, String message) {
        ((GameActivity) mainActivity.get()).facebookInitiateAppInvite(title, message);
    }

    public void facebookInitiateAppInvite(String title, String message) {
    }

    private void handleGetFriendsWithAppInstalled(String data) {
        nativeOnGetFriendsSuccess(data);
    }

    private void handleGetInvitableFriends(String data) {
        nativeOnGetInvitableSuccess(data);
    }

    private void handleUpdateFriendsWithAppInstalled(String data) {
        nativeUpdateFriendsSuccess(data);
    }

    private void handleSendFriendData(String data) {
        nativeSendFriendData(data);
    }

    /**
     * forceLogin is compared to exactly "true"; any other text, including "TRUE", passes false.
     */
    public static void getFriendsWithAppInstalledStatic(String fields, String techGroup, String forceLogin) {
        ((GameActivity) mainActivity.get()).getFriendsWithAppInstalled(fields, techGroup, forceLogin.equals("true"));
    }

    public static void getInvitableFriendsStatic() {
        ((GameActivity) mainActivity.get()).getInvitableFriends();
    }

    public static void sendInviteStatic(String friendIds, String title, String userInfoJson) {
        ((GameActivity) mainActivity.get()).sendInvite(friendIds, title, userInfoJson);
    }

    private void sendInvite(final String friendUserIds, final String title, final String userInfoJson) {
    }

    public void getFriendsWithAppInstalled(String fields, final String sort, final boolean all) {
    }

    protected static native void nativeOnGetFriendsSuccess(String data);

    protected static native void nativeOnGetInvitableSuccess(String data);

    protected static native void nativeUpdateFriendsSuccess(String data);

    protected static native void nativeSendFriendData(String data);

    public static void deleteGameRequestStatic(String gameRequestId) {
    }
    public void getInvitableFriends(){
    }
    protected void postMessage(String name, String caption, String description,
                               String link, String picture, String type) {
    }
    public void facebookLogin(){
    }
    public void facebookLogout(){
    }
    protected static native void nativeOnFacebookLoginCancel();
    protected static native void nativeOnFacebookLoginSuccess();
    protected static native void nativeOnFacebookLoginError();
    public boolean hasValidFacebookAccessToken(){
        return false;
    }
    protected static native void nativeOnFacebookShareSuccess();

    public void facebookShareLink(String contentUrl) {
    }

    public void facebookShareScreenshot(Bitmap screenshot) {
    }

    public void sendDiamond(String userIdInvitation, String userInfoJson, String requestId) {
    }

    public void askDiamond(String title, String message) {
    }

    public static void requestPendingDiamondsStatic() {
        ((GameActivity) mainActivity.get()).requestPendingDiamonds();
    }

    public static void requestReceivedGiftsStatic() {
        ((GameActivity) mainActivity.get()).requestReceivedGifts();
    }

    /**
     * Forwards the count to the engine through nativeNumberOfDiamonds.
     */
    public void handleDiamondCount(int diamondCount) {
        nativeNumberOfDiamonds(diamondCount);
    }

    /**
     * Passes the gift ids as one string to the engine.
     */
    public void handleReceivedGifts(String giftsIds) {
        nativeReceivedGifts(giftsIds);
    }

    private void requestPendingDiamonds() {
    }

    private void requestReceivedGifts() {
    }

    private void requestUserEmail(){

    }

    public static void fetchPendingRequestsStatic() {
        ((GameActivity) mainActivity.get()).fetchPendingRequests();
    }

    public void fetchPendingRequests() {
    }

    /**
     * Passes all five request fields to native code unchanged and in the same order.
     */
    public void handleFetchPendingRequest(String requestId, String userId, String recipientId, String data, String status) {
        nativeFetchPendingRequest(requestId, userId, recipientId, data, status);
    }

    protected static native void nativeOnCreate(AssetManager assetManager);
    protected static native void nativeReceivedGifts(String data);
    protected static native boolean nativeDispatchKeyEvent(int aAction, int aKeyCode);
    protected static native void nativeFetchPendingRequest(String requestId, String userId, String recipientId, String data, String status);
    protected static native void nativeNumberOfDiamonds(int diamondCount);
    protected static native void nativeOnSendDiamondSuccess(String delivertDiamond);
    protected static native void nativeOnSendInviteSuccess(String invitationCount);
    protected static native void nativeOnSendInviteCancel();
    protected static native void nativeGetUserEmail(String email);
    /**
     * Posts to m_Handler instead of building the dialog here, so callers on any thread can use it.
     * The handler keyed on what code 1007 shows the DialogMessage.
     */
    public static void showMessageBox(final String title, final String message) {
        Message msg = new Message();
        msg.what = 1007;
        msg.obj = new DialogMessage(title, message);
        m_Handler.sendMessage(msg);
    }

    public static long getAvailableStorageSpace() {
        StatFs externalStorageStats = new StatFs(externalFilesDir);
        // Available blocks times block size. For example, 1000 free blocks of 4096 bytes give
        // 4096000 bytes, counted on the volume holding externalFilesDir.
        return (externalStorageStats.getAvailableBlocksLong() * externalStorageStats.getBlockSizeLong());
    }

    public static long getAvailableMemory() {
        // All four memory getters read the snapshot taken at creation, not a fresh query.
        return minfo.availMem;
    }

    public static long getTotalMemory() {
        return minfo.totalMem;
    }

    public static long getMemoryThreshold() {
        return minfo.threshold;
    }

    public static boolean isLowOnMemory() {
        return minfo.lowMemory;
    }

    public static String getOsVersion() {
        // On Android this property holds the kernel version, not the platform release.
        return System.getProperty("os.version");
    }

    public static String getBuildVersionInc() {
        return android.os.Build.VERSION.INCREMENTAL;
    }

    public static int getBuildVersionSDK() {
        // Returns the same value as getAndroidVersion.
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getBuildDevice() {
        return android.os.Build.DEVICE;
    }

    public static String getBuildModel() {
        return android.os.Build.MODEL;
    }

    public static String getBuildProduct() {
        return android.os.Build.PRODUCT;
    }

    public static void showBrowser(String url) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        Uri browserUri = Uri.parse(url);
        it.setData(browserUri);
        Context context = mainActivity.get();
        if (context != null) {
            // Starts the view intent from the activity itself, so no new-task flag is needed. It
            // throws ActivityNotFoundException if no installed app handles the URI.
            context.startActivity(it);
        }
    }

    public static int getAndroidVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public void rendererInitialized(GL10 gl) {
        // Does no work here; it hands code 3001 to m_Handler so the event is handled on that
        // handler's thread.
        m_Handler.sendMessage(Message.obtain(m_Handler, 3001));
    }

    public static void engineReadyStatic() {
        // Checks both the holder and the activity it holds, so a call after the activity is gone
        // does nothing.
        if (mainActivity != null) {
            GameActivity mainActivityRef = (GameActivity) mainActivity.get();
            if (mainActivityRef != null) {
                mainActivityRef.engineReady();
            }
        }
    }

    public void engineReady() {
        final GF2Activity mainActivityRef = mainActivity.get();
        // The splash view may only be changed on the UI thread, so the removal is posted there.
        mainActivityRef.runOnUiThread(new Runnable() {
            public void run() {
                // Remove the splash screen once the engine is ready
                View view = getWindow().findViewById(101010);
                // Returning on a missing view makes repeated calls harmless once the splash has
                // been removed.
                if (view == null) {
                    return;
                }

                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        });
    }

    public static void showActivityIndicatorStatic() {
        if (mainActivity != null) {
            GameActivity mainActivityRef = (GameActivity) mainActivity.get();
            if (mainActivityRef != null) {
                mainActivityRef.showProcessDialog();
            }
        }
    }

    public static void hideActivityIndicatorStatic() {
        if (mainActivity != null) {
            GameActivity mainActivityRef = (GameActivity) mainActivity.get();
            if (mainActivityRef != null) {
                mainActivityRef.dismissCurrentProgressDialog();
            }
        }
    }

    /**
     * Only the network type is checked, not whether it is connected. Other types, such as mobile
     * or ethernet, return false.
     */
    public static boolean isOnWifiConnection() {
        GF2Activity mainActivityRef = mainActivity.get();
        if (mainActivityRef != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mainActivityRef.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if ((networkInfo != null) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
                return true;
            }
        }

        return false;
    }

    public static String getCurrentLanguage() {
        Context context = mainActivity.get();
        if (context == null) {
            // Used when no activity is held; otherwise the value comes from the locale-specific
            // language_code resource.
            return "en-US";
        }
        return context.getString(R.string.language_code);
    }

    public void showProcessDialog() {
        GF2Activity mainActivityRef = mainActivity.get();
        mainActivityRef.runOnUiThread(new Runnable() {
            public void run() {
                // A dialog is built only when none is showing, so repeated calls do not stack
                // dialogs.
                if (progressDialog == null) {
                    dismissCurrentProgressDialog();
                    progressDialog = new ProgressDialog(mainActivity.get(), R.style.MyTheme);
                    // Showing the dialog unfocusable, copying the activity's system UI flags onto
                    // its window, and then making it focusable keeps the status and navigation
                    // bars hidden while the dialog is up.
                    progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    progressDialog.show();
                    progressDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                    progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        });
    }

    private void finishAssetManager() {
        nativeOnCreate(assetManager);
    }

    static public boolean isOpenedFromPushNotification() {
        /*
         * The flag is consumed so it is reported only once.
		 */
        if (isOpenedFromPush != null && isOpenedFromPush.equals("opened_from_push_notification")) {
            isOpenedFromPush = "";
            return true;
        }
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        // Native code sees every key action and code first. When it returns true, the event is
        // consumed and nothing below runs.
        if (nativeDispatchKeyEvent(event.getAction(), keyCode)) {
            return true;
        }

        // Volume keys the engine declines change the music stream, the same stream set in
        // OnCreateGeneric, and show the system volume panel.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audio.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audio.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            return true;
        }
        // Other keys are reported unhandled without calling super.dispatchKeyEvent, so the default
        // activity and view handling never sees them.
        return false;
    }

    //---------------------------------------------------------------------------
    // sound effects
    //---------------------------------------------------------------------------

    public static void preloadBackgroundMusic(String path) {
        backgroundMusicPlayer.preloadBackgroundMusic(path);
    }

    public static void playBackgroundMusic(final String _path, final boolean _isLoop) {
        // The current track is stopped before the new one is preloaded on the caller's thread;
        // only the start of playback is posted to the UI thread.
        backgroundMusicPlayer.stopBackgroundMusic();
        backgroundMusicPlayer.preloadBackgroundMusic(_path);

        // Assumes an activity is held, because there is no null check before posting.
        mainActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                backgroundMusicPlayer.playBackgroundMusic(_path, _isLoop);
            }
        });
    }

    public static void stopBackgroundMusic() {
        backgroundMusicPlayer.stopBackgroundMusic();
    }

    public static void pauseBackgroundMusic() {
        backgroundMusicPlayer.pauseBackgroundMusic();
    }

    public static void resumeBackgroundMusic() {
        backgroundMusicPlayer.resumeBackgroundMusic();
    }

    public static void rewindBackgroundMusic() {
        backgroundMusicPlayer.rewindBackgroundMusic();
    }

    public static boolean isBackgroundMusicPlaying() {
        return backgroundMusicPlayer.isBackgroundMusicPlaying();
    }

    public static float getBackgroundVolume() {
        return backgroundMusicPlayer.getBackgroundVolume();
    }

    public static void setBackgroundVolume(float volume) {
        backgroundMusicPlayer.setBackgroundVolume(volume);
    }

    public static int playEffect(String _path, boolean _isLoop) {
        return soundPlayer.playEffect(_path, _isLoop);
    }

    public static void stopEffect(int _soundId) {
        soundPlayer.stopEffect(_soundId);
    }

    public static void pauseEffect(int _soundId) {
        soundPlayer.pauseEffect(_soundId);
    }

    public static void resumeEffect(int _soundId) {
        soundPlayer.resumeEffect(_soundId);
    }

    public static float getEffectsVolume() {
        return soundPlayer.getEffectsVolume();
    }

    public static void setEffectsVolume(float volume) {
        soundPlayer.setEffectsVolume(volume);
    }

    public static void preloadEffect(String _path) {
        soundPlayer.preloadEffect(_path);
    }

    public static void unloadEffect(String _path) {
        soundPlayer.unloadEffect(_path);
    }

    public static void stopAllEffects() {
        soundPlayer.stopAllEffects();
    }

    public static void pauseAllEffects() {
        soundPlayer.pauseAllEffects();
    }

    public static void resumeAllEffects() {
        soundPlayer.resumeAllEffects();
    }

    public static void end() {
        // Ends both players; the other static audio methods reuse these same instances afterward.
        backgroundMusicPlayer.end();
        soundPlayer.end();
    }

    /**
     * A single shared instance, so removeCallbacks in the listener can find and drop a pending
     * re-hide before posting a new one.
     */
    private final Runnable hideSystemUiCallback = new Runnable() {
        @Override
        public void run() {
            hideSystemUI();
        }
    };

    /**
     * Re-applies the immersive mode whenever the system bars become visible again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(mGLView != null) {
            // The surface view is resumed alongside the activity, matching the pause in onPause.
            mGLView.onResume();
        }

        // getStringExtra returns null when the activity was not started with this extra.
        isOpenedFromPush = getIntent().getStringExtra(AlarmReceiver.OPENED_FROM_PUSH);
        // Removed once read, so a later resume with the same start intent does not report it again.
        getIntent().removeExtra(AlarmReceiver.OPENED_FROM_PUSH);

        // Created on the main thread, so the posted re-hide runs there. Each resume makes a new
        // handler and a new listener, which replaces the previous listener.
        final Handler hideSystemUiHandler = new Handler();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int flags) {

                        // The mask is zero only when neither hiding flag remains, which means
                        // the bars are visible again; the layout flags stay set. Removing the
                        // pending callback before posting keeps repeated changes down to a single
                        // re-hide.
                        if ((flags & (View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) == 0) {

                            hideSystemUiHandler.removeCallbacks(hideSystemUiCallback);
                            hideSystemUiHandler.postDelayed(hideSystemUiCallback, HIDE_SYSTEM_UI_DELAY_MILLI);
                        }
                    }
                });
    }

    public void hideSystemUI() {

        // The layout flags keep content laid out as if the bars were hidden, so it does not resize
        // when they appear. Sticky immersive mode lets a swipe show the bars briefly before they
        // hide again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

	@Override
	protected void onPause() {
		super.onPause();
		if(mGLView != null) {
			// Pauses the surface view together with the activity, the counterpart of the resume
			// above.
			mGLView.onPause();
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Only logs the result codes; all handling is left to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	public String getCurrentVersionCode(){
	// Falls back to "1" when this package's info cannot be read.
	int v = 1;
            try {
                v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("NameNotFoundException","versionCode");
            }
    return Integer.toString(v);
    }

    public static String getStoreID() {
        Context context = mainActivity.get();
        if (context == null) {
            // Used when no activity is held; otherwise the value comes from the store_id resource.
            return "English";
        }
        return context.getString(R.string.store_id);
    }

    public static String getExternalFilesDir() {
        // Holds the path chosen in OnCreateGeneric, the external files directory or the internal
        // fallback, and is used by getAvailableStorageSpace as well.
        return externalFilesDir;
    }

    public static String getDataFileName() {
        return m_DataFileName;
    }


}
