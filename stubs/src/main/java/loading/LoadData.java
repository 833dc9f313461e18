// Stand-in for a media player's MediaLoadData: the type of the loaded data.
package loading;

public class LoadData {
    public final int dataType;

    public LoadData(int dataType) {
        this.dataType = dataType;
    }
}
