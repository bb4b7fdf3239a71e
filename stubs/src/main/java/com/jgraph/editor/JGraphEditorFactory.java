/*
 * Replacement, written for this project from its callers, of the editor
 * framework's factory: builds menus, tool bars, the toolbox and diagram panes
 * from the UI description (ui.xml) and runs factory methods by name.
 */
package com.jgraph.editor;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphLayoutCache;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.editor.factory.JGraphEditorToolbox;

/**
 * Creates the user interface of the editor. The UI description uses these
 * elements: <code>menu key=".."</code> (a menu, may nest),
 * <code>item key=".."</code> (an action of the kit, or a tool of the kit in
 * a toolbox), <code>separator</code> and <code>method name=".."</code> (the
 * result of the factory method of that name). Labels, icons, tool tips,
 * mnemonics and shortcuts come from the resources as
 * <code>key.label</code>, <code>key.icon</code>, <code>key.tooltip</code>,
 * <code>key.mnemonic</code> and <code>key.shortcut</code>.
 */
public class JGraphEditorFactory {

    public static final String NODENAME_MENU = "menu";

    public static final String NODENAME_ITEM = "item";

    public static final String NODENAME_SEPARATOR = "separator";

    public static final String NODENAME_METHOD = "method";

    public static final String ATTRIBUTENAME_KEY = "key";

    public static final String ATTRIBUTENAME_NAME = "name";

    public static final String SUFFIX_LABEL = ".label";

    public static final String SUFFIX_ICON = ".icon";

    public static final String SUFFIX_TOOLTIP = ".tooltip";

    public static final String SUFFIX_MNEMONIC = ".mnemonic";

    public static final String SUFFIX_SHORTCUT = ".shortcut";

    protected JGraphEditorKit kit;

    /** Factory methods by name. */
    protected Map methods = new HashMap();

    public JGraphEditorFactory(JGraphEditorKit kit) {
        this.kit = kit;
    }

    public JGraphEditorKit getKit() {
        return kit;
    }

    /**
     * Registers the method under its name, replacing a method of the same
     * name. Returns the replaced method or null.
     */
    public Object addMethod(JGraphEditorFactoryMethod method) {
        return methods.put(method.getName(), method);
    }

    public JGraphEditorFactoryMethod getMethod(String name) {
        return (JGraphEditorFactoryMethod) methods.get(name);
    }

    /**
     * Runs the named factory method without configuration. Returns null if
     * there is no such method.
     */
    public Component executeMethod(String name) {
        return executeMethod(name, null);
    }

    /**
     * Runs the named factory method with the configuration node. Returns
     * null if there is no such method.
     */
    public Component executeMethod(String name, Node configuration) {
        JGraphEditorFactoryMethod method = getMethod(name);
        return (method != null) ? method.createInstance(configuration) : null;
    }

