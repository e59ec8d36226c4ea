package com.yanzhenjie.permission.checker;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;

public final class v implements PermissionChecker {
    /**
     * Each helper below runs one check and lets any exception reach s, which counts it as not
     * granted.
     */
    private static boolean b(Context context) throws Throwable {
        return new CameraTest(context).test();
    }

    private static boolean c(Context context) throws Throwable {
        return new LocationCoarseTest(context).test();
    }

    private static boolean d(Context context) throws Throwable {
        return new LocationFineTest(context).test();
    }

    private static boolean e(Context context) throws Throwable {
        return new CalendarReadTest(context).test();
    }

    private static boolean f(Context context) throws Throwable {
        return new CallLogReadTest(context).test();
    }

    private static boolean g(Context context) throws Throwable {
        return new ContactsReadTest(context).test();
    }

    private static boolean h(Context context) throws Throwable {
        return new PhoneStateReadTest(context).test();
    }

    private static boolean i(Context context) throws Throwable {
        return new SmsReadTest(context).test();
    }

    private static boolean j() throws Throwable {
        return new StorageReadTest().test();
    }

    private static boolean k(Context context) throws Throwable {
        return new RecordAudioTest(context).test();
    }

    private static boolean l(Context context) throws Throwable {
        return new AddVoicemailTest(context).test();
    }

    private static boolean m(Context context) throws Throwable {
        return new SensorsTest(context).test();
    }

    private static boolean n(Context context) throws Throwable {
        return new SipTest(context).test();
    }

    private static boolean o(Context context) throws Throwable {
        return new CalendarWriteTest(context).test();
    }

    private static boolean p(Context context) throws Throwable {
        return new CallLogWriteTest(context).test();
    }

    private static boolean q(Context context) throws Throwable {
        ContentResolver contentResolver = context.getContentResolver();
        return new ContactsWriteTest(contentResolver).test();
    }

    private static boolean r() throws Throwable {
        return new StorageWriteTest().test();
    }

    // Map the permission name to an index, then run the matching check; permissions without a check pass.
    private boolean s(Context context, String permission) {
        // 65535 matches no index, so a permission not listed below reaches default and passes. A
        // null permission makes the switch throw, which the catch turns into false.
        char c = 65535;
        try {
            switch (permission) {
                case "android.permission.READ_SMS":
                    c = 20;
                    break;
                case "android.permission.READ_CALENDAR":
                    c = 0;
                    break;
                case "android.permission.READ_CALL_LOG":
                    c = 11;
                    break;
                case "android.permission.ACCESS_FINE_LOCATION":
                    c = 7;
                    break;
                case "android.permission.RECEIVE_WAP_PUSH":
                    c = 21;
                    break;
                case "android.permission.BODY_SENSORS":
                    c = 16;
                    break;
                case "android.permission.RECEIVE_MMS":
                    c = 19;
                    break;
                case "android.permission.RECEIVE_SMS":
                    c = 22;
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                    c = 23;
                    break;
                case "android.permission.ACCESS_COARSE_LOCATION":
                    c = 6;
                    break;
                case "android.permission.READ_PHONE_STATE":
                    c = 9;
                    break;
                case "android.permission.SEND_SMS":
                    c = 18;
                    break;
                case "android.permission.CALL_PHONE":
                    c = 10;
                    break;
                case "android.permission.WRITE_CONTACTS":
                    c = 4;
                    break;
                case "android.permission.CAMERA":
                    c = 2;
                    break;
                case "android.permission.WRITE_CALENDAR":
                    c = 1;
                    break;
                case "android.permission.WRITE_CALL_LOG":
                    c = 12;
                    break;
                case "android.permission.USE_SIP":
                    c = 14;
                    break;
                case "android.permission.PROCESS_OUTGOING_CALLS":
                    c = 15;
                    break;
                case "android.permission.GET_ACCOUNTS":
                    c = 5;
                    break;
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    c = 24;
                    break;
                case "android.permission.ACTIVITY_RECOGNITION":
                    c = 17;
                    break;
                case "android.permission.RECORD_AUDIO":
                    c = 8;
                    break;
                case "android.permission.READ_CONTACTS":
                    c = 3;
                    break;
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                    c = 13;
                    break;
            }
            // Each index must match the one set in the switch above. Indices 5, 10, 13, 15, 18,
            // 19, 21 and 22 (accounts, call phone, voicemail, outgoing calls and the SMS, MMS and
            // WAP push permissions) have no check and pass through to true.
            switch (c) {
                case 0:
                    return e(context);
                case 1:
                    return o(context);
                case 2:
                    return b(context);
                case 3:
                    return g(context);
                case 4:
                    return q(context);
                case 5:
                    break;
                case 6:
                    return c(context);
                case 7:
                    return d(context);
                case 8:
                    return k(context);
                case 9:
                    return h(context);
                case 10:
                    break;
                case 11:
                    return f(context);
                case 12:
                    return p(context);
                case 13:
                    break;
                case 14:
                    return n(context);
                case 15:
                    break;
                case 16:
                    return m(context);
                case 17:
                    return l(context);
                case 18:
                    break;
                case 19:
                    break;
                case 20:
                    return i(context);
                case 21:
                    break;
                case 22:
                    break;
                case 23:
                    return j();
                case 24:
                    return r();
                default:
                    return true;
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean hasPermission(Context context, java.util.List<String> permissions) {
        return hasPermission(context, permissions.toArray(new String[0]));
    }

    @Override
    public boolean hasPermission(Context context, String... strArr) {
        // Below API 21 every permission passes without checking.
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        // Stops at the first permission that fails; an empty list passes.
        for (String str : strArr) {
            if (!s(context, str)) {
                return false;
            }
        }
        return true;
    }
}
