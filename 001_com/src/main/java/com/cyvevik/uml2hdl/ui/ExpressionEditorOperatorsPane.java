/*
 * Provides a panel of operator buttons that write HDL operator text into an expression document
 * shown in a text pane. The constructor stores the shared document, pane and diagram type, then
 * creates the buttons, labels them and places them in titled groups on a GridBagLayout. Labels
 * that differ between HDLs come from the Operator enum, which checks the editor's current document
 * type each time it is asked. A click inserts the button's own label at the caret, or replaces the
 * whole expression while it is still a default constant for the diagram type.
 */
package com.cyvevik.uml2hdl.ui;

import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.ui.editors.ExpressionDialog;
import com.cyvevik.uml2hdl.util.DefaultConstantsChecker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class ExpressionEditorOperatorsPane extends JPanel {

	/**
	 * Shared with the text pane; button clicks edit this document directly rather than going
	 * through the pane.
	 */
	private DefaultStyledDocument document;
	private JTextPane textpane;	
	/**
	 * Passed to DefaultConstantsChecker on every click to decide whether the current expression is
	 * still a default that should be overwritten.
	 */
	private UMLDiagram.DiagramType diagramType;
	// General Members
	private OperatorButton but_Arith_astrik;

	private OperatorButton but_Arith_divide;

	private OperatorButton but_Arith_minus;

	private OperatorButton but_Arith_mod;

	private OperatorButton but_Arith_plus;

	private OperatorButton but_bitwise_OR;

	private OperatorButton but_bitwise_XOR;

	private OperatorButton but_bitwise_and;

	private OperatorButton but_concat_leftBrace;

	private OperatorButton but_concat_rightBrace;

	private OperatorButton but_log_And;

	private OperatorButton but_log_OR;

	private OperatorButton but_paren_left;

	private OperatorButton but_paren_right;

	private OperatorButton but_bracket_left;

	private OperatorButton but_bracket_right;

	private OperatorButton but_rel_EqEq;

	private OperatorButton but_rel_greaterThan;

	private OperatorButton but_rel_greaterThanOrEq;

	private OperatorButton but_rel_lessThan;

	private OperatorButton but_rel_lessThanOrEq;

	private OperatorButton but_rel_nEq;

	private OperatorButton but_shift_left;

	private OperatorButton but_shift_right;

	private OperatorButton but_unary_negate;

	private OperatorButton but_unary_not;

	/** Parent dialogue reference. */
	private ExpressionDialog parentDialog;	
	

	/**
	 * The fields are assigned before initComponents runs, and the button listeners read document,
	 * textpane and diagramType only when clicked.
	 */
	public ExpressionEditorOperatorsPane(ExpressionDialog parentDialogue, UMLDiagram.DiagramType aType, DefaultStyledDocument document, JTextPane textpane) {
		this.parentDialog = parentDialogue;
		this.document = document;
		this.textpane = textpane;
		diagramType = aType;
		initComponents();
	}

	/**
	 * Covers only operators whose spelling depends on the HDL; fixed symbols such as +, ( and >=
	 * are set as literals in updateOperatorsButtonsLabels.
	 */
	enum Operator {

	    AND, OR, XOR, BITWISE_OR, BITWISE_AND, UNARY_NEGATE, UNARY_NOT, SHIFT_LEFT, SHIFT_RIGHT, EQUAL, NOT_EQUAL, MOD;

	    // Operator text depends on the HDL of the current document (Verilog or VHDL)
	    @Override
	    public String toString() {
            // Checked on every call, so a label follows the current document type only when
            // updateOperatorsButtonsLabels is run again; for example NOT_EQUAL gives "!=" for
            // Verilog and "/=" for any other type.
            if (UMLEditor.getCurrentDocumentType() == FileType.Verilog) {

	        switch (this) {
	        case AND:
	            return "&&";
	        case OR:
	            return "||";
	        case XOR:
	            return "^";
	        case BITWISE_OR:
	            return "|";
	        case BITWISE_AND:
	            return "&";
	        case UNARY_NEGATE:
	            return "~";
	        case UNARY_NOT:
	            return "!";
	        case SHIFT_LEFT:
	            return "<<";
	        case SHIFT_RIGHT:
	            return ">>";
	        case EQUAL:
	            return "==";
	        case NOT_EQUAL:
	            return "!=";
	        case MOD:
	            return "%";
	        }
	    } else {

	        switch (this) {
	        case AND:
	            return "AND";
	        case OR:
	            return "OR";
	        case XOR:
	            return "XOR";
	        // In this branch BITWISE_OR and OR both map to "OR", and BITWISE_AND and AND both to
	        // "AND", so the logical and bitwise buttons show the same text.
	        case BITWISE_OR:
	            return "OR";
	        case BITWISE_AND:
	            return "AND";
	        // UNARY_NEGATE and UNARY_NOT also share the label "NOT" here.
	        case UNARY_NEGATE:
	            return "NOT";
	        case UNARY_NOT:
	            return "NOT";
	        case SHIFT_LEFT:
	            return "SLL";
	        case SHIFT_RIGHT:
	            return "SRL";
	        case EQUAL:
	            return "=";
	        case NOT_EQUAL:
	            return "/=";
	        case MOD:
	            return "MOD";
	        }
	    }

	        // Required because Java cannot see that the switches return for every constant; with
	        // all twelve constants listed in both branches it is not reached.
	        return "???";
	    }
	}
	
	/**
	 * An inner class, so each listener can reach the outer pane's document, textpane and
	 * diagramType.
	 */
	private class OperatorButton extends JButton {

		public OperatorButton() {
			// A fixed preferred size keeps every button the same size within the FlowLayout rows,
			// whatever its label length.
			setPreferredSize(new Dimension(40, 25));
			setMargin(new Insets(3, 3, 3, 3));
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					
					try {
						// The text inserted is the button's label as it stands at click time, so
						// relabeling also changes what a click writes.
						String operatorText = getText();
						
						String expression = 
								document.getText(0, document.getLength());
	
						// A default expression is replaced completely; otherwise the operator goes
						// in at the caret with no added spaces, so with "ab" and the caret at 2,
						// "&&" gives "abab"-free "ab&&".
						if (DefaultConstantsChecker.isDefault(expression, diagramType)) {
							document.replace(0, document.getLength(), //
									operatorText, null);
						} else {
							document.insertString(textpane.getCaretPosition(), operatorText, null);
						}			
						
						// Puts focus back on the text pane so the user can keep typing at the
						// updated caret after a click.
						textpane.requestFocus();						
						
					} catch (BadLocationException e) {
						// Ignore
					}
	
				}

			});
		}
	}

	/** This method is called from within the constructor to
	 * initialise the form.
	 */
	private void initComponents() {
		// The order matters: labeling and layout both use the button fields, so createButtons must
		// run first or they would hit null references.
		setName("Form"); // NOI18N

		createButtons();
		
		updateOperatorsButtonsLabels();

		setupLayout();

	}

	/**
	 * Rows are arithmetic 0, bitwise 1, logical 2 to 3, then parentheses with concatenation on row
	 * 4 and brackets with negation on row 5, each pair in columns 0 and 1.
	 */
	private void setupLayout() {

		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);

		createArithGroupCell(0, 0, 2);

		createBitwiseGroupCell(0, 1, 2);

		// Spans two rows because this group stacks two rows of buttons.
		createLogicalGroup(0, 2, 2, 2);

		createParenGroup(0, 4, 1);

		createConcatGroup(1, 4, 1);

		createBraketGroup(0, 5, 1);

		createNegationGroup(1, 5, 1);

	}

	private void createNegationGroup(int gridX, int gridY, int gridWidth) {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));

		panel.add(but_unary_negate);

		String title = JGraphEditorResources.getString("uml2hdl.dialogs.expressionDialog.Negation");

		createTitledGridCell(panel, title, gridX, gridY, gridWidth);
	}

	/**
	 * Holds the relational comparisons, logical AND and OR, and unary NOT, as two FlowLayout rows
	 * stacked by a vertical BoxLayout.
	 */
	private void createLogicalGroup(int gridX, int gridY, int gridWidth, int gridHeight) {

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

		JPanel firstRowPanel = new JPanel();
		firstRowPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// BoxLayout aligns children by their alignmentX, so both rows are set to LEFT_ALIGNMENT to
		// keep their left edges lined up.
		firstRowPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		panel.add(firstRowPanel);

			firstRowPanel.add(but_rel_greaterThanOrEq);

			firstRowPanel.add(but_rel_greaterThan);

			firstRowPanel.add(but_rel_lessThanOrEq);

			firstRowPanel.add(but_rel_lessThan);

			firstRowPanel.add(but_rel_nEq);

		JPanel secondRowPanel = new JPanel();
		secondRowPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		secondRowPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		panel.add(secondRowPanel);

			secondRowPanel.add(but_rel_EqEq);
		
			secondRowPanel.add(but_log_OR);
		
			secondRowPanel.add(but_log_And);
		
			secondRowPanel.add(but_unary_not);
		
		String title = JGraphEditorResources.getString("uml2hdl.dialogs.expressionDialog.Logical");

		createTitledGridCell(panel, title, gridX, gridY, gridWidth, gridHeight, 1);

	}

	private void createBraketGroup(int gridX, int gridY, int gridWidth) {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));

		panel.add(but_bracket_left);
		panel.add(but_bracket_right);

		String title = JGraphEditorResources.getString("uml2hdl.dialogs.expressionDialog.Bracket");

		createTitledGridCell(panel, title, gridX, gridY, gridWidth);
	}

	
	private void createConcatGroup(int gridX, int gridY, int gridWidth) {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));

		panel.add(but_concat_leftBrace);
		panel.add(but_concat_rightBrace);

		String title = JGraphEditorResources.getString("uml2hdl.dialogs.expressionDialog.Concat");

		createTitledGridCell(panel, title, gridX, gridY, gridWidth);
	}

	private void createParenGroup(int gridX, int gridY, int gridWidth) {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));

		panel.add(but_paren_left);

		panel.add(but_paren_right);

		String title = JGraphEditorResources.getString("uml2hdl.dialogs.expressionDialog.Paren");

		createTitledGridCell(panel, title, gridX, gridY, gridWidth);
	}

	private void createBitwiseGroupCell(int gridX, int gridY, int gridWidth) {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));

		panel.add(but_bitwise_and);

		panel.add(but_bitwise_OR);

		panel.add(but_bitwise_XOR);

		panel.add(but_shift_right);

		panel.add(but_shift_left);

		String title = JGraphEditorResources.getString("uml2hdl.dialogs.expressionDialog.Bitwise");

		createTitledGridCell(panel, title, gridX, gridY, gridWidth);
	}

	private void createArithGroupCell(int gridX, int gridY, int gridWidth) {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));

		panel.add(but_Arith_plus);

		panel.add(but_Arith_minus);

		panel.add(but_Arith_astrik);

		panel.add(but_Arith_divide);

		panel.add(but_Arith_mod);

		String title = JGraphEditorResources.getString("uml2hdl.dialogs.expressionDialog.Arith");

		createTitledGridCell(panel, title, gridX, gridY, gridWidth);
	}

	/**
	 * Shorthand for a cell one row high.
	 */
	private void createTitledGridCell(JPanel panel, String title, int gridX, int gridY, int gridWidth) {
		
		createTitledGridCell(panel, title, gridX, gridY, gridWidth, 1, 1);

	}

	/**
	 * Applies the titled border to the given panel and adds it to this pane at the given grid
	 * cell.
	 */
	private void createTitledGridCell(JPanel panel, String title, int gridX, int gridY, int gridWidth, int gridHeight, double widthWeight) {
		TitledBorder titleBorder = BorderFactory.createTitledBorder(title);
		panel.setBorder(titleBorder);

		GridBagConstraints c = new GridBagConstraints();
		// HORIZONTAL fill stretches each group panel to the full width of its cell so the titled
		// borders line up.
		c.fill = GridBagConstraints.HORIZONTAL;

		// The weight equals the column span, so a two-column group gets weight 2 and a one-column
		// group weight 1 when extra width is shared out.
		c.weightx = gridWidth;
		c.gridwidth = gridWidth;
		c.gridheight = gridHeight;

		c.gridx = gridX;
		c.gridy = gridY;

		add(panel, c);
	}

	/**
	 * Only constructs the buttons; their text is set afterwards by updateOperatorsButtonsLabels.
	 */
	private void createButtons() {
		but_concat_leftBrace = new OperatorButton();

		but_Arith_plus = new OperatorButton();

		but_rel_EqEq = new OperatorButton();

		but_log_And = new OperatorButton();

		but_bitwise_and = new OperatorButton();

		but_shift_left = new OperatorButton();

		but_concat_rightBrace = new OperatorButton();

		but_Arith_minus = new OperatorButton();

		but_rel_nEq = new OperatorButton();

		but_log_OR = new OperatorButton();

		but_bitwise_OR = new OperatorButton();

		but_shift_right = new OperatorButton();

		but_Arith_astrik = new OperatorButton();

		but_rel_lessThan = new OperatorButton();

		but_bitwise_XOR = new OperatorButton();

		but_Arith_divide = new OperatorButton();

		but_rel_lessThanOrEq = new OperatorButton();

		but_paren_left = new OperatorButton();

		but_bracket_left = new OperatorButton();

		but_bracket_right = new OperatorButton();

		but_Arith_mod = new OperatorButton();

		but_rel_greaterThan = new OperatorButton();

		but_unary_not = new OperatorButton();

		but_paren_right = new OperatorButton();

		but_rel_greaterThanOrEq = new OperatorButton();

		but_unary_negate = new OperatorButton();
	}
	
	/**
	 * Public so a caller can relabel after the current document type changes; literals stay the
	 * same in every HDL, while the other labels are read from Operator at the time of the call.
	 */
	public void updateOperatorsButtonsLabels() {
		// Braces are the concatenation group's buttons, while square brackets below form a
		// separate group.
		but_concat_leftBrace.setText("{");

		but_concat_rightBrace.setText("}");
		
		but_bracket_right.setText("]");
		
		but_bracket_left.setText("[");
		
		but_paren_left.setText("(");
		
		but_paren_right.setText(")");
		
		// Unary
		
		but_unary_negate.setText(Operator.UNARY_NEGATE.toString());
		
		but_unary_not.setText(Operator.UNARY_NOT.toString());

		// Relational

		but_rel_greaterThanOrEq.setText(">=");
		
		but_rel_greaterThan.setText(">");
		
		but_rel_lessThanOrEq.setText("<=");
		
		but_rel_lessThan.setText("<");
		
		but_rel_nEq.setText(Operator.NOT_EQUAL.toString());
		
		but_rel_EqEq.setText(Operator.EQUAL.toString());
		
		// Logical
		
		but_log_OR.setText(Operator.OR.toString());
		
		but_log_And.setText(Operator.AND.toString());
		
		// Arithmetic
		
		but_Arith_mod.setText(Operator.MOD.toString());
		
		but_Arith_divide.setText("/");
		
		but_Arith_astrik.setText("*");
		
		but_Arith_minus.setText("-");
		
		but_Arith_plus.setText("+");
		
		// Bitwise
		
		but_bitwise_XOR.setText(Operator.XOR.toString());
		
		// Shift labels become "<<" and ">>" for Verilog and "SLL" and "SRL" otherwise.
		but_shift_right.setText(Operator.SHIFT_RIGHT.toString());
		
		but_bitwise_OR.setText(Operator.BITWISE_OR.toString());
		
		but_shift_left.setText(Operator.SHIFT_LEFT.toString());
		
		but_bitwise_and.setText(Operator.BITWISE_AND.toString());
	}

}
