/*
 * Modal Swing dialog that adds or edits one named numeric constant of a UML document. The
 * constructor copies the constant's name and value into text fields, builds the layout, selects
 * the radio button for the constant's stored base and shows the dialog. Each radio handler
 * rewrites the value text from the previous base into the chosen one and records it in
 * current_base. getModalResult then checks the name, its uniqueness and the value against
 * current_base. If all pass, it writes the edits back by removing, updating and re-adding the
 * constant in the document.
 */
package com.cyvevik.uml2hdl.ui.editors.document;

import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.ui.BaseConverter;
import com.cyvevik.uml2hdl.ui.BaseConverter.NUMERIC_BASIS;
import com.cyvevik.uml2hdl.ui.BaseDialog;
import com.cyvevik.uml2hdl.ui.editors.BaseEditor;
import com.cyvevik.uml2hdl.util.SpringUtilities;
import com.cyvevik.uml2hdl.util.StringUtilities;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ConstantDialog extends BaseDialog {
	
	/**
	 * Static, so the upper-case choice is shared by every ConstantDialog and carries over to the
	 * next dialog opened.
	 */
	private static boolean upperCase = true;

    /**
     * Base in which valueTextField's text is written; radio handlers convert from it and
     * getModalResult parses against it. The constructor replaces the HEX start value with the
     * constant's own base.
     */
    private NUMERIC_BASIS current_base = NUMERIC_BASIS.HEX;

    /**
     * Makes the four base buttons mutually exclusive.
     */
    private ButtonGroup bases_radio_group = new ButtonGroup();
    private JRadioButton rad_hex = new JRadioButton(JGraphEditorResources.getString("uml2hdl.dialogs.constantDialog.Hex"));
    private JRadioButton rad_decimal = new JRadioButton(JGraphEditorResources.getString("uml2hdl.dialogs.constantDialog.Decimal"));
    private JRadioButton rad_binary = new JRadioButton(JGraphEditorResources.getString("uml2hdl.dialogs.constantDialog.Binary"));
    private JRadioButton rad_octal = new JRadioButton(JGraphEditorResources.getString("uml2hdl.dialogs.constantDialog.Octal"));
    
    protected Constant currentConstant;
    protected UMLDocument document;

    /**
     * ADD or EDIT; picks the title word and decides whether reusing an existing constant name is
     * rejected.
     */
    protected BaseEditor.Type type;

    protected JTextField nameTextField = new JTextField(10);
    protected JTextField valueTextField = new JTextField(10);
    protected JLabel nameLabel = new JLabel(JGraphEditorResources.getString("uml2hdl.dialogs.constantDialog.Name"), JLabel.TRAILING);
    protected JLabel valueLabel = new JLabel(JGraphEditorResources.getString("uml2hdl.dialogs.constantDialog.Value"), JLabel.TRAILING);

    public ConstantDialog(BaseEditor.Type type, Constant constant, UMLDocument document) {
        // The title joins the resource word for Add or Edit with the word for Constant, and true
        // requests a modal dialog with no owner frame.
        super((JFrame) null, ((type.equals(BaseEditor.Type.ADD) ?
                        JGraphEditorResources.getString("uml2hdl.generalWords.Add") : JGraphEditorResources.getString("uml2hdl.generalWords.Edit")) + " " +
                        JGraphEditorResources.getString("uml2hdl.generalWords.Constant")), true);

        this.document = document;
        this.currentConstant = constant;
        this.type = type;

        this.nameLabel.setLabelFor(this.nameTextField);
        nameTextField.getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent arg0) {
			}
			
			@Override
			public void insertUpdate(DocumentEvent arg0) {
				// A Swing document cannot be modified from inside its own listener callback, so
				// the rewrite is deferred with invokeLater.
				if(upperCase && haveLowerCases(nameTextField.getText())) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// This setText fires insertUpdate again, but the text then has no
							// lower-case letters, so no further rewrite is queued.
							nameTextField.setText(nameTextField.getText().toUpperCase());
						}
					});
				}
			}
			
			@Override
			public void changedUpdate(DocumentEvent arg0) {
			}
			
			// Returns true at the first lower-case character; an empty string yields false.
			private boolean haveLowerCases(String pname) {
				for(char c : pname.toCharArray()) {
					if(Character.isLowerCase(c)) {
						return true;
					}
				}
				return false;
				
			}
		});
        valueLabel.setLabelFor(this.valueTextField);        
        
        // The placeholder name given to a new constant is not copied, so a new constant starts
        // with an empty name field.
        if(constant.getName() != null && !constant.getName().equals(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.NewConstantProperty")))
            nameTextField.setText(this.currentConstant.getName());
        valueTextField.setText(this.currentConstant.getValue());       

        initGUI();
        
        // Done after initGUI because initGUI selects hex by default; the stored base overrides
        // that here.
        current_base = this.currentConstant.getBase();
        // setSelected fires no ActionEvent, so the radio handlers do not run and the loaded value
        // is not converted.
        if(current_base == NUMERIC_BASIS.BIN)
            rad_binary.setSelected(true);
        else if(current_base == NUMERIC_BASIS.DEC)
            rad_decimal.setSelected(true);
        else if (current_base == NUMERIC_BASIS.OCT)
            rad_octal.setSelected(true);
        else if(current_base == NUMERIC_BASIS.HEX)
            rad_hex.setSelected(true);

        setSize(240, 120);
        pack();
        setVisible(true);
    }

    protected void initDialog() {
        // Registers the "Add Constant Dialog" help topic on the root pane after the base setup.
        super.initDialog();
        // load help content
        UMLHelpHandler.enableHelpForComponent(getRootPane(),"Add Constant Dialog");
    }

    protected void initGUI() {
        JPanel optionsPanel = new JPanel();        
        optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.PAGE_AXIS));

        JPanel radixPanel = new JPanel(new FlowLayout());

        bases_radio_group.add(rad_binary);
        bases_radio_group.add(rad_decimal);
        bases_radio_group.add(rad_octal);
        bases_radio_group.add(rad_hex);

        // Default only; the constructor selects the constant's real base right after initGUI
        // returns.
        rad_hex.setSelected(true);

        radixPanel.add(rad_hex);
        radixPanel.add(rad_octal);
        radixPanel.add(rad_decimal);
        radixPanel.add(rad_binary);

        rad_hex.setName("rad_hex");
        rad_hex.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rad_hexActionPerformed(evt);
            }
        });

        rad_decimal.setName("rad_decimal");
        rad_decimal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rad_decimalActionPerformed(evt);
            }
        });

        rad_binary.setName("rad_binary");
        rad_binary.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rad_binaryActionPerformed(evt);
            }
        });

        rad_octal.setName("rad_octal");
        rad_octal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rad_octalActionPerformed(evt);
            }
        });
        
        JPanel casePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final JCheckBox convertToUpper = new JCheckBox(JGraphEditorResources.getString("uml2hdl.dialogs.constantDialog.UpperCase"));        
        convertToUpper.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Writes the shared static flag, which insertUpdate reads. Text already typed is
				// not changed until the next insertion.
				upperCase = convertToUpper.isSelected();
			}
		});
        // Shows the setting left by the previous dialog, since the flag is static.
        convertToUpper.setSelected(upperCase);
        casePanel.add(convertToUpper);
        
        optionsPanel.add(radixPanel);
        optionsPanel.add(casePanel);

        JPanel springPanel = new JPanel(new SpringLayout());
        springPanel.add(nameLabel);
        springPanel.add(nameTextField);
        springPanel.add(valueLabel);
        springPanel.add(valueTextField);

        // Lays out two rows of label and field pairs, with 6-pixel initial offsets and padding.
        SpringUtilities.makeCompactGrid(springPanel, 2, 2, 6, 6, 6, 6);

        content.add(optionsPanel);
        content.add(springPanel);
    }

    /**
     * Returns 0 only when the base dialog returned 0 and every check passes; otherwise it returns
     * 64, showing an error dialog for a failed check. The constant and document change only on the
     * 0 path.
     */
    public int getModalResult() {
        if(super.getModalResult() == 0) {
            String constantName = "";
            String constantValue = null;

            // Underscores are stripped before validation, so "MAX_VAL" is checked as "MAXVAL"; the
            // name is still stored with its underscores.
            if(!StringUtilities.isNameValid(nameTextField.getText().replace("_", ""))) {
            	dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(), JGraphEditorResources.getString("uml2hdl.dialogs.constantDialog.emptyNameErrorMessage"));
                return 64;
            } else
                constantName = nameTextField.getText();

            if(document.constantNameExists(constantName)) {
                // && binds tighter than ||. An existing name is always rejected for ADD, but for
                // EDIT only when it differs from the constant's current name, so keeping one's own
                // name passes.
                if(type.equals(BaseEditor.Type.ADD) || type.equals(BaseEditor.Type.EDIT) && !constantName.equals(currentConstant.getName())) {
                    dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(), 
                    		JGraphEditorResources.getString("uml2hdl.dialogs.constantDialog.duplicateNameMessage", nameTextField.getText()));
                    return 64;
                }
            }

            constantValue = valueTextField.getText();

            try {
                // The converted result is discarded; the call only rejects text that ConvertBase
                // cannot read in current_base. For example, "1F" passes in HEX but throws in BIN.
                BaseConverter.ConvertBase(constantValue, current_base, NUMERIC_BASIS.DEC);
            } catch (NumberFormatException e) {
                dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(), 
                		JGraphEditorResources.getString("uml2hdl.dialogs.constantDialog.invalidNumberMessage"));
                return 64;
            }

            // Removing first and re-adding after the updates leaves the document holding the
            // constant under its new name, value and base.
            document.removeConstant(currentConstant);
            currentConstant.setName(constantName);
            currentConstant.setValue(constantValue);
            currentConstant.setBase(current_base);
            document.addConstant(currentConstant);     
            return 0;
        }

        return 64;
    }

    private void rad_binaryActionPerformed(ActionEvent evt) {
        // Blank text or re-clicking the active base skips conversion, so only current_base
        // changes.
        if(valueTextField.getText().trim().length() > 0 && current_base != NUMERIC_BASIS.BIN) {
            try {
                valueTextField.setText(BaseConverter.ConvertBase(valueTextField.getText(), current_base, NUMERIC_BASIS.BIN));
            } catch(NumberFormatException e) {
                dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(), 
                		JGraphEditorResources.getString("uml2hdl.dialogs.constantDialog.invalidNumberMessage"));
            }
        }

        // current_base is updated even when conversion failed, so later checks read the unchanged
        // text as binary.
        current_base = NUMERIC_BASIS.BIN;
    }

    /**
     * Same steps as the binary handler with decimal as the target. For example, "FF" in HEX
     * becomes the decimal form of 255.
     */
    private void rad_decimalActionPerformed(ActionEvent evt) {
        if(valueTextField.getText().trim().length() > 0 && current_base != NUMERIC_BASIS.DEC) {
            try {
                valueTextField.setText(BaseConverter.ConvertBase(valueTextField.getText(), current_base, NUMERIC_BASIS.DEC));
            } catch(NumberFormatException e) {
            	dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(), 
            			JGraphEditorResources.getString("uml2hdl.dialogs.constantDialog.invalidNumberMessage"));
            }
        }

        current_base = NUMERIC_BASIS.DEC;
    }

    /**
     * Same steps as the binary handler with octal as the target base.
     */
    private void rad_octalActionPerformed(ActionEvent evt) {
        if(valueTextField.getText().trim().length() > 0 && current_base != NUMERIC_BASIS.OCT) {
            try {
                valueTextField.setText(BaseConverter.ConvertBase(valueTextField.getText(), current_base, NUMERIC_BASIS.OCT));
            } catch(NumberFormatException e) {
                dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(), 
                		JGraphEditorResources.getString("uml2hdl.dialogs.constantDialog.invalidNumberMessage"));
            }
        }

        current_base = NUMERIC_BASIS.OCT;
    }

    /**
     * Same steps as the binary handler with hex as the target base; this is also the default base
     * selected in initGUI.
     */
    private void rad_hexActionPerformed(ActionEvent evt) {
        if(valueTextField.getText().trim().length() > 0 && current_base != NUMERIC_BASIS.HEX) {
            try {
                valueTextField.setText(BaseConverter.ConvertBase(valueTextField.getText(), current_base, NUMERIC_BASIS.HEX));
            } catch(NumberFormatException e) {
                dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(), 
                		JGraphEditorResources.getString("uml2hdl.dialogs.constantDialog.invalidNumberMessage"));
            }
        }

        current_base = NUMERIC_BASIS.HEX;
    }
}
