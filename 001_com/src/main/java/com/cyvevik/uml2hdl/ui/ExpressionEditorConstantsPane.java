/*
 * Lets the user put either a named constant from a combo box or a literal number into an
 * expression document that is shared with a text pane. A literal is built from three parts: an
 * optional width label, a radix prefix label and the typed digits. The radix radio buttons convert
 * the typed digits through BaseConverter, and current_base remembers which radix the digits are
 * written in. Both insert buttons replace the whole document when DefaultConstantsChecker reports
 * that it holds default text for the diagram type. Otherwise they insert at the caret, and then
 * they return focus to the text pane. setConstants fills the combo box and
 * setExpressionParentWidth fills the width label.
 */
package com.cyvevik.uml2hdl.ui;

import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.UMLDiagram.DiagramType;
import com.cyvevik.uml2hdl.parser.expression.NumberConverter;
import com.cyvevik.uml2hdl.ui.BaseConverter.NUMERIC_BASIS;
import com.cyvevik.uml2hdl.ui.dialog.UMLDialogs;
import com.cyvevik.uml2hdl.ui.editors.ExpressionDialog;
import com.cyvevik.uml2hdl.util.DefaultConstantsChecker;

import java.awt.Dimension;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Constant tab on the ExpressionEditor. Contains a dropdown for selecting a
 * project global constant and an entry panel for entering a constant value.
 */
public class ExpressionEditorConstantsPane extends javax.swing.JPanel {
	private DefaultStyledDocument document;
	/**
	 * Radix the text in txt_literal is written in, used as the source base for each conversion. It
	 * is overwritten during construction: it becomes HEX when rad_hex is selected, then DEC when
	 * init selects rad_decimal.
	 */
	private NUMERIC_BASIS current_base = NUMERIC_BASIS.HEX;
	private JTextPane textpane;
	private DiagramType diagramType;
	/**
	 * One dialog helper shared by every instance, used to report digits that cannot be converted.
	 */
	protected static UMLDialogs dlgs = UMLDialogs.getInstance();
	private javax.swing.JButton but_AddLiteral;
	private javax.swing.JButton but_AddNamedConstant;
	private javax.swing.ButtonGroup bases_radio_group;
	private javax.swing.JRadioButton rad_binary;
	private javax.swing.JRadioButton rad_decimal;
	private javax.swing.JRadioButton rad_hex;
	private javax.swing.JRadioButton rad_octal;
	private javax.swing.JComboBox combo_NamedConstantsList;
	private JTextField txt_literal;
	private javax.swing.JLabel lbl_literalPrefix;
	private javax.swing.JLabel lbl_expressionParentWidthPrePrefix;
	private JCheckBox chk_unsized;
	private ExpressionDialog parentDialog;

	/**
	 * Creates the constants pane working on the given document and text pane.
	 */
	public ExpressionEditorConstantsPane(ExpressionDialog parentDialog,
			DiagramType aType, DefaultStyledDocument document,
			JTextPane textpane, int expressionParentWidth) {
		this.parentDialog = parentDialog;
		this.document = document;
		this.textpane = textpane;
		this.diagramType = aType;
		// initComponents must run first because init selects rad_decimal, which only exists once
		// CreateButtons has created it.
		initComponents();
		init();
	}

	/**
	 * Initialises and aligns the components of the panel.
	 */
	private void initComponents() {
		// The components must exist before setupLayout adds them to panels, so the order of these
		// two calls matters.
		CreateButtons();
		setupLayout();
	}

	/**
	 * Creates the layout for the panel.
	 */
	private void setupLayout() {
		BoxLayout layout = new BoxLayout(this, BoxLayout.PAGE_AXIS);
		setLayout(layout);

		// Vertical gap above the first group.
		add(Box.createRigidArea(new Dimension(5, 10)));

		createNamedConstantGroupPanel();

		createLiteralConstantGroupPanel();
	}

