// Stand-in for a media3 event key: a is handed to j1.I_2.y.
package Y0;

public class e_2 {
    public Object a;
}
