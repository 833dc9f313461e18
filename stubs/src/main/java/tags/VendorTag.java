// Stand-in for a muxer's MdtaMetadataEntry: a key, its value bytes, locale and type indicators.
package tags;

public class VendorTag {
    public final String key;
    public final byte[] value;
    public final int localeIndicator;
    public final int typeIndicator;

    public VendorTag(String key, byte[] value, int localeIndicator, int typeIndicator) {
        this.key = key;
        this.value = value;
        this.localeIndicator = localeIndicator;
        this.typeIndicator = typeIndicator;
    }
}
