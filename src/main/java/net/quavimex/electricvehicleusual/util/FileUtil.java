package net.quavimex.electricvehicleusual.util;

import java.io.File;

public class FileUtil {

    /**
     * Makes the download folder and removes a stale file of the same name.
     */
    public static void prepareDownloadDir(String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        if (file.exists()) {
            file.delete();
        }
    }
}
