/*
 * Callback for int, string or double results, for codes, and for completion.
 */
package unnamed;

public interface ResultCallback3 {
	void onIntValue(int v);

	void onStringValue(String s);
	
	void onDoubleValue(double v);

	void onIntCode(int code);

	void onStringCode(String msg);

	void onComplete();
}
