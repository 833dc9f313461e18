// Stand-in for androidx ProfileInstaller's DiagnosticsCallback: q a diagnostic, r a result code.
package d2;

public interface c_2 {
    void q();

    void r(int code, Object data);
}
