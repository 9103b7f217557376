/* Stand-in for CASA: an agent could not take its address. */
package casa.exceptions;

public class IPSocketException extends Exception {

	public IPSocketException(String message) {
		super(message);
	}
}
