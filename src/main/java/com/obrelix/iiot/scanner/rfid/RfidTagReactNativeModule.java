/*
 * Bridges Android NFC foreground dispatch to JavaScript so an app can read or write RfidTag data.
 * JavaScript arms a mode with startReading or startWriting. While the host activity is resumed,
 * tag intents arrive in onNewIntent, which stores the intent and runs readTag or writeTag; results
 * return as device events. The reading, writing, intent and rfidTag fields are shared between
 * those calls. The retry counters persist across separate tag taps until startWriting resets them
 * or a final failure is reported.
 */
package com.obrelix.iiot.scanner.rfid;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RfidTagReactNativeModule extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {

    private NfcAdapter nfcAdapter;
    private ReactApplicationContext reactContext;

    /**
     * Mode flags set from JavaScript and cleared by readTag or by a successful writeTag; intent
     * holds the latest NFC intent between onNewIntent and the handler.
     */
    private boolean reading;
    private boolean writing;
    private Intent intent;
    private RfidTag rfidTag;
    /**
     * Set by authenticate during a write; it decides whether writePassword runs before locking.
     */
    private boolean tagHasPassword;
    /**
     * Each counts failed attempts across separate taps and is reset by startWriting and after
     * onRfidTagWriteFailed is emitted.
     */
    private int writeRetries = 0;
    private int authenticationRetries = 0;
    private int unlockRetries = 0;
    private static String LOG_TAG = "RfidTagReactNativeModule";
    /**
     * When false, an authentication failure or an unformatted tag is reported as
     * unsupported_format instead of being tolerated or formatted.
     */
    private static boolean THIRD_PARTY_RFID_CHIPS_ARE_ALLOWED = true;

    public RfidTagReactNativeModule(ReactApplicationContext context) {
        super(context);
        this.reactContext = context;
        // May be null on a device without NFC; getConstants reports that as unavailable, and
        // onHostResume looks the adapter up again.
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        this.reactContext.addActivityEventListener(this);
        this.reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return "RfidTagReactNative";
    }

    /**
     * Acts only while reading is armed and an intent is stored. reading is cleared whatever the
     * outcome, even when the intent carries no tag, so each startReading yields at most one read
     * event.
     */
    private void readTag() {
        if (this.reading && this.intent != null) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            if (tag != null) {
                try {
                    RfidTag rfidTag = RfidTag.decode(tag);

                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("onRfidTagReadSuccessfull", rfidTag.toReact());
                } catch (RfidTagReadException e) {
                    // The event payload is the exception message, an error key such as
                    // rfid_tag_read.error.unsupported_format.
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("onRfidTagReadFailed", e.getMessage());
                }
            }

            this.intent = null;
            this.reading = false;
        }
    }

    /**
     * Sends one command to the tag. An IOException is logged and rethrown as lock_failed, so
     * writeTag's retry handling deals with it.
     */
    private void lock(MifareUltralight mifareUltralight) throws RfidTagWriteException {
        try {
            mifareUltralight.transceive(
                    new byte[]{});
        } catch (IOException e) {
            Log.d(LOG_TAG, String.valueOf(e.getMessage()));
            throw new RfidTagWriteException("rfid_tag_write.error.lock_failed");
        }
    }

    /**
     * Reads a response first and sends the second command only when byte 0 of that response is
     * below 0x05 and byte 3 differs from 0xFF.
     */
    private void unlock(MifareUltralight mifareUltralight) throws RfidTagWriteException {
        try {
            byte[] version = mifareUltralight.transceive(
                    new byte[]{});

            if (version[0] < 0x05 && version[3] != (byte)0xFF) {
                mifareUltralight.transceive(
                        new byte[]{});
            }
        } catch (IOException e) {
            Log.d(LOG_TAG, String.valueOf(e.getMessage()));
            throw new RfidTagWriteException("rfid_tag_write.error.unlock_failed");
        }
    }

    /**
     * The response decides tagHasPassword, which writeTag later uses to choose whether
     * writePassword runs; an IOException becomes authentication_failed.
     */
    private void authenticate(MifareUltralight mifareUltralight) throws RfidTagWriteException {
        try {
            byte[] authResponse = mifareUltralight.transceive(new byte[] {});

            if (!("".equals(new String(authResponse)))) {
                Log.d(LOG_TAG, "The rfid tag is not protected");
                this.tagHasPassword = false;
            } else {
                this.tagHasPassword = true;
            }
        } catch (IOException e) {
            Log.d(LOG_TAG, String.valueOf(e.getMessage()));
            throw new RfidTagWriteException("rfid_tag_write.error.authentication_failed");
        }
    }

    /**
     * Sends two commands in sequence; a failure in either one is reported as
     * write_password_failed.
     */
    private void writePassword(MifareUltralight mifareUltralight) throws RfidTagWriteException {
        try {
            mifareUltralight.transceive(
                    new byte[]{});

            mifareUltralight.transceive(
                    new byte[]{});
        } catch (IOException e) {
            Log.d(LOG_TAG, String.valueOf(e.getMessage()));
            throw new RfidTagWriteException("rfid_tag_write.error.write_password_failed");
        }
    }

    /**
     * Requires writing to be armed, a stored intent and an rfidTag from startWriting.
     * NDEF-formatted tags go through authenticate, unlock, the NDEF write and lock. Unformatted
     * tags are formatted with the message, then password-written and locked. Every failure ends in
     * a RfidTagWriteException handled at the end, which counts a retry or, after enough failures,
     * emits onRfidTagWriteFailed.
     */
    private void writeTag() {
        if (this.writing && this.intent != null && this.rfidTag != null) {
            Log.d(LOG_TAG, "Will try to write rfid tag");

            NdefMessage ndefMessage = this.rfidTag.encode();

            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            if (tag != null) {
                Ndef ndef = Ndef.get(tag);

                try {
                    try {
                        if (ndef != null) {
                            Log.d(LOG_TAG, "Found nfc formatted rfid tag");

                            MifareUltralight mifareUltralight = MifareUltralight.get(tag);

                            // Only MIFARE Ultralight tags get this far, because the password and
                            // lock commands are sent through that technology.
                            if (mifareUltralight == null) {
                                throw new RfidTagWriteException("rfid_tag_write.error.unsupported_format");
                            }

                            mifareUltralight.connect();

                            Log.d(LOG_TAG, "Will try to authenticate rfid tag");

                            // Authentication failures are tolerated twice. With the counter at 0
                            // or 1 it is incremented and the write continues with tagHasPassword
                            // unchanged. On the third failure (counter 2) the exception
                            // propagates.
                            try {
                                this.authenticate(mifareUltralight);
                            } catch (RfidTagWriteException e) {
                                if (THIRD_PARTY_RFID_CHIPS_ARE_ALLOWED) {
                                    if (this.authenticationRetries > 1) {
                                        throw e;
                                    } else {
                                        this.authenticationRetries++;
                                    }
                                } else {
                                    throw new RfidTagWriteException("rfid_tag_write.error.unsupported_format");
                                }
                            }

                            Log.d(LOG_TAG, "Will try to unlock rfid tag");

                            // Unlock failures get the same allowance: two are tolerated and the
                            // third propagates.
                            try {
                                this.unlock(mifareUltralight);
                            } catch (RfidTagWriteException e) {
                                if (this.unlockRetries > 1) {
                                    throw e;
                                } else {
                                    this.unlockRetries++;
                                }
                            }

                            // Android allows only one technology connection to a tag at a time, so
                            // the Ultralight connection must be closed before ndef.connect.
                            mifareUltralight.close();

                            Log.d(LOG_TAG, "Will write rfid tag");

                            ndef.connect();

                            ndef.writeNdefMessage(ndefMessage);

                            ndef.close();

                            Log.d(LOG_TAG, "Will lock rfid tag");

                            // Reconnects through Ultralight after the NDEF write for the password
                            // and lock commands.
                            mifareUltralight.connect();

                            // A password is written only when authenticate did not mark the tag as
                            // protected.
                            if (!this.tagHasPassword) {
                                Log.d(LOG_TAG, "Will try to write useless password");

                                this.writePassword(mifareUltralight);
                            }

                            this.lock(mifareUltralight);

                            mifareUltralight.close();
                        } else {
                            Log.d(LOG_TAG, "Found unformatted rfid tag");

                            NdefFormatable ndefFormatable = NdefFormatable.get(tag);
                            MifareUltralight mifareUltralight = MifareUltralight.get(tag);

                            // format writes ndefMessage in the same step, so this branch needs no
                            // separate writeNdefMessage.
                            if (THIRD_PARTY_RFID_CHIPS_ARE_ALLOWED && ndefFormatable != null && mifareUltralight != null) {
                                Log.d(LOG_TAG, "Will try to format rfid tag");

                                ndefFormatable.connect();

                                ndefFormatable.format(ndefMessage);
                                ndefFormatable.close();

                                mifareUltralight.connect();

                                Log.d(LOG_TAG, "Will try to write useless password");

                                this.writePassword(mifareUltralight);

                                Log.d(LOG_TAG, "Will try to lock rfid tag");

                                this.lock(mifareUltralight);

                                mifareUltralight.close();
                            } else {
                                Log.d(LOG_TAG, "Can't format the rfid tag");

                                throw new RfidTagWriteException("rfid_tag_write.error.unsupported_format");
                            }
                        }

                        Log.d(LOG_TAG, "Did write the tag successfully");

                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("onRfidTagWriteSuccessfull", null);

                        // Success ends write mode; the retry counters keep their values until the
                        // next startWriting.
                        this.intent = null;
                        this.writing = false;
                    } catch (IOException e) {
                        if (e.getMessage() != null) {
                            Log.d(LOG_TAG, e.getMessage());
                        }

                        throw new RfidTagWriteException("rfid_tag_write.error.lost_connection");
                    } catch (FormatException e) {
                        Log.d(LOG_TAG, String.valueOf(e.getMessage()));

                        throw new RfidTagWriteException("rfid_tag_write.error.unsupported_format");
                    }
                } catch (RfidTagWriteException e) {
                    Log.d(LOG_TAG, e.getMessage());

                    // Three failures pass silently: at counts 0, 1 and 2 the counter is
                    // incremented. The fourth failure (count 3) emits the event and resets all
                    // counters. writing stays true in both branches, so the next tapped tag is
                    // tried again.
                    if (this.writeRetries > 2) {
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("onRfidTagWriteFailed", e.getMessage());

                        this.writeRetries = 0;
                        this.authenticationRetries = 0;
                        this.unlockRetries = 0;
                    } else {
                        this.writeRetries++;
                    }
                }
            }
        }
    }

    /**
     * Clears any stale intent so that only a tag tapped after this call is read.
     */
    @ReactMethod
    public void startReading() {
        this.intent = null;
        this.reading = true;
    }

    @ReactMethod
    public void stopReading() {
        this.reading = false;
    }

    /**
     * Resets all per-write state and stores the data to write; the actual write happens on the
     * next NFC intent.
     */
    @ReactMethod
    public void startWriting(ReadableMap readableMap) {
        this.intent = null;
        this.writeRetries = 0;
        this.authenticationRetries = 0;
        this.unlockRetries = 0;
        this.tagHasPassword = false;
        this.rfidTag = RfidTag.fromReact(readableMap);
        this.writing = true;
    }

    @ReactMethod
    public void stopWriting() {
        this.writing = false;
    }

    /**
     * Both values report only whether an adapter was found, as 1 or 0, not whether NFC is switched
     * on.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();

        constants.put("rfidReadAvailable", this.nfcAdapter == null ? 0 : 1);
        constants.put("rfidWriteAvailable", this.nfcAdapter == null ? 0 : 1);

        return constants;
    }

    /**
     * With an adapter, foreground dispatch sends tag intents to the current activity; without one,
     * the adapter is looked up again so a later resume can enable dispatch.
     */
    @Override
    public void onHostResume() {
        if (this.nfcAdapter != null) {
            setupForegroundDispatch(getCurrentActivity(), this.nfcAdapter);
        } else {
            this.nfcAdapter = NfcAdapter.getDefaultAdapter(this.reactContext);
        }
    }

    /**
     * Dispatch is disabled on pause to mirror its setup in onHostResume.
     */
    @Override
    public void onHostPause() {
        if (this.nfcAdapter != null) {
            stopForegroundDispatch(getCurrentActivity(), this.nfcAdapter);
        }
    }

    @Override
    public void onHostDestroy() {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * If reading and writing are both armed, readTag runs first and clears the intent, so writeTag
     * then does nothing for this tap.
     */
    @Override
    public void onNewIntent(Intent intent) {
        this.intent = intent;

        if (this.reading) {
            this.readTag();
        }

        if (this.writing) {
            this.writeTag();
        }
    }

    /**
     * Relaunches the same activity class with SINGLE_TOP, so tag intents reach the existing
     * instance through onNewIntent instead of creating a new one.
     */
    public static void setupForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);

        final IntentFilter[] filters = new IntentFilter[0];

        adapter.enableForegroundDispatch(activity, pendingIntent, filters, null);
    }

    public static void stopForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        adapter.disableForegroundDispatch(activity);
    }
}
