/*
 * Tests the RFID module end to end. Each test launches the app, takes the module and the context's
 * live event list, opens a read or write session, and delivers NfcChip tags as new intents. An
 * intent passes from the activity through the delegate and instance manager to the context's
 * activity listeners, where the module is expected to act on it. The tests then check event names
 * and data, and, for written chips, the message each chip holds.
 */
package com.obrelix.iiot.scanner.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.util.Pair;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.obrelix.iiot.scanner.MainActivity;
import com.obrelix.iiot.scanner.ScannerLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import nfc.NfcChip;
import nfc.PassThroughBasicTagTechnology;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassThroughBasicTagTechnology.class)
public class RfidTagReactNativeModuleTest {
    /**
     * tagFields fills each key with its own name plus " text", and assertTagFields expects the
     * same values back.
     */
    private static final String[] FIELDS = {"manufacturer", "serialNumber", "description", "tag1", "tag2", "tag3"};

    private ActivityController<MainActivity> activity;
    private RfidTagReactNativeModule rfid;
    private List<Pair<String, Object>> events;

    private void launch(boolean nfc) {
        activity = ScannerLauncher.launch(nfc);
        rfid = ScannerLauncher.reactContext().getNativeModule(RfidTagReactNativeModule.class);
        // This is the same list the context appends to, so events emitted later appear here
        // without fetching it again.
        events = ScannerLauncher.reactContext().getEmittedEvents();
    }

    private static WritableMap tagFields() {
        WritableMap map = Arguments.createMap();
        for (String field : FIELDS) {
            map.putString(field, field + " text");
        }
        return map;
    }

    private static void assertTagFields(Pair<String, Object> event) {
        assertEquals("onRfidTagReadSuccessfull", event.first);
        for (String field : FIELDS) {
            assertEquals(field + " text", ((ReadableMap) event.second).getString(field));
        }
    }

    private void discover(Tag tag) {
        // A discovered tag arrives as an ACTION_TAG_DISCOVERED intent carrying the Tag in
        // EXTRA_TAG, and newIntent routes it to onNewIntent.
        activity.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
    }

    @Test
    public void readsOneTagPerStartReading() {
        launch(true);
        NdefMessage message = RfidTag.fromReact(tagFields()).encode();
        rfid.startReading();
        discover(NfcChip.readOnlyTag(message));
        // A second tag in the same session must give no event, and stopReading cancels the session
        // just started, so the third tag is ignored too.
        discover(NfcChip.readOnlyTag(message));
        rfid.startReading();
        rfid.stopReading();
        discover(NfcChip.readOnlyTag(message));

        assertEquals(1, events.size());
        assertTagFields(events.get(0));
    }

    @Test
    public void decodesFiveLetterLanguageCodes() {
        launch(true);
        // Nine records in "en-US": two empty ones, then serial number, manufacturer, description
        // and the three tags, then one empty; the fields must come out of these positions.
        String[] texts = {"", "", "serialNumber text", "manufacturer text", "description text",
                "tag1 text", "tag2 text", "tag3 text", ""};
        NdefRecord[] records = new NdefRecord[texts.length];
        for (int i = 0; i < texts.length; i++) {
            records[i] = NdefRecord.createTextRecord("en-US", texts[i]);
        }
        rfid.startReading();
        discover(NfcChip.readOnlyTag(new NdefMessage(records)));

        assertTagFields(events.get(0));
    }

    @Test
    public void readFailsWithoutNdefOrWithTooFewRecords() {
        launch(true);
        NdefRecord[] records = RfidTag.fromReact(tagFields()).encode().getRecords();
        rfid.startReading();
        // A tag without NDEF fails the read; calling startReading again opens a new session for
        // the second case.
        discover(NfcChip.readOnlyTag(null));
        rfid.startReading();
        // Arrays.copyOf keeps the first eight encoded records, which the module must reject as too
        // few.
        discover(NfcChip.readOnlyTag(new NdefMessage(Arrays.copyOf(records, 8))));

        assertEquals(2, events.size());
        for (Pair<String, Object> event : events) {
            assertEquals("onRfidTagReadFailed", event.first);
            assertEquals("rfid_tag_read.error.unsupported_format", event.second);
        }
    }

