/*
 * Gathers device and app attributes into one shared DeviceInfo instance. A static initializer
 * first builds a 48-entry string table that supplies the preference names, permission names,
 * service names, reflection targets and toString labels used below. init(Context) runs once per
 * instance: it reads or creates values persisted in SharedPreferences, then queries
 * PackageManager, TelephonyManager, Wi-Fi, Build and the display metrics, and finally picks soleId
 * from what it found. checkPermission and getSdcardState use the context and package name stored
 * by init, so init must run before them.
 */
package cn.jiguang.share.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jiguang.share.android.net.ReflectInvoker;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @Description: 获取移动设备信息类
 */

public class DeviceInfo {

    private String mac_address;
    private String netType;
    private int width;
    private int height;
    private String soleId;
    private String os;
    private String osVersion;
    private String os_release;
    private String model;
    private String device;
    private String baseband;
    private String language;
    private String timezone;
    private String appname;
    private String pkgname;
    private String signature;
    private int versionCode;
    private String versionName;
    private String installTime;
    private String firstStartTime;
    private String uuid;
    private String imei;
    private String android_id;
    /**
     * Transient and atomic; it is set to true only as the last step of init, so an exception
     * thrown part way through init leaves it false and a later call starts over.
     */
    private transient AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Lazily created by getInstance and reused by every later call.
     */
    private static DeviceInfo deviceInfo;
    /**
     * Kept so that checkPermission can run after init returns; it stays null until init receives a
     * non-null context.
     */
    private Context context;
    /**
     * Filled once by the static initializer; every lookup in this class indexes into it, so
     * changing an index changes which name a call uses.
     */
    private static final String[] stringTable;

