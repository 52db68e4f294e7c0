/*
 * Runs the folder tree against a temporary directory on Swing's event thread. The tree is built
 * and driven inside Edt.run blocks, while the test thread types a name into the in-place editor,
 * ends editing and collects any error dialogs that appear. One test creates a folder, renames it
 * and then tries a name already in use, checking both the disk and the selection. The other checks
 * that deleting with nothing selected returns false.
 */
package com.nokia.widgets.folderbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import com.nokia.widgets.tree.Edt;

class FolderTreeTest {

    /**
     * JUnit gives each test a fresh temporary directory, which becomes the folder the tree
     * browses.
     */
    @TempDir
    Path dir;

    FolderTree tree;

    /**
     * Depth-first search for the first text field anywhere under c, used to reach the tree's
     * in-place editor; returns null if there is none.
     */
    static JTextField field(Container c) {
        for (Component child : c.getComponents()) {
            JTextField f = child instanceof JTextField ? (JTextField) child
                    : child instanceof Container ? field((Container) child) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Types the name into the editor and ends editing; returns the texts of the error dialogs shown. */
    List<String> commit(String name) throws Exception {
        Edt.run(() -> field(tree).setText(name));
        // Uses invokeLater rather than a blocking call because ending the edit may open a modal
        // error dialog, and the test thread must stay free to find and close it.
        SwingUtilities.invokeLater(() -> tree.stopEditing());
        List<String> errors = new ArrayList<String>();
        // Polls up to 20 times at 100 ms, about two seconds, and stops after the first round that
        // finds a dialog; with no error the whole wait runs out and the list stays empty.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // Expects the dialog's content pane to hold the option pane as its first
                    // child.
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    errors.add(pane.getMessage().toString());
                    SwingUtilities.invokeLater(w::dispose);
                }
            }
            if (!errors.isEmpty()) {
                break;
            }
        }
        // The empty task flushes the event queue so the dispose calls and the end of editing
        // finish before the caller checks results.
        Edt.run(() -> { });
        return errors;
    }

    /** Job 8: browse real folders, create and rename one, get an error for a name in use. */
    @Test
    void createsAndRenamesFolders() throws Exception {
        Files.createDirectories(dir.resolve("old/inner"));
        Files.createFile(dir.resolve("file.txt"));
        Edt.run(() -> {
            tree = new FolderTree();
            tree.setSelectedDirectory(dir.toFile());
            assertEquals(dir.toFile(), tree.getSelectedFile());
            tree.expandPath(tree.getSelectionPath());
        });
        Edt.run(() -> {
            TreePath path = tree.getSelectionPath();
            assertTrue(tree.isExpanded(path));
            // Only old counts as a child; file.txt is a plain file and is not listed, so the tree
            // shows directories only.
            assertEquals(1, tree.getModel().getChildCount(path.getLastPathComponent()));
            // Starts editing a new folder under the selected directory, as the next assertion
            // checks; the commit below names it on disk.
            tree.createFolder(null);
            assertTrue(tree.isEditing());
        });
        assertEquals(List.of(), commit("made"));
        assertTrue(new File(dir.toFile(), "made").isDirectory());

        // Selecting the new folder and editing it is the rename path: the commit below renames the
        // directory and keeps it selected.
        Edt.run(() -> {
            tree.setSelectedDirectory(new File(dir.toFile(), "made"));
            tree.startEditing(null);
        });
        assertEquals(List.of(), commit("renamed"));
        assertTrue(new File(dir.toFile(), "renamed").isDirectory());
        assertFalse(new File(dir.toFile(), "made").exists());
        Edt.run(() -> assertEquals(new File(dir.toFile(), "renamed"), tree.getSelectedFile()));

        Edt.run(() -> {
            tree.setSelectedDirectory(dir.toFile());
            tree.createFolder(null);
        });
        // Naming the new folder old, which already exists, brings up one dialog with this message;
        // the editor is then cancelled so no edit is left open.
        assertEquals(List.of("FolderTree.create.exists"), commit("old"));
        Edt.run(() -> tree.cancelEditing());
    }

    @Test
    void deletingWithNothingSelectedDeletesNothing() throws Exception {
        Edt.run(() -> {
            tree = new FolderTree();
            tree.clearSelection();
            // With no selection there is nothing to delete, so the call returns false.
            assertFalse(tree.deleteSelected());
        });
    }
}
