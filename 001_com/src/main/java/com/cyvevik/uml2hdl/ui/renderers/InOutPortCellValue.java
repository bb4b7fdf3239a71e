package com.cyvevik.uml2hdl.ui.renderers;

import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;

/**
 * User object of one of the two port cells of an in-out port: the in side, where links arrive,
 * or the out side, where they leave. Saved inside documents, hence the bean form.
 */
public class InOutPortCellValue {

    protected AbstractPort port;

    protected boolean in;

    /**
     * Needed by the bean form the documents are saved in; the port stays null until it is set.
     */
    public InOutPortCellValue() {
    }

    public InOutPortCellValue(AbstractPort port, boolean isIn) {
        this.port = port;
        this.in = isIn;
    }

    public AbstractPort getPort() {
        return port;
    }

    public void setPort(AbstractPort port) {
        this.port = port;
    }

    public boolean isIn() {
        return in;
    }

    public void setIn(boolean in) {
        this.in = in;
    }

    /**
     * @return the name of the port, as shown for the cell
     */
    @Override
    public String toString() {
        // The text is empty while no port is set.
        return port == null ? "" : port.getDisplayName();
    }
}