    // Decodes the string table used throughout this class
    static {
        // The table has slots 0 to 47; each pass of the outer loop transforms one string and
        // stores it in the next slot.
        String[] decoded = new String[48];
        String encoded = "";
        // State starts at -1, so the first result goes through the default branch into slot 0;
        // after that, state k stores into slot k+1, and state 46 fills slot 47.
        int state = -1;
        int slot = 0;
        decodeLoop:
        while (true) {
            // The input is copied into a char array and transformed in place; interning the result
            // makes equal table entries share one String.
            char[] charArray = encoded.toCharArray();
            int length = charArray.length;
            int position = 0;
            boolean decoding;
            // Both branches reach the decoding loop: lengths of 0 or 1 enter it at once, and
            // longer inputs enter it after one failed end-of-input check at position 0.
            if (length <= 1) {
                decoding = true;
            } else {
                decoding = false;
            }
            while (true) {
                if (decoding) {
                    int next = position;
                    // Each trip through this loop rewrites a single char, because it breaks at
                    // once when length is non-zero; position then advances by one.
                    while (true) {
                        char c = charArray[position];
                        int key;
                        // The key is chosen by the char index modulo 5, so the key sequence
                        // repeats every five chars; for example, indexes 0 and 5 use the same key.
                        switch (next % 5) {
                            case 0:
                                key = 25;
                                break;
                            case 1:
                                key = 110;
                                break;
                            case 2:
                                key = 103;
                                break;
                            case 3:
                                key = 92;
                                break;
                            default:
                                key = 65;
                                break;
                        }
                        // XOR with the same key is its own inverse, so the same five-key cycle
                        // maps each char back and forth.
                        charArray[position] = (char) (key ^ c);
                        next++;
                        if (length != 0) {
                            break;
                        }
                        position = length;
                    }
                    position = next;
                    decoding = false;
                    continue;
                }
                // Once position reaches the end, the finished string is stored and the switch
                // advances state and slot to the next entry.
                if (length <= position) {
                    String value = new String(charArray).intern();
                    switch (state) {
                        case 0:
                            decoded[slot] = value;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            break;
                        case 1:
                            decoded[slot] = value;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            break;
                        case 2:
                            decoded[slot] = value;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            break;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            decoded[slot] = value;
                            encoded = "";
                            state = 5;
                            slot = 6;
                            break;
                        case 5:
                            decoded[slot] = value;
                            encoded = "";
                            state = 6;
                            slot = 7;
                            break;
                        case 6:
                            decoded[slot] = value;
                            encoded = "";
                            state = 7;
                            slot = 8;
                            break;
                        case 7:
                            decoded[slot] = value;
                            encoded = "";
                            state = 8;
                            slot = 9;
                            break;
                        case 8:
                            decoded[slot] = value;
                            encoded = "";
                            state = 9;
                            slot = 10;
                            break;
                        case 9:
                            decoded[slot] = value;
                            encoded = "";
                            state = 10;
                            slot = 11;
                            break;
                        case 10:
                            decoded[slot] = value;
                            encoded = "";
                            state = 11;
                            slot = 12;
                            break;
                        case 11:
                            decoded[slot] = value;
                            encoded = "";
                            state = 12;
                            slot = 13;
                            break;
                        case 12:
                            decoded[slot] = value;
                            slot = 14;
                            encoded = "";
                            state = 13;
                            break;
                        case 13:
                            decoded[slot] = value;
                            slot = 15;
                            state = 14;
                            encoded = "";
                            break;
                        case 14:
                            decoded[slot] = value;
                            slot = 16;
                            state = 15;
                            encoded = "";
                            break;
                        case 15:
                            decoded[slot] = value;
                            slot = 17;
                            state = 16;
                            encoded = "";
                            break;
                        case 16:
                            decoded[slot] = value;
                            slot = 18;
                            state = 17;
                            encoded = "";
                            break;
                        case 17:
                            decoded[slot] = value;
                            slot = 19;
                            state = 18;
                            encoded = "";
                            break;
                        case 18:
                            decoded[slot] = value;
                            slot = 20;
                            state = 19;
                            encoded = "";
                            break;
                        case 19:
                            decoded[slot] = value;
                            slot = 21;
                            state = 20;
                            encoded = "";
                            break;
                        case 20:
                            decoded[slot] = value;
                            slot = 22;
                            state = 21;
                            encoded = "";
                            break;
                        case 21:
                            decoded[slot] = value;
                            slot = 23;
                            state = 22;
                            encoded = "";
                            break;
                        case 22:
                            decoded[slot] = value;
                            slot = 24;
                            state = 23;
                            encoded = "";
                            break;
                        case 23:
                            decoded[slot] = value;
                            state = 24;
                            encoded = "";
                            slot = 25;
                            break;
                        case 24:
                            decoded[slot] = value;
                            slot = 26;
                            encoded = "";
                            state = 25;
                            break;
                        case 25:
                            decoded[slot] = value;
                            slot = 27;
                            state = 26;
                            encoded = "";
                            break;
                        case 26:
                            decoded[slot] = value;
                            slot = 28;
                            state = 27;
                            encoded = "";
                            break;
                        case 27:
                            decoded[slot] = value;
                            slot = 29;
                            state = 28;
                            encoded = "";
                            break;
                        case 28:
                            decoded[slot] = value;
                            slot = 30;
                            state = 29;
                            encoded = "";
                            break;
                        case 29:
                            decoded[slot] = value;
                            slot = 31;
                            state = 30;
                            encoded = "";
                            break;
                        case 30:
                            decoded[slot] = value;
                            slot = 32;
                            state = 31;
                            encoded = "";
                            break;
                        case 31:
                            decoded[slot] = value;
                            slot = 33;
                            state = 32;
                            encoded = "";
                            break;
                        case 32:
                            decoded[slot] = value;
                            slot = 34;
                            state = 33;
                            encoded = "";
                            break;
                        case 33:
                            decoded[slot] = value;
                            slot = 35;
                            state = 34;
                            encoded = "";
                            break;
                        case 34:
                            decoded[slot] = value;
                            slot = 36;
                            state = 35;
                            encoded = "";
                            break;
                        case 35:
                            decoded[slot] = value;
                            slot = 37;
                            state = 36;
                            encoded = "";
                            break;
                        case 36:
                            decoded[slot] = value;
                            slot = 38;
                            state = 37;
                            encoded = "";
                            break;
                        case 37:
                            decoded[slot] = value;
                            slot = 39;
                            state = 38;
                            encoded = "";
                            break;
                        case 38:
                            decoded[slot] = value;
                            slot = 40;
                            state = 39;
                            encoded = "";
                            break;
                        case 39:
                            decoded[slot] = value;
                            slot = 41;
                            state = 40;
                            encoded = "";
                            break;
                        case 40:
                            decoded[slot] = value;
                            slot = 42;
                            state = 41;
                            encoded = "";
                            break;
                        case 41:
                            decoded[slot] = value;
                            slot = 43;
                            state = 42;
                            encoded = "";
                            break;
                        case 42:
                            decoded[slot] = value;
                            slot = 44;
                            state = 43;
                            encoded = "";
                            break;
                        case 43:
                            decoded[slot] = value;
                            slot = 45;
                            state = 44;
                            encoded = "";
                            break;
                        case 44:
                            decoded[slot] = value;
                            slot = 46;
                            state = 45;
                            encoded = "";
                            break;
                        case 45:
                            decoded[slot] = value;
                            slot = 47;
                            state = 46;
                            encoded = "";
                            break;
                        // The last entry publishes the array to stringTable and leaves both loops
                        // through the labeled break.
                        case 46:
                            decoded[slot] = value;
                            stringTable = decoded;
                            break decodeLoop;
                        default:
                            decoded[slot] = value;
                            state = 0;
                            slot = 1;
                            encoded = "";
                            break;
                    }
                    break;
                }
                decoding = true;
            }
        }
    }

