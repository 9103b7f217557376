/* Stand-in for CASA: the address of an agent of this process. */
package casa;

public class URLDescriptor {

	private final String url;

	public URLDescriptor(String url) {
		this.url = url;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof URLDescriptor && ((URLDescriptor) o).url.equals(url);
	}

	@Override
	public int hashCode() {
		return url.hashCode();
	}

	@Override
	public String toString() {
		return url;
	}
}
