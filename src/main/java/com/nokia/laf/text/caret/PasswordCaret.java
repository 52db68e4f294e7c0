/*
 * Is a plain DefaultCaret with no added behaviour; the marker interface is its only difference.
 */
package com.nokia.laf.text.caret;

import javax.swing.plaf.UIResource;
import javax.swing.text.DefaultCaret;

/**
 * The caret of password fields. Being a <code>UIResource</code>, it is
 * replaced when the look and feel changes.
 */
public class PasswordCaret extends DefaultCaret implements UIResource {

    private static final long serialVersionUID = 1L;
}
