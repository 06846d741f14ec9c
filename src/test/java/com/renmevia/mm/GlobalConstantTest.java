/*
 * Checks that mapSort keeps the parameters and adds a token. The token is the MD5 of the key=value
 * pairs sorted by key, joined by &, with the salt appended straight after the last value.
 */
package com.renmevia.mm;

import static org.junit.Assert.assertEquals;

import com.renmevia.mm.utils.MD5Encoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GlobalConstantTest {

    @Test
    public void mapSortSignsSortedKeysWithSaltAfterLastValue() {
        Map<String, String> param = new HashMap<>();
        param.put("uid", "7");
        param.put("page", "2");
        param.put("cid", "a");

        Map<String, String> signed = GlobalConstant.mapSort(param);

        assertEquals(4, signed.size());
        assertEquals("7", signed.get("uid"));
        assertEquals(MD5Encoder.encode("cid=a&page=2&uid=7YOUR_SIGN_SALT"), signed.get("token"));
        // Pins MD5Encoder itself to a fixed digest of 123456, so a token mismatch can be told
        // apart from an encoder change.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Encoder.encode("123456"));
    }
}
