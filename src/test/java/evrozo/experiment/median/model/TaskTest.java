/*
 * Checks that a Task built from a reply with status -1 and DENIED returns null id, x and height,
 * though the reply carries them.
 */
package evrozo.experiment.median.model;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TaskTest {

    @Test
    public void fieldsAreReadOnlyWhenTheStatusIsSuccessful() {
        Task task = new Task("<status>-1</status><id>3</id><x>4</x><y>5</y><w>6</w><h>7</h>", Task.DENIED);

        assertNull(task.getId());
        assertNull(task.getX());
        assertNull(task.getHeight());
    }
}
