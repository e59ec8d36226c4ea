/*
 * Decides whether permissions are granted by running one test object per permission and returning
 * its result. hasPermission turns a list into an array, skips every check below API 21, and passes
 * each name in order to checkPermission. checkPermission maps the name to a char index with one
 * switch and calls the matching static helper from a second switch. A helper's true or false is
 * the answer; any Throwable it raises, and a null name, count as not granted, while names it does
 * not know are granted. There is no instance state, so one object can serve any number of checks.
 */
package com.yanzhenjie.permission.checker;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;

/**
 * Stateless PermissionChecker whose entry points are the two hasPermission overloads.
 */
public final class PermissionTestChecker implements PermissionChecker {
    /**
     * Each helper below runs one check and lets any exception reach checkPermission, which counts
     * it as not granted.
     */
    private static boolean checkCamera(Context context) throws Throwable {
        // A new test object is built on every call, so no result is kept between checks; the same
        // holds for each helper below.
        return new CameraTest(context).test();
    }

    private static boolean checkLocationCoarse(Context context) throws Throwable {
        return new LocationCoarseTest(context).test();
    }

    private static boolean checkLocationFine(Context context) throws Throwable {
        return new LocationFineTest(context).test();
    }

    private static boolean checkCalendarRead(Context context) throws Throwable {
        return new CalendarReadTest(context).test();
    }

    private static boolean checkCallLogRead(Context context) throws Throwable {
        return new CallLogReadTest(context).test();
    }

    private static boolean checkContactsRead(Context context) throws Throwable {
        return new ContactsReadTest(context).test();
    }

    private static boolean checkPhoneStateRead(Context context) throws Throwable {
        return new PhoneStateReadTest(context).test();
    }

    private static boolean checkSmsRead(Context context) throws Throwable {
        return new SmsReadTest(context).test();
    }

    /**
     * The storage tests are built without a Context, unlike the others.
     */
    private static boolean checkStorageRead() throws Throwable {
        return new StorageReadTest().test();
    }

    private static boolean checkRecordAudio(Context context) throws Throwable {
        return new RecordAudioTest(context).test();
    }

    private static boolean checkAddVoicemail(Context context) throws Throwable {
        return new AddVoicemailTest(context).test();
    }

    private static boolean checkSensors(Context context) throws Throwable {
        return new SensorsTest(context).test();
    }

    private static boolean checkSip(Context context) throws Throwable {
        return new SipTest(context).test();
    }

    private static boolean checkCalendarWrite(Context context) throws Throwable {
        return new CalendarWriteTest(context).test();
    }

    private static boolean checkCallLogWrite(Context context) throws Throwable {
        return new CallLogWriteTest(context).test();
    }

    private static boolean checkContactsWrite(Context context) throws Throwable {
        // The contacts-write test is built from the ContentResolver instead of the Context.
        ContentResolver contentResolver = context.getContentResolver();
        return new ContactsWriteTest(contentResolver).test();
    }

    private static boolean checkStorageWrite() throws Throwable {
        return new StorageWriteTest().test();
    }

    // Map the permission name to an index, then run the matching check; permissions without a check pass.
    private boolean checkPermission(Context context, String permission) {
        // 65535 matches no index, so a permission not listed below reaches default and passes. A
        // null permission makes the switch throw, which the catch turns into false.
        char c = 65535;
        // The try covers both switches, so a test that throws anything, Error included, answers
        // false instead of reaching the caller.
        try {
            // Example: CAMERA sets c to 2, the second switch calls checkCamera and returns its
            // result. SEND_SMS sets c to 18, which breaks out of the second switch and reaches the
            // final return true.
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
                    return checkCalendarRead(context);
                case 1:
                    return checkCalendarWrite(context);
                case 2:
                    return checkCamera(context);
                case 3:
                    return checkContactsRead(context);
                case 4:
                    return checkContactsWrite(context);
                case 5:
                    break;
                case 6:
                    return checkLocationCoarse(context);
                case 7:
                    return checkLocationFine(context);
                case 8:
                    return checkRecordAudio(context);
                case 9:
                    return checkPhoneStateRead(context);
                case 10:
                    break;
                case 11:
                    return checkCallLogRead(context);
                case 12:
                    return checkCallLogWrite(context);
                case 13:
                    break;
                case 14:
                    return checkSip(context);
                case 15:
                    break;
                case 16:
                    return checkSensors(context);
                case 17:
                    return checkAddVoicemail(context);
                case 18:
                    break;
                case 19:
                    break;
                case 20:
                    return checkSmsRead(context);
                case 21:
                    break;
                case 22:
                    break;
                case 23:
                    return checkStorageRead();
                case 24:
                    return checkStorageWrite();
                default:
                    return true;
            }
            // Reached only from the break cases, because every mapped check returns from inside
            // the switch.
            return true;
        } catch (Throwable e) {
            // Also reached when a test throws, so such a permission is reported as not granted and
            // is not tried again here.
            return false;
        }
    }

    @Override
    public boolean hasPermission(Context context, java.util.List<String> permissions) {
        // Copies the list into an array and defers to the varargs overload, so both share the API
        // 21 cut-off and stop at the first failure. A null list throws NullPointerException here,
        // outside any catch.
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
            // With CAMERA and RECORD_AUDIO, a false camera test returns at once and the audio test
            // never runs.
            if (!checkPermission(context, str)) {
                return false;
            }
        }
        return true;
    }
}
