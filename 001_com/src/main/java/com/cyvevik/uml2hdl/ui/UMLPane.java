package com.cyvevik.uml2hdl.ui;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.pad.factory.JGraphpadPane;
import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.generation.VHDLDiagramGenerator;
import com.cyvevik.uml2hdl.generation.VerilogDiagramGenerator;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.parser.gui.HDLEditor;
import com.cyvevik.uml2hdl.ui.methods.StatesPalette;
import com.cyvevik.uml2hdl.ui.umltree.UMLTree;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphModel;

/**
 * The UMLPane class holds the internal file frames. Each diagram tab of a
 * file frame holds a pair of diagram and hdl pane.
 */
public class UMLPane extends JGraphpadPane {
    
    private InternalFrameListener remoteListener;
    private Map<JInternalFrame, UMLDocument> frame2File;
    protected ChangeListener changeListener ;
    protected ChangeListener umlHDLchangeListener;
    public static final String UML_TAB_TITLE = JGraphEditorResources.getString("uml2hdl.panes.UMLPane.UML");
    public static final String HDL_TAB_TITLE = JGraphEditorResources.getString("uml2hdl.panes.UMLPane.HDL");
    protected static JGraphEditor graphEditor;
    public static final String KEY_OLD_DIVIDER_LOCATION = "oldDividerLocation";
    
    /**
     * Creates the graphpad pane associated with the editor
     * 
     * @param editor the associated graph editor
     */
    public UMLPane(JGraphEditor editor) {
        super(editor);
        // The static field holds the editor of the most recently constructed pane.
        UMLPane.graphEditor = editor;
        // Weak keys let an entry vanish once its frame is no longer referenced elsewhere.
        frame2File = new WeakHashMap<>();
    }
    
    /**
     * Returns null when no tab carries the title, including when the pane itself is null.
     */
    public Component getTabWithTitle(JTabbedPane umlHdlPane, String title) {
        int tabIndex = getTabIndex(umlHdlPane, title);
        if (tabIndex >= 0) {
            return umlHdlPane.getComponentAt(tabIndex);
        }
        return null;
    }
    
