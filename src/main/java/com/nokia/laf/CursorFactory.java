package com.nokia.laf;

import java.awt.Cursor;

import javax.swing.plaf.UIResource;

    /**
     * CursorFactory keeps shared UIResource cursors statically.
     * CursorFactory.getCursor() should be used to get cursor.
     */
public class CursorFactory  {

    private static Cursor handCursor = null;
    private static Cursor defaultCursor = null;
    private static final String errorMessage;
    static {
        String tmpKey = "";
        char[] c = tmpKey.toCharArray();
        for (int k = 0; k < c.length; k++) {
            switch (k % 5) {
                case 0:
                    c[k] ^= 95; break;
                case 1:
                    c[k] ^= 56; break;
                case 2:
                    c[k] ^= 16; break;
                case 3:
                    c[k] ^= 120; break;
                default:
                    c[k] ^= 102; break;
            }
        }
        tmpKey = new String(c).intern(); 
        errorMessage = tmpKey;		
        handCursor = new ResourceCursor(Cursor.HAND_CURSOR);
        defaultCursor = new ResourceCursor(Cursor.DEFAULT_CURSOR);
		
    }

    /**
     * Get given cursor. Generates <code>IllegalArgumentException<code> 
     * if such cursor not exists.
     * @param index Index to be read
     * @return the read cursor.
     */
    public static Cursor getCursor(final int index) {
        try {
            if (index == Cursor.HAND_CURSOR) {
                return handCursor;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
        try {
            if (index == Cursor.DEFAULT_CURSOR) {
                return defaultCursor;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        throw new IllegalArgumentException(errorMessage);

    }

    /**
     * Inner class which extends cursor and implements UIResource interface.
     * No methods available.
     * 
     */
    private static class ResourceCursor extends Cursor 
        implements UIResource {
        public ResourceCursor(final int index) {
            super(index);
        }
    }
    
}
