package com.quaredex.tv;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

/** Mounted storage paths; the primary one comes first. */
public class StorageList {
    private final StorageManager storageManager;

    public StorageList(Context context) {
        storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    }

    public String[] getVolumePaths() {
        try {
            String[] paths = (String[]) StorageManager.class.getMethod("getVolumePaths").invoke(storageManager);
            if (paths != null && paths.length > 0) {
                return paths;
            }
        } catch (Exception e) {
            // hidden API missing: fall back to the primary external storage
        }
        return new String[]{Environment.getExternalStorageDirectory().getPath()};
    }
}
