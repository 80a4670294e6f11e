/*
 * Callback interface reporting success, cancellation, or an error with its exception.
 */
package unnamed;

interface Listener {
	public void onSuccess();

	public void onCancel();

	public void onError(Exception e);
}
