/*
 * Builds storage paths rooted at the first volume that StorageList reports plus "/wimi", and
 * writes bitmaps to files. The path fields are first derived from the empty SD, so init must run
 * before they are used. init only fills them while SD is still empty, so later calls keep the
 * first result.
 */
package com.quaredex.tv;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCnst {
    public static String SD = "";
    /**
     * Derived once at class load; init recomputes both after setting SD.
     */
    public static String IMAGEACHE = SD + "/imagecache";
    public static String LOGO = SD + "/imagecache/logostarted.png";

    public static void init(Context context) {
        if (SD.equals("")) {
            SD = new StorageList(context).getVolumePaths()[0] + "/wimi";
            IMAGEACHE = SD + "/imagecache";
            LOGO = SD + "/imagecache/logostarted.png";
        }
    }

    public static void saveFile(Bitmap bm, String path)
            throws IOException {
        File foder = new File(path).getParentFile();
        if (!foder.exists()) {
            foder.mkdirs();
        }
        File myCaptureFile = new File(path);
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();

        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                myCaptureFile));
        try {
            // Always encodes JPEG at quality 80, whatever extension the path has.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }

}
