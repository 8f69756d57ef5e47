/*
 * Wraps a list of PatronDto; the list is stored and returned by reference and is null until set.
 */
package extended.expresscheck.data;

import java.util.List;

public class PatronsResponse {
    private List<PatronDto> patrons;

    public List<PatronDto> getPatrons() {
        return patrons;
    }

    public void setPatrons(final List<PatronDto> patrons) {
        this.patrons = patrons;
    }
}
