/*
 * Test of the editor kit written for this project: bundles may hold null
 * actions, and the last action registered under a name wins.
 */
package com.jgraph.editor;

import static org.junit.Assert.assertSame;

import java.awt.event.ActionEvent;

import org.junit.Test;

public class JGraphEditorKitTest {

    static class Named extends JGraphEditorAction {
        Named(String name) { super(name); }
        public void actionPerformed(ActionEvent e) { }
    }

    static class Fixed implements JGraphEditorAction.Bundle {
        private final JGraphEditorAction[] actions;
        Fixed(JGraphEditorAction[] actions) { this.actions = actions; }
        public JGraphEditorAction[] getActions() { return actions; }
        public void update() { }
    }

    @Test
    public void skipsNullActionsAndLaterBundlesReplaceByName() {
        JGraphEditorKit kit = new JGraphEditorKit();
        JGraphEditorAction first = new Named("open");
        JGraphEditorAction exit = new Named("exit");
        JGraphEditorAction second = new Named("open");
        kit.addBundle(new Fixed(new JGraphEditorAction[] { first, exit }));
        kit.addBundle(new Fixed(new JGraphEditorAction[] { null, second }));
        assertSame(second, kit.getAction("open"));
        assertSame(exit, kit.getAction("exit"));
    }

}
