package cn.jpush.android.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CellInfoCollectorTest {
    @Test
    public void withoutTheHiddenPermissionThereIsNoCellToTell() {
        // Under Robolectric the app lacks the permission the collector needs, so every getter
        // reports nothing: null or an empty array.
        CellInfoCollector collector = new CellInfoCollector(RuntimeEnvironment.getApplication());
        assertNull(collector.getCellInfoJson());
        assertNull(collector.getCdmaCellJson());
        assertEquals(0, collector.getNeighboringCells().length);
        // the record's hidden format gives no JSON
        assertNull(new CellRecord().toJsonArray());
    }
}
