// Stand-in for a media player's analytics event time; the first commit only passes it to constructors.
package analytics;

public class AnalyticsTime {
}
