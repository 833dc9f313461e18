// Stand-in for a list builder that collects timed cues.
package lists;

import java.util.ArrayList;
import java.util.List;

import subtitle.TimedCues;

public class ListCollector {
    public final List<TimedCues> items = new ArrayList<>();

    public void add(TimedCues cues) {
        items.add(cues);
    }
}
