/*
 * Shows an error dialog for each way a folder name can fail when creating or renaming a folder.
 * Each public method only picks a message key. show looks that key up, together with a shared
 * title key, through Messages, and the call blocks until the user closes the modal dialog. Create
 * and rename keys share their suffixes, so a new failure kind needs both keys in the message
 * resources.
 */
package com.nokia.widgets.folderbrowser;

import java.awt.Component;

import javax.swing.JOptionPane;

import com.nokia.widgets.util.Messages;

/**
 * The error dialogs of a {@link FolderTree}: a name given to a new or renamed folder that can't be
 * used. Texts come from {@link Messages}.
 */
final class FolderErrorMessages {

    private FolderErrorMessages() {
    }

    static void showCreateBadPrefixError(Component parent) {
        show(parent, "FolderTree.create.badPrefix");
    }

    static void showCreateEmptyNameError(Component parent) {
        show(parent, "FolderTree.create.emptyName");
    }

    static void showCreateInvalidNameError(Component parent) {
        show(parent, "FolderTree.create.invalidName");
    }

    static void showCreateExistsError(Component parent) {
        show(parent, "FolderTree.create.exists");
    }

    static void showCreateFailedError(Component parent) {
        show(parent, "FolderTree.create.failed");
    }

    static void showRenameBadPrefixError(Component parent) {
        show(parent, "FolderTree.rename.badPrefix");
    }

    static void showRenameEmptyNameError(Component parent) {
        show(parent, "FolderTree.rename.emptyName");
    }

    static void showRenameInvalidNameError(Component parent) {
        show(parent, "FolderTree.rename.invalidName");
    }

    static void showRenameExistsError(Component parent) {
        show(parent, "FolderTree.rename.exists");
    }

    static void showRenameFailedError(Component parent) {
        show(parent, "FolderTree.rename.failed");
    }

    /**
     * A null parent lets JOptionPane place the dialog over its default frame.
     */
    private static void show(Component parent, String key) {
        JOptionPane.showMessageDialog(parent, Messages.getString(key), Messages.getString("FolderTree.error.title"),
                JOptionPane.ERROR_MESSAGE);
    }
}
