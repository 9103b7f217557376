/* Stand-in for CASA: an act of a message, known by its name. */
package casa;

public class Act {

	private final String name;

	public Act(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Act && ((Act) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
