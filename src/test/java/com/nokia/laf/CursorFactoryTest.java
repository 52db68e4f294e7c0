/*
 * Checks that CursorFactory hands out one cached cursor per supported type, marked as UIResource,
 * and refuses types it does not support.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;

import javax.swing.plaf.UIResource;

import org.junit.jupiter.api.Test;

class CursorFactoryTest {

    @Test
    void sharesOneResourceCursorPerKindAndRefusesOthers() {
        Cursor hand = CursorFactory.getCursor(Cursor.HAND_CURSOR);
        // assertSame, not assertEquals: a second request must return the cached instance.
        assertSame(hand, CursorFactory.getCursor(Cursor.HAND_CURSOR));
        assertEquals(Cursor.HAND_CURSOR, hand.getType());
        assertTrue(hand instanceof UIResource);
        assertEquals(Cursor.DEFAULT_CURSOR, CursorFactory.getCursor(Cursor.DEFAULT_CURSOR).getType());
        // WAIT_CURSOR is outside the supported set and must raise IllegalArgumentException rather
        // than return a cursor.
        assertThrows(IllegalArgumentException.class, () -> CursorFactory.getCursor(Cursor.WAIT_CURSOR));
    }
}
