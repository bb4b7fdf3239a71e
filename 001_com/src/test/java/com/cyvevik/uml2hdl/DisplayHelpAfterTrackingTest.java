/*
 * Checks field-level help end to end and needs a real display. The help set is loaded, then a
 * frame is built on the event thread with a button inside a panel, and only the panel gets a help
 * topic. Tracking is started through the event queue, and a press, release and click on the button
 * are posted after a pause. The test then polls the showing frames for a JHelp viewer and checks
 * its current topic.
 */
package com.cyvevik.uml2hdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.help.JHelp;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Field-level help: after the help set is loaded, a click in tracking mode on a component that
 * has no topic of its own shows the topic registered for its parent. Needs a display.
 */
public class DisplayHelpAfterTrackingTest {

	private JFrame frame;

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window window : Window.getWindows()) {
					// Keeps the editor's main window and disposes every other one, so the test
					// frame and the help viewer it opened are gone before the next test.
					if (window != UMLEditor.getMainWindow()) {
						window.dispose();
					}
				}
			}
		});
	}

	@Test
	public void clickOnChildShowsTopicOfRegisteredParent() throws Exception {
		// The help set must be loaded before the broker is used below; the assertion stops the
		// test early if it was not found.
		UMLHelpHandler.initHelp();
		assertNotNull("help set loaded", UMLHelpHandler.getHelpManager());

		final JButton child = new JButton("child");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JPanel parent = new JPanel();
				parent.add(child);
				// Only the parent gets a topic; the child button has none, which is the case under
				// test.
				UMLHelpHandler.enableHelpForComponent(parent, "Properties Panel");
				frame = new JFrame();
				frame.getContentPane().add(parent);
				frame.pack();
				frame.setVisible(true);
			}
		});

		// Tracking runs on the event thread and waits there for the next click.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new DisplayHelpAfterTracking(UMLHelpHandler.getHelpBroker())
						.actionPerformed(new ActionEvent(child, ActionEvent.ACTION_PERFORMED, "help"));
			}
		});
		// Gives the queued tracking action time to start waiting before the mouse events are
		// posted.
		Thread.sleep(300);
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		long now = System.currentTimeMillis();
		queue.postEvent(new MouseEvent(child, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK,
				5, 5, 1, false, MouseEvent.BUTTON1));
		queue.postEvent(new MouseEvent(child, MouseEvent.MOUSE_RELEASED, now, 0, 5, 5, 1, false,
				MouseEvent.BUTTON1));
		queue.postEvent(new MouseEvent(child, MouseEvent.MOUSE_CLICKED, now, 0, 5, 5, 1, false,
				MouseEvent.BUTTON1));

		JHelp shown = null;
		// Up to 50 polls, 100 ms apart, give the viewer about five seconds to appear.
		for (int i = 0; i < 50 && shown == null; i++) {
			Thread.sleep(100);
			shown = findHelpViewer();
		}
		assertNotNull("help window shown", shown);
		assertEquals("Properties Panel", shown.getModel().getCurrentID().id);
	}

	/**
	 * Reads the component trees on the event thread; the one-element array carries the result out
	 * of the Runnable.
	 */
	private static JHelp findHelpViewer() throws Exception {
		final JHelp[] found = new JHelp[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window window : Window.getWindows()) {
					if (window.isShowing() && window instanceof JFrame) {
						found[0] = find(((JFrame) window).getContentPane());
						if (found[0] != null) {
							return;
						}
					}
				}
			}
		});
		return found[0];
	}

	/**
	 * Depth-first search that returns the first JHelp found, or null.
	 */
	private static JHelp find(java.awt.Container container) {
		for (java.awt.Component component : container.getComponents()) {
			if (component instanceof JHelp) {
				return (JHelp) component;
			}
			if (component instanceof java.awt.Container) {
				JHelp help = find((java.awt.Container) component);
				if (help != null) {
					return help;
				}
			}
		}
		return null;
	}
}