    /**
     * Returns the single shared instance, creating it on the first call; the new instance is still
     * empty until init is called on it.
     */
    public static DeviceInfo getInstance() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }
        return deviceInfo;
    }

    private DeviceInfo() {
    }

    /**
     * Fills every field from the given context on the first successful call; later calls return at
     * once while isInit is true. Callers can reset it with setInit(false) to force a refresh.
     */
    public void init(Context context) {
        if (this.isInit.get() || context == null) {
            return;
        }
        this.context = context;
        // mSharedPreferences must be set before the commitString calls below, because commitString
        // does nothing while it is null.
        mSharedPreferences = context.getSharedPreferences(stringTable[0], 0);
        // The uuid is random only on the first run; afterwards it is read back from preferences,
        // so it stays stable across launches until app data is cleared.
        this.uuid = mSharedPreferences.getString(stringTable[7], "");
        if (TextUtils.isEmpty(this.uuid)) {
            this.uuid = UUID.randomUUID().toString();
            commitString(stringTable[7], this.uuid);
        }
        // Stored as the decimal millisecond string from the first init, for example
        // "1700000000000", and never overwritten once present.
        this.firstStartTime = mSharedPreferences.getString(stringTable[6], "");
        if (TextUtils.isEmpty(this.firstStartTime)) {
            this.firstStartTime = System.currentTimeMillis() + "";
            commitString(stringTable[6], this.firstStartTime);
        }
        // If the package lookup fails, the error is logged and appname stays null.
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName()
                    , 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(stringTable[0], stringTable[15], e);
        }
        if (applicationInfo != null) {
            this.appname = context.getPackageManager().getApplicationLabel(applicationInfo)
                    .toString();
        }
        // Version and install time come from loadPackageInfo, which catches its own failures, so
        // init carries on without them.
        this.loadPackageInfo(context);

        // These three values feed getPreferredId at the end, so they must be set before soleId is
        // chosen.
        this.imei = getImei(context);
        this.mac_address = getMacAddress2(context, "");
        // The signature is hashed only when one was found; otherwise signature stays null.
        String readSignature = readSignature(context);
        if (!TextUtils.isEmpty(readSignature)) {
            this.signature = hashToHex(readSignature);
        }
        this.pkgname = context.getPackageName();
        this.os_release = Build.VERSION.RELEASE;
        this.language = context.getResources().getConfiguration().locale.getLanguage();
        // Uses the short, non-daylight display name of the default time zone.
        this.timezone = TimeZone.getDefault().getDisplayName(false, 0);
        this.osVersion = Build.VERSION.SDK_INT + "";
        this.os = stringTable[3];
        this.model = Build.MODEL;
        this.device = Build.DEVICE;
        // Looks up the key stringTable[5] through reflection; if that lookup fails, stringTable[4]
        // is used as the value.
        this.baseband = reflectGetString(context, stringTable[5], stringTable[4]);
        try {
            // Failures while reading the secure setting are ignored, and a null or empty result
            // becomes "", so android_id is never null after init.
            this.android_id = Settings.Secure.getString(context.getContentResolver(), stringTable[2]);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(this.android_id)) {
            this.android_id = "";
        }
        // Width and height stay 0 when no metrics are returned.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics != null) {
            this.width = metrics.widthPixels;
            this.height = metrics.heightPixels;
        }
        // Runs last, after mac_address, imei, android_id and uuid are set.
        soleId = getPreferredId();
        // Marks the instance as ready only after every step above has completed.
        isInit.set(true);
    }

    /**
     * Loads the class named by stringTable[13] and calls its two-String method stringTable[14]
     * with key and value. The value argument doubles as the default result.
     */
    private static String reflectGetString(Context context, String key,
                                           String value) {
        String str = null;
        try {
            Class<?> cls = context.getClassLoader().loadClass(stringTable[13]);
            Method method = cls.getMethod(stringTable[14], new Class[]{String.class, String
                    .class});
            // The class object is passed as the receiver, which has no effect when the target
            // method is static.
            str = (String) method.invoke(cls, new Object[]{new String(key), new String(value)});
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e2) {
            str = value;
        }
        return str;
    }

    /**
     * Builds one string by joining each table label with its field; fields that were never set
     * print as "null", and each + "" adds nothing.
     */
    public String toString() {
        return stringTable[40] + this.appname + "" + stringTable[35]
                + this.pkgname + "" + stringTable[20] +
                this.signature + "" + stringTable[32] + this.os_release + "" +
                stringTable[29] + this.model + "" +
                stringTable[34] + baseband + "" +
                stringTable[21] + this.device + "" +
                stringTable[23] + this.width + stringTable[39] + height + stringTable[26] + this
                .android_id + "" +
                stringTable[31] + imei + "" +
                stringTable[42] + mac_address + "" +
                stringTable[24] + netType + "" +
                stringTable[37] + versionCode + stringTable[30] + versionName + "" +
                stringTable[38] + uuid + "" +
                stringTable[41] + soleId + "" +
                stringTable[27] + os + "" +
                stringTable[22] + osVersion + "" +
                stringTable[36] + timezone + "" +
                stringTable[33] + language + "" +
                stringTable[25] + installTime + "" +
                stringTable[28] + firstStartTime + "";
    }

    /**
     * Hashes the string with the digest algorithm named by stringTable[8] and returns the hex of
     * the digest bytes; on any failure it logs and returns "".
     */
    private static String hashToHex(String digest) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(stringTable[8]);
            // Each char is cast to a byte, which keeps only its low 8 bits.
            char[] chars = digest.toCharArray();
            byte[] bytes = new byte[chars.length];
            for (int i = 0; i < chars.length; i++) {
                bytes[i] = (byte) chars[i];
            }
            byte[] hashed = messageDigest.digest(bytes);
            StringBuffer stringBuffer = new StringBuffer();
            // Masking with 255 turns a signed byte into 0 to 255 before hex conversion; for
            // example, byte -85 becomes 171, which is written as "ab".
            for (byte b : hashed) {
                int value = b & 255;
                if (value < 16) {
                    stringBuffer.append("");
                }
                stringBuffer.append(Integer.toHexString(value));
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            Log.d(stringTable[0], stringTable[9]);
            return "";
        }
    }

    /**
     * Granted only when PackageManager reports PERMISSION_GRANTED, which is 0.
     */
    private static boolean hasPermission(Context context, String str) {
        return context.getPackageManager().checkPermission(str, context
                .getPackageName()) == 0;
    }

    /**
     * The route depends on the API level: from API 23 on, the value comes from running a command;
     * below that, it comes from Wi-Fi connection info and needs a permission.
     */
    private static String getMacAddress2(Context context, String defaultValue) {
        String str = defaultValue;
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above, the result starts as "", so a failed or empty command returns
            // "" rather than defaultValue.
            String result = "";
            InputStreamReader inputStreamReader = null;
            LineNumberReader lineNumberReader = null;
            try {
                Process process = Runtime.getRuntime().exec(stringTable[18]);
                inputStreamReader = new InputStreamReader(process.getInputStream());
                lineNumberReader = new LineNumberReader(inputStreamReader);
                // Only the first output line is used, with whitespace trimmed.
                String readLine = lineNumberReader.readLine();
                if (!TextUtils.isEmpty(readLine)) {
                    result = readLine.trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (lineNumberReader != null) {
                    try {
                        lineNumberReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        } else if (!hasPermission(context, stringTable[17])) {
            return str;
        } else {
            // An empty address or any exception from the service lookup also falls back to
            // defaultValue.
            String macAddress;
            try {
                macAddress = ((WifiManager) context.getSystemService(stringTable[16]))
                        .getConnectionInfo().getMacAddress();
                if (TextUtils.isEmpty(macAddress)) {
                    return str;
                }
            } catch (Exception e2) {
                return str;
            }
            return macAddress;
        }
    }

    /**
     * Copies version code, version name and first install time; any failure is logged and the
     * fields that were not yet reached keep their previous values.
     */
    private void loadPackageInfo(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context
                            .getPackageName(), 0);
            this.versionCode = packageInfo.versionCode;
            this.versionName = packageInfo.versionName;
            // installTime is the first install time in milliseconds, stored as a decimal string.
            this.installTime = packageInfo.firstInstallTime + "";
            // Long names are cut to 30 chars; a 35-char name keeps chars 0 to 29. A null
            // versionName throws here, but versionCode and installTime were already set and the
            // catch block logs it.
            if (this.versionName.length() > 30) {
                this.versionName = this.versionName.substring(0, 30);
            }
        } catch (Exception e) {
            Logger.d(stringTable[0], stringTable[1]);
        }
    }

    /**
     * Walks every installed package returned with signature data and returns the first signature
     * of this app's own package, as a char string.
     */
    private String readSignature(Context mContext) {
        for (PackageInfo packageInfo : mContext.getPackageManager().getInstalledPackages
                (PackageManager.GET_SIGNATURES)) {
            if (packageInfo.packageName.equals(mContext.getPackageName())) {
                return packageInfo.signatures[0].toCharsString();
            }
        }
        // Returns null when this package is not in the returned list; init then leaves signature
        // unset.
        return null;
    }

    /**
     * Same check as hasPermission, fixed to the permission named by stringTable[19].
     */
    private static boolean hasImeiPermission(Context context) {
        return context.getPackageManager().checkPermission(stringTable[19], context
                .getPackageName()) == 0;
    }

    /**
     * Null or empty text gives ""; otherwise every match of the pattern stringTable[43] is
     * removed. The pattern is compiled again on every call.
     */
    public static String filterSpecialCharacter(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Pattern.compile(stringTable[43]).matcher
                (text).replaceAll("");
    }

    /**
     * Always returns a non-null string: "" when the permission is missing, when the call is
     * refused, or when the device id is null.
     */
    public static String getImei(Context context) {
        if (!hasImeiPermission(context)) {
            return "";
        }
        // From Android 10 on, only privileged apps may read the device id.
        try {
            String str = ((TelephonyManager) context.getSystemService(stringTable[44])).getDeviceId();
            return str != null ? str : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public Map<String, String> toMap() {
        Map<String, String> hashMap = new HashMap();
        return hashMap;
    }

    public JSONObject toJson() {
        return new JSONObject();
    }

    /**
     * Set by init from stringTable[0] and replaceable through its setter; commitString writes
     * through whichever instance is stored here.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Writes one key with apply, which updates the in-memory copy at once and saves to disk in the
     * background; it does nothing before init sets the preferences.
     */
    public void commitString(String key, String value) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * Returns true only when the permission check yields 0. It needs the context and pkgname
     * stored by init; before init, the pre-23 path has a null context.
     */
    public boolean checkPermission(String str) {
        int i = -1;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                // From API 23 on, the check goes through ReflectInvoker with the class
                // stringTable[45] and the method stringTable[46], called on the stored context.
                ReflectInvoker.loadClass(stringTable[45] + "");
                Object invoke = ReflectInvoker.invokeMethod(context, stringTable[46] + "", new Object[]{str});
                // A null result leaves i at -1, and any Throwable is logged and also counts as -1,
                // so every failure reports not granted.
                if (invoke != null) {
                    i = ((Integer) invoke).intValue();
                }
            } catch (Throwable th) {
                Logger.d(stringTable[0], stringTable[47] + th.getMessage());
                i = -1;
            }
        } else {
            // Below API 23, PackageManager is asked directly, using the package name that init
            // recorded.
            i = context.getPackageManager().checkPermission(str, getPkgname());
        }
        return i == 0;
    }

    /**
     * True only when the permission stringTable[10] is granted and the external storage state
     * equals stringTable[11]; the storage state is not read when the permission check fails.
     */
    public boolean getSdcardState() {
        try {
            boolean z = checkPermission(stringTable[10]) && stringTable[11].equals(Environment
                    .getExternalStorageState());
            return z;
        } catch (Throwable th) {
            Logger.w(stringTable[0], stringTable[12] + th.getMessage());
            return false;
        }
    }


    /**
     * Reads the external storage directory on every call; no permission or state check is made
     * here.
     */
    public String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Picks the first non-empty value in the order mac_address, imei, android_id, uuid. For
     * example, on API 23 and above, with empty command output and no IMEI permission, android_id
     * wins when it is non-empty.
     */
    private String getPreferredId() {
        if (!TextUtils.isEmpty(this.mac_address)) {
            return this.mac_address;
        }
        if (!TextUtils.isEmpty(this.imei)) {
            return this.imei;
        }
        if (!TextUtils.isEmpty(this.android_id)) {
            return this.android_id;
        }
        // After init, uuid is never empty, so the chosen id is non-empty; the setters above do not
        // recompute soleId.
        return this.uuid;
    }

    public String getMac_address() {
        return mac_address;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getSoleId() {
        return soleId;
    }

    public void setSoleId(String soleId) {
        this.soleId = soleId;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsRelease() {
        return os_release;
    }

    public void setOsRelease(String os_release) {
        this.os_release = os_release;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getInstallTime() {
        return installTime;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public String getFirstStartTime() {
        return firstStartTime;
    }

    public void setFirstStartTime(String firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public SharedPreferences getmSharedPreferences() {
        return mSharedPreferences;
    }

    public void setmSharedPreferences(SharedPreferences mSharedPreferences) {
        this.mSharedPreferences = mSharedPreferences;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getBaseband() {
        return baseband;
    }

    public void setBaseband(String baseband) {
        this.baseband = baseband;
    }

    /**
     * Reports whether init has completed on this instance.
     */
    public boolean isInit() {
        return this.isInit.get();
    }

    /**
     * Setting this to false makes the next init call collect every value again; setting it to true
     * makes init skip its work.
     */
    public void setInit(boolean flag) {
        this.isInit.set(flag);
    }
}
