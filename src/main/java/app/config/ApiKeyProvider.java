/*
 * Supplies the API key as a constant string, the same on every call.
 */
package app.config;

public class ApiKeyProvider {

    public String getApiKey() {
        return "YOUR_API_KEY";
    }

}
