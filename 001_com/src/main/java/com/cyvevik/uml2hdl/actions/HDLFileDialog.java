/*
 * Shows a single shared open-file chooser limited to Verilog and VHDL extensions and returns the
 * absolute path of the chosen file. The static instance runs the constructor once when the class
 * loads, which adds the three filters to the static chooser. openHDLFilesDialog then reuses that
 * configured chooser for every call.
 */
package com.cyvevik.uml2hdl.actions;

import com.jgraph.editor.JGraphEditorResources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Filtering Open Dialog for all supported HDL files
 * 
 * 
 */
public class HDLFileDialog {
  /**
   * Filtering Dialog for all supported HDL files
   */
  protected static JFileChooser hdlChooser = new JFileChooser();

  /**
   * The singleton instance of this class
   */
  protected static HDLFileDialog instance = new HDLFileDialog();

  /**
   * Field declaration order matters here: hdlChooser is declared before instance, so the chooser
   * already exists when this constructor runs during static initialisation.
   */
  public HDLFileDialog() {
    MultiFileFilter allHDLFilesFilter = new MultiFileFilter(JGraphEditorResources
            .getString("uml2hdl.dialogs.filedialog.AllHDLFileDescription"), new String[] { ".v",
            ".vhd", ".vhdl" });

    MultiFileFilter verilogFilesFilter = new MultiFileFilter(JGraphEditorResources
            .getString("uml2hdl.dialogs.filedialog.VerilogFileDescription"),
            new String[] { ".v" });

    MultiFileFilter vhdlFilesFilter = new MultiFileFilter(JGraphEditorResources
            .getString("uml2hdl.dialogs.filedialog.VHDLFileDescription"), new String[] { ".vhd",
            ".vhdl" });

    hdlChooser.addChoosableFileFilter(allHDLFilesFilter);
    hdlChooser.addChoosableFileFilter(verilogFilesFilter);
    hdlChooser.addChoosableFileFilter(vhdlFilesFilter);

    // Selecting the combined filter first makes .v, .vhd and .vhdl files all visible when the
    // dialog opens.
    hdlChooser.setFileFilter(allHDLFilesFilter);
  }

  /**
   * @return the instance
   */
  public static HDLFileDialog getInstance() {
    return instance;
  }

  /**
   * 
   * @param title
   * @param parent
   * @return the selected HDL File name or null if no file was selected
   */
  public String openHDLFilesDialog(String title, Component parent) {
    hdlChooser.setDialogTitle(title);
    int returnValue = hdlChooser.showOpenDialog(parent);

    // Cancel, close or an error all give a return value other than APPROVE_OPTION, so the caller
    // gets null.
    if (returnValue != JFileChooser.APPROVE_OPTION)

      return null;

    if (hdlChooser.getSelectedFile() == null)

      return null;

    return hdlChooser.getSelectedFile().getAbsolutePath();
  }

  /***
   * A multifilter to filter according to multiple extensions
   * 
   */
  public static class MultiFileFilter extends FileFilter {

    protected String[] extensions;
    protected String desc;

    public MultiFileFilter(String description, String extension[]) {
      desc = description;
      extensions = extension;
    }

    public boolean accept(File f) {
      // Directories always pass so the user can still browse into folders.
      if (f.isDirectory()) {
        return true;
      }
      // A null extension array turns this filter into accept-all.
      if (extensions == null) {
        return true;
      }
      // Both sides are lowercased and the whole path is checked for the suffix, so "Top.VHD"
      // matches ".vhd".
      String filename = f.toString().toLowerCase();
      for (int i = 0; i < extensions.length; i++) {
        if (filename.endsWith(extensions[i].toLowerCase())) {
          return true;
        }
      }
      return false;
    }

    public String getDescription() {
      return desc;
    }
  }
}
