/* Stand-in for CASA: the outcome of an action, 0 for success, with the reason for a failure. */
package casa;

public class Status {

	private final int status;
	private final String explanation;

	public Status(int status) {
		this(status, "");
	}

	public Status(int status, String explanation) {
		this.status = status;
		this.explanation = explanation;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "Status " + status + (explanation.isEmpty() ? "" : ": " + explanation);
	}
}
