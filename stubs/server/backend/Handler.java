// Stand-in for the app's backend server: one function code's handler.
package backend;

public interface Handler {
	Object call(Req r) throws Exception;
}
