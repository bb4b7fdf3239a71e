/*
 * Replacement, written for this project from its callers, of the editor
 * framework's kit: the actions, action bundles and tools of the editor,
 * found by name.
 */
package com.jgraph.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of actions, bundles and tools.
 */
public class JGraphEditorKit {

    protected Map actions = new HashMap();

    protected Map tools = new HashMap();

    protected List bundles = new ArrayList();

    /**
     * Registers the action under its name, replacing an action of the same
     * name. Returns the replaced action or null.
     */
    public Object addAction(JGraphEditorAction action) {
        return actions.put(action.getName(), action);
    }

    /**
     * Registers every non-null action of the bundle (last registration of a
     * name wins) and appends the bundle to the bundle list.
     */
    public void addBundle(JGraphEditorAction.Bundle bundle) {
        JGraphEditorAction[] list = bundle.getActions();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i] != null) {
                    addAction(list[i]);
                }
            }
        }
        bundles.add(bundle);
    }

    /**
     * Registers the tool under its name. Returns the replaced tool or null.
     */
    public Object addTool(JGraphEditorTool tool) {
        return tools.put(tool.getName(), tool);
    }

    public JGraphEditorAction getAction(String name) {
        return (JGraphEditorAction) actions.get(name);
    }

    public JGraphEditorTool getTool(String name) {
        return (JGraphEditorTool) tools.get(name);
    }

    /**
     * Returns the live list of bundles (changes to it are seen by
     * {@link #update()}).
     */
    public List getBundles() {
        return bundles;
    }

    /**
     * Updates all bundles in list order.
     */
    public void update() {
        for (int i = 0; i < bundles.size(); i++) {
            ((JGraphEditorAction.Bundle) bundles.get(i)).update();
        }
    }

}
