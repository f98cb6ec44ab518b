package com.torravel.shanduo;

import android.Manifest;

import com.torravel.shanduo.common.CacheManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.Shadows;

/**
 * The app under test, with the permissions the user grants. Robolectric makes a new application
 * for each test in one process, so the singletons that keep the previous test's context are
 * dropped before the app starts again, and the file cache is emptied.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        // Each class needs a static field named "instance". A rename makes every test fail here
        // with IllegalStateException.
        for (String name : new String[]{"com.torravel.shanduo.common.BroadcastHelper", "com.torravel.shanduo.ChatManager",
                "com.torravel.shanduo.common.UserSession", "com.torravel.shanduo.UserInfoManager"}) {
            try {
                Field instance = Class.forName(name).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Granted before super.onCreate, so startup code already sees these permissions.
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        super.onCreate();
        // The file cache's folder is fixed by the first test's app: empty it, as on a new device.
        deleteContents(new File(CacheManager.cacheRoot));
        try {
            // The static instances map is cleared so the next lookups build instances for this
            // test's app.
            Field instances = CacheManager.class.getDeclaredField("instances");
            instances.setAccessible(true);
            ((Map<?, ?>) instances.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a plain file or a missing folder, which ends the recursion.
        // Children go first, so a folder is empty when it is deleted.
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }
}
