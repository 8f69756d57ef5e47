/*
 * Starts logged in, waits for Luca Ito on the patron dialog, has the proxy split order 1:10:5001,
 * and expects the split dialog to name that order and patron.
 */
package extended;

import extended.expresscheck.dialog.PatronDialog;
import extended.expresscheck.dialog.SplitDialog;

import org.junit.Test;

import static pos.Driver.*;

/** J9 */
public class SplitNoticeTest {

    @Test
    public void posSplitIsNoticed() throws Exception {
        start(true);
        view(waitTop(PatronDialog.class), "Luca Ito");
        proxy.command("split 1:10:5001");
        view(waitTop(SplitDialog.class), "The order 1:10:5001 assigned to Luca Ito was split");
    }
}
