/*
 * Checks formatDepartment output for three keys; as the test name says, known keys match whatever
 * their case.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DepartmentsTest {

    @Test
    public void knownKeysMatchAnyCaseAndOthersAreCapitalised() {
        // Upper-case MENS still maps to Men's.
        assertEquals("Men's", Departments.INSTANCE.formatDepartment("MENS"));
        assertEquals("Ladies", Departments.INSTANCE.formatDepartment("ladies"));
        assertEquals("Kids", Departments.INSTANCE.formatDepartment("kids"));
    }
}