	/**
	 * Creates the named constant group panel.
	 */
	private void createNamedConstantGroupPanel() {

		JPanel namedConstantPanel = new JPanel();
		BoxLayout lineLayout = new BoxLayout(namedConstantPanel,
				BoxLayout.LINE_AXIS);
		namedConstantPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		namedConstantPanel.setLayout(lineLayout);
		namedConstantPanel.add(combo_NamedConstantsList);
		namedConstantPanel.add(Box.createRigidArea(new Dimension(5, 10)));
		namedConstantPanel.add(but_AddNamedConstant);

		String title = JGraphEditorResources
				.getString("uml2hdl.dialogs.expressionDialog.constantsPane.NamedConstantLabel");
		TitledBorder tb = BorderFactory.createTitledBorder(title);
		namedConstantPanel.setBorder(tb);

		// These sizes give the named group a preferred and minimum height of 25 and a maximum of
		// 400 by 60, so the vertical BoxLayout cannot stretch it further.
		int minHeight = 20;
		int maxHeight = 40;
		namedConstantPanel.setPreferredSize(new Dimension(250, minHeight + 5));
		namedConstantPanel.setMinimumSize(new Dimension(250, minHeight + 5));
		namedConstantPanel.setMaximumSize(new Dimension(400, maxHeight + 20));
		namedConstantPanel.invalidate();

		add(namedConstantPanel);
	}

	/**
	 * Creates the literal constant group panel.
	 */
	private void createLiteralConstantGroupPanel() {

		JPanel literalConstantPanel = new JPanel();
		BoxLayout literalPanelLayout = new BoxLayout(literalConstantPanel,
				BoxLayout.PAGE_AXIS);
		// Caps the literal group at 400 by 100 within the outer vertical layout.
		literalConstantPanel.setPreferredSize(new Dimension(250, 25));
		literalConstantPanel.setMinimumSize(new Dimension(250, 25));
		literalConstantPanel.setMaximumSize(new Dimension(400, 100));
		literalConstantPanel.setLayout(literalPanelLayout);

		literalConstantPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		literalConstantPanel.add(chk_unsized);

		// Small gap between the unsized checkbox and the radix row.
		literalConstantPanel.add(Box.createRigidArea(new Dimension(5, 5)));

		JPanel radixRadioPanel = new JPanel();
		BoxLayout radixLineLayout = new BoxLayout(radixRadioPanel,
				BoxLayout.LINE_AXIS);
		radixRadioPanel.setLayout(radixLineLayout);
		radixRadioPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		literalConstantPanel.add(radixRadioPanel);

		radixRadioPanel.add(rad_binary);
		radixRadioPanel.add(rad_decimal);
		radixRadioPanel.add(rad_hex);
		radixRadioPanel.add(rad_octal);

		JPanel literalConstantValuePanel = new JPanel();
		BoxLayout literalRadioPanelLayout = new BoxLayout(
				literalConstantValuePanel, BoxLayout.LINE_AXIS);
		literalConstantValuePanel.setLayout(literalRadioPanelLayout);
		literalConstantValuePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		literalConstantPanel.add(literalConstantValuePanel);

		// The order of the two labels gives the visible literal its shape, for example the label
		// text "8" then "'h" before the digits field.
		literalConstantValuePanel.add(lbl_expressionParentWidthPrePrefix);
		literalConstantValuePanel.add(lbl_literalPrefix);
		literalConstantValuePanel.add(Box.createRigidArea(new Dimension(5, 10)));
		literalConstantValuePanel.add(txt_literal);
		literalConstantValuePanel.add(Box.createRigidArea(new Dimension(5, 10)));
		literalConstantValuePanel.add(but_AddLiteral);

		String title = JGraphEditorResources
				.getString("uml2hdl.dialogs.expressionDialog.constantsPane.LiteralConstantLabel");
		TitledBorder tb = BorderFactory.createTitledBorder(title);
		literalConstantPanel.setBorder(tb);

		literalConstantPanel.add(literalConstantValuePanel);

		add(literalConstantPanel);
	}

