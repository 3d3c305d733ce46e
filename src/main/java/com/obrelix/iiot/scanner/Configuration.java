/*
 * Produces two strings for the app's launch options: a configuration text recovered at runtime by
 * AES decryption of an embedded Base64 ciphertext, and a fixed environment name. Both methods are
 * static and keep no state, so every call to getConfiguration repeats the whole decryption and
 * nothing is cached. The methods do not depend on each other and can be called in any order.
 * MainActivity reads both when it builds the launch Bundle for the React application.
 */
package com.obrelix.iiot.scanner;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Has no fields or instance state; it is reached through its static methods.
 */
public class Configuration {
    /* Returns the configuration after decrypting it with AES. */
    public static String getConfiguration() {
        // Any exception thrown below is caught and rethrown unchecked, so callers never handle a
        // checked exception. This covers an unavailable cipher, a rejected key or IV, malformed
        // Base64 input, and padding that fails to verify.
        try {
            // CBC decryption needs the same key and IV that were used to encrypt. PKCS5 padding
            // removes the trailing pad bytes after decryption, so the plaintext length need not be
            // a multiple of the 16-byte block.
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key and IV are Base64-decoded without line wrapping. The IV must decode to
            // exactly 16 bytes, the AES block size, and the key to a length AES accepts; otherwise
            // init throws and the catch below wraps the error.
            aes.init(
                Cipher.DECRYPT_MODE,
                new SecretKeySpec(
                    Base64.decode("54Hgs3FjNmgfd7RgSWfTkXJGg+hTruWPJh2pLVxrx9E=", Base64.NO_WRAP),
                    "AES"
                ),
                new IvParameterSpec(Base64.decode("fGK6KKeUbx7SGWLB5dqNFQ==", Base64.NO_WRAP))
            );
            
            // doFinal decrypts the whole ciphertext in a single call and strips the padding. The
            // resulting bytes are then read as UTF-8 text.
            return new String(
                aes.doFinal(
                    Base64.decode(
                        "1q3OSQawwREA1fQAgoBeNwLl3JBK4fFnqZudtXl5TvZboKg4l3mzMvWMVQLg4Rp/OCADsiLNu4bvqnKcqbJIgmtXIgeXDa+dbEGjADCbFHuVUcec9+KxaQFC+V0bDAFSL+oXtTjLgpo6/ocTBro4w4AAp1c5zXO0DLGZDn/KKlsNT8pJj5CGbIbkasiwE0MjkevW8tJaXSyc75XNrBCGKs+IsQVr8Mv7wqRj77npetRZhu9uC9MvCQQFHexWEaTNJxi0KLE/m2rn6ndMuVIRJ0DUjG8T+n2qW/bIyjS20kh5tpl+k3LjSYisDjeCGs4kKITNuV+R3P0um3OLrHdYyvkVCxgVsUIVbVcbR/FHW/xoleKvm/izRMbpOYsOUKE91rZf7I+Qz4TmywCxllJAoL2l8tl0Ao8YG/dSJ59rd8vCQxz4T815bZfkjh6zyUqdvjM0jv/Rsaxdr8FcsGYsVOpaBBvig7se+IUuENHktjhfBwmQh2nZRurzGlnTxA5RxSvtliCZnIhNhm+h8zn2tol3EOCSkeEzaTqzoWe38/Z9Bl4TegIQ9h1dK7Hc2y+sqWxqrdYVfmvJMVzLeCvYa6R38PHkWHIYn2YxphEhkVv4zv+D0OOb4NE2yxvbWcFF7gaLCCq1Nb3cIb0q61ZMjQyezIQqEXMCO5inucTpRxnOV45wWWQEk4HadAma3cZuBhr6t+EKjirY+5uPZyhXK3lBW/yESkAKFqHRkFmwsrTzMOnkr5srx75XH9NtMx0okpDIMC2g7XzbNMvg9p5A5o9hMhM9JsnPmq1LVn8R7WvxExmKuJvQx2hESuqmM7+dk9XTj1dbtzqR3rDNqf3DiSoyEOwUToc0DA9Z4Em2jUAIt8+TAZK0rL7P6nmUAfoiitUWKLISdAi3Rvakuywou4N4MvZHq3eWXctB2lXVH84I9nF7Iyto+A2EmPILFKDAUh6Hii0Kl68gZwUW0uTCYyuzcZhJZGByX+Hf4hXbnDQy3ikRUSSJr+MrLPIeJOAEWkIoNw/j5QL8OikI0sQrjD4buEatWgWxC/XwDRL3SURlc9AZUOEo39xJrgyJss/C6zuKQX9hKKynSMGIwQQEoOOin3yWOWtbP2sp8mlMPkJdR9saJSJ30w9GjRfjeMiq1ivX8Cdx87uFsPvsoDOGk1eFpIkHgs7USQ5p8IHI+U3+ATRPB5MA7v9It2SQRcrlpGdWJPVh/pSefbgLEfxNHIPSuaIy8OjhyRYLVi0j2lg1Zou8wAvXq82czQPEfXGwRvGAhX+Iby29J0MjtpTbnzRqWVNW4r3PTA9V01gAsZwGBkEfKgEWfwkrL1ZfqFAifJqfZI1cH7+HR/Xjrkqxx1gH/RemGPRq0BhdEisFIQ4Z2vAPDH4fBbAAA9QS67SqiVjL6wTH5wi8gL0yyjxHHSX8uG/Ugk+MkIbn0v3AQV9RSwZT1KixUYquiRFJI3xd2rnNVwzXiJM+Xsg84phg0AGEssjc3sV6Xx2FKI1MMji0YMhF5pHhB1Ca5RLiZwTZkChyfG0wqHDOXoc9iJOKYmXvbi0V/veF+kiNnDPNtIE/i3qyzAppNUlibiCWF3kE2dfVcABfiJqE9DxOmoBvfv5+TSkcJj2yVQGu+Ak3ERzBxW5ykdgnC/WB4MC7QQKm9sFvcQyWrYv1CMTWmgkbxoC1dpnWP0KgiWOmVtdcjqmKhaJq9ODXXnHD1gUuhBXVZYpQCBmYuOjGrsH4bNqYLmLFdsj6mqg23TwavGCeEIdB/BuiBI7ufy7uYIBR2vgbMrXMUsaXlnG2ot/AHwi3UIB5SIBJR56DDkjM4pg7Pi4muHMsT38Qh53/ejHrKg9ERCY/VHiPKLslbVC6/wQ94VyH7KvnE76HwGCvrg6fZq4iulf4FhlnVuNQp2MjlNguxH0gnA4+8EeOn8W2+btVmXLoPkYdK2ruRCiaqpcPJyDZbpLk42lP7ZQi6itQzZ5DWE0MGGFgmUFxzWTNukDPBiKlpLqHZdifeThhmarDxWkTfqLXPFy09o3stXVdR3eg0+B/vNIBD90xB56DUuUXX9smlqr2YRJ3FwliVPjBrc3GEbyG65cwi4x0Joo3pXXKuM/up5f+AS0xb2SicQNUYTAdqmp9aBSbV88IcxkJoQQbSIx1Ku8RjBCs0Dkwjgzecwiapp+B7T0EyqXXndN/o0W0iUfQs86XoZ57CseaXqhXYUswpXq9dnK4YK/IJKj2ofDSxMuzfdGnlGVd6uaEOE+yBS31UBrRb7xkACXPSYEoEC9XdJ/oE8FRnmwTkL7aiyf6W29fUL1QO/zrg80lVSlQbzyIuy0Ly+hSN4RGQxeabvjzID1atbJZrZJH7RD9Mx9X0PVic6arC9aV6j+icks2/zmj/hC3KfXkEzjc4FyDEAxXQL+wrJC2pDofLASD5sBK7rD+r+V17CJYi6/tmcI+BUc1ghzmoj2QzA9x5+M2+29/QH0jXlfL6gNfRROjDlO+6VBXxYPGs5A7UWf4dBSOh4yfSyU+WXG+bz+drHBBan8i7d3TOTKGK9zDXYuO/k+KqBd5xYa9Syib4iNzzEk6KJksNBJcF+o5XQ0dA86l4PkjRV1lhb2wvM4M51Ws3C00e9deq1Q+tumUtNPUTa89e4Vc308P++RUpawqT+RxM2XrMXJw61NEXer6rBLGgEfVRYu7aXym3k17NTjR3fcE0T00IokW5oXdgJvFDSYRouVsU4NjkiwgRUnKBuKAFFp3/L6EWVEvVLt9UBdfKpMYd5h8GitYBB4EBSK6XkStxKEkV+UDAIEJL25UYhaFsXyZjU2N9IIyDC3BRDfffFsdbK/MJ7dsqjL1nRAPsJffK8hmpz6tHjLlrVQt5RaXqJy7UtzGuMwRhSb21P5R1eiUIMwj9eoxmmGGhOA9HQMTD4JIRXMd1rx+JQtYOzX6tr3NuHrDHf1ZHIezdLVv1IKo0PzFfBhar+XrsocWBKsZXRNKmdPbODZAsK/UyTv3ouL1yX8QNZVLh9VSIReRK/7YWbwtmOFH3RIn62jfKbj0chmD7eX/RkRDzhBRl5pMAT2+kxMCOvt7KGJq3nmE1X6HYR33GXpnXs/u+izFNsBw0mcuj2aul+tYQqd/2RY6QK1IUGwrlN0zNvmheaczdhTZsIlwVoDpxNx9O2TbkfNJzWgR3s+K4F9Iz5KXd4PIezAqcL2dwV4l//nvvQWIGbsWKyG9tB1sfTkkr4yIUUSI0ATGd+j/iPrw2yDDN9gph2BDlIi4r6Pym36kYptlfre3vAUtBe3uKAeJQ8z9R/PBjMtxXRwCmHz+/pYRwTyBmCcXAu71DK2+BJxToERIuN0PSRUGUG5oSs4+INg2+JXhgHCzsv/LjqqIecVd+SzesyuTRbUQBD+yQBeaqoZKW1BwqTxkDxpTW3dHuxwuA1dtJA5FsWZIYKWLOThUbKN/QH7bCmZPhYeASZAI0D414gMrmt+GTFNYNoGHx/ipb/cvg1HWgsM40C9KVqYymw5iflQi1E177aLHpD/WvSs/2BGppTO4XtzH98Atqy2BV8eDRj6LAwQKtTht6BBEFR1UDpO1Y4D0+8esol4bSLFqLRUprckHAL9I6P1aoZvHFlxs4+OJeBpQHsxjYF0EHQk+xyY6GbLUkG9vCIIp2syNxsm69AQR/RGcUnOpWYZv537yAvzDqCn9JKak1DK8ZaFDI38NuQhXmhJJbgig68CmLUR8EVz/s2zocBx8PD8xDqC13OGwmYUM3aBIVqOa4wJUJcdarKU/gMxq2fgtx5X56W4qLOa5vKjHECkzoevZ4VZVzaqD00fhRpDcS/uj58ssibzKWL83203PbCfL14k9YUVLrxyPhiU1t3tBtfsRZ3ZRgAbi3byuZYvh8aIqz8ny",
                        Base64.NO_WRAP
                    )
                ),
                "UTF-8"
            );
        } catch (Exception exception) {
            // The original exception is kept as the cause, so the underlying crypto or decoding
            // error stays visible. In MainActivity it would propagate out of getLaunchOptions.
            throw new RuntimeException(exception);
        }
    }
    
    /* Returns the default netilion environment. */
    public static String getDefaultEnvironment() {
        // A constant, so every call returns the same value; MainActivity passes it to the React
        // application under the key defaultEnvironment.
        return "PRODUCTION";
    }
}
