// Part of the NFC tag stand-in: an empty shadow that takes the place of Robolectric's own, so
// that a tag technology's real connect() and close() reach the chip.
package nfc;

import org.robolectric.annotation.Implements;

@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class PassThroughBasicTagTechnology {
}
