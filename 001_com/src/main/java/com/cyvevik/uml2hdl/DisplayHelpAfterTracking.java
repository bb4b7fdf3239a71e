package com.cyvevik.uml2hdl;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.CSH;

import oracle.help.CSHManager;
import oracle.help.Help;

/**
 * Field-level help: the action enters tracking mode, the next click picks a component, and the
 * help topic registered for that component or its nearest registered parent is shown. A click
 * on nothing registered opens the help navigator; Esc or a click outside the application ends
 * tracking without help.
 */
public class DisplayHelpAfterTracking implements ActionListener {

	protected Help help;

	public DisplayHelpAfterTracking(Help help) {
		this.help = help;
	}

	/**
	 * Tracking blocks until the user clicks or presses Esc. Only a picked Component gets help; any
	 * other result ends without help.
	 */
	public void actionPerformed(ActionEvent e) {
		// Every window shows the help cursor while the click is awaited.
		Window[] windows = Window.getWindows();
		// Each window's own cursor is saved so it can be put back exactly, not reset to a shared
		// default.
		Cursor[] cursors = new Cursor[windows.length];
		for (int i = 0; i < windows.length; i++) {
			cursors[i] = windows[i].getCursor();
			windows[i].setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		}
		Object picked;
		try {
			picked = CSH.trackCSEvents();
		} finally {
			for (int i = 0; i < windows.length; i++) {
				windows[i].setCursor(cursors[i]);
			}
		}
		if (picked instanceof Component) {
			CSHManager helpManager = UMLHelpHandler.getHelpManager();
			// A false result means no topic was registered for the component or its parents.
			if (!helpManager.showTopic((Component) picked)) {
				help.showNavigatorWindow();
			}
		}
	}
}
