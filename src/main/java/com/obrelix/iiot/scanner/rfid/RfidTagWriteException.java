/*
 * Checked exception for write failures. writeTag logs its message, an error key such as
 * rfid_tag_write.error.lock_failed, counts retries and eventually emits it in
 * onRfidTagWriteFailed.
 */
package com.obrelix.iiot.scanner.rfid;

public class RfidTagWriteException extends Exception {
    public RfidTagWriteException()  { super(); }
    public RfidTagWriteException(String message) { super(message); }
    public RfidTagWriteException(String message, Throwable cause) { super(message, cause); }
    public RfidTagWriteException(Throwable cause) { super(cause); }
    public RfidTagWriteException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
