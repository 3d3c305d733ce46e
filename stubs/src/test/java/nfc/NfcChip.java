// Stand-in for an NFC tag, a device that can't be had here. A plain chip, not NXP's command set:
// it holds its NDEF message in memory and answers every raw frame with four zero bytes, save
// those it is told to fail.
package nfc;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NfcChip implements InvocationHandler {
    // An NXP id, which makes Android read the Mifare Ultralight extras.
    private static final byte[] ID = {0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66};

    private final boolean ultralight;
    private boolean ndef;
    private NdefMessage message;
    private int failingFrames;

    /* A Mifare Ultralight chip, or else a Mifare Classic one; NDEF-formatted or else formatable. */
    public NfcChip(boolean ultralight, boolean formatted) {
        this.ultralight = ultralight;
        this.ndef = formatted;
    }

    /* A tag that can only be read: it holds the given message, or has no NDEF when that is null. */
    public static Tag readOnlyTag(NdefMessage message) {
        if (message == null) {
            return Tag.createMockTag(ID, new int[0], new Bundle[0], 0);
        }
        return Tag.createMockTag(ID, new int[]{TagTechnology.NDEF}, new Bundle[]{ndefExtras(message)}, 0);
    }

    private static Bundle ndefExtras(NdefMessage message) {
        Bundle extras = new Bundle();
        extras.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 144);
        return extras;
    }

    /* The chip as Android hands it over when it is discovered now. */
    public Tag tag() {
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x44, 0x00});
        int[] techs = {TagTechnology.NFC_A,
                ultralight ? TagTechnology.MIFARE_ULTRALIGHT : TagTechnology.MIFARE_CLASSIC,
                ndef ? TagTechnology.NDEF : TagTechnology.NDEF_FORMATABLE};
        Bundle[] extras = {nfcA, new Bundle(), ndef ? ndefExtras(message) : new Bundle()};
        INfcTag service = (INfcTag) Proxy.newProxyInstance(
                INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class}, this);
        return new Tag(ID, techs, extras, 1, 0, service);
    }

    public NdefMessage getMessage() {
        return message;
    }

    /* The next given number of raw frames fail, as when the chip is moved away. */
    public void failFrames(int count) {
        failingFrames = count;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "isTagUpToDate":
                return true;
            case "connect":
            case "reconnect":
                return 0;
            case "isNdef":
                return ndef;
            case "ndefRead":
                return message;
            case "ndefWrite":
                message = (NdefMessage) args[1];
                return 0;
            case "formatNdef":
                ndef = true;
                return 0;
            case "transceive":
                return failingFrames-- > 0 ? null
                        : new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[4]);
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            case "toString":
                return "NfcChip";
            default:
                return null;
        }
    }
}
