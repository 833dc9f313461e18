// Stand-in for androidx's Consumer as the obfuscated code names it (the surface-result listener).
package A0;

public interface a_2 {
    void accept(Object value);
}
