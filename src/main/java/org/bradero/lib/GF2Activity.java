/*
 * Abstract activity whose onCreate stores a weak reference to the newest instance before handing
 * setup to the subclass's OnCreateGeneric. The static handler runs on the main looper, so any
 * thread can post to it, and its dialog requests run on the UI thread against that stored
 * instance. setPackageName records the APK path the engine reads its data from.
 * dismissCurrentProgressDialog closes whatever progress dialog the subclass stored.
 */
package org.bradero.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.opengles.GL10;

public abstract class GF2Activity extends Activity {
    private static final String TAG = "GF2Activity";

    /**
     * Weak, so the static handler does not keep a finished activity alive.
     */
    protected static WeakReference<GF2Activity> mainActivity;
    public static String externalFilesDir;
    public static String m_DataFileName;

    // Messages from the engine's threads, handled on the main thread.
    public static final Handler m_Handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1007:
                    // A message with this code must carry a DialogMessage as its obj, and the
                    // dialog goes to the most recently created activity.
                    DialogMessage dialogMessage = (DialogMessage) msg.obj;
                    mainActivity.get().showDialog(dialogMessage.title, dialogMessage.message);
                    break;
                case 3001:
                    Log.d(TAG, "renderer initialized");
                    break;
            }
        }
    };

    protected AudioManager audio;
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before OnCreateGeneric so that messages posted during the subclass's setup reach
        // this instance.
        mainActivity = new WeakReference<GF2Activity>(this);
        OnCreateGeneric();
    }

    protected abstract void OnCreateGeneric();

    protected abstract void finishOnCreate();

    public abstract void showDialog(String title, String message);

    public abstract void rendererInitialized(GL10 gl);

    // The engine reads its data from the package's APK.
    protected void setPackageName(String packageName) {
        try {
            m_DataFileName = getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package " + packageName);
        }
    }

    public void dismissCurrentProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that a second call does nothing.
            progressDialog = null;
        }
    }
}
