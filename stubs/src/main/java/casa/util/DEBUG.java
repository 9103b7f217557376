/* Stand-in for CASA: reports errors. */
package casa.util;

public class DEBUG {

	public static void DISPLAY_ERROR(String text, Throwable e) {
		System.err.println(text);
		if (e != null)
			e.printStackTrace();
	}
}
