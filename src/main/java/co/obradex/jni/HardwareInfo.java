/*
 * Reads device details from the kernel's file systems. getCpuInfo runs cat on /proc/cpuinfo and
 * keeps only the lines that contain "hardware" in any case. isExynos4 first scans entry names
 * under /sys/devices/system, then those kept lines, ignoring case. isCpuSupports60Fps looks for
 * two markers in the same lines. Errors end as an empty string or false.
 */
package co.obradex.jni;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class HardwareInfo {
    public static final String TAG = "HardwareInfo";

    public static String getCpuInfo() {
        // Stays empty if exec throws IOException.
        String commandResult = "";
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStream is = process.getInputStream();
            commandResult = getStringFromInputStream(is);
        } catch (IOException e) {
        }
        return commandResult;
    }

    private static String getStringFromInputStream(InputStream is) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line = "";
        br = new BufferedReader(new InputStreamReader(is));
        try {
            while ((line = br.readLine()) != null) {
                // Matching ignores case, so a line such as "Hardware : X" is kept and "processor :
                // 0" is dropped.
                if (line.toLowerCase().contains("hardware")) {
                    sb.append(line).append("\n");
                }
            }

        } catch (IOException e) {
        } finally {
            try {
                br.close();
            } catch (IOException ignored) {
            }
        }

        // Removes the trailing newline: two kept lines "a\nb\n" become "a\nb"; with no match
        // nothing is removed.
        if (!TextUtils.isEmpty(sb)) {
            sb.setLength(sb.length() - 1);
        }

        return sb.toString();
    }

    public static boolean grepString(String instring, String pattern) {
        instring = instring.toLowerCase(Locale.ENGLISH);
        pattern = pattern.toLowerCase(Locale.ENGLISH);

        return instring.contains(pattern);
    }

    /**
     * Heuristic approach to detect Exynos 4 hardware.
     */

    public static boolean isExynos4 () {
        try {
            File sys_devices = new File("/sys/devices/system");
            File[] files = sys_devices.listFiles();
            // listFiles returns null when the path is not a readable directory, in which case the
            // first check is skipped.
            if (files != null) {
                for (File f: files) {
                    String filename = f.getName();
                    if (grepString(filename, "exynos4")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only the kept hardware lines are searched, so both markers must appear on such a
            // line.
            String hw = getCpuInfo();
            if (grepString(hw, "SMDK4"))
                return true;
            if (grepString(hw, "Exynos 4"))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isCpuSupports60Fps()
    {
        String cpu = getCpuInfo().toLowerCase();
        // Like isExynos4, this sees only the hardware lines, not the full cpuinfo.
        return cpu.contains("tn8") || cpu.contains("flounder");
    }
}
