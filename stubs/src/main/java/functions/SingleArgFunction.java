// Stand-in for kotlin.jvm.functions.Function1 under another name.
package functions;

public interface SingleArgFunction {
    Object invoke(Object value);
}
