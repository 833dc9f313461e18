// Stand-in for a RecyclerView-side owner of a posted runnable: carries its payload.
package recycler;

public class RecyclerHost {
    public final Object payload;

    public RecyclerHost(Object payload) {
        this.payload = payload;
    }
}
