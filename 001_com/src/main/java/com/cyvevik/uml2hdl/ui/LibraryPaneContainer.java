package com.cyvevik.uml2hdl.ui;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * A JTabbedPane that contains library panes. This container check for duplicate tabs and makes sure that tabs are enabled/disabled
 */
public class LibraryPaneContainer extends JTabbedPane {
    /**
     * Each type maps to at most one tab in this container.
     */
    public static enum LibraryType {
        UML_CLASSES_LIBRARY,
        UML_DOCS_LIBRARY,
        HDL_LIBRARY,
        STATES_LIBRARY
    }

    /**
     * List of tabbed pane that identifies the main library pane hold by the tabbed library
     */
    private HashMap<LibraryType, Component> libraries = new HashMap<LibraryType, Component>();

    /**
     * Creates a <code>LibraryPaneContainer</code> with the specified
     * tab placement of either: <code>JTabbedPane.TOP</code>,
     * <code>JTabbedPane.BOTTOM</code>,
     * <code>JTabbedPane.LEFT</code>, or
     * <code>JTabbedPane.RIGHT</code>.
     *
     * @param tabPlacement the placement for the tabs relative to the content
     */
    public LibraryPaneContainer(final int tabPlacement) {
        super(tabPlacement);
    }

    /**
     * These overloads are the only way to add a tab, since the inherited ones throw.
     */
    public void addTab(final LibraryType libraryType, final String title, final Component pane) {
        addLibrary(libraryType, pane);
        super.addTab(title, pane);
    }

    public void addTab(final LibraryType libraryType, final String title, Icon icon, final Component pane) {
        addLibrary(libraryType, pane);
        super.addTab(title, icon, pane);
    }

    public void addTab(final LibraryType libraryType, final String title, Icon icon, final Component pane, String tip) {
        addLibrary(libraryType, pane);
        super.addTab(title, icon, pane, tip);
    }

    /**
     * Blocks adding a tab without a library type, which would leave it out of the libraries map.
     */
    public void addTab(String title, Component component) {
        throw new RuntimeException("The method addTab(LibraryType, String, Component) should be called instead");
    }

    public void addTab(String title, Icon icon, Component component) {
        throw new RuntimeException("The method addTab(LibraryType, Icon, String, Component) should be called instead");

    }

    public void addTab(String title, Icon icon, Component component, String tip) {
        throw new RuntimeException("The method addTab(LibraryType, Icon, String, Component, String) should be called instead");
    }

    private void addLibrary(final LibraryType libraryType, final Component pane) {
        // TODO: Log/Display, if necessary, the tab that was already existing and removed because a newer one was added
        if (libraries.get(libraryType) != null) {
            // A second pane for the same type replaces the first, so each type has one tab at a
            // time.
            remove(libraries.get(libraryType));
        }
        libraries.put(libraryType, pane);
    }

    /**
     * Delete a tab at the given index.
     *
     * @param index the index of the tab to be deleted
     * @exception IndexOutOfBoundsException if index is out of range
     *            (index < 0 || index >= tab count)
     */
    public void removeTabAt(final int index) {
        final Component tab = this.getComponentAt(index);
        if (tab != null) {
            // Removing from values() drops the map entry pointing at this tab, keeping lookups
            // from returning a removed pane.
            libraries.values().remove(tab);
        }
        super.removeTabAt(index);
    }

    /**
     * Recursively enables or disables the container and its child containers
     */
    private void enableContainer(Container container, boolean enabled) {
        container.setEnabled(enabled);
        for (final Component c : container.getComponents())
        {
            // Recurses so nested controls, not just the top panel, follow the enabled state.
            if (c instanceof Container) enableContainer((Container)c, enabled);
        }
    }

    /**
     * Enables or disables the requested library pane
     */
    public void setLibraryEnabled(final LibraryType libraryType, final boolean enabled) {
        final int index = getLibraryIndex(libraryType);

        if (index >= 0) {
            setEnabledAt(index, enabled);
            // Uses the container's child index, assumed to equal the tab index.
            final Component libraryPanel = getComponent(index);
            if (libraryPanel != null && libraryPanel instanceof Container) {
                enableContainer((Container)libraryPanel, enabled);
            }
        }
    }

    /**
     * Set the selected library pane
     */
    public void setSelectedLibrary(final LibraryType libraryType) {
        final int index = getLibraryIndex(libraryType);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    /**
     * Find the index of the library pane
     * @return the index of the library pane or -1 if no library pane is found
     */
    private int getLibraryIndex(LibraryType libraryType) {
        final Component library = libraries.get(libraryType);
        if (library != null) {
            // The stored pane may no longer be a tab here, so its index is checked again.
            int index = indexOfComponent(library);
            if (index >= 0) {
                return index;
            }
        }
        return -1;
    }

}
