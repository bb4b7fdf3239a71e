package test.unit.com.cyvevik.uml2hdl.util;

import com.cyvevik.uml2hdl.util.TransparentArrayList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class TransparentArrayListTest {

    /**
     * JUnit creates a new instance for each test, so the count starts at 0.
     */
    private int changes;

    /**
     * Every element-wise change of the contents reaches the listener (a bulk addAll fills the list
     * quietly); a clone has no listeners, so changing it does not notify the owner of the original.
     */
    @Test
    public void testListenerToldOfChangesButNotByClone() {
        TransparentArrayList<Object> widths = new TransparentArrayList<Object>();
        widths.addItemStateListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changes++;
            }
        });

        widths.add("[N]");
        widths.addAll(Arrays.asList("[M]", "[K]"));
        widths.set(0, "[W]");
        widths.remove("[M]");
        widths.clear();
        // add, set, remove and clear notify once each, 1 + 1 + 1 + 1 = 4. addAll adds nothing to
        // the count.
        Assert.assertEquals(4, changes);

        widths.add("[N]");
        @SuppressWarnings("unchecked")
        TransparentArrayList<Object> copy = (TransparentArrayList<Object>) widths.clone();
        copy.add("[M]");
        copy.clear();
        // Only the add on the original counts, 4 + 1 = 5. The copy's add and clear notify no one
        // and leave the original at [N].
        Assert.assertEquals(5, changes);
        Assert.assertEquals(Arrays.asList("[N]"), widths);
    }
}
