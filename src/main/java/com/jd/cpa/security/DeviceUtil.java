/*
 * Collects device, telephony, network, storage, CPU, battery and app details, mostly by asking
 * Android system services through the shared context CpaSdk.CpaHelper.context and by reading /proc
 * and /sys files. Failed lookups fall back to "unknow", empty strings, zero or null instead of
 * throwing. The device ID path links several methods: getDeviceUuid first asks readStoredUuid for
 * an in-memory or saved value, and otherwise builds one in createDeviceUuid from the telephony
 * device ID and a MAC address. The MAC address arrives through loadMacAddress and MAC_CALLBACK,
 * which set the static macAddress and macReady fields and wake threads waiting on the callback
 * object. Battery values are filled only after registerBatteryReceiver has been called.
 */
package com.jd.cpa.security;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the cached MAC, UUID and battery values below are shared by every
 * caller in the process.
 */
public class DeviceUtil {
    /**
     * deviceUUID保存使用的Key
     */
    public static final String UUID_KEY = "cpa_udud";

    /**
     * getNetworkInfoJson puts this character around the brace-wrapped block, so the network
     * details become one quoted string value instead of a nested object.
     */
    private static final char QUOTE_CHAR = '\"';

    /**
     * readMemInfo reads this file line by line and stops once it has seen both the MemTotal and
     * MemFree entries.
     */
    private static final String MEMINFO_PATH = "/proc/meminfo";
    /**
     * Each of these three files holds one integer, which the getCpu*Freq methods pass through
     * formatGhz. For example, 1800000 becomes "1.8GHz".
     */
    private static final String CPU_MAX_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    private static final String CPU_MIN_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
    private static final String CPU_CUR_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";

    /**
     * 日志TAG
     */
    private static final String LOG_TAG = "CpaDeviceUtil";

    /**
     * Fallback text for failed lookups. Several methods write the same spelling as a literal
     * instead of using this constant.
     */
    private static final String UNKNOWN = "unknow";

    /**
     * 最近一次获取的MAC地址
     *
     */

    private static String macAddress = null;
    /**
     * Set to true only inside MAC_CALLBACK and never reset. After the first delivery,
     * createDeviceUuid and getMacAddress2 stop waiting and read whatever macAddress holds at that
     * moment.
     */
    private static boolean macReady = false;

    /**
     * readStoredUuid fills this once a saved value passes isValidUuid. getDeviceUuid saves newly
     * built IDs to preferences but does not set this field, so the next call reads them back from
     * preferences.
     */
    private static String cachedUuid;

