/*
 * Checked exception thrown by RfidTag.decode; readTag passes its message, an error key, to
 * JavaScript.
 */
package com.obrelix.iiot.scanner.rfid;

public class RfidTagReadException extends Exception {
    public RfidTagReadException()  { super(); }
    public RfidTagReadException(String message) { super(message); }
    public RfidTagReadException(String message, Throwable cause) { super(message, cause); }
    public RfidTagReadException(Throwable cause) { super(cause); }
}
