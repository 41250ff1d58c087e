/*
 * Robolectric tests that drive GameActivity through the static entry points the engine calls,
 * checking the views, dialogs, intents, files and system settings each one affects. launch builds
 * the activity from the launcher intent on a device configured for GL ES 2. screen returns the
 * activity's root layout, whose children the tests index: the text field at 0, the GL view at 1,
 * and the view with id 101010 at 2 until engineReadyStatic removes it. Several calls post their
 * work, so tests drain the main looper before checking.
 */
package com.bradero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;


import java.io.File;
import java.nio.ByteBuffer;

import org.bradero.lib.GF2EditText;
import org.bradero.lib.GF2GLSurfaceView;
import org.bradero.lib.GF2Renderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    // The game starts as the launcher starts it, on a device that reports GL ES 2.0.
    static GameActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    static GameActivity launch(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        // Set before building because creation checks it, and an activity built without it
        // finishes at once.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // setup runs create, start and resume, so the activity is fully shown before any test uses
        // it.
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    static ViewGroup screen(GameActivity activity) {
        // The content frame's first child is the game's own layout.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launchShowsTheGameScreenAndWithoutGlEsFinishes() {
        // Built before any launch call, because launch leaves the GL ES version set on the shadow
        // ActivityManager for the rest of the test.
        GameActivity noGl = Robolectric.buildActivity(GameActivity.class).create().get();
        assertTrue(noGl.isFinishing());

        GameActivity activity = launch();
        ViewGroup screen = screen(activity);
        assertTrue(screen.getChildAt(0) instanceof GF2EditText);
        assertTrue(screen.getChildAt(1) instanceof GF2GLSurfaceView);
        assertEquals(screen.getChildAt(2), activity.findViewById(101010));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void engineReadyRemovesTheSplashAndTheRendererReachesTheHandler() {
        GameActivity activity = launch();
        GameActivity.engineReadyStatic();
        assertNull(activity.findViewById(101010));

        // Clears any such message posted during launch, so the check below proves that the
        // renderer's call posted it.
        GameActivity.m_Handler.removeMessages(3001);
        // The GL thread is the host's: the test tells the screen's renderer that its surface is created.
        GF2Renderer renderer = ReflectionHelpers.getField(screen(activity).getChildAt(1), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        assertTrue(GameActivity.m_Handler.hasMessages(3001));
        ShadowLooper.idleMainLooper();
        assertFalse(GameActivity.m_Handler.hasMessages(3001));
        // get(0) requires this to be the first log under that tag in the test.
        assertEquals("renderer initialized", ShadowLog.getLogsForTag("GF2Activity").get(0).msg);
    }

    @Test
    public void messageBoxFromTheEngineShowsADialog() {
        launch();
        GameActivity.showMessageBox("Title", "Message");
        // The dialog exists only after the looper runs, so the request travels as a posted
        // message.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Message", shadowOf(dialog).getMessage());
    }

    @Test
    public void activityIndicatorShowsAndHides() {
        launch();
        GameActivity.showActivityIndicatorStatic();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GameActivity.showActivityIndicatorStatic();
        // A second show reuses the open dialog rather than stacking another one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        GameActivity.hideActivityIndicatorStatic();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void networkChecks() {
        GameActivity activity = launch();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        // A mobile network that is still connecting counts as connected.
        assertTrue(GameActivity.isConnected());
        assertFalse(GameActivity.isOnWifiConnection());
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        assertFalse(GameActivity.isConnected());
        // A disconnected Wi-Fi network still counts as Wi-Fi, so this check looks at the network
        // type, not its state.
        assertTrue(GameActivity.isOnWifiConnection());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(GameActivity.isConnected());

        // System properties outlive the test, hence the clear before and the finally after.
        System.clearProperty("http.proxyHost");
        assertFalse(GameActivity.isHttpProxyEnabledJNI());
        System.setProperty("http.proxyHost", "localhost");
        try {
            assertTrue(GameActivity.isHttpProxyEnabledJNI());
        } finally {
            System.clearProperty("http.proxyHost");
        }
    }

    @Test
    public void screenshotTransferSavesThePixelsAsPng() {
        launch();
        ByteBuffer buffer = GameActivity.bufferTransferAllocate(2, 1);
        // Four bytes per pixel: 2 × 1 × 4 = 8.
        assertEquals(8, buffer.capacity());
        // An opaque white pixel, then a transparent one: the same in either byte order.
        buffer.put(new byte[] {(byte) 255, (byte) 255, (byte) 255, (byte) 255, 0, 0, 0, 0});
        // Rewound so the transfer reads from the first byte, not from the end position left by
        // put.
        buffer.rewind();
        GameActivity.bufferTransferToBitmap();
        // The file lands in the external cache directory, where the read below expects it.
        GameActivity.saveTransferredBitmap("shot.png");
        GameActivity.bufferTransferCleanup();

        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "shot.png");
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(0xFFFFFFFF, saved.getPixel(0, 0));
        assertEquals(0, saved.getPixel(1, 0));
    }

    @Test
    public void browserOpensTheUrl() {
        GameActivity activity = launch();
        GameActivity.showBrowser("https://example.com/page");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/page", started.getDataString());
    }

    @Test
    public void selfPermissionGrantedFollowsTheGrants() {
        GameActivity activity = launch();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertTrue(activity.selfPermissionGranted(Manifest.permission.ACCESS_NETWORK_STATE));
        shadowOf(application).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertFalse(activity.selfPermissionGranted(Manifest.permission.ACCESS_NETWORK_STATE));

        // An app that targets below M asks androidx's PermissionChecker.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .applicationInfo.targetSdkVersion = 22;
        // Under the older target the earlier denial still holds, so the answer stays false until
        // the permission is granted again.
        assertFalse(activity.selfPermissionGranted(Manifest.permission.ACCESS_NETWORK_STATE));
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertTrue(activity.selfPermissionGranted(Manifest.permission.ACCESS_NETWORK_STATE));
    }

    @Test
    public void volumeKeysMoveTheMusicStream() {
        GameActivity activity = launch();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 leaves room to step both up and down by one.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A key the activity does not handle is reported as not consumed.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void deviceFacts() {
        GameActivity activity = launch();
        assertEquals("en-US", GameActivity.getCurrentLanguage());
        assertEquals("English", GameActivity.getStoreID());
        assertEquals("2", activity.getCurrentVersionCode());
        // The data file is the app's own APK path.
        assertEquals(activity.getApplicationInfo().sourceDir, GameActivity.getDataFileName());
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), GameActivity.getExternalFilesDir());
        ShadowStatFs.registerStats(GameActivity.getExternalFilesDir(), 100, 20, 10);
        // ShadowStatFs uses 4096-byte blocks, and only the 10 available blocks count, not the 20
        // free ones: 10 × 4096 = 40960.
        assertEquals(10L * 4096, GameActivity.getAvailableStorageSpace());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        assertEquals(memory.totalMem, GameActivity.getTotalMemory());
    }

    @Test
    public void immersiveModeIsReappliedWhenTheBarsShow() {
        GameActivity activity = launch();
        View decor = activity.getWindow().getDecorView();
        int immersive = decor.getSystemUiVisibility();
        assertTrue((immersive & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        decor.setSystemUiVisibility(0);
        // Zero as the new visibility means the bars are showing, which is what makes the activity
        // restore its flags.
        shadowOf(decor).getOnSystemUiVisibilityChangeListener().onSystemUiVisibilityChange(0);
        // The flags come back only after the looper runs, so the restore is posted rather than
        // applied at once.
        ShadowLooper.idleMainLooper();
        assertEquals(immersive, decor.getSystemUiVisibility());
    }
}
