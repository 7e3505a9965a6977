/*
 * Runs the mount command and sorts its output lines into two accumulated strings of mount points,
 * one for FAT and one for FUSE volumes. Lines mentioning secure or asec are skipped. Only the FAT
 * string is returned; the FUSE list is read from its public field.
 */
package app.settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class MountPointScanner {
    /**
     * These fields are never reset, so a second scan appends to the first.
     */
    public String fatVolumes = "";

    public String fuseVolumes = "";

    public final String scanFatVolumes() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("mount");
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    // A line containing both fat and fuse goes only to the FAT list, because fat
                    // is tested first.
                    if (!readLine.contains("secure") && !readLine.contains("asec")) {
                        if (readLine.contains("fat")) {
                            String[] split = readLine.split(" ");
                            if (split != null && split.length > 1) {
                                fatVolumes = fatVolumes + "*" + split[1] + "\n";
                            }
                        } else if (readLine.contains("fuse")) {
                            String[] split2 = readLine.split(" ");
                            if (split2 != null && split2.length > 1) {
                                fuseVolumes = fuseVolumes + split2[1] + "\n";
                            }
                        }
                    }
                } else {
                    return fatVolumes;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return fatVolumes;
        } finally {
            if (process != null) {
                try {
                    process.getInputStream().close();
                } catch (IOException ignored) {
                }
                process.destroy();
            }
        }
    }
}
