/*
 * Subclass of ApiClient that adds no members of its own.
 */
package api.internal;

import api.client.ApiClient;

public class ApiClientBase extends ApiClient {
}
