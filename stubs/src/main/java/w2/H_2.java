// Stand-in for a Guava value held in w2.J_2.q (read and never used).
package w2;

public class H_2 {
}
