// Stand-in for a media-player state type that is only ever returned as null.
package S0;

public class a_2 {
}
