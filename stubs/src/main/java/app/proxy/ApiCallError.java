// Stand-in for pigeon's error class: code, message and details of a failed call.
package app.proxy;

public class ApiCallError extends Throwable {
    public String code;
    public String errorMessage;
    public Object details;
}
