/*
 * Holds one help broker and its context-sensitive help manager as static state. initHelp loads the
 * help set from the classpath, adds it to the broker and makes it the manager's default book. The
 * manager stays null until initHelp succeeds, so enableHelpForComponent needs a successful
 * initHelp first.
 */
package com.cyvevik.uml2hdl;

import java.awt.Component;
import java.net.URL;

import oracle.help.CSHManager;
import oracle.help.Help;
import oracle.help.library.helpset.HelpSet;

public class UMLHelpHandler {

	static Help helpBroker = new Help();
	static CSHManager helpManager = null;

	static void initHelp() {
		HelpSet helpSet;
		String pathToHelpSet = "/oraclehelp/docs/UML2HDL.hs";

		try {
			URL hsURL = UMLHelpHandler.class.getResource(pathToHelpSet);
			// Any failure while locating or loading the help set is reported on System.err and
			// returns early, leaving helpManager null.
			helpSet = new HelpSet(hsURL);
		} catch (Exception ee) {
			System.err.println("HelpSet " + ee.getMessage());
			System.err.println("Help Set " + pathToHelpSet + " not found");
			return;
		}
		helpBroker.addBook(helpSet);
		helpManager = new CSHManager(helpBroker);
		helpManager.setDefaultBook(helpSet);

	}

	public static Help getHelpBroker() {
		return helpBroker;
	}

	public static CSHManager getHelpManager() {
		return helpManager;
	}

	public static void enableHelpForComponent(Component component,
			String helpId) {
		helpManager.addComponent(component, helpId, true, true);
	}

}
