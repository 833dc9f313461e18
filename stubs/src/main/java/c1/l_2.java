// Stand-in for media3 DASH's DashSegmentIndex (segment numbers, times and URIs).
package c1;

public interface l_2 {
    long a(long periodDurationUs);

    long b(long timeUs, long periodDurationUs);

    long f(long segmentNum, long periodDurationUs);

    long j(long timeUs, long periodDurationUs);

    long n(long timeUs, long periodDurationUs);

    X0.j_2 o(long segmentNum);

    boolean p();

    long u();

    long x(long segmentNum);

    long y(long segmentNum, long periodDurationUs);
}
