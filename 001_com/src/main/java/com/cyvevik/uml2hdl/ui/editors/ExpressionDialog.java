/*
 * Modal Swing dialog for writing the expression of a port, state action or transition guard. It
 * offers a port tree, operator and constant tabs, a text pane and a live error list. Every insert
 * into or removal from the shared styled document re-parses the text into the expression the
 * dialog holds and refills the error list. The constructor builds the widgets. init(expression,
 * diagram, parent) must run before each showing to load the diagram, constants and text. clickOk
 * checks and attaches the alias before closing. Two nested factories each create one dialog and
 * register it in the editor settings.
 */
package com.cyvevik.uml2hdl.ui.editors;

import antlr.RecognitionException;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.cyvevik.uml2hdl.DisplayHelpAfterTracking;
import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.model.Alias;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.UMLStateExpression;
import com.cyvevik.uml2hdl.model.UMLTransitionGuard;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.model.states.UMLAction;
import com.cyvevik.uml2hdl.ui.BaseDialog;
import com.cyvevik.uml2hdl.ui.ExpressionEditorConstantsPane;
import com.cyvevik.uml2hdl.ui.ExpressionEditorOperatorsPane;
import com.cyvevik.uml2hdl.ui.umltree.UMLEntitySelectedEvent;
import com.cyvevik.uml2hdl.ui.umltree.UMLTree;
import com.cyvevik.uml2hdl.ui.umltree.UMLTreeAdapter;
import com.cyvevik.uml2hdl.util.DefaultConstantsChecker;
import com.cyvevik.uml2hdl.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;

import org.w3c.dom.Node;

/**
 * The Expression Dialog Window Editor
 */
public class ExpressionDialog extends BaseDialog
{
    /**
     * true if the edited expression is a transition guard
     */
    boolean isGuardExpression = false;
    
    /**
     * the parent UML diagram object like StateAction, Port, ..
     */
    protected IUMLEntity expressionParent;

    /**
     * checkbox for state editor only
     */
    protected JCheckBox elseGuardCheckBox = new JCheckBox(
                JGraphEditorResources.getString("uml2hdl.dialogs." +
                        "expressionDialog.IsElseGuard"));

    JLabel aliasLabel = new JLabel(
            JGraphEditorResources.getString(
                    "uml2hdl.dialogs.expressionDialog.AliasNameLabel"),
                                            SwingConstants.TRAILING);

    /**
     * One StyleContext backs the styled document, which is the only store of the typed text.
     */
    protected StyleContext styleContext = new StyleContext();

    /**
     * The text pane, the operators pane and the constants pane all write into this document. The
     * listener added in initGUI reacts to their edits in the same way as it reacts to typing.
     */
    protected DefaultStyledDocument styledDocument =
        new DefaultStyledDocument(styleContext);

    protected JTextPane textpane = new JTextPane(styledDocument);

    protected JLabel parentUMLEntityLabel;

    protected ExpressionEditorOperatorsPane operatorsPan;

    protected ExpressionEditorConstantsPane constantsPane;

    protected UMLTree umlTree;

    protected DefaultListModel defaultListModel = new DefaultListModel();

    /**
     * Replaced by the list that parseExpression returns and cleared when the text is blank;
     * fillErrorList reads it.
     */
    protected ArrayList<RecognitionException> outErrors = 
        new ArrayList<RecognitionException>();

    /**
     * Starts as the result of DEFAULT.clone(). setExpression replaces it, so it is the object that
     * parsing and clickOk work on, not the one passed in.
     */
    protected UMLExpression expression = UMLExpression.DEFAULT.clone();

    /**
     * type of edit (either add or edit)
     */
    protected BaseEditor.Type editType = BaseEditor.Type.ADD;

    /**
     * type of diagram for expression editing
     */
    protected UMLDiagram.DiagramType diagramType;
    
    /**
     * Filled by setExpression and read only by clickOk, where a blank value means no alias.
     */
    protected JTextField aliasTextField = new JTextField(10);

    /**
     * Its state is passed to both parsing and default-reset. Toggling it re-parses, and init
     * clears it on every call.
     */
    protected JCheckBox enableTranslationCheckBox = new JCheckBox();

    protected JTabbedPane tabbedPane = new JTabbedPane();

    protected JPanel aliasPanel = new JPanel(new GridBagLayout());

