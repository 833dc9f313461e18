// Stand-in for the camera plugin's preview proxy API, which reports surface errors back through its registrar.
package app.proxy;

public class ErrorReportingApi {
    public ApiRegistrar registrar;
}
