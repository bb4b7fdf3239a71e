/*
 * Replacement, written for this project from its callers, of the help system's
 * context-sensitive help manager: it maps components to help topics, binds F1 on
 * them and shows the topic of a component or of its nearest registered parent.
 */
package oracle.help;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import oracle.help.library.Book;

/**
 * Topics are looked up in the default book. F1 pressed anywhere inside a registered Swing
 * component shows that component's topic; a nested registered component wins over its
 * parents.
 */
public class CSHManager {

    private static final String HELP_ACTION = "CSHManager.help";

    private final Help help;

    private Book defaultBook;

    private final Map<Component, String> topics = new WeakHashMap<Component, String>();

    public CSHManager(Help help) {
        this.help = help;
    }

    public void setDefaultBook(Book book) {
        defaultBook = book;
    }

    /**
     * Registers the topic of a component. With needF1Help, F1 shows it while the focus is in
     * the component. Popup help is not offered by this version; the flag is accepted and
     * ignored.
     */
    public void addComponent(Component component, final String topicId, boolean needF1Help,
            boolean needPopupHelp) {
        topics.put(component, topicId);
        if (needF1Help && component instanceof JComponent) {
            JComponent jComponent = (JComponent) component;
            jComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                    .put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_ACTION);
            jComponent.getActionMap().put(HELP_ACTION, new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    help.showTopic(defaultBook, topicId);
                }
            });
        }
    }

    /**
     * Shows the topic registered for the component or its nearest registered parent.
     * Returns false when none of them is registered.
     */
    public boolean showTopic(Component component) {
        for (Component c = component; c != null; c = c.getParent()) {
            String topicId = topics.get(c);
            if (topicId != null) {
                help.showTopic(defaultBook, topicId);
                return true;
            }
        }
        return false;
    }
}
