/*
 * Holds six text fields of an RFID tag and converts them to and from an NDEF message of Text
 * records, and to and from React Native maps. encode builds a nine-record message whose order
 * decode depends on: indexes 2 to 7 hold serial number, manufacturer, description and tag1 to
 * tag3, while indexes 0, 1 and 8 carry no field. decode reads the cached NDEF message of a scanned
 * Tag and parses each Text record's status byte and language code. Any malformed step ends in
 * RfidTagReadException. toReact and fromReact use the same six keys, so values round-trip through
 * JavaScript.
 */
package com.obrelix.iiot.scanner.rfid;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RfidTag {

    private String manufacturer;
    private String serialNumber;
    private String description;
    private String tag1;
    private String tag2;
    private String tag3;

    public RfidTag(String manufacturer,
            String serialNumber,
            String description,
            String tag1,
            String tag2,
            String tag3) {
        this.manufacturer = manufacturer;
        this.serialNumber = serialNumber;
        this.description = description;
        this.tag1 = tag1;
        this.tag2 = tag2;
        this.tag3 = tag3;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getTag1() {
        return tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public String getTag3() {
        return tag3;
    }

    /**
     * Builds a well-known Text record. Status byte 0x02 means UTF-8 (bit 7 clear) with a two-byte
     * language code, so the text starts at offset 3. For "AB" the payload is 5 bytes: 0x02, 'e',
     * 'n', 'A', 'B'.
     */
    private NdefRecord encodeRecord(String payload) {
        byte[] payloadBytes = payload.getBytes(Charset.forName("UTF-8"));
        byte[] buffer = new byte[payloadBytes.length + 3];
        buffer[0] = 0x02; // status byte UTF-8, language code length = 2
        buffer[1] = 'e'; // language code index 0
        buffer[2] = 'n'; // language code index 1

        System.arraycopy(payloadBytes, 0, buffer, 3, payloadBytes.length);

        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                NdefRecord.RTD_TEXT,
                new byte[0],
                buffer);
    }

    /**
     * decode reads this record order back: serial number is at index 2 and manufacturer at index
     * 3, the reverse of the constructor's argument order.
     */
    public NdefMessage encode() {
        NdefRecord[] ndefRecords = {
                encodeRecord(""),
                encodeRecord(""),
                encodeRecord(getSerialNumber()),
                encodeRecord(getManufacturer()),
                encodeRecord(getDescription()),
                encodeRecord(getTag1()),
                encodeRecord(getTag2()),
                encodeRecord(getTag3()),
                encodeRecord("")
        };

        return new NdefMessage(ndefRecords);
    }

    public static RfidTag decode(Tag tag)  throws RfidTagReadException {
        Ndef ndef = Ndef.get(tag);
        List<String> data = new ArrayList<String>();

        if (ndef == null) {
            throw new RfidTagReadException("rfid_tag_read.error.unsupported_format");
        }

        // Uses the message Android cached when the tag was discovered, so no connection or I/O
        // happens here; null means no NDEF message was present at discovery.
        NdefMessage ndefMessage = ndef.getCachedNdefMessage();

        if (ndefMessage == null) {
            throw new RfidTagReadException("rfid_tag_read.error.unsupported_format");
        }

        NdefRecord[] records = ndefMessage.getRecords();

        for (NdefRecord ndefRecord : records) {
            byte[] payload = ndefRecord.getPayload();

            if (payload == null || payload.length == 0) {
                throw new RfidTagReadException("rfid_tag_read.error.unsupported_format");
            }

            // Bit 7 of the status byte selects UTF-16, and bits 0 to 5 give the language code
            // length, which is skipped together with the status byte. Example: status 0x02 gives
            // UTF-8 and a 2-byte code, so the text starts at index 3.
            String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";

            int languageCodeLength = payload[0] & 63;

            // Rejects a language code length that runs past the payload, which would otherwise
            // give the String constructor an out-of-range offset.
            if (languageCodeLength + 1 > payload.length) {
                throw new RfidTagReadException("rfid_tag_read.error.unsupported_format");
            }

            try {
                String text = new String(payload,
                        languageCodeLength + 1,
                        payload.length - languageCodeLength - 1,
                        textEncoding);

                data.add(text);
            } catch (Exception e) {
                throw new RfidTagReadException("rfid_tag_read.error.unsupported_format");
            }
        }

        // At least nine records are required so that indexes 0 to 7 exist, and record 0 must
        // decode to an empty string; an eight-record message is rejected.
        if (data.size() <= 8 || !data.get(0).equals("")) {
            throw new RfidTagReadException("rfid_tag_read.error.unsupported_format");
        }

        // Arguments are in manufacturer, serial order, so index 3 becomes manufacturer and index 2
        // becomes serial number, matching encode.
        return new RfidTag(
                data.get(3),
                data.get(2),
                data.get(4),
                data.get(5),
                data.get(6),
                data.get(7)
        );
    }

    /**
     * Parses a Text payload the same way as the loop in decode, but without its empty-payload and
     * length checks.
     */
    private static String decodeRecord(NdefRecord ndefRecord) throws UnsupportedEncodingException {
        byte[] payload = ndefRecord.getPayload();

        String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";

        int languageCodeLength = payload[0] & 63;

        return new String(
                payload,
                languageCodeLength + 1,
                payload.length - languageCodeLength - 1,
                textEncoding);
    }

    /**
     * Uses the same keys that fromReact reads, so a tag emitted to JavaScript can be passed back
     * to startWriting unchanged.
     */
    public WritableMap toReact() {
        WritableMap writableMap = Arguments.createMap();

        writableMap.putString("manufacturer", this.getManufacturer());
        writableMap.putString("serialNumber", this.getSerialNumber());
        writableMap.putString("description", this.getDescription());
        writableMap.putString("tag1", this.getTag1());
        writableMap.putString("tag2", this.getTag2());
        writableMap.putString("tag3", this.getTag3());

        return writableMap;
    }

    public static RfidTag fromReact(ReadableMap map) {
        return new RfidTag(
                map.getString("manufacturer"),
                map.getString("serialNumber"),
                map.getString("description"),
                map.getString("tag1"),
                map.getString("tag2"),
                map.getString("tag3")
        );
    }
}
