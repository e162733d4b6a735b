/*
 * Checks that Utils accepts or rejects resident ids and mobile numbers, and that TextUtils masks
 * names and phone numbers for display.
 */
package com.ixtalor.paysdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void residentIdAndMobileRules() {
        // 11010519491231002X: weights of the first 17 digits sum to 167, 167 % 11 = 2 -> "X".
        assertTrue(Utils.isLegalId("11010519491231002X"));
        assertTrue(Utils.isLegalId("11010519491231002x"));
        // The same 17 digits with a wrong check digit fail, while a lower-case x is accepted.
        assertFalse(Utils.isLegalId("110105194912310021"));
        // 1949-02-30 does not exist (check digit fitted to those 17 digits: sum 155 -> "0").
        assertFalse(Utils.isLegalId("110105194902300020"));
        // One character short, so it is rejected before any checksum.
        assertFalse(Utils.isLegalId("11010519491231002"));
        assertTrue(Utils.isMobileNO("13912345678"));
        // A second digit of 2 is rejected, and so is a number with only ten digits.
        assertFalse(Utils.isMobileNO("12912345678"));
        assertFalse(Utils.isMobileNO("1391234567"));
    }

    @Test
    public void personalCenterMasking() {
        // Spaces are dropped before masking: the name keeps its first character and masks the
        // other two, and a name of only spaces gives an empty string.
        assertEquals("张**", TextUtils.formatName("张 三丰"));
        assertEquals("", TextUtils.formatName("  "));
        // Spaces are removed, then the first 3 and last 2 of the 11 digits are kept with 6 stars
        // between. A 5-digit input comes back unmasked.
        assertEquals("138******00", TextUtils.formatPhoneNumber("138 0013 8000"));
        assertEquals("13800", TextUtils.formatPhoneNumber("13800"));
    }
}