	/**
	 * Creates the various buttons and assigns actions and listeners to them.
	 */
	private void CreateButtons() {

		bases_radio_group = new javax.swing.ButtonGroup();

		// The components are created here; later code in this method configures them, and
		// setupLayout places them.
		combo_NamedConstantsList = new javax.swing.JComboBox();
		but_AddNamedConstant = new javax.swing.JButton();

		but_AddLiteral = new javax.swing.JButton();
		rad_hex = new javax.swing.JRadioButton();
		txt_literal = new javax.swing.JTextField();
		rad_decimal = new javax.swing.JRadioButton();
		rad_binary = new javax.swing.JRadioButton();
		lbl_literalPrefix = new javax.swing.JLabel();
		lbl_expressionParentWidthPrePrefix = new javax.swing.JLabel();
		rad_octal = new javax.swing.JRadioButton();
		chk_unsized = new javax.swing.JCheckBox();

		setName("Form");

		// The combo box starts with these fixed items, and setConstants replaces them with
		// constant names.
		combo_NamedConstantsList
				.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
						"Item 1", "Item 2", "Item 3", "Item 4" }));
		combo_NamedConstantsList.setPreferredSize(new java.awt.Dimension(150,
				20));
		combo_NamedConstantsList.setMaximumSize(new java.awt.Dimension(150, 20));
		chk_unsized
				.setText(JGraphEditorResources
						.getString("uml2hdl.dialogs.expressionDialog.constantsPane.UnSized"));
		chk_unsized.setSelected(false);
		// Enabling or disabling the label only changes how it looks. but_AddLiteralActionPerformed
		// reads the checkbox itself to decide whether the width is dropped.
		chk_unsized.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (chk_unsized.isSelected()) {
					lbl_expressionParentWidthPrePrefix.setEnabled(false);
				} else {
					lbl_expressionParentWidthPrePrefix.setEnabled(true);
				}
			}
		});
		txt_literal.setText("");
		txt_literal.setPreferredSize(new java.awt.Dimension(150, 20));
		txt_literal.setMaximumSize(new java.awt.Dimension(150, 20));
		// The prefix starts at hex to match rad_hex, which is selected at the end of this method.
		lbl_literalPrefix.setText("'h");

		// Shown until setExpressionParentWidth supplies the real width.
		lbl_expressionParentWidthPrePrefix.setText("xx");
		lbl_expressionParentWidthPrePrefix
				.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		lbl_expressionParentWidthPrePrefix.setMaximumSize(new java.awt.Dimension(
				40, 200));


		but_AddLiteral
				.setText(JGraphEditorResources
						.getString("uml2hdl.dialogs.expressionDialog.constantsPane.Enter"));
		// A BadLocationException from the document edit is caught here, and nothing further is
		// done with it.
		but_AddLiteral.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				try {
					but_AddLiteralActionPerformed(evt);

				} catch (BadLocationException e) {
				}
			}
		});


		but_AddNamedConstant
				.setText(JGraphEditorResources
						.getString("uml2hdl.dialogs.expressionDialog.constantsPane.Enter"));
		// Same handling as the literal button, but it inserts the selected combo entry instead.
		but_AddNamedConstant
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						try {
							but_AddNamedConstantActionPerformed(evt);

						} catch (BadLocationException e) {
						}
					}
				});

		rad_decimal
				.setText(JGraphEditorResources
						.getString("uml2hdl.dialogs.expressionDialog.constantsPane.Decimal"));
		// A ChangeListener fires on every button state change, such as press or rollover, not only
		// on selection. So the handler runs only while the button is selected. On repeats, the
		// current_base check means it just resets the prefix.
		rad_decimal.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent e) {
				if (rad_decimal.isSelected()) {
					rad_decimalSelected();
				}
			}
		});

		rad_binary
				.setText(JGraphEditorResources
						.getString("uml2hdl.dialogs.expressionDialog.constantsPane.Binary"));
		rad_binary.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent e) {
				if (rad_binary.isSelected()) {
					rad_binarySelected();
				}
			}
		});

		rad_octal
				.setText(JGraphEditorResources
						.getString("uml2hdl.dialogs.expressionDialog.constantsPane.Octal"));
		rad_octal.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent e) {
				if (rad_octal.isSelected()) {
					rad_octSelected();
				}
			}
		});

		rad_hex
				.setText(JGraphEditorResources
						.getString("uml2hdl.dialogs.expressionDialog.constantsPane.Hex"));
		rad_hex.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent e) {
				if (rad_hex.isSelected()) {
					rad_hexSelected();
				}
			}
		});

		// The group keeps exactly one radix selected, so selecting another button deselects the
		// previous one.
		bases_radio_group.add(rad_binary);
		bases_radio_group.add(rad_decimal);
		bases_radio_group.add(rad_octal);
		bases_radio_group.add(rad_hex);
		// Selecting hex fires rad_hexSelected. The text is empty at this point, so it only sets
		// the prefix and current_base.
		rad_hex.setSelected(true);
	}

	/**
	 * Initialises the panel.
	 */
	public void init() {
		// Switches the radix to decimal. During construction the text field is empty, so only the
		// prefix becomes 'd. A later call with digits present converts them from current_base to
		// decimal.
		rad_decimal.setSelected(true);
	}

	/**
	 * Called when the add named constant button is pressed. Adds the named
	 * constant to the current focus point or replaces the text if it is default
	 * text.
	 */
	private void but_AddNamedConstantActionPerformed(java.awt.event.ActionEvent evt)
			throws BadLocationException {
		// Holds whatever entry the combo box currently shows, taken from the list built by
		// setConstants.
		String selectedConstant = (String) combo_NamedConstantsList
				.getSelectedItem();
		// The whole expression is read so that the default check sees the complete text.
		String expression = document.getText(0, document.getLength());
		if (DefaultConstantsChecker.isDefault(expression, diagramType)) {
			// Default text is replaced entirely, so the chosen constant does not end up mixed with
			// placeholder content.
			document.replace(0, document.getLength(), selectedConstant, null);
		} else {
			// A non-default expression is kept, and the name goes in at the caret.
			document.insertString(textpane.getCaretPosition(), selectedConstant,
					null);
		}
		// Focus returns to the text pane so the user can keep editing the expression.
		textpane.requestFocus();
	}

	/**
	 * Called when the insert literal constant button in pressed. Inserts the
	 * literal constant value in to the current focus point or replaces default
	 * text if necessary.
	 */
	private void but_AddLiteralActionPerformed(java.awt.event.ActionEvent evt)
			throws BadLocationException {
		String constantString = txt_literal.getText();
		// Stays empty when unsized is checked, so only the radix prefix and digits are used.
		String expressionParentWidthPrefix = "";
		if (!chk_unsized.isSelected()) {
			expressionParentWidthPrefix = lbl_expressionParentWidthPrePrefix
					.getText();
		}
		// With width 8, hex radix and digits "ff", this gives "8'hff"; with unsized checked it
		// gives "'hff".
		constantString = expressionParentWidthPrefix
				+ lbl_literalPrefix.getText() + constantString;
		String expression = document.getText(0, document.getLength());
		// For VHDL documents, the width'radix form is converted through
		// NumberConverter.toVhdlNumber before insertion. Other document types insert it unchanged.
		if (UMLEditor.getCurrentDocumentType().equals(FileType.VHDL)) {
			constantString = NumberConverter.toVhdlNumber(constantString, false);
		}

		// Uses the same replace-or-insert rule as the named-constant button.
		if (DefaultConstantsChecker.isDefault(expression, diagramType)) {
			document.replace(0, document.getLength(), constantString, null);
		} else {
			document.insertString(textpane.getCaretPosition(), constantString,
					null);
		}
		textpane.requestFocus();
	}

	/**
	 * Called when a change in number base selection is performed. Changes the
	 * prefix label and if there is a number in the literal text box, converts it
	 * to the corresponding base.
	 */
	private void rad_binarySelected() {
		// The prefix changes even when there is nothing to convert.
		lbl_literalPrefix.setText("'b");
		// The conversion is skipped for blank text, and when the digits are already binary,
		// because repeated change events would otherwise convert twice.
		if (txt_literal.getText().trim().length() > 0
				&& current_base != NUMERIC_BASIS.BIN) {
			try {
				// For example, "10" typed under decimal is passed to BaseConverter with source DEC
				// and target BIN, and the result replaces the field text.
				txt_literal.setText(BaseConverter.ConvertBase(
						txt_literal.getText(), current_base, NUMERIC_BASIS.BIN));
			} catch (NumberFormatException e) {
				// Digits that are invalid for current_base raise NumberFormatException. The field
				// text is then left unchanged and an error dialog is shown.
				dlgs.errorDialog(
						JGraphEditorAction.getPermanentFocusOwnerOrParent(),
						JGraphEditorResources
								.getString("uml2hdl.dialogs.constantDialog.invalidNumberMessage"));
			}
		}
		// Set after the attempt, whether or not the conversion succeeded.
		current_base = NUMERIC_BASIS.BIN;
	}

	/**
	 * Converts the text number in to decimal.
	 */
	private void rad_decimalSelected() {
		// The decimal handler follows the same steps as the binary one, with target DEC and prefix
		// 'd.
		lbl_literalPrefix.setText("'d");
		if (txt_literal.getText().trim().length() > 0
				&& current_base != NUMERIC_BASIS.DEC) {
			try {
				txt_literal.setText(BaseConverter.ConvertBase(
						txt_literal.getText(), current_base, NUMERIC_BASIS.DEC));
			} catch (NumberFormatException e) {
				dlgs.errorDialog(
						JGraphEditorAction.getPermanentFocusOwnerOrParent(),
						JGraphEditorResources
								.getString("uml2hdl.dialogs.constantDialog.invalidNumberMessage"));
			}
		}
		current_base = NUMERIC_BASIS.DEC;
	}

	/**
	 * Converts the text number in to Octal.
	 */
	private void rad_octSelected() {
		// The octal handler follows the same steps, with target OCT and prefix 'o.
		lbl_literalPrefix.setText("'o");
		if (txt_literal.getText().trim().length() > 0
				&& current_base != NUMERIC_BASIS.OCT) {
			try {
				txt_literal.setText(BaseConverter.ConvertBase(
						txt_literal.getText(), current_base, NUMERIC_BASIS.OCT));
			} catch (NumberFormatException e) {
				dlgs.errorDialog(
						JGraphEditorAction.getPermanentFocusOwnerOrParent(),
						JGraphEditorResources
								.getString("uml2hdl.dialogs.constantDialog.invalidNumberMessage"));
			}
		}
		current_base = NUMERIC_BASIS.OCT;
	}

	/**
	 * Converts the text number in to hexadecimal.
	 */
	private void rad_hexSelected() {
		// The hex handler follows the same steps, with target HEX and prefix 'h.
		lbl_literalPrefix.setText("'h");
		if (txt_literal.getText().trim().length() > 0
				&& current_base != NUMERIC_BASIS.HEX) {
			try {
				txt_literal.setText(BaseConverter.ConvertBase(
						txt_literal.getText(), current_base, NUMERIC_BASIS.HEX));
			} catch (NumberFormatException e) {
				dlgs.errorDialog(
						JGraphEditorAction.getPermanentFocusOwnerOrParent(),
						JGraphEditorResources
								.getString("uml2hdl.dialogs.constantDialog.invalidNumberMessage"));
			}
		}
		current_base = NUMERIC_BASIS.HEX;
	}

	/**
	 * Sets the values in the list to all the constants in the constants
	 * collection.
	 * 
	 * @param constants the constants whose names are listed
	 */
	public void setConstants(Collection<Constant> constants) {
		// Clearing first means each call replaces the list rather than adding to it. An empty
		// collection leaves the combo box with no entries.
		combo_NamedConstantsList.removeAllItems();
		Iterator<Constant> itr = constants.iterator();
		while (itr.hasNext()) {
			Constant item = itr.next();
			// Only the name is listed, and the name is what gets inserted into the expression.
			// Duplicate names appear once per constant.
			combo_NamedConstantsList.addItem(item.getName());
		}
	}

	/**
	 * Sets the width of the expression at it's parent before it's positioned in
	 * the parent expression. Used when displaying literal fields so that
	 * unsigned constants are entered correctly. E.g. 5'habcd would require a
	 * width of 5 to be set.
	 */
	public void setExpressionParentWidth(int expressionParentWidth) {
		// With a width of 5, the label reads "5", so hex digits "abcd" are inserted as "5'habcd"
		// unless unsized is checked.
		lbl_expressionParentWidthPrePrefix.setText(Integer
				.toString(expressionParentWidth));
	}
}
