/*
 * Keeps a reference to the ApiRequestTask it serves as a RequestListener.
 */
package api;

import api.RequestListener;

public final class ProviderHolder implements RequestListener {
	
	public final ApiRequestTask owner;
	
	public ProviderHolder(ApiRequestTask apiTask) {
		super();
		this.owner = apiTask;
	}
}