    protected JPanel textPanel = new JPanel();

    protected JList errorList = new JList(defaultListModel);

    /**
     * Text area above the error list. The whole split is disabled while an else guard is selected.
     */
    protected JSplitPane rightSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                        textPanel, new JScrollPane(errorList));

    /**
     * creates new ExpressionEditor
     * @param diagramType UML diagram type of dialog (either object or state)
     */
    public ExpressionDialog(UMLDiagram.DiagramType diagramType)
    {
        // The dialog has no owner frame, and the true argument makes it modal.
        super((JFrame) null, JGraphEditorResources
                    .getString("uml2hdl.dialogs.expressionDialog.Title"), true);

        this.diagramType = diagramType;

        // Runs after diagramType is stored, because the tree and both panes are built for that
        // diagram type.
        initGUI();
    }

    /**
     * Initialize the dialog and enable its help.
     */
    @Override
    protected void initDialog()
    {
        super.initDialog();
        // Binds the help page to the root pane so that help opens from anywhere in the dialog.
        UMLHelpHandler.enableHelpForComponent(
                this.getRootPane(), "Expression_Editor.htm");
    }

    /**
     * parse expression document and fill error list
     */
    private void processEvent()
    {
        String input = "";

        try
        {
            // Reads the whole document, from offset 0 to its length, as the text to parse.
            input = styledDocument.getText(0, styledDocument.getLength());

            // Without a parent diagram there is no HDL type to parse against. The method returns
            // and the error list keeps its previous content.
            if (expression.getParentUMLDiagram() == null)
            {
                return;
            }

            // The document's HDL type chooses the language that parsing and default values use.
            FileType currentExpressionType = expression.getParentUMLDiagram()
                                                       .getDocument()
                                                       .getHDLType();

            // Blank or whitespace-only text resets the expression to the default for this HDL type
            // and diagram type. Errors are cleared, so the list shows the no-errors message.
            if (input.trim().isEmpty())
            {
                UMLExpression.setToDefault(expression, currentExpressionType,
                                           diagramType,
                                           enableTranslationCheckBox
                                           .isSelected());
                outErrors.clear();
            }
            else
            {
                // Parses against the tree's current diagram, which init sets, and replaces the
                // whole error list with the result.
                outErrors = UMLExpression.parseExpression(umlTree
                                .getCurrentDiagram(), expression, input,
                                currentExpressionType,
                                enableTranslationCheckBox.isSelected());                                
            }

            fillErrorList();
        }
        catch (BadLocationException e)
        {
        }
    }
    
    /**
     * Gives the bit width that the expression must fit. For a port this is its own width, for an
     * action it is the width of its output, and for anything else, including null, it is 1.
     */
    private int getExpressionParentWidth()
    {
        if (expressionParent instanceof AbstractPort)
        {
            return ((AbstractPort) expressionParent).getWidth();
        }
        else if (expressionParent  instanceof UMLAction)
        {
            return ((UMLAction) expressionParent).getOutput().getWidth();
        }
        return 1;
    }

    /**
     * fill error list depending on list of expection errors
     */
    private void fillErrorList()
    {
        // Clearing first keeps entries from earlier parses from piling up.
        defaultListModel.clear();

        // Errors are listed only while the expression is non-empty. For example, two errors on a
        // non-empty expression give two lines, and no errors, or an empty expression, gives the
        // single no-errors message.
        if (outErrors.size() > 0 && !expression.isEmpty())
        {
            for (int i = 0; i < outErrors.size(); i++)
            {
                defaultListModel.addElement(outErrors.get(i).toString());
            }
        }
        else
        {
            defaultListModel.addElement(
               JGraphEditorResources.
               getString(
                   "uml2hdl.dialogs.expressionDialog.NoErrorsFound"));
        }
    }

    /**
     * initializes GUI
     */
    protected void initGUI()
    {
        // Updates expression, if modified
        styledDocument.addDocumentListener(
        new DocumentListener()
        {
            //document has been modified
            public void insertUpdate( DocumentEvent e )
            {
                // Each insertion, whether typed or added by a tab pane, triggers a full re-parse.
                processEvent();
            }
    
            //document has been modified
            public void removeUpdate( DocumentEvent e )
            {
                // Removals re-parse too, so deleting all the text ends in the blank-input reset.
                processEvent();
            }
    
            //attribute changes are ignored
            public void changedUpdate(DocumentEvent e)
            {
            }
        }
                                           );

        //umlTree need to be initialized first
        umlTree = new UMLTree(diagramType);
        // Selecting a port in the tree writes its name into the text.
        umlTree.addObjectSelectedListener(new UMLTreeAdapter()
        {
            @Override
            public void portSelected(UMLEntitySelectedEvent event )
            {
                // Only port selections insert text; other entity kinds are ignored.
                if ( event.getUMLEntity() instanceof AbstractPort )
                {
                    try
                    {
                        if ( event.getUMLEntity() instanceof OutputPort )
                        {
                            // outputs private to the current diagram
                            // are not inserted
                            OutputPort outputPort = 
                                (OutputPort)event.getUMLEntity();
                            
                            if (outputPort.isPrivateToDiagram(
                                    umlTree.getCurrentDiagram())) 
                            {
                                return;
                            }                            
                        }

                        AbstractPort port = (AbstractPort) event
                                        .getUMLEntity();
                        String portName; 
                        // State diagrams insert the plain port name, while object diagrams insert
                        // the display name.
                        if (diagramType == UMLDiagram.DiagramType.STATE)
                        {
                            portName = port.getName();
                        }
                        else
                        {
                            portName = port.getDisplayName();
                        }

                        String oldExpression = styledDocument.getText(0,
                                                    styledDocument.getLength());

                        // If the current text still counts as the default for this diagram type,
                        // the port name replaces all of it. Otherwise the name goes in at the
                        // caret. Either edit fires the document listener and re-parses.
                        if (DefaultConstantsChecker.isDefault(oldExpression,
                                                                diagramType))
                        {
                            styledDocument.replace(0,
                                                 styledDocument.getLength(),
                                                 portName, null);
                        }
                        else
                        {
                            styledDocument.insertString(
                                textpane.getCaretPosition(), portName, null);
                        }

                        // Focus goes back to the text pane so the user can keep typing after the
                        // inserted name.
                        textpane.requestFocus();
                    }
                    catch (BadLocationException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        );

        // content is the panel that BaseDialog supplies.
        content.setLayout(new BorderLayout());

        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
        parentUMLEntityLabel = new JLabel();
        parentUMLEntityLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        textPanel.add(parentUMLEntityLabel);
        textPanel.add(new JScrollPane(textpane));
        // A weight of 1.0 gives all extra height to the text panel and none to the error list.
        rightSplit.setResizeWeight(1.0);

        JPanel leftPanel = new JPanel(new GridBagLayout());
        GridBagConstraints lefttabbedPaneContrints = new GridBagConstraints(
                            0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH, 
							new Insets(0, 0, 0, 0), 0, 0);        

        // The tabs are added in this order: port tree, operators, constants.
        tabbedPane.addTab(JGraphEditorResources
                        .getString("uml2hdl.dialogs.expressionDialog.Outputs"),
                          null, (new JScrollPane(umlTree)), null);

        // The operators pane gets the document and the text pane so it can insert operators at the
        // caret.
        operatorsPan = new ExpressionEditorOperatorsPane(this, diagramType,
                                                     styledDocument, textpane);

        tabbedPane.addTab(
                JGraphEditorResources.getString(
                           "uml2hdl.dialogs.expressionDialog.Operators"), null,
                    operatorsPan, null);
                    
        // expressionParent is still null at this point, so the width passed here is 1; init sets
        // the real width later.
        constantsPane = new ExpressionEditorConstantsPane(this, diagramType,
                                                     styledDocument, textpane,
                                                     getExpressionParentWidth());

        tabbedPane.addTab(
                JGraphEditorResources.getString(
                            "uml2hdl.dialogs.expressionDialog.Constants"),
                                                    null, constantsPane, null);

        // The else-guard checkbox sits in row 0 at its natural size, while the tabbed pane in row
        // 1 fills the rest.
        lefttabbedPaneContrints = new GridBagConstraints(
                0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        // Checking the box disables editing and marks the guard as an else guard; unchecking does
        // the reverse. The cast holds because init shows the box only for transition guards.
        elseGuardCheckBox.addItemListener(
                new ItemListener()
                {
                    @Override
                    public void itemStateChanged(ItemEvent e)
                    {
                        if (elseGuardCheckBox.isSelected())
                        {
                            onElseGuardSet();
                            UMLTransitionGuard transitionGuard =
									(UMLTransitionGuard) expression.getParentUMLEntity();
							transitionGuard.setElseGuardExpression();	
                        }
                        else
                        {
                            onElseGuardReset();         
                            UMLTransitionGuard transitionGuard =
									(UMLTransitionGuard) expression.getParentUMLEntity();
							transitionGuard.resetElseGuardExpression();     
                        }
                    }
                }
        );
        leftPanel.add(elseGuardCheckBox, lefttabbedPaneContrints);

        lefttabbedPaneContrints = new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0);
        leftPanel.add(tabbedPane, lefttabbedPaneContrints);

        // The minimum size keeps the split pane from collapsing the left side to nothing.
        leftPanel.setMinimumSize(new Dimension(250, 400));

        JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                  leftPanel, rightSplit);

        content.add(mainSplit, BorderLayout.CENTER);
        JPanel topPanel = new JPanel(new GridBagLayout());
        
        enableTranslationCheckBox.setSelected(false);
        enableTranslationCheckBox
            .setText(JGraphEditorResources.getString(
                     "uml2hdl.dialogs.expressionDialog.enableTranslation"));
        // Toggling translation re-parses at once so that the error list matches the new mode.
        enableTranslationCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                processEvent();
            }
        });
        aliasPanel.add(enableTranslationCheckBox);
        GridBagConstraints aliasPanelConstraints =  
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, 
                    GridBagConstraints.BOTH, 
					new Insets(0, 0, 0, 0), 0, 0);
        
        topPanel.add(aliasPanel, aliasPanelConstraints);
        // ImageIcon(String) loads from this file path, relative to the working directory.
        ImageIcon imageIcon = new ImageIcon
            ("bin/com/cyvevik/uml2hdl/resources/icons/whatsthis.png");
        JButton helpButton = new JButton(imageIcon);
        helpButton.setPreferredSize(new Dimension(30, 30));
        // The help button lets the user click a component and then opens help for it.
        helpButton.addActionListener
            (new DisplayHelpAfterTracking
                        (UMLHelpHandler.getHelpBroker()));
        topPanel.add(helpButton, new GridBagConstraints
                (1, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST,GridBagConstraints.NONE,
                                          new Insets(5, 0, 5, 0), 0, 0));

        content.add(topPanel, BorderLayout.NORTH);
        // The content, the dialog's preferred size and its minimum size are all set to 700 by 500.
        content.setPreferredSize(new Dimension(700, 500));
        setPreferredSize(new Dimension(700, 500));
        setMinimumSize(new Dimension(700, 500));
    }
        
    /**
     * enable or disable states of gui components
     */
    private void onElseGuardReset()
    {
        // Turns the tabs, the text and error area, and the alias area back on, recursively.
        enableContainer(tabbedPane, true);
        enableContainer(rightSplit, true);
        enableContainer(aliasPanel, true);
    }
    
    /**
     * enable or disable states of gui components
     */
    private void onElseGuardSet()
    {
        // Turns off every editing area, since an else guard has no expression text of its own.
        enableContainer(tabbedPane, false);
        enableContainer(rightSplit, false);
        enableContainer(aliasPanel, false);        
    }

        /**
     * enable or disable container and inner components
     * @param container container
     * @param enabled enabled status
     */
    private void enableContainer(Container container, boolean enabled)
    {
        // setEnabled is called on the container and then recursively on each child that is a
        // Container, which includes every Swing component. For example, tabbedPane reaches its
        // scroll pane, that pane's viewport and then the tree.
        container.setEnabled(enabled);

        for (Component c : container.getComponents())
        {
            if (c instanceof Container)
            {
                enableContainer((Container) c, enabled);
            }
        }
    }

    /**
     * click ok and set UML diagram property to changed
     */
    protected void clickOk()
    {
        // An empty expression string shows an error, and returning keeps the dialog open.
        if (expression.toString().trim().isEmpty())
        {
            dialogs
                .errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(),
                     JGraphEditorResources
                     .getString("uml2hdl.dialogs.expressionDialog" +
                     ".EmptyExpressionMessage"));
            return;
        }       
        
        UMLDocument document;
        // Object diagrams take the document from the tree, while state diagrams take it from the
        // current diagram. The duplicate-alias check needs this document.
        if (diagramType == UMLDiagram.DiagramType.OBJECT)
        {
            document = umlTree.getDocument();
        }
        else
        {
            document = umlTree.getCurrentDiagram().getDocument();
        }
        
        String aliasName = aliasTextField.getText();

        // A blank alias field removes any alias the expression already has.
        if (aliasName.trim().isEmpty())
        {
            if (expression.hasAlias())
            {
                expression.getAlias().remove();
            }
        }
        else
        {
            // An invalid name is rejected before the duplicate check, and the dialog stays open.
            if (!StringUtilities.isNameValid(aliasName))
            {
                dialogs.errorDialog(JGraphEditorAction.
                                getPermanentFocusOwnerOrParent(),
                                JGraphEditorResources.
                                getString(
                                    "uml2hdl.dialogs.expressionDialog" +
                                    ".InvalidNameMessage"));
                return;
            }

            // A name that is already taken is rejected when adding. When editing, it is rejected
            // only if it differs from the expression's own alias, so keeping the same name is
            // allowed. An edited expression without an alias may not take an existing name.
            if (document.aliasNameExists(aliasName) && 
                (editType == BaseEditor.Type.ADD || 
                 (editType == BaseEditor.Type.EDIT && (expression.getAlias() == null || 
                        !aliasName.equals(expression.getAlias().getName())))))
            {
                dialogs.errorDialog(JGraphEditorAction.
                                getPermanentFocusOwnerOrParent(),
                        JGraphEditorResources.
                        getString(
                        "uml2hdl.dialogs.expressionDialog.DuplicateAliasName",
                                            aliasName));
                return;
            }            
            
            // When editing, the old alias is removed before a new Alias is built for the name and
            // the expression.
            if (editType == BaseEditor.Type.EDIT && expression.hasAlias())
            {
                expression.getAlias().remove();
            }

            new Alias(aliasName, expression);
        }

        // The change is reported to the editor before BaseDialog handles the close.
        UMLEditor.propertyChanged();
        super.clickOk();
    }

    /**
     * init expression in expression editor for expression and diagram
     * @param expression expression which is edited
     * @param diagram UML diagram
     * @param expressionParent parent object of expression
     */
    public void init(UMLExpression expression, UMLDiagram diagram,
                     IUMLEntity expressionParent)
    {
        // The diagram must be set before setExpression. Its setText fires the document listener,
        // and parsing reads the tree's current diagram.
        umlTree.setCurrentDiagram(diagram);
        this.expressionParent = expressionParent;

        // init constants pane
        UMLDocument document = diagram.getDocument();
        // The constants pane is reset and reloaded from the document's constants on every call. It
        // also gets the real parent width.
        constantsPane.init();
        constantsPane.setConstants(document.getConstants().values());
        constantsPane.setExpressionParentWidth(getExpressionParentWidth());
        
        

        if (diagramType == UMLDiagram.DiagramType.OBJECT)
        {
            // Object diagrams show diagrams, outputs, inouts and pads in the tree and hide private
            // entries; the flags are combined with bitwise OR.
            umlTree.setDocument(document, UMLTree.DIAGRAMS | UMLTree.OUTPUTS | UMLTree.INOUTS
                    | UMLTree.PADS | UMLTree.HIDE_PRIVATE);
        }

        umlTree.refresh();
        // The checkbox is cleared before setExpression, so the parse triggered by setText runs
        // without translation.
        enableTranslationCheckBox.setSelected(false);

        setExpression(expression);
        
        // show else guard checkbox only for transition guards
        
        if (expression.getParentUMLEntity() instanceof UMLTransitionGuard)
        {
			// The checkbox mirrors the guard's else state. setSelected fires the item listener
			// only when the state actually changes.
			UMLTransitionGuard transitionGuard = 
				(UMLTransitionGuard) expression.getParentUMLEntity();
			if (transitionGuard.isElseGuard())
			{
				elseGuardCheckBox.setSelected(true);
				onElseGuardSet();
			}
			else
			{
				elseGuardCheckBox.setSelected(false);				
                onElseGuardReset();
			}
			// The checkbox is shown, and the flag records that a guard is being edited.
			elseGuardCheckBox.setVisible(true);            
			isGuardExpression = true;
		} else 
		{
            // For non-guards the box is hidden and every area is re-enabled. A dialog last used
            // for an else guard would otherwise stay disabled.
            elseGuardCheckBox.setVisible(false);
			isGuardExpression = false;
            onElseGuardReset();
		}
        
        // Operator button labels are refreshed each time init runs.
        operatorsPan.updateOperatorsButtonsLabels();
    }

	/**
	 * Returns the expression the dialog edits, which is the value set by setExpression and updated
	 * by parsing and by clickOk.
	 */
	public UMLExpression getExpression()
    {
        return expression;
    }

    public void setExpression(UMLExpression expression)
    {
        // A default expression for the current document type means a new expression is being
        // added; anything else is an edit. This choice controls the alias field and the
        // duplicate-alias rule.
        editType = expression.isDefault(UMLEditor.getCurrentDocumentType())
                               ? BaseEditor.Type.ADD : BaseEditor.Type.EDIT;

        this.expression = expression.clone();

        // The default check uses the type implied by the expression's class, not the dialog's
        // diagram type.
        UMLDiagram.DiagramType checkForType = (expression instanceof UMLStateExpression) ? 
                UMLDiagram.DiagramType.STATE : UMLDiagram.DiagramType.OBJECT;
        // A default expression is shown as an empty box. Either setText call fires the document
        // listener and re-parses.
        if (DefaultConstantsChecker.isDefault(expression.toString(), checkForType))
        {
            textpane.setText("");
        }
        else
        {
            textpane.setText(expression.toString());
        }

        // The existing alias name is shown only when editing.
        if (editType != BaseEditor.Type.ADD && expression.hasAlias())
        {
            aliasTextField.setText(expression.getAlias().getName());
        }
        else
        {
            aliasTextField.setText("");
        }
        
        // The label shows the parent's name. On object diagrams with a grandparent it is prefixed:
        // a port "a" inside an entity "b" is shown as "b:a".
        String parentName = "";

        if (expression.getParentUMLEntity() != null && 
                expression.getParentUMLEntity().getName() != null)
        {
            parentName = parentName +
                    expression.getParentUMLEntity().getName();
        }
        if (expression.getParentUMLEntity() != null && 
                expression.getParentUMLEntity().getParentUMLEntity() !=
                null && diagramType == UMLDiagram.DiagramType.OBJECT)
        {
            parentName = expression.getParentUMLEntity().
                getParentUMLEntity().getName() + ":" + parentName;
        }

        parentUMLEntityLabel.setText(parentName);
    }

    /**
     * Creates one object-diagram dialog and stores it in the editor settings under NAME so that
     * other code can look it up.
     */
    public static class ObjectFactoryMethod extends JGraphEditorFactoryMethod
    {
        public static final String NAME = "OBJECT_EXPRESSION_EDITOR";

        private final JGraphEditor editor;

        public ObjectFactoryMethod(JGraphEditor editor)
        {
            super(NAME);
            this.editor = editor;
        }

        public Component createInstance(Node configuration)
        {
            ExpressionDialog expressionDialog = new ExpressionDialog(UMLDiagram.DiagramType.OBJECT);
            editor.getSettings().putObject(NAME, expressionDialog);

            return expressionDialog;
        }
    }

    public static class StateFactoryMethod extends JGraphEditorFactoryMethod
    {
        /**
         * Same as the object factory, but it builds a state-diagram dialog and loads it with a
         * default state expression.
         */
        public static final String NAME = "State_EXPRESSION_EDITOR";

        private final JGraphEditor editor;

        public StateFactoryMethod(JGraphEditor editor)
        {
            super(NAME);
            this.editor = editor;
        }

        public Component createInstance(Node configuration)
        {
            ExpressionDialog expressionDialog = new ExpressionDialog(UMLDiagram.DiagramType.STATE);
            expressionDialog
                .setExpression((UMLStateExpression.DEFAULT.clone()));
            editor.getSettings().putObject(NAME, expressionDialog);

            return expressionDialog;
        }
    }

    public UMLTree getUmlTree()
    {
        return umlTree;
    }

    /**
     * Only replaces the reference used by later calls such as init and clickOk. The tab and the
     * selection listener built in initGUI still use the tree created there.
     */
    public void setUmlTree(UMLTree umlTree)
    {
        this.umlTree = umlTree;
    }
    
    /**
     * Checks the given text against the defaults for this dialog's diagram type.
     */
    public boolean isDefaultExpression(String expression) 
    {
        return DefaultConstantsChecker.isDefault(expression, diagramType);
    }
}