    /**
     * hasQemuPipes checks only whether each path exists, and one existing path is enough for a
     * match.
     */
    private static String[] QEMU_PIPES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe"
    };

    /**
     * 模拟器驱动
     *
     */
    private static String[] QEMU_DRIVERS = {
            "goldfish"
    };

    /**
     * "#0" rounds to a whole number, "#0.#" keeps at most one decimal and "0.0" always shows one
     * decimal. formatSize uses the first two and formatGhz the third.
     */
    private static DecimalFormat INTEGER_FORMAT = new DecimalFormat("#0");
    private static DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("#0.#");
    private static DecimalFormat FREQ_FORMAT = new DecimalFormat("0.0");

    //-----------------------------
    public static boolean isExternalStorageMounted() {
        // Performs the same check as isExternalStorageAvailable and isStorageMounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取手机的deviceId信息
     */
    public static String getDeviceId2(Context context) {
        // Returns "" only when the lookup throws. Otherwise the telephony manager's value,
        // including null, is returned as it is, and createDeviceUuid guards it with
        // TextUtils.isEmpty.
        String deviceID = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceID = tm.getDeviceId();
        } catch (Exception e) {

        }
        return deviceID;
    }

    public static String getBluetoothAddress() {
        // Three cases end in UNKNOWN: there is no default adapter, the adapter reports an empty or
        // null address, or a call throws before the value is replaced.
        String bluetooth = UNKNOWN;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if(adapter != null ){
                bluetooth = adapter.getAddress();
            }
            if (TextUtils.isEmpty(bluetooth)) {
                bluetooth = UNKNOWN;
            }
        }catch (Exception e) {

        }
        return bluetooth;
    }

    /**
     * 获取Imsi
     */
    public static String getImsi() {
        // Reads through the shared SDK context rather than a parameter. A null subscriber ID, or
        // any exception including a missing context, yields "".
        String imsi = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) CpaSdk.CpaHelper.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
            if (TextUtils.isEmpty(imsi)) {
                imsi = "";
            }
        } catch (Exception e) {

        }
        return imsi;
    }


    /**
     * Receives the result of loadMacAddress, either on the calling thread or later on the polling
     * thread.
     */
    public interface MacCallback {
        public void onMacAddress(String mac);
    }

    /**
     * Inside this anonymous class, "this" is MAC_CALLBACK itself. That is the same monitor that
     * createDeviceUuid and getMacAddress2 lock and wait on. Setting both fields and calling
     * notifyAll under it lets waiters see macAddress and macReady together.
     */
    private static MacCallback MAC_CALLBACK = new MacCallback() {
        @Override
        public void onMacAddress(String mac) {
            synchronized (this) {
                macAddress = mac;
                macReady = true;
                notifyAll();
            }
        }
    };

    /**
     * 获得mac地址,结果通过callback返回,异常和mac获取失败都返回null
     */

    public synchronized static void loadMacAddress(final MacCallback callback, final Context context) {
        try {
            if (CpaConfig.debug) {
                Log.d(LOG_TAG,"getMacAddress() -->> ");
            }

            final WifiManager wifiManager = (WifiManager) context
                    .getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                callback.onMacAddress(null);
                return;
            }

            // This local variable hides the static macAddress. The static field changes only
            // through whatever callback is passed in, which is MAC_CALLBACK for the callers in
            // this class.
            String macAddress = wifiManager.getConnectionInfo().getMacAddress();
            if (CpaConfig.debug) {
                Log.d(LOG_TAG,"getMacAddress() macAddress without open -->> " + macAddress);
            }

            if (macAddress != null) {
                callback.onMacAddress(macAddress);
            } else {
                // A fresh object used only for timed waits. Nothing notifies it, so each wait
                // lasts the full 500 ms unless the thread is interrupted.
                final Object lock = new Object();
                Thread th = new Thread() {
                    @Override
                    public void run() {
                        if (CpaConfig.debug) {
                            Log.d(LOG_TAG,"run() setWifiEnabled -->> true");
                        }

                        // 在线程中轮询MAC地址，最多重试5次，每次等待500ms
                        String macAddress = null;
                        // The condition reads the MAC before testing the counter, so the loop
                        // makes up to six reads with five 500 ms waits between them, about 2.5
                        // seconds at most. It exits as soon as a read returns a non-null value.
                        for (int i = 0; (macAddress = wifiManager.getConnectionInfo()
                                .getMacAddress()) == null && i < 5; i++) {
                            synchronized (lock) {
                                try {
                                    if (CpaConfig.debug) {
                                        Log.d(LOG_TAG,"getMacAddress() wait start 500 -->> ");
                                    }
                                    lock.wait(500);
                                    if (CpaConfig.debug) {
                                        Log.d(LOG_TAG,"getMacAddress() wait end 500 -->> ");
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (CpaConfig.debug) {
                            Log.d(LOG_TAG,"run() setWifiEnabled -->> false");
                            Log.d(LOG_TAG,"getMacAddress() macAddress with open -->> " + macAddress);
                        }
                        // Passes null if every read failed. MAC_CALLBACK stores that null, and
                        // createDeviceUuid turns it into an empty MAC part.
                        callback.onMacAddress(macAddress);
                    }
                };
                th.start();
            }
        } catch (Exception ex) {
            // Reporting null here still sets macReady through MAC_CALLBACK, which releases any
            // thread waiting on it.
            callback.onMacAddress(null);
            ex.printStackTrace();
            if (CpaConfig.debug) {
                Log.d(LOG_TAG,"getLocalMacAddress exception -->>" + ex.getMessage());
            }
        }
    }

    /**
     * 获取设备唯一标识符 <br>
     * 如果已获取过，直接返回已保存的<br>
     * 如果是第一次，则调用createDeviceUuid()创建一个，并保存到SharedPreferences
     */
    public synchronized static String getDeviceUuid(Context context) {
        // Synchronized on the class, so two first-time callers cannot both build and save an ID at
        // once. Because Java locks are reentrant, the nested loadMacAddress call can take the same
        // class lock. A built ID that fails isValidUuid is still returned, but it is not saved, so
        // the next call builds it again.
        String deivceUUID = readStoredUuid(context);
        if (deivceUUID != null) {
            if (CpaConfig.debug) {
                Log.d("Temp","readDeviceUUID() read deivceUUID -->> " + deivceUUID);
            }
        } else {
            deivceUUID = createDeviceUuid(context);
            // Only IDs with a non-empty MAC part are saved. For example, "123-", which has no MAC,
            // is returned but not written.
            if (isValidUuid(deivceUUID)) {
                if (CpaConfig.debug) {
                    Log.d("Temp","readDeviceUUID() write -->> ");
                }
                try {
                    // 把第一次获取到的设备ID保存到SharedPreferences中
                    SharedPreferences uuidSystem = context.getSharedPreferences(
                            "jdAndroidClient", Context.MODE_PRIVATE);
                    uuidSystem.edit().putString(UUID_KEY, deivceUUID).commit();
                } catch (Exception e) {
                    if (CpaConfig.debug) {
                        e.printStackTrace();
                    }
                }
            }
            if (CpaConfig.debug) {
                Log.d("Temp","readDeviceUUID() create deivceUUID -->> " + deivceUUID);
            }
        }
        return deivceUUID;
    }

    /**
     * Builds the ID as device ID, then "-", then MAC. Dashes are removed from the device ID, and
     * dashes, dots and colons from the MAC, so exactly one "-" remains as the separator. For
     * example, "123" and "aa:bb:cc:dd:ee:ff" give "123-aabbccddeeff", and with neither value the
     * result is "-".
     */
    public static String createDeviceUuid(Context context) {
        StringBuilder deivceUUID = new StringBuilder();
        String deviceID = getDeviceId2(context);
        if (!TextUtils.isEmpty(deviceID)) {
            deviceID = deviceID.trim().replaceAll("-", "");
        }
        // Uses the MAC already delivered, if any, and skips the Wi-Fi lookup and the wait.
        String macAddress = DeviceUtil.macAddress;
        if (macAddress == null) {
            DeviceUtil.loadMacAddress(MAC_CALLBACK, context);
            // The macReady check and the wait both happen while holding the MAC_CALLBACK monitor,
            // so a callback that fires right after loadMacAddress returns is not missed. The wait
            // has no timeout and ends only when MAC_CALLBACK runs.
            synchronized (MAC_CALLBACK) {
                try {
                    if (!macReady) {
                        if (CpaConfig.debug) {
                            Log.d("Temp","mac wait start -->> ");
                        }
                        MAC_CALLBACK.wait();
                        if (CpaConfig.debug) {
                            Log.d("Temp","mac wait end -->> ");
                        }
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            if (DeviceUtil.macAddress == null) {
                macAddress = "";
            } else {
                macAddress = DeviceUtil.macAddress;
            }
        }
        if (!TextUtils.isEmpty(macAddress)) {
            // The pattern removes every dash, dot and colon, so "aa-bb.cc:dd" becomes "aabbccdd".
            macAddress = macAddress.trim().replaceAll("-|\\.|:", "");
        }
        if (!TextUtils.isEmpty(deviceID)) {
            deivceUUID.append(deviceID);
        }
        deivceUUID.append("-");
        if (!TextUtils.isEmpty(macAddress)) {
            deivceUUID.append(macAddress);
        }
        return deivceUUID.toString();
    }

    /**
     * Returns null when neither memory nor preferences hold a valid ID. A saved value that fails
     * isValidUuid is ignored and not cached.
     */
    private static String readStoredUuid(Context context) {
        String uuid = null;
        if (!TextUtils.isEmpty(cachedUuid)) {
            uuid = cachedUuid;
        } else {
            SharedPreferences uuidInfo = context.getSharedPreferences(
                    "jdAndroidClient", Context.MODE_PRIVATE);
            String cached = uuidInfo.getString(UUID_KEY, null);
            if (isValidUuid(cached)) {
                cachedUuid = cached;
                uuid = cachedUuid;
            }
        }
        return uuid;
    }

    /**
     * An ID is valid when it splits on "-" into at least two pieces and the second piece is
     * non-empty. "123-aabb" and "-aabb" pass. "123-" fails because split drops trailing empty
     * pieces, and "aabb" fails because it has no separator.
     */
    private static boolean isValidUuid(String uuid) {
        boolean valid = false;
        if (!TextUtils.isEmpty(uuid)) {
            String[] uuidItems = uuid.split("-");
            if (uuidItems.length > 1) {
                valid = !TextUtils.isEmpty(uuidItems[1]);
            }
        }
        return valid;
    }

    /**
     * 获取MAC地址
     * <br>该方法可能短时间阻塞，注意不要在主线程中使用
     */
    public static String getMacAddress2(Context context) {
        // Starts a new lookup on every call, but waits only if no MAC has ever been delivered.
        // Colons are removed from the result, so "aa:bb:cc" becomes "aabbcc", and null becomes
        // "unknow".
        loadMacAddress(MAC_CALLBACK, context);
        synchronized (MAC_CALLBACK) {
            try {
                if (!macReady) {
                    if (CpaConfig.debug) {
                        Log.d("Temp","mac wait start -->> ");
                    }
                    MAC_CALLBACK.wait();
                    if (CpaConfig.debug) {
                        Log.d("Temp","mac wait end -->> ");
                    }
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        return macAddress == null ? "unknow" : macAddress.replace(":",
                "");
    }

    public static String getCpuSerial() {
        // Keeps this sixteen-zero default when no line contains "Serial", the output ends first,
        // or reading fails.
        String cpuAddress = "0000000000000000";
        Process pp = null;
        LineNumberReader input = null;
        try {
            //读取CPU信息
            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            //查找CPU序列号
            for (int i = 1; i < 100; i++) {
                String str = input.readLine();
                if (str != null) {
                    //查找到序列号所在行
                    if (str.indexOf("Serial") > -1) {
                        //提取序列号
                        String strCPU = str.substring(str.indexOf(":") + 1,
                                str.length());
                        //去空格
                        cpuAddress = strCPU.trim();
                        break;
                    }
                } else {
                    //文件结尾
                    break;
                }
            }
        } catch (IOException ex) {
            //赋予默认值
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pp != null) {
                // Destroys the child process that ran cat so it does not outlive the read.
                pp.destroy();
            }
        }
        return cpuAddress;
    }

    public static String getAvailableStorage() {
        try {

            File root = Environment.getDataDirectory();
            // Free space on the data partition is block size times available blocks. Both values
            // are held as long before multiplying, so large partitions do not overflow int.
            // Formatter turns the byte count into readable text.
            StatFs sf = new StatFs(root.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            return Formatter.formatFileSize(CpaSdk.CpaHelper.context, blockSize * availCount);
        } catch (Exception e) {

            return UNKNOWN;
        }
    }

    public static String getTotalStorage() {
        try {
            File root = Environment.getDataDirectory();
            // Same calculation as getAvailableStorage, but uses the total block count instead of
            // the available count.
            StatFs sf = new StatFs(root.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            return Formatter.formatFileSize(CpaSdk.CpaHelper.context, blockSize * blockCount);
        } catch (Exception e) {

            return UNKNOWN;
        }
    }

    /**
     * Picks the unit in steps of 1024. For example, 1536 gives "1.5K", or "2K" with
     * roundToInteger. The first branch needs size > 0, so 0 falls to the K branch and gives "0K".
     * Values of 1073741824 and above use G.
     */
    public static String formatSize(long size, boolean roundToInteger) {
        DecimalFormat format = ONE_DECIMAL_FORMAT;
        if (roundToInteger) {
            format = INTEGER_FORMAT;
        }
        if (size < 1024l && size > 0) {
            return format.format(size) + "B";
        } else if (size < (1024 * 1024)) {
            return format.format(size / 1024.0) + "K";
        } else if (size < (1024 * 1024 * 1024)) {
            return format.format(size / 1048576.0) + "M";

        } else {
            return format.format(size / 1073741824.0) + "G";
        }
    }

    /**
     * 获取设备总内存
     */
    public static String getTotalMemory() {
        // Formats the first entry of readMemInfo, MemTotal in bytes. "unknow" appears only when
        // readMemInfo returns null.
        long[] meminfo = readMemInfo(CpaSdk.CpaHelper.context);
        String result = "unknow";
        if (meminfo != null) {
            result = Formatter.formatFileSize(CpaSdk.CpaHelper.context, meminfo[0]);
        }
        return result;
    }

    /**
     * Returns MemTotal bytes, MemFree bytes and ActivityManager's availMem, in that order. The
     * first two are -1 when their line is missing or cannot be parsed. Any exception, including a
     * null context, makes the method return null.
     */
    static long[] readMemInfo(Context context) {
        //mem info: index 0 for total mem, 1 for free mem, 2 for avail mem
        long[] memInfo = new long[3];

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File(MEMINFO_PATH))), 1024);
            String totalString = null;
            String freeString = null;
            String line = "";
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (line.startsWith("MemTotal")) {
                    totalString = line;
                } else if (line.startsWith("MemFree")) {
                    freeString = line;
                }

                // Stops reading once both lines are found, whichever order they appear in.
                if (totalString != null && freeString != null) {
                    break;
                }
            }
            memInfo[0] = parseMemValue(totalString);
            memInfo[1] = parseMemValue(freeString);


            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            memInfo[2] = outInfo.availMem;

            return memInfo;
        } catch (Exception e) {
            if (CpaConfig.debug) {
                Log.e(LOG_TAG, e.getLocalizedMessage(), e);
            }
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    if (CpaConfig.debug) {
                        Log.e(LOG_TAG, e.getLocalizedMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Takes the text after the first colon and splits it at its last space into a number and a
     * unit. For example, "MemTotal:   2048 kB" gives 2048 times 1024, which is 2097152. An unknown
     * unit returns the bare number. A null line, or one with no colon, no space or no valid
     * number, returns -1.
     */
    public static long parseMemValue(String line) {
        long result = -1;
        if (line != null) {
            int index = line.indexOf(':');
            if (index != -1) {
                String valueAndUnit = line.substring(index + 1).trim();
                index = valueAndUnit.lastIndexOf(' ');
                if (index != -1) {
                    String unit = valueAndUnit.substring(index + 1);
                    try {
                        long value = Long.parseLong(valueAndUnit.substring(0, index).trim());

                        if ("kb".equalsIgnoreCase(unit)) {
                            result = value * 1024;
                        } else if ("mb".equalsIgnoreCase(unit)) {
                            result = value * 1024 * 1024;
                        } else if ("gb".equalsIgnoreCase(unit)) {
                            result = value * 1024 * 1024 * 1024;
                        } else {
                            if (CpaConfig.debug) {
                                Log.w(LOG_TAG, "Unexpected mem unit format: "
                                        + valueAndUnit);
                            }
                            result = value;
                        }
                    } catch (Exception e) {
                        if (CpaConfig.debug) {
                            Log.e(LOG_TAG, e.getLocalizedMessage(), e);
                        }
                    }
                } else {
                    if (CpaConfig.debug) {
                        Log.e(LOG_TAG, "Unexpected mem value format: "
                                + valueAndUnit);
                    }
                }
            } else {
                if (CpaConfig.debug) {
                    Log.e(LOG_TAG, "Unexpected mem format: " + line);
                }
            }
        }
        return result;
    }

    public static boolean isExternalStorageAvailable() {

        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

    }

    /**
     * 获取SD卡cid
     */
    public static String getSdCardCid() {
        // Looks only under the mmc1 host, takes the first entry whose path contains "mmc1:", and
        // returns the first line of its cid file. "unknow" remains when storage is not mounted,
        // the directory is absent, or opening or reading the file throws.
        String cid = "unknow";
        if (isExternalStorageAvailable()) {
            try {
                String mmcPath = null;
                File mmc = new File("/sys/class/mmc_host/mmc1");
                if (mmc.exists()) {
                    // 查找名称含mmc1:的路径写入mmcPath
                    File[] files = mmc.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].toString().contains("mmc1:")) {
                            mmcPath = files[i].toString();
                            // The last four characters of the path are used only in the debug log.
                            String sid = (String) files[i].toString().subSequence(mmcPath.length() - 4,
                                    mmcPath.length());
                            if (CpaConfig.debug) {
                                Log.d(LOG_TAG, " SID of MMC = " + sid);
                            }
                            break;
                        }
                    }

                    // 读取cid信息
                    BufferedReader br = new BufferedReader(new FileReader(mmcPath
                            + "/cid"));
                    String rawCid;
                    try {
                        rawCid = br.readLine();
                    } finally {
                        br.close();
                    }

                    cid = rawCid;
                    if (CpaConfig.debug) {
                        Log.d(LOG_TAG, "CID of the MMC = " + cid);
                    }
                }
            } catch (Exception e) {
                if (CpaConfig.debug) {
                    Log.e("CID_APP", "Can not read SD-card cid");
                }
            }
        } else {
            if (CpaConfig.debug) {
                Log.e("CID_APP", " SD-card unavailble");
            }
        }
        return cid;
    }

    /**
     * Returns the text after the first colon and following whitespace on the first line of
     * /proc/cpuinfo. For example, "Processor\t: XYZ" gives "XYZ". "unknow" is returned when the
     * file cannot be opened or read.
     */
    public static String getCpuName() {
        String str1 = "/proc/cpuinfo";
        String str2 = "";
        String[] cpuArray = null;
        FileReader fr = null;
        try {
            fr = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(fr);
            str2 = localBufferedReader.readLine();
            cpuArray = str2.split(":\\s+", 2);
            for (int i = 0; i < cpuArray.length; i++) {
            }
            return cpuArray[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "unknow";
    }

    public static String getScreenResolution() {
        WindowManager windowManager = (WindowManager) CpaSdk.CpaHelper.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Puts height first, for example "1920*1080". The values follow the display's current
        // rotation.
        return height + "*" + width;
    }

    public static boolean hasCamera() {
        PackageManager packageManager = CpaSdk.CpaHelper.context.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        return false;
    }

    public static List<Sensor> getSensorList2() {
        SensorManager sensorManager = (SensorManager) CpaSdk.CpaHelper.context.getSystemService(Context.SENSOR_SERVICE);
        // -1 is the value of Sensor.TYPE_ALL, so the list covers every sensor type.
        List<Sensor> list = sensorManager.getSensorList(-1);
        return list;
    }

    public static int getAppVersionCode() {
        PackageInfo pi = getPackageInfo();
        if (pi == null) {
            // 0 means getPackageInfo could not get package info for the SDK context's own package.
            return 0;
        }
        return pi.versionCode;
    }

    /**
     * Asks for this app's own package with no extra flags. Any exception, such as a missing
     * context, gives null.
     */
    private static PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            PackageManager pm = CpaSdk.CpaHelper.context.getPackageManager();
            pi = pm.getPackageInfo(CpaSdk.CpaHelper.context.getPackageName(),
                    0);
        } catch (Exception e) {
        }
        return pi;
    }

    public static String getAppVersionName() {
        PackageInfo pi = getPackageInfo();
        if (pi == null) {
            // An empty string is the fallback here, just as 0 is in getAppVersionCode.
            return "";
        }
        return pi.versionName;
    }

    /**
     * Loops over all networks, and each connected one overwrites the result, so the last connected
     * one in array order decides it. Mobile gives the telephony network type as a number string,
     * for example "13". Wi-Fi gives "WIFI", and anything else, an exception or no connection gives
     * "unknow".
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) CpaSdk.CpaHelper.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) CpaSdk.CpaHelper.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo[] infos = cm.getAllNetworkInfo();
        String netWorkType = null;
        try {
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].isConnected()) {
                    if (infos[i].getTypeName().toUpperCase().contains("MOBILE")) {
                        int type = tm.getNetworkType();
                        netWorkType = "" + type;
                    } else if (infos[i].getTypeName().toUpperCase()
                            .contains("WIFI")) {
                        netWorkType = "WIFI";
                    } else {
                        netWorkType = "unknow";
                    }
                }
            }
        } catch (Exception e) {
            netWorkType = "unknow";
        }
        if (netWorkType == null) {
            netWorkType = "unknow";
        }
        return netWorkType;
    }

    public static String getNetworkOperatorName2() {
        TelephonyManager tm = (TelephonyManager) CpaSdk.CpaHelper.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike getImsi, nothing is caught here, so a missing context or service throws to the
        // caller. getNetworkCountryIso2 behaves the same way.
        return tm.getNetworkOperatorName();
    }

    public static String getNetworkCountryIso2() {
        TelephonyManager tm = (TelephonyManager) CpaSdk.CpaHelper.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkCountryIso();
    }

    /**
     * Returns at most maxLen characters and returns null unchanged. A negative maxLen makes
     * substring throw, which is caught, and the input is returned whole.
     */
    public static String truncate(final String in, final int maxLen) {
        try {
            if (in != null && in.length() > maxLen) {
                return in.substring(0, maxLen);
            }
        } catch (Exception e) {
            if (CpaConfig.debug) {
                e.printStackTrace();
            }
        }
        return in;
    }

    private static boolean hasCameraFacing(int facing) {
        try {
            // Camera.getNumberOfCameras needs API level 9, so older devices and any exception
            // report false. One CameraInfo object is refilled for each camera index.
            if (DeviceUtil.getSdkVersion() >= 9) {
                int numberOfCameras = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (facing == cameraInfo.facing) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static boolean hasCameraFlash() {
        try {
            // Any exception, such as a missing context, gives false instead of being thrown.
            return CpaSdk.CpaHelper.context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH);
        } catch (Exception ex) {
        }
        return false;
    }

    public static boolean hasBackCamera() {
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static boolean hasFrontCamera() {
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static boolean isStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so this matches
        // isExternalStorageMounted.
        return "mounted".equals(Environment.getExternalStorageState());
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 判断qemu的Pipes，是否存在
     */
    public static boolean hasQemuPipes() {
        // Checks only that each path exists, and logs at verbose level even when debug is off.
        boolean found_pipes = false;
        try {
            int tries = QEMU_PIPES.length;
            for (int i = 0; i < tries; i++) {
                String pipes = QEMU_PIPES[i];
                File qemu_file = new File(pipes);
                if (qemu_file.exists()) {
                    Log.v("Result:", "Find pipes!");
                    found_pipes = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return found_pipes;
    }

    /**
     * 判断qemu的drivers，是否存在
     */
    public static boolean hasQemuDrivers() {
        // ret never changes from false. A match returns true directly from the loop below.
        boolean ret = false;
        File drivers_file = new File("/proc/tty/drivers");
        // When the file is missing or unreadable, no read happens and the method returns false.
        if (drivers_file.exists() && drivers_file.canRead()) {
            byte[] data = new byte[0];
            try {
                InputStream is = new FileInputStream(drivers_file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = is.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
                is.close();
                data = bos.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The bytes are decoded with the platform default charset before the substring search.
            String driver_data = new String(data);
            // True when any entry of QEMU_DRIVERS appears anywhere in the file's text. If reading
            // fails, the buffer stays empty and no entry matches.
            for (String known_qemu_driver : QEMU_DRIVERS) {
                if (driver_data.indexOf(known_qemu_driver) != -1) {
                    Log.v("Result:", "Find known_qemu_drivers!");
                    return true;
                }
            }
        }
        Log.v("Result:", "Not Find known_qemu_drivers!");
        return ret;
    }


    /**
     * 获取手机号码
     */
    public static String getLine1Number2() {
        // A null or empty number, or any exception, gives "".
        String phoneNumber = "";
        try {
            TelephonyManager tm = (TelephonyManager) CpaSdk.CpaHelper.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = tm.getLine1Number();
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = "";
            }
        } catch (Exception e) {

        }
        return phoneNumber;
    }


    /**
     * 获得MCC
     *
     */
    public static String getMobileCountryCode() {
        // Returns the first three digits of the subscriber ID, but only when it starts with one of
        // the four five-digit prefixes listed below. Anything else, a null ID or an exception
        // gives "".
        String imsi = "";
        String REGEX_NUM = "";
        try {
            TelephonyManager tm = (TelephonyManager) CpaSdk.CpaHelper.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
            if ((imsi != null) && (imsi.startsWith("46000")
                    || imsi.startsWith("46002")
                    || imsi.startsWith("46001")
                    || imsi.startsWith("46003")
                    )) {
                imsi = imsi.substring(0, 3);
                REGEX_NUM = imsi;
            } else {
                REGEX_NUM = "";
            }
        } catch (Exception e) {
            REGEX_NUM = "";
        }
        return REGEX_NUM;
    }

    /**
     * 获得MNC
     */
    public static String getMobileNetworkCode() {
        String imsi = "";
        String REGEX_NUM = "";
        try {
            TelephonyManager tm = (TelephonyManager) CpaSdk.CpaHelper.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
            if ((imsi != null) && (imsi.startsWith("46000") ||
                    imsi.startsWith("46002") ||
                    imsi.startsWith("46001") ||
                    imsi.startsWith("46003")
                    )) {
                imsi = imsi.substring(3, 5);
                REGEX_NUM = imsi;
            } else {
                REGEX_NUM = "";
            }
        } catch (Exception e) {
            REGEX_NUM = "";
        }
        return REGEX_NUM;
    }

    public static String getCpuCurFreq() {
        // Stays 0 when the file cannot be opened, which is then formatted as "0.0GHz".
        long cpuCurFreq = 0;

        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(CPU_CUR_FREQ_PATH);
            br = new BufferedReader(fr);
            String text = br.readLine();
            cpuCurFreq = Integer.parseInt(text.trim());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String cpuCurFreqStr = formatGhz(cpuCurFreq);
        return cpuCurFreqStr + "GHz";
    }

    /**
     * 格式化GHz主频，保留一位小数
     *
     */
    private static String formatGhz(double number) {
        // Divides by one million and keeps one decimal. For example, 1512000 gives "1.5", and the
        // callers add "GHz".
        return FREQ_FORMAT.format(number / (1000 * 1000));
    }

    /**
     * 获取CPU最大频率（单位GHz）
     *
     */
    public static String getCpuMaxFreq() {
        long cpuMaxFreq = 0;

        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(CPU_MAX_FREQ_PATH);
            br = new BufferedReader(fr);
            String text = br.readLine();
            // An empty file leaves 0 here, so the result is "0.0GHz".
            if (text != null) {
                cpuMaxFreq = Integer.parseInt(text.trim());
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String cpuMaxFreqStr = formatGhz(cpuMaxFreq);
        return cpuMaxFreqStr + "GHz";
    }

    /**
     * 获取CPU最小频率（单位GHz）
     *
     */
    public static String getCpuMinFreq() {
        // Reads the minimum-frequency file the same way getCpuCurFreq reads the current one.
        long cpuMinFreq = 0;

        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(CPU_MIN_FREQ_PATH);
            br = new BufferedReader(fr);
            String text = br.readLine();
            cpuMinFreq = Integer.parseInt(text.trim());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String cpuMinFreqStr = formatGhz(cpuMinFreq);
        return cpuMinFreqStr + "GHz";
    }

    /**
     * 获取CPU个数
     *
     */
    public static int getCpuCount() {

        // Counts entries in /sys/devices/system/cpu named "cpu" plus exactly one digit. This
        // excludes names like cpufreq, and also cpu10 and above. Any exception, including
        // listFiles returning null for an unreadable directory, gives 1.
        try {
            class CpuFileFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    //Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFileFilter());
            if (CpaConfig.debug) {
                Log.d(LOG_TAG, "CPU Count: " + files.length);
            }
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            if (CpaConfig.debug) {
                Log.d(LOG_TAG, "CPU Count: Failed.");
            }
            e.printStackTrace();
            //Default to return 1 core
            return 1;
        }
    }

    /**
     * 获取wifi信息
     *
     */
    public static String getNetworkInfoJson() {
        ConnectivityManager cm = (ConnectivityManager) CpaSdk.CpaHelper.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        StringBuilder json = new StringBuilder(128);
        json.append("\"netwrokInfo\":");

        // 加入引号
        json.append(QUOTE_CHAR);

        json.append("{");
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wm = (WifiManager) CpaSdk.CpaHelper.context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();

            if (wi != null) {
                // 把"去掉
                String finalSSid = wi.getSSID();
                if (CpaConfig.debug) {
                    Log.d(LOG_TAG, "wi.getSSID()" + wi.getSSID());
                }
                // Quotes are stripped first and backslashes doubled second, because the SSID ends
                // up inside the quoted string.
                if (!TextUtils.isEmpty(finalSSid) && finalSSid.contains("\"")) {
                    finalSSid = finalSSid.replace("\"", "");
                }
                if (!TextUtils.isEmpty(finalSSid)) {
                    finalSSid = finalSSid.replace("\\", "\\\\");
                }
                if (CpaConfig.debug) {
                    Log.d(LOG_TAG, "finalSSid" + finalSSid);
                }
                // 格式 SSID: XXXX, BSSID: XXXX, MAC: XXXX
                json.append("SSID: ").append(finalSSid).append(',');
                json.append("BSSID: ").append(wi.getBSSID()).append(',');
                json.append("MAC: ").append(wi.getMacAddress()).append(',');
            }

            // DHCP details are appended whenever the Wi-Fi branch is taken, even if the connection
            // info was null.
            DhcpInfo di = wm.getDhcpInfo();
            if (di != null) {
                // 格式 gateway:XXXX,ip:XXXX
                json.append("gateway:");
                appendIpAddress(json, di.gateway);
                json.append(",");
                json.append("ip:");
                appendIpAddress(json, di.ipAddress);
            }
        } else {
            // 格式 ip:XXXX
            String ip = getIpAddress();
            json.append("ip:").append(ip);
        }
        json.append("}");
        // 加入引号
        json.append(QUOTE_CHAR);
        json.append(",");
        return json.toString();
    }

    private static void appendIpAddress(StringBuilder json, int i) {
        json.append(i & 0xFF).append('.');
        i >>>= 8;
        json.append(i & 0xFF).append('.');
        i >>>= 8;
        json.append(i & 0xFF).append('.');
        i >>>= 8;
        json.append(i & 0xFF);
    }

    /**
     * 获取所有非回环地址，以", "分隔
     */
    public static String getIpAddress() {
        // Includes every non-loopback address on every interface, IPv6 as well as IPv4, joined by
        // ", ". Returns null when none is found or when listing the interfaces throws
        // SocketException.
        try {
            StringBuffer address = new StringBuffer();
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> ips = intf.getInetAddresses();
                while (ips.hasMoreElements()) {
                    InetAddress ip = ips.nextElement();
                    if (!ip.isLoopbackAddress()) {
                        String ipAddress = ip.getHostAddress();
                        if (!TextUtils.isEmpty(ipAddress)) {
                            if (address.length() == 0) {
                                address.append(ipAddress);
                            } else {
                                address.append(", ").append(ipAddress);
                            }
                        }
                    }
                }
            }
            String finalIps = address.toString();
            if (!TextUtils.isEmpty(finalIps)) {
                return finalIps;
            }
        } catch (SocketException ex) {
            if (CpaConfig.debug) {
                Log.e(LOG_TAG, ex.getLocalizedMessage(), ex);
            }
        }
        return null;
    }

    /**
     * 获取设备的信息，这些信息可以判断Rom的改变
     *
     */
    public static String getDeviceInfo() {
        // Seven key:value pairs in a fixed order, joined by commas. The locale comes last with no
        // trailing comma.
        StringBuffer deviceInfo = new StringBuffer(128);
        // device:m866,model:MID,product:sdk,brand:android,release:2.3.4,display:GRJ22,locale:zh_CN
        // device
        deviceInfo.append("device:").append(Build.DEVICE).append(',');
        // model
        deviceInfo.append("model:").append(Build.MODEL).append(',');
        // product
        deviceInfo.append("product:").append(Build.PRODUCT).append(',');
        // brand
        deviceInfo.append("brand:").append(Build.BRAND).append(',');
        // release
        deviceInfo.append("release:").append(Build.VERSION.RELEASE).append(
                ',');
        // display
        deviceInfo.append("display:").append(Build.DISPLAY).append(',');
        // locale
        deviceInfo.append("locale:").append(Locale.getDefault().toString());
        return deviceInfo.toString();
    }

    /**
     * 方法说明：时间戳，ms
     */
    public static String getTimestamp() {
        // Milliseconds since the epoch, written as a decimal string.
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * 方法说明：是否支持多点触控
     */
    public static boolean hasMultiTouch() {
        // Not wrapped in try, so a missing context throws to the caller.
        return CpaSdk.CpaHelper.context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    // 电池静态数据
    private static int batteryLevel = 0; // 电池电量
    /**
     * Stays null until a broadcast with a known status arrives, so getBatteryStatus can return
     * null.
     */
    private static String batteryStatus; // 充电状态
    /**
     * Kept so unregisterBatteryReceiver can unregister the same instance that was registered.
     */
    private static BatteryReceiver batteryReceiver;

    public static String getBatteryLevel() {
        return String.valueOf(batteryLevel);
    }

    public static String getBatteryStatus() {
        return batteryStatus;
    }

    /**
     * Queries launcher activities, sorts them by display name, and keeps only package names found
     * in the fixed list below. Each match is followed by ";", for example "a;b;". A package with
     * several launcher activities is appended once per activity.
     */
    public static String getInstalledAppPackages() {
        PackageManager packageManager = CpaSdk.CpaHelper.context.getPackageManager();
        // 以;分隔
        StringBuilder pickAppInString = new StringBuilder();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                0);
        Collections.sort(list, new ResolveInfo.DisplayNameComparator(packageManager));
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                INTEGER_FORMAT.isGroupingUsed();
                String pickAppString = list.get(i).activityInfo.packageName;
                if (
                        "com.weltetia.app.mall".equals(pickAppString)
                                || "com.eg.android.AlipayGphone".equals(pickAppString)
                                || "com.alibaba.wireless".equals(pickAppString)
                                || "com.taobao.taobao".equals(pickAppString)
                                || "com.tencent.qqlive".equals(pickAppString)
                                || "com.sina.weibo".equals(pickAppString)
                                || "com.tencent.mobileqq".equals(pickAppString)
                                || "com.tencent.qqmusic".equals(pickAppString)
                                || "com.tencent.mm".equals(pickAppString)
                                || "com.tencent.qqpimsecure".equals(pickAppString)
                                || "com.sohu.inputmethod.sogou".equals(pickAppString)
                                || "com.qiyi.video".equals(pickAppString)
                                || "tv.pps.mobile".equals(pickAppString)
                                || "com.kugou.android".equals(pickAppString)
                                || "com.UCMobile".equals(pickAppString)
                                || "com.pplive.androidphone".equals(pickAppString)
                                || "com.qzone".equals(pickAppString)
                                || "com.qihoo360.mobilesafe".equals(pickAppString)
                                || "com.autonavi.minimap".equals(pickAppString)
                                || "com.baidu.map.location".equals(pickAppString)
                                || "com.baidu.BaiduMap".equals(pickAppString)
                                || "com.baidu.searchbox_samsung".equals(pickAppString)
                        ) {
                    pickAppInString.append(pickAppString + ";");
                }

            }
        }
        String installedAppPackages = pickAppInString.toString();
        return installedAppPackages;
    }

    public static String getRunningProcessesJson() {
        StringBuilder json = new StringBuilder(128);

        // 正在运行的进程个数
        ArrayList<JSONObject> processes = getRunningProcesses();
        // ArrayList's text form wraps its elements in brackets separated by ", ", and each
        // JSONObject prints itself as JSON. The result is {"processCount":N,"processList":[...]},
        // where N equals the list's size.
        json.append("{\"processCount\":").append(processes.size()).append(",");
        // 正在运行的进程列表
        json.append("\"processList\":").append(processes).append("}");
        return json.toString();
    }

    /**
     * 获取运行进程列表
     */
    private static ArrayList<JSONObject> getRunningProcesses() {
        ActivityManager activityManager = (ActivityManager) CpaSdk.CpaHelper.context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager
                .getRunningAppProcesses();
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();

        int count = 1;
        for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
            if (count > 100) {
                break;
            }
            JSONObject json = new JSONObject();

            int pid = procInfo.pid;
            int uid = procInfo.uid;
            String processName = procInfo.processName;
            // 内存使用情况
            Debug.MemoryInfo mi[] = activityManager
                    .getProcessMemoryInfo(new int[]{pid});
            int memSize = mi[0].dalvikPrivateDirty;
            try {
                json.put("pid", pid);
                json.put("uid", uid);
                json.put("name", processName);
                json.put("memSize", memSize);
                StringBuilder apkList = new StringBuilder();

                // The last package in pkgList decides whether the entry is kept. It is kept when
                // that name lacks "android" in any case. Kept names are joined with no separator.
                // For example, [x.android, b] is kept with apkList "b", [b, x.android] is dropped,
                // and an empty list is kept with an empty apkList.
                boolean skiped = false;
                for (String pkg : procInfo.pkgList) {
                    if (!pkg.toLowerCase().contains("android")) {
                        apkList.append(pkg);
                        skiped = false;
                    } else {
                        skiped = true;
                    }
                }
                if (!skiped) {
                    json.put("apkList", apkList);
                    list.add(json);
                    count++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // just ignore it
            }
        }
        return list;
    }

    /**
     * 电池状态与电量Receiver
     *
     */
    static class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                batteryLevel = intent.getIntExtra("level", 0);
                switch (intent.getIntExtra("status", 0)) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        batteryStatus = "unknown";
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        batteryStatus = "charging";
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        batteryStatus = "discharging";
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        batteryStatus = "notcharging";
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        batteryStatus = "full";
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
     * state right away. Each call creates a new receiver and overwrites the field.
     */
    public static void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        CpaSdk.CpaHelper.context.registerReceiver(batteryReceiver, filter);
    }

    /**
     * The field is not cleared, so a second call tries to unregister again, and its exception is
     * caught.
     */
    public static void unregisterBatteryReceiver() {
        try {
            if (batteryReceiver != null) {
                CpaSdk.CpaHelper.context.unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {
            if (CpaConfig.debug) {
                e.printStackTrace();
            }
        }
    }

}
