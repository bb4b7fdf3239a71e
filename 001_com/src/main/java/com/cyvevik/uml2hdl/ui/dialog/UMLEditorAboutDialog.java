package com.cyvevik.uml2hdl.ui.dialog;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.dialog.JGraphpadAboutDialog;
import com.jgraph.pad.dialog.JGraphpadHeaderPanel;
import com.cyvevik.uml2hdl.util.SVNInfoWriter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * About dialog showing the copyright, the revision and the credits of the
 * application.
 */
public class UMLEditorAboutDialog extends JGraphpadAboutDialog {

	/**
	 * Evaluated once when the class loads, so the name and version lookups happen only then.
	 */
	protected static final String COPYRIGHT = "UML2HDL\n"
			+ "Copyright (C) 2007-2009 by Example Vendor\n"
			+ JGraphEditorResources.getString("application.name") + " "
			+ JGraphEditorResources.getString("application.version");
	/**
	 * Credits of library components used in this application
	 */
	protected static final String CREDITS = "Third-party libraries used:\nJGraphPad\nAntlr\nBatik\nBeanShell\nEPSGraphics\niText\nL2FProd"
			+ "\nLooks\n";

	/**
	 * Constructs a new dialog instance.
	 */
	public UMLEditorAboutDialog(ImageIcon icon) {
		super(icon);

		setIconImage(icon.getImage());

		String title = "About UML2HDL";
		String subTitle = "For more information visit http://www.vendor-site.example/";

		setTitle(title);
		addHeader(title, subTitle, icon);
	}

	/**
	 * Adds the header panel (logo image, title/sub title) to dialogs content pane.
	 * 	It removes the existing header panel of the dialogs content pane and adds a new header panel 
	 * 	with the given details.
	 * 
	 * @param title
	 * @param subTitle
	 * @param icon
	 */
	private void addHeader(String title, String subTitle, ImageIcon icon) {
		// Each header panel already in the content pane is replaced by a new one placed at NORTH.
		// If none is present, no header is added. The loop walks the array returned by
		// getComponents, so removing during iteration does not disturb it.
		for (Component component: getContentPane().getComponents()) {
			if (component instanceof JGraphpadHeaderPanel) {
				getContentPane().remove(component);
				JGraphpadHeaderPanel header = new JGraphpadHeaderPanel(
						icon, 
						title,
						subTitle);
				getContentPane().add(header, BorderLayout.NORTH);
			}
		}
	}

	/**
	 * Creates the content pane to be displayed in this about dialog.
	 * 
	 * @return dialog content pane
	 */
	protected JComponent createContent() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		JTabbedPane tabbedPane = new JTabbedPane();

		String svnRevision = getSVNRevision();

		JTextArea copyright = new JTextArea();
		copyright.setOpaque(false);
		copyright.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		// Without a revision the text ends in a bare newline, and the tab is still shown.
		copyright.setText(COPYRIGHT + "\n" + (svnRevision != null ? svnRevision : ""));
		tabbedPane.addTab(JGraphEditorResources.getString("Copyright"), copyright);

		JTextArea credits = new JTextArea();
		credits.setOpaque(false);
		credits.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		credits.setText(CREDITS);
		tabbedPane.addTab(JGraphEditorResources.getString("Credits"), credits);

		panel.add(tabbedPane, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Reads the revision number from the SVN revision info file.
	 * 
	 * @return revision text, or null if it cannot be read
	 */
	private String getSVNRevision() {
		// Any failure to read the revision file is printed and yields null, so the dialog opens
		// even without the file.
		try {
			Properties svnProperties = new Properties();
			svnProperties.load(new FileInputStream(SVNInfoWriter.SVN_REVISION_INFO_FILE));
			String revisionNumber = svnProperties.getProperty("Revision");
			// A file that lacks a Revision key is treated the same as an unreadable file.
			if(revisionNumber == null) {
				return null;
			}
			return "Revision : " + revisionNumber;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null; 
	}

}