    /**
     * Creates a menu bar whose menus are the <code>menu</code> (and
     * <code>method</code>) children of the node.
     */
    public JMenuBar createMenuBar(Node configuration) {
        JMenuBar menuBar = new JMenuBar();
        if (configuration != null) {
            NodeList children = configuration.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();
                if (nodeName.equals(NODENAME_MENU)) {
                    menuBar.add(createMenu(child));
                } else if (nodeName.equals(NODENAME_METHOD)) {
                    Component c = executeMethod(getAttribute(child,
                            ATTRIBUTENAME_NAME), child);
                    if (c != null) {
                        menuBar.add(c);
                    }
                }
            }
        }
        return menuBar;
    }

    /**
     * Creates the menu described by the node.
     */
    public JMenu createMenu(Node configuration) {
        String key = getAttribute(configuration, ATTRIBUTENAME_KEY);
        String label = getString(key + SUFFIX_LABEL);
        JMenu menu = new JMenu((label != null) ? label : key);
        String mnemonic = getString(key + SUFFIX_MNEMONIC);
        if (mnemonic != null && mnemonic.length() > 0) {
            menu.setMnemonic(mnemonic.charAt(0));
        }
        fillMenu(menu, configuration);
        return menu;
    }

    /**
     * Creates a popup menu with the items described by the children of the
     * node.
     */
    public JPopupMenu createPopupMenu(Node configuration) {
        JPopupMenu menu = new JPopupMenu();
        fillMenu(menu, configuration);
        return menu;
    }

    /**
     * Adds the items, separators, submenus and method results of the node's
     * children to the menu (a JMenu or JPopupMenu).
     */
    protected void fillMenu(JComponent menu, Node configuration) {
        if (configuration == null) {
            return;
        }
        NodeList children = configuration.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            Component c = null;
            if (nodeName.equals(NODENAME_ITEM)) {
                JGraphEditorAction action = kit.getAction(getAttribute(child,
                        ATTRIBUTENAME_KEY));
                if (action != null) {
                    c = createMenuItem(action);
                }
            } else if (nodeName.equals(NODENAME_MENU)) {
                c = createMenu(child);
            } else if (nodeName.equals(NODENAME_METHOD)) {
                c = executeMethod(getAttribute(child, ATTRIBUTENAME_NAME),
                        child);
            } else if (nodeName.equals(NODENAME_SEPARATOR)) {
                if (menu instanceof JMenu) {
                    ((JMenu) menu).addSeparator();
                } else {
                    ((JPopupMenu) menu).addSeparator();
                }
            }
            if (c != null) {
                menu.add(c);
            }
        }
    }

    /**
     * Creates a menu item for the action: a check box item for toggle
     * actions.
     */
    public JMenuItem createMenuItem(JGraphEditorAction action) {
        JMenuItem item = (action.isToggleAction()) ? new JCheckBoxMenuItem()
                : new JMenuItem();
        configureActionItem(item, action);
        return item;
    }

    /**
     * Creates a tool bar with the buttons described by the children of the
     * node.
     */
    public JToolBar createToolBar(Node configuration) {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        if (configuration != null) {
            NodeList children = configuration.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();
                if (nodeName.equals(NODENAME_ITEM)) {
                    JGraphEditorAction action = kit.getAction(getAttribute(
                            child, ATTRIBUTENAME_KEY));
                    if (action != null) {
                        toolBar.add(createToolBarButton(action));
                    }
                } else if (nodeName.equals(NODENAME_SEPARATOR)) {
                    toolBar.addSeparator();
                } else if (nodeName.equals(NODENAME_METHOD)) {
                    Component c = executeMethod(getAttribute(child,
                            ATTRIBUTENAME_NAME), child);
                    if (c != null) {
                        toolBar.add(c);
                    }
                }
            }
        }
        return toolBar;
    }

    /**
     * Creates a tool bar button for the action: a toggle button for toggle
     * actions. Buttons with an icon show no text, and buttons take no focus
     * so the focused diagram stays the target of the action.
     */
    public AbstractButton createToolBarButton(JGraphEditorAction action) {
        AbstractButton button = (action.isToggleAction()) ? new JToggleButton()
                : new JButton();
        configureActionItem(button, action);
        if (button.getIcon() != null) {
            button.setText(null);
        }
        button.setFocusable(false);
        return button;
    }

    /**
     * Creates the toolbox with a button for each tool named by the
     * <code>item</code> children of the node; the first tool is selected.
     */
    public JGraphEditorToolbox createToolbox(Node configuration) {
        JGraphEditorToolbox toolbox = new JGraphEditorToolbox();
        if (configuration != null) {
            NodeList children = configuration.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();
                if (nodeName.equals(NODENAME_ITEM)) {
                    String key = getAttribute(child, ATTRIBUTENAME_KEY);
                    JGraphEditorTool tool = kit.getTool(key);
                    if (tool != null) {
                        configureToolButton(toolbox.addTool(tool), key);
                    }
                } else if (nodeName.equals(NODENAME_SEPARATOR)) {
                    toolbox.addSeparator();
                }
            }
        }
        return toolbox;
    }

    /**
     * Sets icon and tool tip of a toolbox button from the resources.
     */
    protected void configureToolButton(AbstractButton button, String key) {
        ImageIcon icon = JGraphEditorResources.getImage(getString(key
                + SUFFIX_ICON));
        if (icon != null) {
            button.setIcon(icon);
        } else {
            String label = getString(key + SUFFIX_LABEL);
            button.setText((label != null) ? label : key);
        }
        button.setToolTipText(getString(key + SUFFIX_TOOLTIP));
        button.setFocusable(false);
    }

    /**
     * Connects the button (or menu item) to the action and sets its label,
     * icon, tool tip, mnemonic and shortcut from the resources. Every
     * action-backed item passes through here.
     */
    public void configureActionItem(AbstractButton button,
            JGraphEditorAction action) {
        button.setAction(action);
        String name = action.getName();
        String label = getString(name + SUFFIX_LABEL);
        button.setText((label != null) ? label : name);
        ImageIcon icon = JGraphEditorResources.getImage(getString(name
                + SUFFIX_ICON));
        if (icon != null) {
            button.setIcon(icon);
        }
        button.setToolTipText(getString(name + SUFFIX_TOOLTIP));
        if (button instanceof JMenuItem) {
            String mnemonic = getString(name + SUFFIX_MNEMONIC);
            if (mnemonic != null && mnemonic.length() > 0) {
                button.setMnemonic(mnemonic.charAt(0));
            }
            String shortcut = getString(name + SUFFIX_SHORTCUT);
            if (shortcut != null && !(button instanceof JMenu)) {
                KeyStroke stroke = KeyStroke.getKeyStroke(shortcut);
                if (stroke != null) {
                    ((JMenuItem) button).setAccelerator(stroke);
                }
            }
        }
    }

    /**
     * Creates the pane that shows the diagram, with a graph made by
     * {@link #createGraph(GraphLayoutCache)}.
     */
    public JGraphEditorDiagramPane createDiagramPane(JGraphEditorDiagram diagram) {
        return new JGraphEditorDiagramPane(diagram, createGraph(diagram
                .getGraphLayoutCache()));
    }

    /**
     * Creates a graph over the layout cache.
     */
    public JGraph createGraph(GraphLayoutCache cache) {
        return new JGraph(cache);
    }

    public JScrollPane createScrollPane(Component component) {
        return new JScrollPane(component);
    }

    public JSplitPane createSplitPane(Component first, Component second,
            int orientation) {
        JSplitPane split = new JSplitPane(orientation, first, second);
        split.setOneTouchExpandable(true);
        split.setBorder(null);
        return split;
    }

    public JTabbedPane createTabbedPane(int tabPlacement) {
        return new JTabbedPane(tabPlacement);
    }

    /**
     * Shortcut to {@link JGraphEditorResources#getString(String)}.
     */
    protected String getString(String key) {
        return JGraphEditorResources.getString(key);
    }

    /**
     * Returns the value of the named attribute of the node, or null.
     */
    protected static String getAttribute(Node node, String name) {
        return JGraphEditorSettings.getAttributeValue(node, name);
    }

}