    @Test
    public void availableWithNfcAndDispatchingWhileInFront() {
        launch(true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        // This module is built on a fresh context that never saw a host resume, yet it must still
        // report both features.
        RfidTagReactNativeModule beforeResume =
                new RfidTagReactNativeModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

        // The expected value is an Integer 1, so assertEquals fails if the constant is a Boolean
        // or a Long.
        assertEquals(1, beforeResume.getConstants().get("rfidReadAvailable"));
        assertEquals(1, beforeResume.getConstants().get("rfidWriteAvailable"));
        assertEquals(1, rfid.getConstants().get("rfidReadAvailable"));
        assertEquals(1, rfid.getConstants().get("rfidWriteAvailable"));
        // Once setup has resumed the activity, foreground dispatch must be on for it; pausing must
        // turn it off for the same activity.
        assertSame(activity.get(), shadowOf(adapter).getEnabledActivity());
        activity.pause();
        assertSame(activity.get(), shadowOf(adapter).getDisabledActivity());
    }

    @Test
    public void unavailableWithoutNfc() {
        launch(false);

        assertEquals(0, rfid.getConstants().get("rfidReadAvailable"));
        assertEquals(0, rfid.getConstants().get("rfidWriteAvailable"));
    }

    @Test
    public void writesNdefTagThatReadsBack() {
        launch(true);
        NfcChip chip = new NfcChip(true, true);
        rfid.startWriting(tagFields());
        discover(chip.tag());
        rfid.startReading();
        discover(chip.tag());

        // NdefMessage equality compares the records, so the chip must hold exactly what encode
        // gives for the same fields.
        assertEquals(RfidTag.fromReact(tagFields()).encode(), chip.getMessage());
        assertEquals("onRfidTagWriteSuccessfull", events.get(0).first);
        assertTagFields(events.get(1));
    }

    @Test
    public void formatsAndWritesUnformattedTag() {
        launch(true);
        // The chip is Ultralight but only formatable; it becomes NDEF only when formatted, so a
        // stored message shows that the module formatted it and then wrote.
        NfcChip chip = new NfcChip(true, false);
        rfid.startWriting(tagFields());
        discover(chip.tag());

        assertEquals(RfidTag.fromReact(tagFields()).encode(), chip.getMessage());
        assertEquals("onRfidTagWriteSuccessfull", events.get(0).first);
    }

    @Test
    public void writeFailsOnceOnFourthUnsupportedTag() {
        launch(true);
        NfcChip formatted = new NfcChip(false, true);
        NfcChip formatable = new NfcChip(false, false);
        rfid.startWriting(tagFields());
        // Two Mifare Classic chips, formatted and formatable, then two tags without NDEF: the
        // first three must give no event, the fourth exactly one failure, and neither Classic chip
        // may be written.
        discover(formatted.tag());
        discover(formatable.tag());
        discover(NfcChip.readOnlyTag(null));
        assertEquals(0, events.size());
        discover(NfcChip.readOnlyTag(null));

        assertEquals(1, events.size());
        assertEquals("onRfidTagWriteFailed", events.get(0).first);
        assertEquals("rfid_tag_write.error.unsupported_format", events.get(0).second);
        assertNull(formatted.getMessage());
        assertNull(formatable.getMessage());
    }

    @Test
    public void newWriteSessionRetriesAuthenticationAgain() {
        launch(true);
        NfcChip chip = new NfcChip(true, true);
        rfid.startWriting(tagFields());
        // Six failing frames over this session's two discoveries, then one failing frame in a new
        // session, must leave just one event in total, a write success.
        chip.failFrames(6);
        discover(chip.tag());
        discover(chip.tag());
        rfid.startWriting(tagFields());
        chip.failFrames(1);
        discover(chip.tag());

        assertEquals(1, events.size());
        assertEquals("onRfidTagWriteSuccessfull", events.get(0).first);
    }

    @Test
    public void leavesTagAloneAfterStopWriting() {
        launch(true);
        NfcChip chip = new NfcChip(true, true);
        rfid.startWriting(tagFields());
        // Calling stopWriting right after startWriting must leave the next chip unwritten and emit
        // nothing.
        rfid.stopWriting();
        discover(chip.tag());

        assertNull(chip.getMessage());
        assertEquals(0, events.size());
    }
}
