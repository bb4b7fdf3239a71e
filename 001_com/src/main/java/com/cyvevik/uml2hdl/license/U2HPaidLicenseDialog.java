package com.cyvevik.uml2hdl.license;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a paid licence code and installs it through U2HLicense.installLicense. The dialog
 * closes only when the code was installed; Cancel closes the window like its close button, and
 * the listener U2HLicense adds then ends the program.
 */
public class U2HPaidLicenseDialog extends JDialog {

	private final U2HLicense license;

	private final JTextField codeField = new JTextField(30);

	public U2HPaidLicenseDialog(JFrame parent, boolean modal, U2HLicense license) {
		// The title doubles as the title of every message box this dialog shows.
		super(parent, "Install Paid License", modal);
		this.license = license;

		JPanel fields = new JPanel(new BorderLayout(5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		fields.add(new JLabel("License code:"), BorderLayout.WEST);
		fields.add(codeField, BorderLayout.CENTER);

		JButton install = new JButton("Install");
		install.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				install();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// the same as closing the window
				dispatchEvent(new WindowEvent(U2HPaidLicenseDialog.this, WindowEvent.WINDOW_CLOSING));
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(install);
		buttons.add(cancel);

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter in the code field presses Install.
		getRootPane().setDefaultButton(install);
		pack();
		// A null reference centres the dialog on the screen.
		setLocationRelativeTo(null);
	}

	/* Installs the typed code and says what the licence server answered */
	private void install() {
		// Surrounding spaces from a pasted code are dropped before installing.
		int result = license.installLicense(codeField.getText().trim());
		// The codes follow the messages: 0 installed, -3 empty code, -666 refused by the server.
		// Any other value counts as no answer or not stored.
		switch (result) {
		case 0:
			JOptionPane.showMessageDialog(this, "The license was installed.", getTitle(),
					JOptionPane.INFORMATION_MESSAGE);
			// The dialog closes only on success. After any other result it stays open so the code
			// can be corrected or tried again.
			dispose();
			break;
		case -3:
			JOptionPane.showMessageDialog(this, "Please enter a license code.", getTitle(),
					JOptionPane.WARNING_MESSAGE);
			break;
		case -666:
			JOptionPane.showMessageDialog(this, "The license server refused this license code.", getTitle(),
					JOptionPane.ERROR_MESSAGE);
			break;
		default:
			JOptionPane.showMessageDialog(this,
					"No answer from the license server, or the license could not be stored.\n"
							+ "Please try again later.", getTitle(), JOptionPane.ERROR_MESSAGE);
			break;
		}
	}
}