    /**
     * Returns the index of the tab with the given title in the JTabbedPane
     * @param umlHdlPane
     * @param tabTitle
     * @return tab index or -1 if no tab has the title
     */
    public int getTabIndex(JTabbedPane umlHdlPane, String tabTitle) {
        // Titles are matched with equals and the first match wins. A null pane yields -1 rather
        // than an exception.
        if (umlHdlPane != null) {
            for (int i = 0; i < umlHdlPane.getTabCount(); i++) {
                if (umlHdlPane.getTitleAt(i).equals(tabTitle)) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    public UMLDocument getActiveUMLDocument() {
        return getFrameFile(desktopPane.getSelectedFrame());
    }
    
    /**
     * @return the <JGraph> or null
     */
    final public JGraph getActiveGraph() {
        // Null is returned when there is no desktop, no selected frame, or the frame has no
        // diagram tab.
        JGraph graph = null;
        if (desktopPane != null) {
            JGraphEditorDiagramPane diagramPane = getDiagramPaneForFrame(desktopPane.getSelectedFrame());
            if (diagramPane != null) {
                graph = diagramPane.getGraph();
            }
        }
        return graph;
    }
    
    public JGraph getGraphForEntity(IUMLEntity entity) {
        return getGraphForDiagram(entity.getParentUMLDiagram());
    }
    
    /**
     * Updates all active files (by generating HDL )
     */
    public void regenerateAll() {
        // Only frames currently showing their HDL tab are regenerated. Frames showing UML are
        // regenerated later, when their HDL tab is selected.
        for (Object obj : internalFrames.values()) {
            JInternalFrame frame = (JInternalFrame) obj;
            if (isHDLTabActiveForFrame(frame)) {
                regenerateAndOpenHDL(getDiagramPaneForFrame(frame), false);
            }
        }
    }
    
    /**
     * Updates the content of HDL tab of the given document
     * @param document
     */
    public void regenerateAndOpenHDL(UMLDocument document, boolean scrollToSelectedObject) {
        regenerateAndOpenHDL(getDiagramPaneForFrame(getFileFrame(document)), scrollToSelectedObject);
    }
    
    /**
     * Updates the content of HDL tab of the given diagram pane. If no HDLEditor exists yet, one is created.
     * @param diagramPane
     */
    public void regenerateAndOpenHDL(JGraphEditorDiagramPane diagramPane, boolean scrollToSelectedObject) {
        IUMLEntity currentSelectedUMLEntity = UMLEditor.getUMLEntityFindCombo().getSelectedUMLEntity();
        UMLDiagram currentDiagram = (UMLDiagram)diagramPane.getDiagram();
        JGraphEditorFile file = JGraphEditorModel.getParentFile(currentDiagram);
        UMLDocument document = (UMLDocument)file;
        List<String> generationErrors = new ArrayList<>();
        List<String> generationWarnings = new ArrayList<>();
        // A state diagram has no HDL of its own. The HDL comes from its parent object diagram, and
        // the state diagram becomes the entity to scroll to in the generated text.
        if (currentDiagram instanceof UMLStateDiagram) {
            currentSelectedUMLEntity = currentDiagram;
            currentDiagram = currentDiagram.getParentUMLDiagram();
        }
        String hdl = "";
        HDLEditor hdlEditor = null;
        // The lookup uses the parent diagram's graph, so a state diagram reuses the HDL editor of
        // the object diagram's tab. If that editor is missing, a new one is created below.
        JGraph currentGraph = getGraphForDiagram(currentDiagram);
        if (currentGraph != null) {
            hdlEditor = getHdlEditor4Graph(currentGraph);
        }
        // Verilog is produced only when the document type is exactly Verilog; any other type falls
        // through to VHDL. At this point currentDiagram must be a UMLObjectDiagram, or the
        // generator cast throws.
        if (document.getHDLType() == FileType.Verilog){
            //generate verilog
            VerilogDiagramGenerator gen = new VerilogDiagramGenerator((UMLObjectDiagram)currentDiagram);
            hdl = gen.getDiagramHDL(generationErrors, generationWarnings);
            if(hdlEditor == null) {
                hdlEditor = new HDLEditor(currentDiagram, true, FileType.Verilog, true);
            } else {
                //the file type has been changed to verilog by the user, modify the highlighting
                hdlEditor.setFileType(FileType.Verilog);
            }
        } else {
            //by default, generate VHDL
            VHDLDiagramGenerator gen = new VHDLDiagramGenerator((UMLObjectDiagram)currentDiagram);
            hdl = gen.getDiagramHDL(generationErrors, generationWarnings);
            if(hdlEditor == null) {
                hdlEditor = new HDLEditor(currentDiagram, true, FileType.VHDL, true);
            } else {
                //the file type has been changed to vhdl by the user, modify the highlighting
                hdlEditor.setFileType(FileType.VHDL);
            }
        }
        // Generation errors and warnings are handed to the editor together with the text, so
        // showErrors can report them when the tab is activated.
        hdlEditor.open(hdl, generationErrors, generationWarnings);
        UMLEditor.getUMLEntityFindCombo().refresh();
        // The tab lookup uses the pane the call was made for, not the parent diagram. The HDL
        // therefore appears in the tab the user is looking at, even for a state diagram.
        JTabbedPane umlHDLPane = getParentTabbedPaneOfDiagramPane(diagramPane);
        if (umlHDLPane != null) {
            activateHDLEditor(umlHDLPane, hdlEditor);
            // The generated text is searched for "Object:" followed by the entity name. For
            // example, an entity named counter selects the first occurrence of "Object:counter".
            if (currentSelectedUMLEntity != null && scrollToSelectedObject) {
                if (scrollToSelectedObject) {
                    hdlEditor.findNextAndSelect("Object:" + currentSelectedUMLEntity.getName());
                }
            } else {
                // With no entity to find, the caret goes to the start of the text and the previous
                // search selection is cleared.
                hdlEditor.getTextpane().setCaretPosition(0);
                hdlEditor.findNextAndSelect(null);
            }
        }
    }
    
    private JTabbedPane getParentTabbedPaneOfDiagramPane(JGraphEditorDiagramPane diagramPane) {
        Component parent = diagramPane.getParent();
        while (parent != null) {
            if (parent instanceof JTabbedPane) {
                return (JTabbedPane)parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
    
    private JTabbedPane getParentTabbedPaneOfHDLEditor(HDLEditor hdlEditor) {
        Component parent = hdlEditor.getParent();
        while (parent != null) {
            if (parent instanceof JTabbedPane) {
                return (JTabbedPane)parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
    
    /**
     * This listener is registered to the tabbedpane which is inside the 
     * internal frame of the tab. It listens for tab changes (UML or HDL tab is selected).
     * Regeneration processes are performed here.
     *
     * @return changeListener
     */
    protected ChangeListener getUML_HDLTabChangeListener() {
        // The listener is created once and shared by every UML/HDL tab pane. It reads the pane
        // from the event source instead of holding a reference to one pane.
        if (umlHDLchangeListener == null) {
            umlHDLchangeListener = new ChangeListener() {
                
                @Override
                public void stateChanged(ChangeEvent e) {
                    JTabbedPane umlHDLPane = (JTabbedPane) e.getSource();// get the change of the tabbedPane selected
                    //the diagram pane shown in the UML tab
                    JGraphEditorDiagramPane diagramPane = (JGraphEditorDiagramPane)getTabWithTitle(umlHDLPane, UML_TAB_TITLE);
                    // Selecting the HDL tab always regenerates the text, so the HDL reflects any
                    // diagram edits made since the last view.
                    if (getTabIndex(umlHDLPane, HDL_TAB_TITLE) == umlHDLPane.getSelectedIndex()) {
                        try {
                            regenerateAndOpenHDL(diagramPane, true);
                            JSplitPane rightSplit = (JSplitPane) editor.getSettings().getObject(KEY_RIGHTSPLIT);
                            // The divider position is stored only when the side panel is not
                            // already collapsed. Otherwise a second HDL selection would overwrite
                            // the saved position with the maximum, and returning to UML could not
                            // restore it.
                            if(rightSplit.getDividerLocation() < rightSplit.getMaximumDividerLocation()) {
                                editor.getSettings().putObject(KEY_OLD_DIVIDER_LOCATION, rightSplit.getDividerLocation());
                            }
                            // A proportional location of 1.0 moves the divider to the far end,
                            // giving the HDL text the full width.
                            rightSplit.setDividerLocation(1.0);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                            // On any generation failure, the HDL tab shows an error label in place
                            // of the editor. Because that tab then holds no HDLEditor, the next
                            // regeneration creates a fresh editor.
                            int hdlTabIndex = getTabIndex(umlHDLPane, HDL_TAB_TITLE);
                            umlHDLPane.setComponentAt(hdlTabIndex, new JLabel(JGraphEditorResources.getString("uml2hdl.panes.UMLPane.GenerationError")));
                        }
                    } else {
                        // The divider is restored only if an HDL view saved a position earlier;
                        // before that it is left untouched.
                        Integer oldDividerLocation = (Integer) editor.getSettings().getObject(KEY_OLD_DIVIDER_LOCATION);
                        JSplitPane rightSplit = (JSplitPane) editor.getSettings().getObject(KEY_RIGHTSPLIT);
                        if(oldDividerLocation != null){
                            rightSplit.setDividerLocation(oldDividerLocation);
                        }
                        //in UML Diagram not necessary to fill the console with generation errors.
                        diagramPane.getGraph().clearOffscreen();
                        diagramPane.getGraph().repaint();
                    }
                    UMLEditor.getUMLEntityFindCombo().refresh();
                }
            };
        }
        return umlHDLchangeListener;
    }
    
    private void activateHDLEditor(JTabbedPane umlHDLPane, HDLEditor hdlEditor) {
        int hdlTabIndex = getTabIndex(umlHDLPane, HDL_TAB_TITLE);
        umlHDLPane.setComponentAt(hdlTabIndex, hdlEditor);
        UMLHelpHandler.enableHelpForComponent(hdlEditor, "Diagram HDL View");
        hdlEditor.requestFocus();
        hdlEditor.showErrors();
    }
    
    
    /**
     * When a tab has been added to the diagram area, it's tabbed pane
     * is extended with an HDL view of the diagram and a change listener for 
     * UML/HDL tab changes is appended.After the extension is done, this method should be called
     * to add the change listener.
     * 
     * @param umlHDLPane where the listener should be registered
     */
    protected void configureUML_HDLPane(final JTabbedPane umlHDLPane) {
        // The inner tab pane does not take keyboard focus, so focus remains with the graph or the
        // HDL editor.
        umlHDLPane.setFocusable(false);
        umlHDLPane.addChangeListener(getUML_HDLTabChangeListener());
        final JGraphEditorDiagramPane diagramPane = (JGraphEditorDiagramPane)getTabWithTitle(umlHDLPane, UML_TAB_TITLE);
        getTabWithTitle(umlHDLPane, HDL_TAB_TITLE);
        // When the graph gains focus, the console shows the errors of this diagram's HDL editor.
        // If the HDL tab holds no editor (for example, the error label), the console is cleared.
        diagramPane.getGraph().addFocusListener(new FocusListener(){
            
            @Override
            public void focusLost(FocusEvent e) {

            }
            
            @Override
            public void focusGained(FocusEvent e) {
                Component hdlEditor = getTabWithTitle(umlHDLPane, HDL_TAB_TITLE);
                if(hdlEditor != null && hdlEditor instanceof HDLEditor) {
                    ((HDLEditor)hdlEditor).showErrors();
                } else {
                    clearConsole();
                }
            }
            
        });
    }
    
    /**
     * The listener for the library panes to update the canvas when a tab is selected
     *
     * @return changeListener
     */
    protected ChangeListener getTabChangedListener() {
        // If no palette is registered yet, null is returned and nothing is cached, so a later call
        // can still build the listener.
        if (changeListener == null) {
            final LibraryPaneContainer palettePane = (LibraryPaneContainer) editor.getSettings().getObject("PalettePane");
            if(palettePane == null) {
                return null;
            }
            changeListener = new ChangeListener( ) {
                @Override
                public void stateChanged(ChangeEvent e) {
                    JTabbedPane tabPane = (JTabbedPane) e.getSource(); // get the change of the tabbedPane selected
                    // The outer pane holds one UML/HDL tab pane per diagram, and the selected one
                    // belongs to the newly chosen diagram.
                    JTabbedPane umlHDLPane = (JTabbedPane) tabPane.getSelectedComponent();
                    //the diagram pane shown in the UML tab
                    JGraphEditorDiagramPane diagramPane = (JGraphEditorDiagramPane)getTabWithTitle(umlHDLPane, UML_TAB_TITLE);
                    JGraphEditorDiagram currentDiagram = diagramPane.getDiagram();
                    UMLEditor.getUMLEntityFindCombo().refresh();
                    if(currentDiagram instanceof  UMLObjectDiagram) {
                        //unselect the preselect tool in state palette if a state tool was pre selected
                        JToolBar statePalette = ((StatesPalette)editor.getSettings().getObject("StatesPalette")).getToolBar();
                        if(statePalette != null && statePalette.getComponents() != null) {
                            // Clicking the state palette's select tool drops any state tool still
                            // armed. This keeps a state tool from being applied on an object
                            // diagram.
                            for(Component componenet :  statePalette.getComponents()) {
                                if (componenet instanceof JToggleButton) {
                                    JToggleButton btn = (JToggleButton)componenet;
                                    if(btn.getActionCommand().equals(JGraphEditorResources.getString("selectTool.tooltip"))) {
                                        btn.doClick();
                                    }
                                }
                            }
                        }
                        // Object diagrams enable the HDL, UML class and UML doc libraries and
                        // disable the state library. The branch below does the reverse for state
                        // diagrams.
                        palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.STATES_LIBRARY, false);
                        palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.HDL_LIBRARY, true);
                        palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.UML_CLASSES_LIBRARY, true);
                        palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.UML_DOCS_LIBRARY, true);
                        palettePane.setSelectedLibrary(LibraryPaneContainer.LibraryType.UML_CLASSES_LIBRARY);
                        UMLTree umlTree = (UMLTree)editor.getSettings().getObject("UMLTree");
                        umlTree.setCurrentDiagram((UMLDiagram)currentDiagram);
                        diagramPane.getGraph().clearOffscreen();
                        diagramPane.getGraph().repaint();
                        umlTree.repaint();
                    } else if (currentDiagram instanceof UMLStateDiagram) {
                         palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.STATES_LIBRARY, true);
                         palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.HDL_LIBRARY, false);
                         palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.UML_CLASSES_LIBRARY, false);
                         palettePane.setLibraryEnabled(LibraryPaneContainer.LibraryType.UML_DOCS_LIBRARY, false);
                         palettePane.setSelectedLibrary(LibraryPaneContainer.LibraryType.STATES_LIBRARY);
                    }
                     
                    // Unlike the UML/HDL listener, switching diagrams does not regenerate here. It
                    // only focuses the existing HDL editor and shows its errors.
                    if (getTabIndex(umlHDLPane, HDL_TAB_TITLE) == umlHDLPane.getSelectedIndex()) {
                        // If generation failed earlier and the tab holds the error label, the
                        // console is cleared instead.
                        Component hdlEditor = getTabWithTitle(umlHDLPane, HDL_TAB_TITLE);
                        if (hdlEditor instanceof HDLEditor) {
                            ((HDLEditor)hdlEditor).requestFocus();
                            ((HDLEditor)hdlEditor).showErrors();
                        } else {
                            clearConsole();
                        }
                        JSplitPane rightSplit = (JSplitPane) editor.getSettings().getObject(KEY_RIGHTSPLIT);
                        // As in the UML/HDL listener, the position is saved only while the divider
                        // is not at its maximum, so the restore target is kept.
                        if(rightSplit.getDividerLocation() < rightSplit.getMaximumDividerLocation()) {
                            editor.getSettings().putObject(KEY_OLD_DIVIDER_LOCATION, rightSplit.getDividerLocation());
                        }
                        rightSplit.setDividerLocation(1.0);
                    } else {
                        Integer oldDividerLocation = (Integer) editor.getSettings().getObject(KEY_OLD_DIVIDER_LOCATION);
                        JSplitPane rightSplit = (JSplitPane) editor.getSettings().getObject(KEY_RIGHTSPLIT);
                        if(oldDividerLocation != null){
                            rightSplit.setDividerLocation(oldDividerLocation);
                        }
                        //in UML Diagram not necessary to fill the console with generation errors.
                    }
                }
            };
        }
        return changeListener;
    }
    
    /**
     * Returns the diagram pane of the selected diagram tab that shows the given graph
     * 
     * @param graph the graph
     * @return the diagram pane 
     */
    public JGraphEditorDiagramPane getDiagramPane4Graph(JGraph graph) {
        JTabbedPane tabPane;
        JTabbedPane umlHDLPane;
        JGraphEditorDiagramPane diagramPane;
        if (graph != null) {
            // Only the selected diagram tab of each frame is compared, so graphs in unselected
            // tabs are not found here. getGraphForGraphModel scans every tab.
            for (Object obj1 : internalFrames.values()) {
                JInternalFrame iFrame = (JInternalFrame) obj1;
                tabPane = getJTabbedPaneForInternalFrame(iFrame);// there should be only one main tab for a file
                umlHDLPane = (JTabbedPane) tabPane.getSelectedComponent();
                diagramPane = (JGraphEditorDiagramPane) getTabWithTitle(umlHDLPane, UML_TAB_TITLE);
                if (diagramPane.getGraph() == graph) {
                    return diagramPane;
                }
            }
        }
        return null;
    }
    
    /**
     * Return JTabbedPane for the give graph. The JTabbed pane contains tabs for HDL Editor and UML Diagram Area.
     * 
     * @param graph
     * @return JTabbedPane
     */
    public JTabbedPane getJTabbedpane4Graph(JGraph graph) {
        JTabbedPane tabPane;
        JTabbedPane umlHDLPane;
        JGraphEditorDiagramPane diagramPane;
        if (graph != null) {
            for (Object obj1 : internalFrames.values()) {
                JInternalFrame iFrame = (JInternalFrame) obj1;
                tabPane = getJTabbedPaneForInternalFrame(iFrame);// there should be only one main tab for a file
                umlHDLPane = (JTabbedPane) tabPane.getSelectedComponent();
                diagramPane = (JGraphEditorDiagramPane) getTabWithTitle(umlHDLPane, UML_TAB_TITLE);
                if (diagramPane.getGraph() == graph) {
                    return umlHDLPane;
                }
            }
        }
        return null;
    }
    
    /**
     * Return HDL Editor for the give graph
     * 
     * @param graph
     * @return HDLEditor
     */
    public HDLEditor getHdlEditor4Graph(JGraph graph) {
        JTabbedPane tabPane;
        JTabbedPane umlHDLPane;
        JGraphEditorDiagramPane diagramPane;
        Component tab;
        if (graph != null) {
            for (Object obj1 : internalFrames.values()) {
                JInternalFrame iFrame = (JInternalFrame) obj1;
                tabPane = getJTabbedPaneForInternalFrame(iFrame);// there should be only one main tab for a file
                umlHDLPane = (JTabbedPane) tabPane.getSelectedComponent();
                diagramPane = (JGraphEditorDiagramPane) getTabWithTitle(umlHDLPane, UML_TAB_TITLE);
                // Null is returned when the graph matches but its HDL tab holds something other
                // than an HDLEditor.
                if (diagramPane.getGraph() == graph) {
                    tab = getTabWithTitle(umlHDLPane, HDL_TAB_TITLE);
                    if (tab instanceof HDLEditor) {
                        return (HDLEditor) tab;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the diagram pane of the tab that holds the given diagram
     * 
     * @param diagram the diagram
     * @return the diagram pane 
     */
    public JGraphEditorDiagramPane getDiagramPane4Diagram(JGraphEditorDiagram diagram) {
        JGraphEditorFile file = JGraphEditorModel.getParentFile(diagram);
        JTabbedPane tabPane = getJTabbedPane4Document((UMLDocument) file);
        if (tabPane != null) {
            // The index refers to the outer tab pane, where each tab holds one diagram's UML/HDL
            // pair.
            int i = getTabIndexForDiagram(getJTabbedPane4Document((UMLDocument) file), diagram);
            if (i != -1) {
                JTabbedPane umlHDLPane = (JTabbedPane) tabPane.getComponentAt(i);
                return (JGraphEditorDiagramPane) getTabWithTitle(umlHDLPane, UML_TAB_TITLE);
            }
        }
        return null;
    }
    
    
    /**
     * Return the graph for the given graph model. A file may have multiple diagrams in it so its 
     * tabbedpane may include multiple diagram panes. The method search for diagram pane that refers to graph model give.
     * 
     * @param model
     * @return JGraph
     */
    public JGraph getGraphForGraphModel(GraphModel model) {
        JTabbedPane tabPane;
        JTabbedPane umlHDLPane;
        JGraphEditorDiagramPane diagramPane;
        JGraph graph;
        //we should get all files whether they are active or not
        for(JInternalFrame iFrame : frame2File.keySet()) {
            UMLDocument umlDocument = getFrameFile(iFrame);
            tabPane = getJTabbedPane4Document(umlDocument);
            if (tabPane != null) {
                for(int i = 0; i < tabPane.getTabCount(); i++) {
                    umlHDLPane = (JTabbedPane) tabPane.getComponentAt(i);
                    diagramPane = (JGraphEditorDiagramPane) getTabWithTitle(umlHDLPane, UML_TAB_TITLE);
                    // This assumes each UML tab holds a diagram pane whose diagram belongs to an
                    // open file; otherwise the graph is null and the model comparison throws.
                    graph = getGraphForDiagram(diagramPane.getDiagram());
                    if (graph.getModel() == model) {
                        return graph;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Return the graph for the given diagram. A file may have multiple diagrams in it so its 
     * tabbedpane may include multiple diagram objects
     * 
     * @param diagram
     * @return JGraph
     */
    public JGraph getGraphForDiagram(JGraphEditorDiagram diagram) {
        JGraphEditorDiagramPane diagramPane = getDiagramPane4Diagram(diagram);
        if (diagramPane != null) {
            return diagramPane.getGraph();
        }
        return null;
    }
    
    /**
     * Removes the frame-to-file pair before the file itself is removed.
     */
    @Override
    public void removeFile(JGraphEditorFile file) {
        // The frame must be looked up before super.removeFile, because the file-to-frame entry in
        // internalFrames is needed to find it.
        JInternalFrame internalFrame = (JInternalFrame) internalFrames.get(file);
        if (frame2File.get(internalFrame) != null) {
            frame2File.remove(internalFrame);
        }
        super.removeFile(file);
    }
    
    @Override
    public void addFile(JGraphEditorFile file) {
        super.addFile(file);
        final JInternalFrame internalFrame = (JInternalFrame) internalFrames.get(file);
        try {
            // New file frames open maximized. A veto is only logged, and the frame is still added.
            internalFrame.setMaximum(true);
        } catch (PropertyVetoException e1) {
            e1.printStackTrace();
        }
        // All listeners installed by the superclass are removed, so closing goes only through the
        // handler below and the remote listener.
        for (InternalFrameListener l : internalFrame.getInternalFrameListeners()) {
            // removing the default frame listeners
            internalFrame.removeInternalFrameListener(l);
        }
        
        //calls our internal frame close handler to close the file.
        internalFrame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent e) {
                JInternalFrame frame = e.getInternalFrame();
                // Swing must not close the frame itself. The close action decides, for instance
                // after asking about unsaved changes.
                frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                try {
                    JGraphEditorAction closeAction = editor.getKit().getAction("close");
                    if (closeAction != null) {
                        UMLDocument document = getFrameFile(frame);
                        JTabbedPane tabbedPane = getJTabbedPane4Document(document);
                        JTabbedPane umlHDLPane = (JTabbedPane) tabbedPane.getSelectedComponent();
                        JGraphEditorDiagramPane diagramPane = (JGraphEditorDiagramPane)getTabWithTitle(umlHDLPane, UML_TAB_TITLE);
                        // The file's graph receives focus first, and the close action runs later
                        // on the event queue. This way the action sees this file as the active one
                        // when it decides what to close.
                        diagramPane.getGraph().requestFocus();
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                editor.getKit().getAction("close").actionPerformed(null);
                            }
                        });
                    }
                } catch (Exception ex) {
                }
            }
        });
        
        if (this.remoteListener != null) {
            internalFrame.addInternalFrameListener(this.remoteListener);
        }
        
        // The frame-to-document entry is added only after super.addFile has created the frame,
        // since the frame is the key.
        frame2File.put(internalFrame,(UMLDocument) file);
        
        // Each outer tab pane gets the diagram-switch listener so the palette and tree follow the
        // selected diagram.
        for(Component component : internalFrame.getContentPane().getComponents()) {
            if (component instanceof JTabbedPane) {
                JTabbedPane tabbedPane = (JTabbedPane) component;
                tabbedPane.addChangeListener(getTabChangedListener());
            }
        }
        UMLEditor.getUMLEntityFindCombo().refresh();
    }
    
    
    /**
     * The listener is attached to every existing frame and kept so that addFile attaches it to
     * frames opened later. Calling this twice adds a listener twice to existing frames.
     */
    public void setRemoteListener(InternalFrameListener remoteListener) {
        this.remoteListener = remoteListener;
        // Registers a listener for all active frames
        // And store it so that new frames will have the listener attached as well
        for (Object obj : internalFrames.values()) {
            JInternalFrame frame = (JInternalFrame) obj;
            frame.addInternalFrameListener(remoteListener);
        }
    }
    
    public UMLDocument getFrameFile(JInternalFrame frame) {
        return frame2File.get(frame);
    }
    
    public JInternalFrame getFileFrame(JGraphEditorFile document) {
        return (JInternalFrame) internalFrames.get(document);
    }
    
    public JTabbedPane getJTabbedPane4Document(JGraphEditorFile document) {
        JInternalFrame frame = getFileFrame(document);
        if (frame != null) {
            for(Component component : frame.getContentPane().getComponents()) {
                if (component instanceof JTabbedPane) {
                    return (JTabbedPane) component;
                }
            }
        }
        return null;
    }
    
    public Map getInternalFrames() {
        return internalFrames;
    }
    
    /**
     * Returns the HDL editor of the selected diagram tab of the given frame.
     * 
     * @param frame
     * @return HDLEditor instance or null
     */
    public HDLEditor getHDLEditorForFrame(JInternalFrame frame) {
        // Null is returned for an unknown frame, for a frame with no diagram tab selected, or when
        // the HDL tab holds no HDLEditor.
        JTabbedPane tabbedPane = getJTabbedPane4Document(getFrameFile(frame));
        HDLEditor hdlEditor = null;
        if (tabbedPane != null) {
            JTabbedPane umlHDLPane = (JTabbedPane) tabbedPane.getSelectedComponent();
            if (umlHDLPane != null) {
                Component component = getTabWithTitle(umlHDLPane, HDL_TAB_TITLE);
                if (component instanceof HDLEditor) {
                    hdlEditor = (HDLEditor)component;
                }
            }
        }
        return hdlEditor;
    }
    
    public JGraphEditorDiagramPane getDiagramPaneForFrame(JInternalFrame frame) {
        JTabbedPane tabbedPane = getJTabbedPane4Document(getFrameFile(frame));
        if (tabbedPane != null) {
            JTabbedPane umlHDLPane = (JTabbedPane) tabbedPane.getSelectedComponent();
            if (umlHDLPane != null) {
                return (JGraphEditorDiagramPane)getTabWithTitle(umlHDLPane, UML_TAB_TITLE);
            } 
            return null;
        }
        return null;
    }
    
    public JTabbedPane getJTabbedPaneForInternalFrame(JInternalFrame frame){
        return getDiagramContainer(frame);
    }
    
    public boolean isHDLTabActiveForDocument(UMLDocument documnet) {
        return isHDLTabActiveForFrame(getFileFrame(documnet));
    }
    
    /**
     * The frame must have a diagram container with a selected diagram tab, or this throws. The
     * result is true only if the selected inner tab is titled as the HDL tab.
     */
    public boolean isHDLTabActiveForFrame(JInternalFrame frame) {
        JTabbedPane tabbedPane = getJTabbedPaneForInternalFrame(frame);
        // There is one tab pane holding the others and there should be only one.
        JTabbedPane umlHDLPane = (JTabbedPane) tabbedPane.getSelectedComponent();
        int selectedIndex = umlHDLPane.getSelectedIndex();
        if (umlHDLPane.getTitleAt(selectedIndex).equals(HDL_TAB_TITLE)) {
            return true;
        }
        return false;
    }
    
    /**
     * @param hdlEditor
     * @return return true if the given HDLEditor is in the selected HDL Tab, false otherwise.
     */
    public boolean isHDLEditorActive(HDLEditor hdlEditor) {
        if(hdlEditor == null) {
            return false;
        }
        // The editor counts as active only while it is inside a tab pane whose selected tab is the
        // HDL tab. An editor replaced by the error label has no parent pane and yields false.
        JTabbedPane tabPane = getParentTabbedPaneOfHDLEditor(hdlEditor);
        if (tabPane != null) {
            String title = tabPane.getTitleAt(tabPane.getSelectedIndex());
            if(title.equals(HDL_TAB_TITLE)) {
                return true;
            }
        }
        return false;
    }
    
    public boolean isUMLDiagramActive(JGraphEditorDiagramPane diagramPane) {
        if(diagramPane == null) {
            return false;
        }
        JTabbedPane tabPane = getParentTabbedPaneOfDiagramPane(diagramPane);
        if (tabPane != null) {
            String title = tabPane.getTitleAt(tabPane.getSelectedIndex());
            if(title.equals(UML_TAB_TITLE)) {
                return true;
            }
        }
        return false;
    }
    
    public int getTabIndexForDiagram(JTabbedPane tabPane, JGraphEditorDiagram diagram) {
        if (tabPane != null) {
            for (int i = 0; i < tabPane.getTabCount(); i++) {
                JTabbedPane umlHDLPane = (JTabbedPane) tabPane.getComponentAt(i);
                JGraphEditorDiagramPane diagramPane = (JGraphEditorDiagramPane)getTabWithTitle(umlHDLPane, UML_TAB_TITLE);
                if (diagramPane.getDiagram() == diagram) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    public void updateDiagramTitle(JGraphEditorDiagram diagram) {
        JGraphEditorFile document = JGraphEditorModel.getParentFile(diagram);
        JTabbedPane tabPane = getJTabbedPane4Document(document);
        if (tabPane != null) {
            int i = getTabIndexForDiagram(tabPane, diagram);
            tabPane.setTitleAt(i, diagram.getName());
        }
    }
    
    public void addDiagram(final JGraphEditorDiagram diagram) {
        JGraphEditorFile file = JGraphEditorModel.getParentFile(diagram);
        JInternalFrame internalFrame = (JInternalFrame) internalFrames.get(file);
        if (internalFrame != null) {
            if (diagram instanceof UMLDiagram){
                ((UMLGraphLayoutCache)diagram.getGraphLayoutCache()).setParentDiagram((UMLDiagram) diagram);
            }
            final JGraphEditorDiagramPane diagramPane = editor.getFactory().createDiagramPane(diagram);
            // A scroll wheel or arrow step moves the diagram by 16 pixels instead of the default
            // single pixel.
            diagramPane.getVerticalScrollBar().setUnitIncrement(16);
            configureDiagramPane(diagramPane, diagram);
            JTabbedPane tabbedPane = getDiagramContainer(internalFrame);
            JTabbedPane umlHDLPane = new JTabbedPane(JTabbedPane.TOP);
            umlHDLPane.addTab(UML_TAB_TITLE,diagramPane);
            UMLHelpHandler.enableHelpForComponent(diagramPane, "Diagram UML View");
            // The HDL tab starts with an empty Verilog editor. regenerateAndOpenHDL switches it to
            // the document's type on first display.
            umlHDLPane.addTab(HDL_TAB_TITLE,new HDLEditor((UMLDiagram)diagram, true, FileType.Verilog, true));
            // Configuration looks tabs up by title, so it must run after both the UML and the HDL
            // tabs are added.
            configureUML_HDLPane(umlHDLPane);
            tabbedPane.addTab(diagram.getName(), umlHDLPane);
            clearConsole();
            // A state diagram is added without being selected. Only object diagrams become the
            // selected tab and take focus.
            if (!(diagram instanceof UMLStateDiagram)){
                tabbedPane.setSelectedComponent(umlHDLPane);
                //Focus on selected diagram pane later on the event queue
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        JGraph graph = diagramPane.getGraph();
                        graph.requestFocus();
                        graph.clearOffscreen();
                        graph.repaint();
                    }
                });
            }
        }
    }
    
    /**
     * This function should be called to clean up the errors in the console pane.
     */
    public void clearConsole() {
        // A console must be registered under "GenerateConsole", or this throws.
        UMLGenerationConsole generationConsole = (UMLGenerationConsole) editor.getSettings().getObject("GenerateConsole");
        generationConsole.clear();
    }
    
    /**
     * If the current active graph has a direct HDL relationship the editor is returned.
     * 
     * @return HDLEditor instance
     */
    public HDLEditor getActiveHDLEditor() {
        // An HDL module opened on its own is the content pane of the selected frame.
        if (desktopPane != null && desktopPane.getSelectedFrame() != null
                && desktopPane.getSelectedFrame().getContentPane() instanceof HDLEditor) {
            return (HDLEditor) desktopPane.getSelectedFrame().getContentPane();
        }
        // An HDL editor is returned only while its HDL tab is the one shown; otherwise the result
        // is null.
        HDLEditor hdlEditor = getHdlEditor4Graph(getActiveGraph());
        if(isHDLEditorActive(hdlEditor)) {
            return hdlEditor;
        } else {
            return null;
        }
    }
    
    /**
     * If the current active graph has a direct UML relationship the diagram pane is returned.
     * 
     * @return UMLDiagramPane instance
     */
    public JGraphEditorDiagramPane getActiveUMLDiagramPane() {
        // A diagram pane is returned only while its UML tab is the one shown; otherwise the result
        // is null.
        JGraphEditorDiagramPane diagramPane = getDiagramPane4Graph(getActiveGraph());
        if (isUMLDiagramActive(diagramPane)) {
            return diagramPane;
        } else {
            return null;
        }
    }
    
    public JDesktopPane getDesktopPane() {
        return desktopPane;
    }
    
    public JGraph getGraphForFile(UMLDocument umlDocument) {
        // The document's frame must exist with a diagram tab selected, or this throws.
        return getDiagramPaneForFrame(getFileFrame(umlDocument)).getGraph();
    }
}
