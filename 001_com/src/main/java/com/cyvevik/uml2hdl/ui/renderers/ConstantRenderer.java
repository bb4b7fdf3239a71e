package com.cyvevik.uml2hdl.ui.renderers;

import com.cyvevik.uml2hdl.model.Constant;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * List renderer that shows a {@link Constant} by its name and any other value, such as an
 * "Add Constant" entry or a file type, as its text.
 */
public class ConstantRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The default renderer sets the text from toString, the colours and the focus border; only
        // the text of a Constant is replaced below.
        JLabel renderer = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);
        // Any other value keeps the text set above.
        if (value instanceof Constant) {
            renderer.setText(((Constant) value).getName());
        }
        return renderer;
    }
}
