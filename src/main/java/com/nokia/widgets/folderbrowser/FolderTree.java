/*
 * Shows the file system's folders as a lazily loaded Swing tree with single selection, and lets
 * the user select, delete, create and rename folders in place. FileNode reads its children from
 * FileSystemView the first time they are asked for. ExpandListener vetoes the expansion of an
 * unloaded node, loads the node on a later event and then expands it again; TimerAction detaches
 * the selection model during that gap. A committed edit changes a node in the model, so
 * NodeChangeListener calls commitEdit, which creates or renames according to the creatingFolder
 * and renaming flags and the editedFile that createFolder or startEditing recorded.
 */
package com.nokia.widgets.folderbrowser;

import com.nokia.widgets.Settings;
import com.nokia.widgets.tree.HoverTreeCellRenderer;
import com.nokia.widgets.util.Messages;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FolderTree extends JTree {
	
	/**
	 * Shared by the tree, FileNode loading and the renderer; it is set once in the static
	 * initializer.
	 */
	static FileSystemView fileSystemView;
	/**
	 * Holds the selection model that TimerAction takes away while an expansion is pending;
	 * restoreSelectionModel puts it back and clears this field.
	 */
	TreeSelectionModel savedSelectionModel = null;
	
	/**
	 * Timer that detaches the selection model while the children of an
	 * expanded node are still being loaded.
	 */
	private Timer expandTimer = null;
	
	/**
	 * True from a vetoed expansion until its deferred load has run; while it is set, every further
	 * expand or collapse is vetoed.
	 */
	public boolean expanding = false;
	/**
	 * Tells commitEdit that the edited node is a new folder still to be made with mkdir.
	 */
	public boolean creatingFolder = false;
	/**
	 * Tells commitEdit that the edited node names an existing folder to be renamed.
	 */
	public boolean renaming = false;
	
	/**
	 * The File the edited node held before editing; it is the rename source and is restored to the
	 * node when a create or rename fails.
	 */
	private File editedFile;
	/**
	 * A single instance, so updateTooltip can unhook it from the old model and attach it to the
	 * new one.
	 */
	private NodeChangeListener modelListener = new NodeChangeListener();
	
	// Flow counter read by the methods of this class; normally zero.
	public static int guardCount;
	private static final String[] strings;
	static {
		strings = new String[] {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""),
		};
		// Resolved after the string table but before any instance exists, because the
		// constructor's root node needs it.
		fileSystemView = FileSystemView.getFileSystemView();
	}
	
	// Reverses the XOR scrambling of a string constant.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int key;
			switch (k % 5) {
			case 0: key = 58; break;
			case 1: key = 113; break;
			case 2: key = 72; break;
			case 3: key = 25; break;
			default: key = 57; break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		return new String(chars).intern();
	}
	
	public FolderTree() {
		// The first file system root becomes the root node; its children load only when first
		// requested.
		super(new FileNode(fileSystemView.getRoots()[0]));
		addTreeWillExpandListener(new ExpandListener());
		
		// Use a single tree node selection
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		putClientProperty(strings[20], strings[21]);
		
		((DefaultTreeModel) treeModel).addTreeModelListener(modelListener);
		setCellRenderer(new FileTreeCellRenderer());
		// Enabling editing makes a cell editor available so the cancel listener can be attached;
		// it is switched off again straight away, and startEditing and createFolder switch it back
		// on.
		setEditable(true);
		getCellEditor().addCellEditorListener(new EditorListener());
		
		setEditable(false);
		setDragEnabled(false);
		// A null argument selects the file system's default directory.
		setSelectedDirectory(null);
	}

	// Rebuilds the tree model from the file system root.
	public void updateTooltip() {
	    // Any open edit is committed or else cancelled before the model is replaced, so it does
	    // not act on nodes of the old model.
	    if (!stopEditing()) {
	    	cancelEditing();
	    }
		creatingFolder = false;
		if (treeModel != null) {
			// Detaching from the old model stops its events from reaching commitEdit after it is
			// dropped.
			treeModel.removeTreeModelListener(modelListener);
		}
		DefaultTreeModel model = new DefaultTreeModel(new FileNode(fileSystemView.getRoots()[0]), false);
		setModel(model);
		treeModel.addTreeModelListener(modelListener);
		setSelectionRow(0);
		scrollRowToVisible(0);
	}
	
	// Selected directory, or null if the selection is not part of the file system.
	public File getSelectedFile() {
		FileNode sel = (FileNode) getLastSelectedPathComponent();
		if (sel != null) {
			File file = sel.getFile();
			// Nodes outside the real file system, such as virtual roots, count as having no
			// selected file.
			if (fileSystemView.isFileSystem(file)) {
				return file;
			}
		}
		return null;
	}
	
	public void setSelectedDirectory(File file) {
		TreePath path;
		
		// When the path cannot be found, findPath returns null, so the selection is cleared.
		if (file == null) {
			path = findPath(fileSystemView.getDefaultDirectory());
		} else {
			path = findPath(file);
		}		
		
		// set the selection path
		setSelectionPath(path);
		scrollPathToVisible(path);
	}
	
	/**
	 * Builds the path recursively from the root: for root R and f = R/a/b, findPath(R) gives [R],
	 * the children of R yield [R, a], and the children of a yield [R, a, b]. Reading children()
	 * loads each folder on the way. A null result at any level, or a parent chain that ends
	 * without meeting the root, gives null.
	 */
	private TreePath findPath(File f) {
		int guardCount = FolderTree.guardCount;
		if (f == null) {
			return null;
		}

		FileNode rootNode = (FileNode) getModel().getRoot();
		if (rootNode.getFile().equals(f)) {
			return new TreePath(rootNode);
		}
		
		TreePath path = findPath(fileSystemView.getParentDirectory(f));
		if (path != null) {
			for (Enumeration children = ((FileNode) path.getLastPathComponent()).children(); 
				guardCount != 0 || children.hasMoreElements();
				guardCount = 0) {
				FileNode node = (FileNode) children.nextElement();
				if (node.getFile().equals(f)) {
					return path.pathByAddingChild(node);
				}
			}
		}
		return null;
	}
	
	public boolean deleteSelected() {
		File f = getSelectedFile();
		// File.delete removes only empty directories, so a non-empty folder leaves ok false and
		// the tree unchanged.
		boolean ok = f != null && f.delete();
		if (ok) {
			DefaultMutableTreeNode node = null;
			TreePath selection = getSelectionPath();
			// The selection path is kept so the parent can be expanded and selected once the node
			// is gone.
			node = (DefaultMutableTreeNode) selection.getLastPathComponent();
			((DefaultTreeModel) treeModel).removeNodeFromParent(node);
			((DefaultTreeModel) treeModel).reload();
			expandPath(selection.getParentPath());
			setSelectionPath(selection.getParentPath());
		}
		return ok;
	}
	
	/**
	 * Marks the node for renaming and opens the editor on it; a null node means the current
	 * selection, and nothing happens if there is none.
	 */
	public void startEditing(FileNode node) {
		if (node == null) {
			node = (FileNode) getLastSelectedPathComponent();
		}
		if (node != null) {
			if (!isEditable()) {
				setEditable(true);
			}
			if (node.getFile() != null) {
				// Recorded before editing so commitEdit can rename from it or restore it on
				// failure.
				editedFile = node.getFile();
			}
			renaming = true;
			startEditingAtPath(new TreePath(node.getPath()));
		}
	}
	
	/**
	 * Starts with the localized base name and, while a folder of that name exists in parent,
	 * formats the numbered pattern with 2, then 3 and so on until a free name is found.
	 */
	private String uniqueName(FileNode parent) {
		// Returns unique new folder name
		String folderName = Messages.getString(strings[19]); 
		int i = 2;
		boolean exists;
		do {
			File file = new File(parent.getFile(), folderName);
			exists = file.exists();
			if (exists) {
				StringBuffer b = new StringBuffer();
				Object[] params = {String.valueOf(i++)};
				b.append(MessageFormat.format(Messages.getString(strings[18]), params));
				folderName = b.toString();
			}
		} while (exists && !folderName.isEmpty());
		return folderName;
	}
	
	/**
	 * With no folder creation in progress, a uniquely named node is appended as the last child of
	 * the selected node and opened for editing. If a creation is already in progress, the given
	 * node is reopened instead; commitEdit uses this after a failed attempt. Nothing happens when
	 * nothing is selected.
	 */
	public void createFolder(FileNode newFolderParent) {
		FileNode newFolder = newFolderParent;
		if (!isEditable()) {
			setEditable(true);
		}
		TreePath selection = null;
		selection = getSelectionPath();
		if (selection != null) {			
			if (!creatingFolder) {
				creatingFolder = true;
				FileNode parent = null;
				parent = (FileNode) selection.getLastPathComponent();
				String name = uniqueName(parent);
				newFolder = new FileNode(name);
				// The node holds the intended File before the folder exists, so editedFile can be
				// restored if the entered name is rejected.
				newFolder.setUserObject(new File(parent.getFile(), name));
				editedFile = newFolder.getFile();
				((DefaultTreeModel) treeModel).insertNodeInto(newFolder, parent, parent.getChildCount());
			}
			startEditingAtPath(new TreePath(newFolder.getPath()));
		}
	}
	
	/**
	 * Picks a pattern by finding fixed substrings in the lower-cased OS name property, then
	 * rejects null or empty names and names that match that pattern.
	 */
	private boolean isAllowedName(String name) {
		int guardCount = FolderTree.guardCount;
		String osname = System.getProperties().getProperty(strings[11], strings[11]);
		osname = osname.toLowerCase();
		String pattern = strings[17];
		choosePattern: {
			if (osname.indexOf(strings[16]) != -1) {
				pattern = strings[12];
				if (guardCount == 0) {
					break choosePattern;
				}
			}
			if (osname.indexOf(strings[10]) != -1) {
				pattern = strings[14];
				if (guardCount == 0) {
					break choosePattern;
				}
			}
			if (osname.indexOf(strings[15]) != -1) {
				pattern = strings[13];
			}
		}
		if (name == null || name.length() == 0) {
			return false;
		}
		if (name.matches(pattern)) {
			return false;
		}
		return true;
	}
	
	/**
	 * After a rename, rebuilds each loaded descendant's File under its parent's new path; for
	 * example, renaming /a to /b turns child /a/c into /b/c. Unloaded children are skipped because
	 * they will load from the new path later.
	 */
	private void updateChildFiles(FileNode parent) {
		int guardCount = FolderTree.guardCount;
		if (parent.isLoaded()) {
			if (parent.getChildCount() != 0) {
				Enumeration children = parent.children();
				while (guardCount != 0 || children.hasMoreElements()) {
					FileNode child = (FileNode) children.nextElement();
					File file = new File(parent.getFile(), ((File) child.getUserObject()).getName());
					child.setUserObject(file);
					if (child.isLoaded() && child.getChildCount() > 0) {
						updateChildFiles(child);
					}
					guardCount = 0;
				}
			}
		}
	}
	
	/*
	 * The user has input the name for the new or existing folder. Verify the name and
	 * create a new folder or rename existing folder depending on the target operation.
	 */
	private void commitEdit(FileNode node) {
		int guardCount = FolderTree.guardCount;
		String name = null;
		// The name comes from the node's File when the user object is still a File; otherwise it
		// comes from the typed text the editor stored as the user object.
		resolveName: {
			if (node.getFile() != null) {
				name = node.getFile().getName();
				if (guardCount == 0) {
					break resolveName;
				}
			}
			name = node.getUserObject().toString().trim();
			boolean skipCheck = guardCount != 0;
			while (skipCheck || !"".isEmpty() && name.endsWith("")) {
				name = name.substring(0, name.length() - 1).trim();
				skipCheck = false;
			}
		}
		if (creatingFolder) {				
			FileNode parent = (FileNode) node.getParent();
			File file = new File(parent.getFile(), name);				
			if (!"".isEmpty() && file.getName().startsWith("")) {
				FolderErrorMessages.showCreateBadPrefixError(this);				
				node.setUserObject(editedFile);
				startEditing(node);
				return;
			} else {				
				// On success the node keeps the new File and all edit state is cleared. On failure
				// a single error is shown, chosen in this order: empty name, disallowed name,
				// existing file, general failure. The node then gets its old File back and editing
				// reopens through createFolder.
				boolean wasSuccessful = file.mkdir();
				if (wasSuccessful) {
					node.setUserObject(file);
					creatingFolder = false;
					editedFile = null;
					setEditable(false);
					if (guardCount == 0) {
						return;
					}
				}
				reportError: {
					if (name.length() == 0) {
						FolderErrorMessages.showCreateEmptyNameError(this);
						if (guardCount == 0) {
							break reportError;
						}
					}  
					if (!isAllowedName(file.getName())) {
						FolderErrorMessages.showCreateInvalidNameError(this);
						if (guardCount == 0) {
							break reportError;
						}
					}
					if (file.exists()) {
						FolderErrorMessages.showCreateExistsError(this);
						if (guardCount != 0) {
							FolderErrorMessages.showCreateFailedError(this);
						}
					} else {
						FolderErrorMessages.showCreateFailedError(this);
					}
				}
				node.setUserObject(editedFile);
				createFolder(node);
				if (guardCount == 0) {
					return;
				}
			}				
		}
		if (renaming) {				
			FileNode parent = (FileNode) node.getParent();
			File file = new File(parent.getFile(), name);							
			if (!"".isEmpty() && file.getName().startsWith("")) {
				FolderErrorMessages.showRenameBadPrefixError(this);				
				node.setUserObject(editedFile);
				startEditing(node);
			} else {
				// renameTo uses the File captured in startEditing as the source; on success the
				// descendants are re-pointed via updateChildFiles.
				boolean ok = editedFile.renameTo(file);
				if (ok) {
					node.setUserObject(file);
					updateChildFiles(node);					
					renaming = false;
					setEditable(false);
					editedFile = null;
					if (guardCount == 0) {
						return;
					}
				}
				reportError: {
					if (name.length() == 0) {
						FolderErrorMessages.showRenameEmptyNameError(this);
						if (guardCount == 0) {
							break reportError;
						}
					}
					if (!isAllowedName(file.getName())) {
						FolderErrorMessages.showRenameInvalidNameError(this);
						if (guardCount == 0) {
							break reportError;
						}
					}  
					if (file.exists()) {
						FolderErrorMessages.showRenameExistsError(this);
						if (guardCount != 0) {
							FolderErrorMessages.showRenameFailedError(this);
						}
					} else {
						FolderErrorMessages.showRenameFailedError(this);
					}
				}
				// After a failed rename the original File is put back and the editor reopens, so
				// the user stays in rename mode until it succeeds or is cancelled.
				node.setUserObject(editedFile);
				startEditing(node);
			}
		}
	}
	
	/**
	 * Keeps the superclass icon for ordinary folders, but gives the root, drives and nodes outside
	 * the real file system their own UIManager icons.
	 */
	private static class FileTreeCellRenderer extends HoverTreeCellRenderer {
		private Icon folderIcon = null;
		private Icon fileIcon = null;
		private Icon driveIcon = null;
		private static final String[] strings;
		static {
			strings = new String[] {
				decode(""), decode(""), decode(""),
			};
		}
		
		// Reverses the XOR scrambling of a string constant.
		private static String decode(String s) {
			char[] chars = s.toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 5) {
				case 0: key = 24; break;
				case 1: key = 117; break;
				case 2: key = 3; break;
				case 3: key = 45; break;
				default: key = 35; break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			return new String(chars).intern();
		}
		
		public FileTreeCellRenderer() {
			folderIcon = UIManager.getIcon(strings[1]);
			fileIcon = UIManager.getIcon(strings[0]);
			driveIcon = UIManager.getIcon(strings[2]);
		}
		
		@Override
		public Component getTreeCellRendererComponent(JTree tree,
				Object value,
				boolean sel,
				boolean expanded,
				boolean leaf, int row,
				boolean hasFocus) {
			int guardCount = FolderTree.guardCount;
			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row,
					hasFocus);
			if (value instanceof FileNode) {
				File file = ((FileNode) value).getFile();
				if (fileSystemView.isRoot(file)) {
					setIcon(folderIcon);
					if (guardCount == 0) {
						return this;
					}
				}
				if (fileSystemView.isDrive(file)) {
					setIcon(driveIcon);
					if (guardCount == 0) {
						return this;
					}
				}  
				if (!fileSystemView.isFileSystem(file)) {
					setIcon(fileIcon);							
				}
			}
			return this;
		}
	}
	
	/**
	 * editingStopped is empty because a committed value already reaches commitEdit through the
	 * model listener.
	 */
	private class EditorListener implements CellEditorListener {		
		
		@Override
		public void editingCanceled(ChangeEvent event) {
			final FileNode node = (FileNode) getLastSelectedPathComponent();
			if (node == null) {
				return;
			}			
			// A cancel still commits when a folder is being created or the node's File differs
			// from editedFile, so the pending node is resolved either way.
			if (creatingFolder || editedFile != null && !editedFile.getAbsoluteFile().equals(
					node.getFile().getAbsoluteFile())) {					
				commitEdit(node);	
				if (!node.getFile().exists()) {
					final TreePath selection = getSelectionPath();
					// A node whose folder was never made on disk is removed on a later event,
					// after the editor has finished with it; its parent is then expanded and
					// selected.
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							((DefaultTreeModel) treeModel).removeNodeFromParent(node);
							((DefaultTreeModel) treeModel).reload();
							expandPath(selection.getParentPath());
							setSelectionPath(selection.getParentPath());
						}
					});
				}
			}
			creatingFolder = false;
			renaming = false;
	        setEditable(false);
		}
		
		@Override
		public void editingStopped(ChangeEvent event) {
		}
	}
	
	// Listener for editing changes
	private class NodeChangeListener implements TreeModelListener {
		@Override
		public void treeNodesChanged(TreeModelEvent e) {
			// A change to the root carries no child indices, so reading them fails and the changed
			// node stays the root itself.
			FileNode node = (FileNode) e.getTreePath().getLastPathComponent();
			try {
				node = (FileNode) node.getChildAt(e.getChildIndices()[0]);
			} catch (NullPointerException npe) {
				// no child indices: the changed node is the last path component
			}
			commitEdit(node);
		}
		@Override
		public void treeNodesInserted(TreeModelEvent event) {
		}
		@Override
		public void treeNodesRemoved(TreeModelEvent event) {
		}
		@Override
		public void treeStructureChanged(TreeModelEvent e) {
		}
	}
	
	private class ExpandListener implements TreeWillExpandListener {
		@Override
		public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
			if (expanding) {
				throw new ExpandVetoException(event);
			}
			final FolderTree tree = FolderTree.this;
			tree.setCursor(new Cursor(Cursor.WAIT_CURSOR)); 
			
			final TreePath path = event.getPath();
			final FileNode node = (FileNode) path.getLastPathComponent();
			
			if (node.isLoaded()) {
				tree.restoreSelectionModel();
				tree.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));				
			} else {
				expanding = true;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Calling getChildCount triggers FileNode's lazy load before the path is
						// expanded again.
						node.getChildCount();
						expanding = false;
						expandPath(path);
					}
				});
				tree.startTimer();
				throw new ExpandVetoException(event);
			}
		}
		
		@Override
		public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
			if (expanding) {
				throw new ExpandVetoException(event);
			}
		}
	}		
	private void restoreSelectionModel() {
		if (savedSelectionModel != null) {
			setSelectionModel(savedSelectionModel);
			savedSelectionModel = null;
		}
	}

	private void startTimer() {
		// Fires every 100 ms until stopTimer is called; each call replaces the stored timer with a
		// new one.
		expandTimer = new Timer(100, new TimerAction(this));
		expandTimer.start();
	}
	
	final void stopTimer() {
		if (expandTimer != null) {
			expandTimer.stop();
		}
	}
	
	/**
	 * Writes one line to standard output for each FileSystemView and File property of the file,
	 * each headed by a label from the string table.
	 */
	public static void printInfo(File file) {		
		int guardCount = FolderTree.guardCount;
		System.out.println(new StringBuilder(strings[9]).append(file.getAbsolutePath()).toString());
		System.out.println(new StringBuilder(strings[6]).append(fileSystemView.getSystemDisplayName(file)).toString());
		System.out.println(new StringBuilder(strings[4]).append(file.canRead()).toString());
		System.out.println(new StringBuilder(strings[2]).append(file.canWrite()).toString());
		System.out.println(new StringBuilder(strings[3]).append(fileSystemView.isComputerNode(file)).toString());
		System.out.println(new StringBuilder(strings[7]).append(fileSystemView.isDrive(file)).toString());
		System.out.println(new StringBuilder(strings[8]).append(fileSystemView.isFileSystemRoot(file)).toString());
		System.out.println(new StringBuilder(strings[1]).append(fileSystemView.isFloppyDrive(file)).toString());
		System.out.println(new StringBuilder(strings[0]).append(fileSystemView.isTraversable(file)).toString());
		System.out.println(new StringBuilder(strings[5]).append(fileSystemView.isFileSystem(file)).toString());
		if (Settings.guardFlag) {
			guardCount++;
			FolderTree.guardCount = guardCount;
		}
	}
	
	/*
	 * A subclass of DefaultMutableTreeNode which overrides the default behaviour of the tree node
	 * and create the tree from the File data structure. 
	 */		
	static class FileNode extends DefaultMutableTreeNode {
		/**
		 * Set after the first load; removeAllChildren clears it so the next access reads the
		 * directory again.
		 */
		private boolean loaded = false;
		
		FileNode(String name) {
			super(name);
		}
		
		FileNode(File file) {
			super(file);
		}
		
		public File getFile() {
			if (userObject instanceof File) {
				return (File) userObject;
			} else {
				return null;
			}
		}
		
		public boolean isLoaded() {
			return loaded;
		}
		
		/**
		 * getChildCount and children both load on first use, so whichever the tree calls first
		 * fills the node.
		 */
		@Override
		public int getChildCount() {
			if (!loaded) {
				loadChildren();
				loaded = true;
			}
			return super.getChildCount();
		}
		
		@Override
		public Enumeration children() {
			if (!loaded) {
				loadChildren();
				loaded = true;
			}
			return super.children();
		}
		
		@Override
		public boolean isLeaf() {
			return false;
		}
		
		@Override
		public void removeAllChildren() {
			super.removeAllChildren();
			loaded = false;
		}
		
		private void loadChildren() {
			int guardCount = FolderTree.guardCount;
			if (children == null || children.size() == 0) { 	
				// Create list of files and directories.
				// Only folders are shown in the tree.
				File[] files = fileSystemView.getFiles(getFile(), true);
				Arrays.sort(files);
				for (int i = 0; guardCount != 0 || i < files.length; i++) {
					File file = files[i];
					if (file.isDirectory()) {
						insert(new FileNode(file), children == null ? 0 : children.size());
					}
					guardCount = 0;
				}
			}
		}
		
		@Override
		public String toString() {
			return fileSystemView.getSystemDisplayName(getFile());
		}
		
		@Override
		public boolean equals(Object other) {
			// Two nodes are equal when their user objects are equal, so nodes for the same File
			// match across model rebuilds; hashCode hashes the same object to stay consistent.
			if (other instanceof FileNode && this.userObject.equals(((FileNode) other).userObject)) {
				return true;
			} else {
				return false;
			}
		}
		
		@Override
		public int hashCode() {
			return 1 + (this.userObject == null ? 0 : this.userObject.hashCode());
		}
	}
	
}
